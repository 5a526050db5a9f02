/*
 * Backs a list view with BaseModel items, rendering each as a TingItemView that is reused when the
 * recycled view already has that type.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talmelix.kaoyanword.model.BaseModel;
import com.talmelix.kaoyanword.model.TingInfo;
import com.talmelix.kaoyanword.view.TingItemView;

import java.util.ArrayList;

public class TingAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<BaseModel> items;

	public TingAdapter(Activity activity, ArrayList<BaseModel> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		if (items != null) {
			return items.size();
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createItemView(position, convertView);
	}

	private View createItemView(int position, View convertView) {
		TingItemView view = null;
		if (convertView == null || !(convertView instanceof TingItemView)) {
			view = new TingItemView(activity);
		} else {
			view = (TingItemView) convertView;
		}
		// Each item is cast to TingInfo, so the list must hold only TingInfo objects; any other
		// BaseModel here throws a ClassCastException when its row is drawn.
		TingInfo item=(TingInfo) items.get(position);
		view.bind(item);

		return view;
	}

}
