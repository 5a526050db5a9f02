/*
 * Copies the bundled "cet.db" asset into the app's databases directory so it can be opened as a
 * database file. The copy is skipped when the file already exists and the stored "db_file_version"
 * is at least "7.8.7". After a successful copy the version is recorded, so later calls skip it.
 * Any failure is printed and passed to ErrorReporter rather than thrown.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseCopier {

    public static void copyDatabase(Context context) {
        try {
            File dir = new File("/data/data/com.talmelix.kaoyanword/databases/");
            if (!dir.mkdirs()) {
                dir.mkdirs();
            }
            File dbFile = new File("/data/data/com.talmelix.kaoyanword/databases/" + "cet.db");
            // The version check compares strings lexicographically with compareTo. A null stored
            // version always forces a fresh copy over the existing file.
            if (dbFile.exists()) {
                String dbVersion = PreferenceHelper.getAppString("db_file_version");
                if (dbVersion != null && dbVersion.compareTo("7.8.7") >= 0) {
                    return;
                }
            }
            InputStream is = context.getAssets().open("cet.db");
            OutputStream os = new FileOutputStream("/data/data/com.talmelix.kaoyanword/databases/" + "cet.db");
            try {
                byte[] buffer = new byte[1024];

                int length;
                // The loop stops when read returns 0 or -1. Each chunk is at most 1024 bytes.
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
                os.flush();
            } finally {
                os.close();
                is.close();
            }
            // The version is written only after the copy and both closes succeed, so an
            // interrupted copy is retried on the next call.
            PreferenceHelper.putAppString("db_file_version", "7.8.7");
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.reportError(context, e);
        }
    }
}
