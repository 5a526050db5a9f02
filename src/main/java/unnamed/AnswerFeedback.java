/*
 * Static helpers. They play the right or wrong answer sound when the "test_click_audio" setting is
 * on, open a link in the app's own web view screen, and return the app config held on
 * WordApplication.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.WordApplication;
import com.talmelix.kaoyanword.WordWebViewActivity;
import com.talmelix.kaoyanword.model.AppInfo;

public class AnswerFeedback {

    public static void onCorrectAnswer(Context context) {
        playAnswerSound(context, R.raw.answer_right);
    }

    public static void onWrongAnswer(Context context) {
        playAnswerSound(context, R.raw.answer_wrong);
    }

    private static void playAnswerSound(Context context, int rawId) {
        // The setting is read on every answer, so a change takes effect on the next click.
        if (PreferenceHelper.toBoolean(PreferenceHelper.getAppString("test_click_audio"))) {
            AudioPlayer.getInstance().playResource(rawId, context);
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, WordWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static AppInfo getConfig() {
        return WordApplication.appInfo;
    }
}
