/*
 * Defines shared storage path strings. The first two are resolved from the external storage root
 * when the class loads.
 */
package unnamed;

import android.os.Environment;

public class StoragePaths {

    /**
     * Has no trailing slash, unlike dailySentenceDir, so callers must join file names to the two
     * differently.
     */
    public static String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/csj/cache";
    public static String dailySentenceDir = Environment.getExternalStorageDirectory().getPath() + "/csj/dailysentence/";
    /**
     * A relative segment with slashes on both ends, meant to be joined onto a base directory.
     */
    public static String apiCacheDir = "/apicache/";
}
