/*
 * Plays the pronunciation of a text: a cached audio file found through buildLocalPath is played
 * directly; otherwise the audio is downloaded when a network is available and played from its
 * file, and the platform TextToSpeech engine reads the text when there is no network or the
 * download leaves no file. One shared instance holds the current engine, which each fallback
 * replaces.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import unnamed.WordDownloader.ContentType;

import java.util.HashMap;
import java.util.Locale;

public class SpeechPlayer {
    private static SpeechPlayer instance;
    private TextToSpeech tts;

    private SpeechPlayer(){

    }

    /**
     * Creates the instance lazily; the null check is repeated inside the class lock so two threads
     * arriving together build only one.
     */
    public static SpeechPlayer getInstance(){
        if (instance==null){
            synchronized (SpeechPlayer.class){
                if (instance==null)
                    instance = new SpeechPlayer();
            }

        }
        return instance;
    }

    public void speak(Context context, String text){
        speak(context,text,ContentType.Word);
    }


    public void speak(final Context context, final String text, final ContentType type){
        String localFile = AppUtils.buildLocalPath(text,type);
        if (AppUtils.fileExists(localFile)){
            AudioPlayer.getInstance().playUrl(localFile);
        }
        else if (AppUtils.isNetworkAvailable(context)){
            ToastUtils.showToast(context,"正在加载语音...");

            WordDownloader.downloadAudio(text, new StringCallback() {
                @Override
                public void onResult(String value) {
                    // The path is built from the value the callback receives, not from text; that
                    // file is played if it exists, otherwise speech synthesis reads text.
                    String localFile = AppUtils.buildLocalPath(value,type);
                    if (AppUtils.fileExists(localFile)) {
                        AudioPlayer.getInstance().playUrl(localFile);
                    }
                    else{
                        initTts(context,text);
                    }
                }
            },type);
        }
        else{
            initTts(context,text);
        }


    }


    private void initTts(final Context context, final String text){
        // The previous engine is shut down before a new one is made, so only one is held;
        // initialization is asynchronous and speech starts only in onInit.
        if (tts != null) tts.shutdown();
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                // If the engine fails to initialize nothing is spoken. On success the text is
                // spoken in English at pitch 1.0 on the notification stream, queued after anything
                // pending.
                if(status == TextToSpeech.SUCCESS){


                    tts.setLanguage(Locale.ENGLISH);

                    synchronized(this)
                    {
                        float pitch = 1.0f;

                        //设置发音调
                        tts.setPitch(pitch);
                        HashMap<String, String> params = new HashMap();
                        params.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                                String.valueOf(AudioManager.STREAM_NOTIFICATION));
                        tts.speak(text,
                                TextToSpeech.QUEUE_ADD, params);


                    }

                }


            }
        });
    }

}
