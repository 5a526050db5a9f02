/*
 * Feeds a list of SpellZimu items to a list or grid, one text cell per item. getView inflates a
 * cell only when no recycled view is passed in, and caches its TextView in a SpellHolder stored as
 * the view tag. It then fills in the text and picks a pressed or normal background from each
 * item's checked flag.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.model.SpellZimu;

import java.util.ArrayList;

public class SpellAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<SpellZimu> zimuList;

	public SpellAdapter(Activity activity, ArrayList zimuList) {
		super();
		this.activity = activity;
		this.zimuList = zimuList;
	}

	/**
	 * Returns the list the adapter draws from, not a copy, so changes to its items show the next
	 * time the cells are drawn.
	 */
	public ArrayList<SpellZimu> getZimuList() {
		return zimuList;
	}

	@Override
	public int getCount() {
		return zimuList.size();
	}

	@Override
	public Object getItem(int position) {
		return zimuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpellHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.spell_test_item, null);
			holder = new SpellHolder();
			holder.zimuText = (TextView) convertView.findViewById(R.id.zimu);

			convertView.setTag(holder);
		} else {
			holder = (SpellHolder) convertView.getTag();
		}

		SpellZimu zimu = zimuList.get(position);
		holder.zimuText.setText(zimu.getZimu());
		// Both branches set the background because a recycled cell still carries the state of the
		// item it showed before.
		if(zimu.isChecked()){
			holder.zimuText.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index_press));
		} else{
			holder.zimuText.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index_normal));
		}
		holder.zimuText.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
		return convertView;
	}

	class SpellHolder {
		TextView zimuText;
	}
}
