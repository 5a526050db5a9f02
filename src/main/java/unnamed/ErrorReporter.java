/*
 * Wraps AnalyticsAgent: events carry a map with one fixed "type" entry, and any throwable from
 * sending an event is itself reported as an error instead of reaching the caller. reportError
 * passes straight through with no catch.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ErrorReporter {
    public static void onEvent(Context context,String key){
        try{
            Map<String,String> map = new HashMap<String, String>();
            map.put("type","cte4");
            AnalyticsAgent.onEvent(context,key,map);

        }
        catch (Throwable e1){
            e1.printStackTrace();
            AnalyticsAgent.reportError(context,e1);
        }
    }

    public static void onEventValue(Context context,String key,int count){
        try{
            Map<String,String> map = new HashMap<String, String>();
            map.put("type","cte4");
            // count is forwarded as the event's numeric value along with the same fixed map.
            AnalyticsAgent.onEventValue(context,key,map,count);

        }
        catch (Throwable e1){
            e1.printStackTrace();
            AnalyticsAgent.reportError(context,e1);
        }
    }

    public static void reportError(Context context,Throwable e){
        AnalyticsAgent.reportError(context,e);

    }

}
