/*
 * Static helpers grouped around three concerns: querying the package manager and system services
 * (installed packages, network state, device identity, version and manifest meta-data, foreground
 * state), building cache file paths under StoragePaths.cacheDir for audio and downloaded APKs, and
 * starting the installer for a downloaded APK. buildLocalPath picks a subfolder and file name from
 * the ContentType, and fileExists accepts its null result, so callers can chain the two. Most
 * failures are caught, usually reported to ErrorReporter, and turned into null, false, an empty
 * string or a partly built intent instead of an exception.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talmelix.kaoyanword.WordApplication;
import com.talmelix.kaoyanword.model.SpellZimu;

import unnamed.WordDownloader.ContentType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AppUtils {

    //检查包是否被安装
    public static boolean isPackageInstalled(Context c,String packagename){
        // packageInfo stays null when getPackageInfo throws NameNotFoundException, so a package
        // that is not installed yields false; that case is also sent to ErrorReporter.
        PackageInfo packageInfo = null;
        try {
            packageInfo = c.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ErrorReporter.reportError(c,e);
        }
        return packageInfo == null ? false : true;
    }

    /**
     * Any failure while resolving or starting the launch intent is caught and reported against the
     * application context rather than c, so the caller never sees an exception.
     */
    public static void launchApp(Context c,String packagename){
        try{
            Intent intent = c.getPackageManager().getLaunchIntentForPackage(packagename);
            c.startActivity(intent);
        }
        catch (Throwable e){
            ErrorReporter.reportError(WordApplication.appContext,e);
        }

    }

    /**
     * Returns one SpellZimu per character of word, padded with random lowercase letters up to 14
     * entries, all flagged false, in shuffled order. Example: "cat" gives c, a, t plus 11 letters
     * drawn from the 23 that remain, then shuffled. A word of 14 or more characters gets no
     * padding.
     */
    public static ArrayList<SpellZimu> splitLetters(String word){
        String[] r = new String[]{"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};

        List<String> total = Arrays.asList(r);
        int len =  word.length();
        List<String> alts = new ArrayList<String>(total);
        ArrayList<SpellZimu> result=new ArrayList<SpellZimu>();
        for(int i=0;i<len;i++) {
            char s = word.charAt(i);
            String str = String.valueOf(s);
            result.add(new SpellZimu(str,false));
            // Removing each used character keeps the padding letters apart from the word's
            // letters; remove(Object) drops only one match, so a repeated letter removes once, and
            // a character outside a to z removes nothing.
            alts.remove(str);
        }
        // 用随机字母补足到14个
        int c = 14-len;
        if (c>0)
        for(int i=0;i<c;i++) {
            // Each pick removes the chosen letter from alts, so padding letters never repeat; alts
            // always has at least 26 minus len entries, which covers the 14 minus len picks.
            int k = Math.abs(new Random().nextInt());

                int index = k%alts.size();
                String nc = alts.remove(index);
                result.add(new SpellZimu(nc,false));
        }
        // Shuffling mixes the word's letters in with the padding, so they no longer sit first in
        // the list.
        Collections.shuffle(result);
        return result;
    }

    /**
     * Word keeps the name as is under song/, DalilySentence keeps only the part after the last "/"
     * under dalilysentence/, and Sentence uses the MD5 of the whole text under sentence/, each
     * with a .dat suffix. Example: "a/b/abc" as DalilySentence gives
     * cacheDir/dalilysentence/abc.dat. Any other type gives null, as does an exception such as a
     * null name for DalilySentence, which is reported first.
     */
    public static String buildLocalPath(String wordName,ContentType type){
        try {

            String filePath = null;
            if (type == ContentType.Word) {
                filePath = StoragePaths.cacheDir + File.separator + "song/" + wordName + ".dat";
            } else if (type == ContentType.DalilySentence) {
                String filename = wordName.substring(wordName.lastIndexOf("/") + 1);
                filePath = StoragePaths.cacheDir + File.separator + "dalilysentence/" + filename + ".dat";
            } else if (type == ContentType.Sentence) {
                // Hashing gives a fixed-length file name however long the sentence is or whatever
                // characters it holds.
                String md5 = Md5Util.md5(wordName);
                filePath = StoragePaths.cacheDir + File.separator + "sentence/" + md5 + ".dat";
            }
            return filePath;
        }
        catch (Exception e){
            e.printStackTrace();
            ErrorReporter.reportError(WordApplication.appContext,e);
        }
        return null;
    }

    public static String buildWordPath(String wordName){
        return buildLocalPath(wordName,ContentType.Word);
    }

    public static boolean fileExists(String filePath){
        // A null path counts as not existing, so a null from buildLocalPath reads as "not cached".
        if (filePath!=null){
            File f = new File(filePath);
            return f.exists();
        }
        return false;
    }

    /**
     * 如果父目录不存在，则创建
     * @param filePath 文件路径
     */
    public static void ensureParentDir(String filePath) {
        File f = new File(filePath);
        File parent = f.getParentFile();

        // mkdirs creates every missing level of the parent path, not just the last one.
        if (!parent.exists()) {
            parent.mkdirs();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // Stays false for a null context or when there is no active network; otherwise it is that
        // network's isAvailable flag.
        boolean result = false;
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                result = info.isAvailable();
            }
        }
        return result;
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. Example: 3dp
        // at density 1.5 is 4.5, plus 0.5 gives 5.0, so 5 px; 10dp gives 15.5, so 15 px.
        return (int)(dp * density + 0.5f);
    }

    public static String getDeviceId(Context context){
        String id="010101010101010";
        try{
            // The telephony id comes first; Settings.Secure.ANDROID_ID is used when it is empty or
            // when the call throws, for example without the phone-state permission.
            id = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (TextUtils.isEmpty(id)){
                id =  Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
            }

        }catch (Throwable e){
            e.printStackTrace();
            ErrorReporter.reportError(context,e);
            id =  Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    public static String getDeviceInfo(Context context){
        // Produces manufacturer-model, "__kaoyan__", the version name with whitespace runs
        // replaced by "_", "__", the meta-data value, then "__android" and the release. Example:
        // version "1.2 beta" becomes "1.2_beta". If getVersionName returns null, replaceAll throws
        // before anything is appended, so "unknown" stands in for both the version and the
        // meta-data value.
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MANUFACTURER);
        sb.append("-");
        sb.append(Build.MODEL);
        sb.append("__kaoyan__");
        try
        {
            sb.append(getVersionName(context).replaceAll("\\s+","_"));
            sb.append("__");
            sb.append(getMetaDataValue("UMENG_CHANNEL"));
        }
        catch (Exception e){
            ErrorReporter.reportError(context,e);
            sb.append("unknown");
        }

        sb.append("__android").append(Build.VERSION.RELEASE);
        return sb.toString();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns null on failure instead of throwing, so a caller using the result directly,
            // as getDeviceInfo does, has to allow for that.
            return packageInfo == null ? null : packageInfo.versionName;
        }
        catch (Throwable e){
            ErrorReporter.reportError(WordApplication.appContext,e);
            return null;
        }
    }

    public static String getFileName (String url) {
        // Everything after the last "/"; a string with no "/" comes back whole, because
        // lastIndexOf gives -1 and substring(0) is the full string.
        return url.substring(url.lastIndexOf("/") + 1);
    }
    public static String getApkPath(String url){
        return StoragePaths.cacheDir + File.separator + getFileName(url);
    }


    public static String findExistingFile(String url){
        // Uses the same path as getApkPath, returning it only when the file is already present and
        // null otherwise.
        final String apkFile = StoragePaths.cacheDir + File.separator + getFileName(url);
        File f = new File(apkFile);
        if (f.exists()) return apkFile;
        return null;
    }

    public static String getMetaDataValue(String name){
        String msg = "";
        try {
            // Reads the application's own manifest meta-data through WordApplication.appContext; a
            // missing key leaves v null, the toString call throws, and the catch leaves the result
            // as "".
            ApplicationInfo appInfo = WordApplication.appContext.getPackageManager().getApplicationInfo(WordApplication.appContext.getPackageName(), PackageManager.GET_META_DATA);
            Object v = appInfo.metaData.get(name);
            msg = v.toString();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
        return msg;
    }

    public static Intent buildInstallIntent(Context context,String apkFile){
        // Builds an ACTION_VIEW intent for the APK with the package-archive MIME type; exceptions
        // are only printed, so the caller may get an intent with no data.
        Intent intent = new Intent();
        try{
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                //参数1 上下文, 参数2 在AndroidManifest中的android:authorities值, 参数3  共享的文件
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // From Android 7.0 a file URI cannot be handed to another app, so the APK is
                // shared through a FileProvider content URI; this authority string has to match
                // the provider declared in the manifest.
                Uri apkUri = FileProvider.getUriForFile(context, "com.talmelix.kaoyanword.fileprovider", new File(apkFile));
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

            }
            else{
                intent.setDataAndType(Uri.fromFile(new File(apkFile)),"application/vnd.android.package-archive");
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return intent;
    }



    public static void installApk(Context context,String apkFile){
        context.startActivity(buildInstallIntent(context,apkFile));
        // The event is recorded only after startActivity returns, so not when starting the
        // installer throws.
        ErrorReporter.onEvent(WordApplication.appContext,"version_update_install");
    }



    public static boolean isAppInForeground(Context c){
        // Null context gives false. Otherwise it looks for a running process with this app's uid
        // at IMPORTANCE_FOREGROUND; when either the process list or the app's ApplicationInfo is
        // unavailable, it checks instead whether the top activity of the most recent task belongs
        // to this package.
        if (c==null) return false;
        ActivityManager mActivityManager = (ActivityManager) c.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = c.getApplicationContext().getPackageName();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = c.getPackageManager().getApplicationInfo(packageName, 0);
        }catch (Exception e){

        }
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = mActivityManager
                .getRunningAppProcesses();
        if (appProcessInfoList != null && applicationInfo!=null) {
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
                if (appProcessInfo.uid == applicationInfo.uid
                        && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }

        }
        else{

            // getRunningTasks(1) returns at most one task, so the loop checks at most one entry.
            List<ActivityManager.RunningTaskInfo> meTask = mActivityManager.getRunningTasks(1);
            int count = 0;
            int size = meTask.size();
            while (count < size) {
                String topPackageName = meTask.get(count).topActivity.getPackageName();
                if (!TextUtils.isEmpty(topPackageName) && topPackageName.equals(c.getPackageName()))
                    return true;
                count ++;
            }
        }
        return false;
    }


}
