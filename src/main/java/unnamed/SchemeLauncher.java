/*
 * Opens links as view intents. open limits the intent to this app's package, so custom schemes
 * resolve inside the app, while openExternal lets any installed app handle the link.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SchemeLauncher {

    public static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // If no activity in this package matches, startActivity throws ActivityNotFoundException.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    public static void openExternal(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
