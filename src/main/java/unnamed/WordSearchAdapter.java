package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.model.Word;

import java.util.ArrayList;
import java.util.Locale;

/**
 * allWords holds the full list and is only read. words is the list shown, and each filter result
 * replaces it. At first both refer to the same list.
 */
public class WordSearchAdapter extends BaseAdapter implements Filterable {
    private Activity activity;
    private ArrayList<Word> allWords;
    private ArrayList<Word> words;
    private ListView listView;
    private Filter filter;

    public WordSearchAdapter(Activity activity, ArrayList<Word> words, ListView listView) {
        this.activity = activity;
        this.allWords = words;
        this.words = words;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            TextView english = new TextView(activity);
            english.setTextSize(16);
            row.addView(english);
            row.addView(new TextView(activity));
        }
        Word word = words.get(position);
        TextView english = (TextView) row.getChildAt(0);
        TextView chinese = (TextView) row.getChildAt(1);
        english.setText(word.getEnglish());
        chinese.setText(word.getChinese());
        english.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
        chinese.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));
        return row;
    }

    @Override
    public Filter getFilter() {
        // One Filter is created on first use and then reused.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Each run builds a new list, so allWords is never changed by filtering.
                    ArrayList<Word> result = new ArrayList<Word>();
                    // A null, empty or all-space query matches every word. Locale.US keeps the
                    // lowercasing the same whatever the device locale is.
                    String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.US);
                    // performFiltering runs on the Filter's worker thread while allWords is being
                    // iterated.
                    for (Word word : allWords) {
                        String english = word.getEnglish();
                        // This is a case-insensitive prefix match: "Ab" matches "abandon" but not
                        // "cab". A word with no English text is kept only when the query is empty.
                        if (query.isEmpty() || (english != null && english.toLowerCase(Locale.US).startsWith(query))) {
                            result.add(word);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // publishResults runs on the UI thread. Swapping the list there, before
                    // notifying, means getCount and getView see the new list together.
                    words = (ArrayList<Word>) results.values;
                    notifyDataSetChanged();
                    // This returns to the top so a shorter result does not leave the list scrolled
                    // past its end.
                    listView.setSelection(0);
                }
            };
        }
        return filter;
    }
}
