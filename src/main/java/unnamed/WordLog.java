/*
 * Writes info-level messages to the Android log under the tag "wordlog".
 */
package unnamed;

import android.util.Log;

public class WordLog {

    public static void log(String msg){
        Log.i("wordlog",msg);
    }
}
