/*
 * Shows a list of models as rows, each a YujuListItemView bound to its entry cast to Word; rows
 * recycled by the list widget are reused when they have that view type.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talmelix.kaoyanword.model.BaseModel;
import com.talmelix.kaoyanword.model.Word;
import com.talmelix.kaoyanword.view.YujuListItemView;

import java.util.ArrayList;

public class YujuListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<BaseModel> items;

	public YujuListAdapter(Activity activity, ArrayList items) {
		super();
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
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
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return obtainItemView(position, convertView);
	}

	private View obtainItemView(int position, View convertView) {
		YujuListItemView itemView = null;
		if (convertView != null && convertView instanceof YujuListItemView) {
			itemView = (YujuListItemView) convertView;
		} else {
			itemView = new YujuListItemView(activity);
		}
		// Every entry must be a Word, or this cast throws.
		itemView.setWord((Word) items.get(position));
		return itemView;
	}
}
