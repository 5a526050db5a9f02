/*
 * Decides whether ads are shown by reading string flags from PreferenceHelper app storage, and
 * converts a configured background display time into milliseconds. The banner and special-banner
 * checks both require the master "enable_ad" flag and their own flag to equal "1". A small helper
 * also reads the item type of BaseModel entries in a list.
 */
package unnamed;

import android.text.TextUtils;

import com.talmelix.kaoyanword.model.BaseModel;

import java.util.ArrayList;

public class AdSwitches {

    /**
     * Returns true only when both "enable_ad" and "enable_banner_ad" are exactly "1"; a missing,
     * empty or any other value counts as disabled.
     */
    public static boolean isBannerAdEnabled() {
        String enableAdString = PreferenceHelper.getAppString("enable_ad");
        String enableBannerAdString = PreferenceHelper.getAppString("enable_banner_ad");
        if (!TextUtils.isEmpty(enableAdString) && enableAdString.equals("1")) {
            return !TextUtils.isEmpty(enableBannerAdString) && enableBannerAdString.equals("1");
        }
        return false;
    }

    public static boolean isAdEnabled() {
        String enableAdString = PreferenceHelper.getAppString("enable_ad");
        if (!TextUtils.isEmpty(enableAdString) && enableAdString.equals("1")) {
            return true;
        }
        return false;
    }

    public static boolean isSpecialBannerAdEnabled() {
        String enableAdString = PreferenceHelper.getAppString("enable_ad");
        String bannerString = PreferenceHelper.getAppString("enable_specially_banner_ad");

        if (!TextUtils.isEmpty(enableAdString) && enableAdString.equals("1")) {
            return !TextUtils.isEmpty(bannerString) && bannerString.equals("1");
        }
        return false;
    }

    /**
     * Both times are in milliseconds. Example: a stored value of "30" gives 30000, so startTime
     * 1000 and curTime 31000 give a delta of 30000, which returns true because the test is >=.
     */
    public static boolean isBackgroundTimeout(long curTime, long startTime) {
        long delta = curTime - startTime;
        int displayTime = getBackgroundDisplayTime();
        return delta >= displayTime;
    }

    /**
     * The stored value is in seconds and is multiplied by 1000. An empty or non-integer string
     * falls back to 600 seconds (600000 ms).
     */
    public static int getBackgroundDisplayTime() {
        String bdstr = PreferenceHelper.getAppString("switch_bacdground_displaytime");
        if (!TextUtils.isEmpty(bdstr)) {
            try {
                int bd = Integer.valueOf(bdstr);
                return bd * 1000;
            } catch (Exception e) {
            }
        }
        return 600 * 1000;
    }

    /**
     * A null element yields BaseModel.TYPE_ITEM. The position must be in range, and an element
     * that is not a BaseModel throws ClassCastException.
     */
    public static int getItemType(ArrayList data,int position){
        BaseModel model=(BaseModel)data.get(position);
        if(model!=null){
            return model.getItemType();
        }else{
            return BaseModel.TYPE_ITEM;
        }
    }


    public static void clearItems(ArrayList data){
    }
}
