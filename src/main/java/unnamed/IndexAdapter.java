/*
 * Fills a list with Index entries, one row each showing the entry's getZimu text and its start-end
 * range. The background and text colours are taken from ThemeManager on every bind. Rows are
 * reused through a holder stored as the view tag.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.model.Index;

import java.util.ArrayList;

public class IndexAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList items;
	
	public IndexAdapter(Activity activity,ArrayList items)
	{
		 this.activity=activity;
		 this.items=items;
	}

	@Override
	public int getCount() {
       // A null list reports zero rows, so the list view asks getItem and getView for none.
       if(items!=null)
       {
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
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndexViewHolder holder=null;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.index_item, null);
			holder = new IndexViewHolder();
			holder.indexName = (TextView) convertView
					.findViewById(R.id.indexName);
			holder.rangeText=(TextView)convertView.findViewById(R.id.rangeText);
			holder.itemBg=(LinearLayout)convertView.findViewById(R.id.item_bg);
			convertView.setTag(holder);
		} else {
			holder = (IndexViewHolder) convertView.getTag();
		}

		// Items must be Index objects. The range text joins start and end with a dash, for example
		// 1 and 50 give "1-50".
		Index index=(Index) items.get(position);
		holder.itemBg.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
		holder.indexName.setText(index.getZimu());
		holder.indexName.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
		holder.rangeText.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
		holder.rangeText.setText(index.getStartRange() + "-" + index.getEndRange());
		return convertView;
	}
	
	class IndexViewHolder {
		TextView indexName;
		TextView rangeText;
		LinearLayout itemBg;
	}

}
