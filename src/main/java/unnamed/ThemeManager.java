/*
 * Swaps resource ids for night variants: while day mode is off, ids are looked up in a lazily
 * built map from day resource to night resource, and unmapped ids come back unchanged. dayMode
 * starts false and lives on the singleton, while the map is static and built on first night
 * lookup; with day mode on every id passes through.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseIntArray;

import com.talmelix.kaoyanword.R;

public class ThemeManager {
    private static ThemeManager instance;
    private boolean dayMode = false;
    private static SparseIntArray nightColorMap;

    private ThemeManager(){

    }

    /**
     * Keys and values mix colors and drawables, several day colors share one night color, and
     * title_bg maps a drawable to a color, so a resolved id can be of a different resource type
     * than its input.
     */
    private SparseIntArray buildNightColorMap(){

        nightColorMap = new SparseIntArray();
        nightColorMap.put(R.color.app_color,R.color.night_app_color);
        nightColorMap.put(R.color.item_color,R.color.night_item_color);
        nightColorMap.put(R.color.common_text_color,R.color.night_common_text_color);
        nightColorMap.put(R.color.ceshi_item,R.color.night_ceshi_item);
        nightColorMap.put(R.color.ceshi_item_error,R.color.night_ceshi_item_error);
        nightColorMap.put(R.color.ceshi_item_ok,R.color.night_ceshi_item_ok);

        nightColorMap.put(R.color.spell_item,R.color.night_spell_item);
        nightColorMap.put(R.color.title_text_color,R.color.night_common_text_color);
        nightColorMap.put(R.color.chinese_color,R.color.night_common_text_color);
        nightColorMap.put(R.color.common_line,R.color.night_app_color);
        nightColorMap.put(R.drawable.icon1,R.drawable.night_icon1);
        nightColorMap.put(R.drawable.feed_item_background,R.drawable.night_feed_item_background);

        nightColorMap.put(R.drawable.icon_index,R.drawable.night_icon_index);
        nightColorMap.put(R.drawable.icon_back,R.drawable.icon_back_ds_press);


        nightColorMap.put(R.drawable.btn_search,R.drawable.userinfo_tabicon_search_selected);

        nightColorMap.put(R.drawable.title_bg,R.color.night_app_color);

        return nightColorMap;
    }

    public static ThemeManager getInstance(){
        if (instance==null) instance=new ThemeManager();
        return instance;
    }

    public int getColor(Context c, int id) {
        // The id is resolved first, so in night mode a mapped color id yields its night color.
        return c.getResources().getColor(resolveResId(id));
    }

    public int resolveColorId(int id) {
        return resolveResId(id);
    }


    public Bitmap loadBitmap(Context c, int id) {
        // The id is not resolved here, so the bitmap is decoded from the given id whatever the
        // mode.
        return BitmapFactory.decodeResource(c.getResources(), id);
    }



    private int resolveResId(int id) {

        if (!isDayMode()){
            if (nightColorMap==null) nightColorMap = buildNightColorMap();
            // get(id, id) uses the id itself as the default for unmapped ids.
            return nightColorMap.get(id, id);
        }else{
            return id;
        }
    }

    public void setDayMode(boolean value){
        this.dayMode = value;
    }

    public boolean isDayMode(){
        return this.dayMode;
    }
}
