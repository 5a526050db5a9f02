/*
 * Reuses one static Toast, replacing its text on later calls so messages swap in place instead of
 * queuing; it keeps the context from the first call.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;

    public static void showToast(Context context,String text){
        if (toast==null){
            toast = Toast.makeText(context,text,Toast.LENGTH_SHORT);
        }
        else{
            toast.setText(text);
        }

        toast.show();
    }
}
