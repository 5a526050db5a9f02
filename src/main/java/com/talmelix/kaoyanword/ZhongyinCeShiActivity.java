/*
 * Runs a multiple-choice word quiz: each question shows a word's Chinese meaning and four English
 * options, one of them the word itself, and a tap marks the choice right or wrong and records it
 * in CetDatabase. The question number is kept in a user preference; loadSavedWord, goPrevious and
 * goNext read it, adjust it and start a LoadWordTask, which fetches the word and shuffled options
 * in the background and hands them to showWord, which saves the number back and refreshes the
 * view. Other buttons toggle the new-word book, play the word aloud and move between questions,
 * and a Handler can advance automatically after a correct answer.
 */
package com.talmelix.kaoyanword;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmelix.kaoyanword.model.Word;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AdSwitches;
import unnamed.AnswerFeedback;
import unnamed.CetDatabase;
import unnamed.WordDownloader.ContentType;
import unnamed.PreferenceHelper;
import unnamed.SpeechPlayer;
import unnamed.ThemeManager;
import unnamed.ToastUtils;
import unnamed.ErrorReporter;

public class ZhongyinCeShiActivity extends BaseActivity implements View.OnClickListener
{

    private TextView shengciView;
    private TextView showPhoneticView;
    private TextView prevQuestionView;
    private TextView nextQuestionView;
    private TextView englishView;
    private TextView phoneticView;
    private TextView daan1View;
    private TextView daan2View;
    private TextView daan3View;
    private TextView daan4View;
    /**
     * The question number that is shown and saved, starting at 1; navigation recomputes it from
     * the saved preference rather than trusting this field.
     */
    int position;
    TextView currentPositionView;
    TextView totalPositionView;
    /**
     * The word that answers are checked against; it stays null until the first load succeeds,
     * which makes onClick ignore every button.
     */
    private Word currentWord;
    ProgressBar progressBar;
    /**
     * The word count from CetDatabase, written by the background task and read in updateProgress
     * as the progress maximum.
     */
    int total;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ceshi_lay);
        initViews();
        if(AdSwitches.isBannerAdEnabled()) {
            initBannerAd();
        }
        loadSavedWord();
        initTitleBar();
        setTitleText("单词测试");
    }

    @Override
    protected void applyTheme()
    {
        super.applyTheme();
        findViewById(R.id.ceshi_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.item_color));
        englishView.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        phoneticView.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        daan1View.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan2View.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan3View.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan4View.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan1View.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        daan2View.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        daan3View.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        daan4View.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        shengciView.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
        showPhoneticView.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
        prevQuestionView.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
        nextQuestionView.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
        showPhoneticView.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
        shengciView.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
        prevQuestionView.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
        nextQuestionView.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
    }
    private void initBannerAd()
    {
        final RelativeLayout bannerLay=(RelativeLayout)findViewById(R.id.banner_ad_lay);
        final ImageView deleteImageView=new ImageView(this);

        deleteImageView.setImageResource(R.drawable.pic_delete);
        final RelativeLayout.LayoutParams deleteLayoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        deleteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the whole banner container for the rest of this activity's life.
                bannerLay.setVisibility(View.GONE);
            }
        });
        BannerView bv = new BannerView(this, ADSize.BANNER, "YOUR_AD_APP_ID", "YOUR_BANNER_POS_ID");
        bannerLay.addView(bv);
        // With a refresh set, the banner can be received repeatedly, which is why the close icon
        // is added under a parent check.
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i(
                        "AD_DEMO",
                        "BannerNoAD，eCode=" + error.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                // The icon is added only on the first arrival, since a view can have only one
                // parent.
                if(deleteImageView.getParent()==null)
                    bannerLay.addView(deleteImageView,deleteLayoutParams);
            }
        });
        bv.loadAD();



    }
    private void loadSavedWord()
    {
        // A stored -1 or 0 both mean starting at question 1.
        position = PreferenceHelper.getUserValue(this, "ceshizhongying_name-");
        if (position == -1||position==0) {
            position = 1;
        }
        new LoadWordTask(position).execute();
    }

    private void initViews()
    {
        englishView = (TextView) findViewById(R.id.english);
        phoneticView = (TextView) findViewById(R.id.phoneTic);

        daan1View = (TextView) findViewById(R.id.daan1);
        daan1View.setOnClickListener(this);

        daan2View = (TextView) findViewById(R.id.daan2);
        daan2View.setOnClickListener(this);

        daan3View= (TextView) findViewById(R.id.daan3);
        daan3View.setOnClickListener(this);

        daan4View = (TextView) findViewById(R.id.daan4);
        daan4View.setOnClickListener(this);

        shengciView = (TextView) findViewById(R.id.shengci);
        shengciView.setOnClickListener(this);
        showPhoneticView = (TextView) findViewById(R.id.showPhoneTic);
        showPhoneticView.setOnClickListener(this);
        prevQuestionView = (TextView) findViewById(R.id.shangyiti);
        prevQuestionView.setOnClickListener(this);
        nextQuestionView = (TextView) findViewById(R.id.xiayiti);
        nextQuestionView.setOnClickListener(this);

        currentPositionView=(TextView)findViewById(R.id.curr_postion);
        totalPositionView=(TextView)findViewById(R.id.total_postion);
        progressBar=(ProgressBar)findViewById(R.id.word_progress);
    }

    @Override
    public void onClick(View v) {
        // Until a word has loaded, every button, navigation included, does nothing.
        if(currentWord==null)return;
        switch (v.getId())
        {

        case R.id.daan1:
            checkAnswer(daan1View);
            break;
        case R.id.daan2:
            checkAnswer(daan2View);
            break;
        case R.id.daan3:
            checkAnswer(daan3View);
            break;
        case R.id.daan4:
            checkAnswer(daan4View);
            break;
        case R.id.shengci:
            // Toggles the word in the new-word book: updateMark writes 1 or 0, the button text
            // switches to the opposite action, and the in-memory flag is updated so the next tap
            // reverses it.
            if(!currentWord.isShengci())
            {
                CetDatabase.getInstance().updateMark(currentWord.get_id(),1);
                ToastUtils.showToast(this,"已加入生词本");
                shengciView.setText(getResources().getString(R.string.del_shengci));
                currentWord.setShengci(1);
                ErrorReporter.onEvent(getApplicationContext(),"tab_word_ceshi_add_shengci");
            }else {
                CetDatabase.getInstance().updateMark(currentWord.get_id(),0);
                ToastUtils.showToast(this,"已从生词本删除");
                shengciView.setText(getResources().getString(R.string.add_shengci));
                currentWord.setShengci(0);
                ErrorReporter.onEvent(getApplicationContext(),"tab_word_ceshi_delshengci");
            }

            break;
        case R.id.showPhoneTic:
            // Plays the current word's English through SpeechPlayer.
            SpeechPlayer.getInstance().speak(this,currentWord.getEnglish(),ContentType.Word);
            ErrorReporter.onEvent(getApplicationContext(),"tab_word_ceshizhongyin_audio");
            break;
        case R.id.shangyiti:
            ErrorReporter.onEvent(getApplicationContext(),"tab_word_ceshizhongyin_shangyiti");
            goPrevious();
            break;
        case R.id.xiayiti:
            ErrorReporter.onEvent(getApplicationContext(),"tab_word_ceshizhongyin_xiayiti");

            goNext();
            break;
        }
    }
    private void checkAnswer(TextView textView)
    {
        String s=textView.getText().toString();
        // All four options are reset first, so only the latest choice stays highlighted.
        daan1View.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan2View.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan3View.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan4View.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        // The chosen option's text is compared exactly with the word's English, which fetchWord
        // placed among the four options.
        if(s.equals(currentWord.getEnglish()))
        {
            ErrorReporter.onEvent(getApplicationContext(),"tab_word_ceshizhongyin_itemchose_ok");
            textView.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item_ok));
            // updateCuoti stores 1 against the word id for a correct choice and 2 for a wrong one.
            CetDatabase.getInstance().updateCuoti(currentWord.get_id(),1);
            ToastUtils.showToast(this,"恭喜,选择正确");
            // With the word_test_auto setting on, message 1 is posted 800 ms later to move on; any
            // pending one is removed first, so quick repeat taps still advance only once.
            if(PreferenceHelper.toBoolean(PreferenceHelper.getAppString("word_test_auto"))) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 800);
            }
            AnswerFeedback.onCorrectAnswer(this);
        }else{
            ErrorReporter.onEvent(getApplicationContext(),"tab_word_ceshizhongyin_itemchose_error");

            textView.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item_error));
            CetDatabase.getInstance().updateCuoti(currentWord.get_id(),2);
            ToastUtils.showToast(this,"错误");
            AnswerFeedback.onWrongAnswer(this);
        }
    }
    private void showWord(Word word)
    {
        if(word==null)return;
        // The position is saved only after a word was found, so a failed load leaves the saved
        // question unchanged.
        PreferenceHelper.saveUserValue(this,position,"ceshizhongying_name-");
        if(!word.isShengci())
        {
            shengciView.setText(getResources().getString(R.string.add_shengci));
        }else {
            shengciView.setText(getResources().getString(R.string.del_shengci));
        }
        // englishView receives the Chinese meaning, because the user has to pick the English form.
        englishView.setText(word.getChinese());
        ArrayList<String> daans=word.getDaAn();
        // The options are replaced only when there are at least four; with fewer, the previous
        // question's texts remain.
        if(daans!=null&&daans.size()>3) {
            daan1View.setText(daans.get(0));
            daan2View.setText(daans.get(1));
            daan3View.setText(daans.get(2));
            daan4View.setText(daans.get(3));
        }
        daan1View.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan2View.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan3View.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan4View.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        //刷新进度
        updateProgress();
    }
    //更新进度
    private void updateProgress()
    {
        // With position 12 and total 500, this shows 12 and 500 and fills the bar to 12 of 500.
        currentPositionView.setText(""+position);
        totalPositionView.setText(""+total);
        progressBar.setMax(total);
        progressBar.setProgress(position);
    }
    public void goPrevious()
    {
        // Starts from the saved number, not the field, and never goes below 1: saved 1 stays 1,
        // and saved 7 loads 6.
        position = PreferenceHelper.getUserValue(this, "ceshizhongying_name-");
        if (position == -1||position==0) {
            position = 1;
        }
        if(position>1)
        position--;
        new LoadWordTask(position).execute();
    }
    public void goNext()
    {
        // No upper bound is applied: saved 500 asks for 501, and if no word comes back, showWord
        // returns early, so the saved value stays 500 and the next tap asks for 501 again.
        position = PreferenceHelper.getUserValue(this, "ceshizhongying_name-");
        if (position == -1||position==0) {
            position = 1;
        }
        position+=1;
        new LoadWordTask(position).execute();
    }
    private class LoadWordTask extends AsyncTask<String, Void, Word> {

        /**
         * A copy of the question number taken at construction, so a later change to the activity's
         * field does not alter which word this task loads.
         */
        private int position;

        @Override
        protected Word doInBackground(String... params) {
            return fetchWord(params);
        }

        @Override
        protected void onPostExecute(Word word) {
            deliverWord(word);
        }

        public LoadWordTask(int position) {
            this.position= position;
        }

        protected Word fetchWord(String... params) {
            // total is refreshed from the background thread on every load.
            total=CetDatabase.getInstance().getWordCount();
            // The question number is mapped to a word id by getTestId, and the word is then read
            // by that id.
            int id= CetDatabase.getInstance().getTestId(position);
            Word word= CetDatabase.getInstance().getWord(id);
            if(word!=null) {
                // Distractors come from getRandomEnglishDistractors for this id; the correct
                // English is appended and the list shuffled, so its slot is not fixed.
                ArrayList<String> english = CetDatabase.getInstance().getRandomEnglishDistractors(id);
                english.add(word.getEnglish());
                Collections.shuffle(english);
                word.setDaAn(english);
            }
            return word;
        }

        protected void deliverWord(Word word) {
            super.onPostExecute(word);
            // A null result keeps the previous word as currentWord, so answers are still checked
            // against what is on screen.
            if(word!=null)
                currentWord=word;
            showWord(word);

        }
    }
    /**
     * Created while the activity is constructed on the main thread, so its messages run there; any
     * message advances to the next question.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            goNext();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending auto-advance so that goNext does not run after the activity is gone.
        handler.removeMessages(1);
    }
}
