// Stand-in for the analytics SDK: records every event and error it is sent, in memory, in the order sent.
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AnalyticsAgent {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(Context context, String key, Map<String, String> map) {
        events.add(key + " " + map);
    }

    public static void onEventValue(Context context, String key, Map<String, String> map, int value) {
        events.add(key + " " + map + " " + value);
    }

    public static void reportError(Context context, Throwable e) {
        events.add("error " + e);
    }
}
