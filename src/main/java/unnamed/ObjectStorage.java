/*
 * Stores and loads single objects with Java serialization, one file per key. writeObject and
 * readObject both map the key through resolvePath, which hashes it with Md5Util.md5 and appends
 * the hash to the directory from getBasePath, so the same key always reaches the same file.
 * Failures are reported to ErrorReporter and swallowed, and readObject then returns null.
 */
package unnamed;

import com.talmelix.kaoyanword.WordApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 通用存储
 */
public class ObjectStorage {

    /**
     * 写入一个对象
     * @param key  对象标识
     * @param object 要写入的对象
     */
    public static void writeObject(String key, Object object) {
        try {
            String path = resolvePath(key);
            File file = ensureFile(path);
            // The object and everything it references must be Serializable; otherwise writeObject
            // throws and the error is reported, with the file already truncated by
            // FileOutputStream.
            ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(file));
            try {
                os.writeObject(object);
            } finally {
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
    }

    /**
     * 创建文件
     */
    public static File ensureFile(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                // Parent directories are created first because createNewFile fails when they are
                // missing.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
        return null;
    }

    /**
     * 读取对象
     */
    public static Object readObject(String key) {
        try {
            String path = resolvePath(key);
            File file = new File(path);
            ObjectInputStream is = new ObjectInputStream(new FileInputStream(file));
            try {
                // A missing file makes FileInputStream throw, so an unknown key returns null, the
                // same as a stored null.
                return is.readObject();
            } finally {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
        return null;
    }

    public static String resolvePath(String key) {
        String base = getBasePath();
        key = Md5Util.md5(key);
        // Base and hash are joined by plain concatenation, so the base path has to end with a
        // separator.
        return base + key;
    }

    public static String getBasePath() {
        return StoragePaths.cacheDir + StoragePaths.apiCacheDir;
    }
}
