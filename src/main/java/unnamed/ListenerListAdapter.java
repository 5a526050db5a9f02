/*
 * Backs a list view with ListenerList entries. Each entry is drawn with a ListenerListItemView,
 * reused when the list hands back one of that type and created fresh otherwise. The constructor
 * also builds image display options that cache in memory and on disk and show one drawable while
 * loading or on failure. Within this class, those options are only stored in a field.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.model.ListenerList;
import com.talmelix.kaoyanword.view.ListenerListItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ListenerListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<ListenerList> listeners;
	
	public ListenerListAdapter(Activity activity,ArrayList listeners)
	{
		this.activity=activity;
		this.listeners=listeners;
		
		imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnLoading(R.drawable.worddialog_contentview_background)
			.showImageOnFail(R.drawable.worddialog_contentview_background)
			.build();
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so the list shows empty instead of failing.
		if(listeners!=null)
		{
		   return listeners.size();
		}
		
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return listeners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	DisplayImageOptions imageOptions;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createItemView(position, convertView);
	}
	
	private View createItemView(int position, View convertView)
	{
		ListenerListItemView view = null;
		if (convertView == null || !(convertView instanceof ListenerListItemView))
		{
			view = new ListenerListItemView(activity);
		}
		else
		{
			view = (ListenerListItemView) convertView;
		}
		view.bind(listeners.get(position));
		
		return view;
	}

}
