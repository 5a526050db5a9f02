package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.model.AppItem;

import java.util.ArrayList;

/**
 * Cells are built in code rather than inflated. getView relies on the circle TextView being child
 * 0 and the name TextView being child 1.
 */
public class AppItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AppItem> items;

    public AppItemAdapter(Context context, ArrayList<AppItem> items) {
        this.context = context;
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
        // A recycled cell keeps its children and sizes. Only the text, background and colours are
        // bound again below.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            float density = context.getResources().getDisplayMetrics().density;
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
            TextView circle = new TextView(context);
            circle.setGravity(Gravity.CENTER);
            circle.setTextColor(Color.WHITE);
            circle.setTextSize(16);
            // The circle is 48 dp square. At density 2.0 that is 96 px.
            int size = (int) (48 * density);
            cell.addView(circle, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setPadding(0, (int) (6 * density), 0, 0);
            cell.addView(name);
        }
        AppItem item = items.get(position);
        TextView circle = (TextView) cell.getChildAt(0);
        TextView name = (TextView) cell.getChildAt(1);
        circle.setText(item.getShowname());
        // The background is rebuilt on every bind because a recycled cell may still carry another
        // item's colour.
        circle.setBackgroundDrawable(ShapeUtils.createColoredShape(item.getColor(), context));
        name.setText(item.getItemname());
        // The colour is read on every bind, not when the cell is created, so a theme change also
        // reaches recycled cells.
        name.setTextColor(ThemeManager.getInstance().getColor(context, R.color.common_text_color));
        return cell;
    }
}
