package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.model.ProductItem;

import java.util.ArrayList;

/**
 * Cells are built in code. getView relies on the ImageView being child 0 and the name TextView
 * being child 1.
 */
public class ProductGridAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<ProductItem> items;

    public ProductGridAdapter(Activity activity, ArrayList<ProductItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            float density = activity.getResources().getDisplayMetrics().density;
            cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
            // The icon is 56 dp square. At density 3.0 that is 168 px.
            int size = (int) (56 * density);
            cell.addView(new ImageView(activity), new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(activity);
            name.setGravity(Gravity.CENTER);
            cell.addView(name);
        }
        ProductItem item = items.get(position);
        // The image is requested on every bind, so a recycled cell is pointed at the current
        // item's icon URL.
        ImageLoader.getInstance().displayImage(item.getProduct_icon_url(), (ImageView) cell.getChildAt(0));
        TextView name = (TextView) cell.getChildAt(1);
        name.setText(item.getProduct_name());
        // The colour is read on every bind, not at creation, so recycled cells pick up the current
        // theme.
        name.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
        return cell;
    }
}
