/*
 * Builds solid oval drawables whose fill color comes from a color string, falling back to the
 * theme's app_color.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.talmelix.kaoyanword.R;

public class ShapeUtils {

    public static GradientDrawable createColoredShape(String color,Context context){
        GradientDrawable bgDrawable = new GradientDrawable();
        int colorInt=resolveColor(color,context);
        bgDrawable.setColor(colorInt);
        bgDrawable.setShape(GradientDrawable.OVAL);
        return bgDrawable;
    }

    /**
     * The given string is parsed only in day mode. In night mode, or when the string is empty or
     * Color.parseColor rejects it, the theme's app_color is returned.
     */
    public static int resolveColor(String color,Context context){
        int colorInt = ThemeManager.getInstance().getColor(context, R.color.app_color);
        if (!TextUtils.isEmpty(color)) {
            if (ThemeManager.getInstance().isDayMode()) {
                try {
                    colorInt = Color.parseColor(color);
                } catch (Exception e) {
                    e.printStackTrace();
                    colorInt = ThemeManager.getInstance().getColor(context, R.color.app_color);
                }
            }
        }
        return colorInt;
    }
}
