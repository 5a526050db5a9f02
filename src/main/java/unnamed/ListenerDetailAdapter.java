/*
 * Backs a list view with the listener detail entries held in a wrapper object. Each row is a
 * ListenerDetailItemView bound to its entry plus one background value shared by all rows. The
 * constructor takes the entries and background from the wrapper and passes the entries to
 * AdSwitches.clearItems before any row is drawn. getView calls AdSwitches.getItemType with the
 * list and position before building each row.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talmelix.kaoyanword.model.ListenerDetail;
import com.talmelix.kaoyanword.model.ListenerDetailWarp;
import com.talmelix.kaoyanword.view.ListenerDetailItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ListenerDetailAdapter extends BaseAdapter {
	private Activity activity;
	String listenerBg;
	DisplayImageOptions imageOptions;
	private ArrayList<ListenerDetail> listenerDetails;

	public ListenerDetailAdapter(Activity activity,
                                 ListenerDetailWarp wrap) {
		this.activity = activity;
		this.listenerDetails = wrap.getListener_detail();
		AdSwitches.clearItems(listenerDetails);
		
		this.listenerBg = wrap.getListener_bg();

		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				 .build();
	}

	@Override
	public int getCount() {
		// A wrapper with no entry list gives zero rows instead of failing here.
		if (listenerDetails != null) {
			return listenerDetails.size();
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {
		return listenerDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdSwitches.getItemType(listenerDetails,position);
		
		return createItemView(position, convertView);
	}
	
	private View createItemView(int position, View convertView)
	{
		ListenerDetailItemView view = null;
		// A recycled view of any other type is replaced by a new item view rather than cast.
		if (convertView == null || !(convertView instanceof ListenerDetailItemView))
		{
			view = new ListenerDetailItemView(activity);
		}
		else
		{
			view = (ListenerDetailItemView) convertView;
		}
		view.bind(listenerDetails.get(position), listenerBg);
		return view;
	}
}
