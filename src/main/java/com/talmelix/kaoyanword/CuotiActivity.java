/*
 * Runs a multiple-choice quiz over the words CetDatabase returns from getWrongWords. After the
 * views and optional banner are set up, WordLoadTask builds shuffled answer options for each word
 * on a worker thread. It then stores them in words and shows the word at index. Option taps go to
 * checkAnswer, which colours the choice and records the outcome with updateCuoti. When the
 * word_test_auto preference is on, it schedules nextWord through handler 800 ms after a correct
 * answer. index is the shared cursor that prevWord, nextWord and showWord read, and total and the
 * progress bar are derived from it and from words.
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
import unnamed.ErrorReporter;
import unnamed.PreferenceHelper;
import unnamed.SpeechPlayer;
import unnamed.ThemeManager;
import unnamed.ToastUtils;
import unnamed.WordDownloader;

/**
 * Description  错题
 */

public class CuotiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The four option views hold answer strings; checkAnswer decides correctness by comparing
     * their displayed text, not by position.
     */
    private TextView englishText,phoneticText,option1,option2,option3,option4,
            addVocabButton,showPhoneticButton,prevButton,nextButton;
    /**
     * Null until the load task finishes, or when the list is empty, so every handler checks it
     * before use.
     */
    private Word currentWord;
    private ArrayList<Word> words;
    /**
     * Zero-based position in words, starting at 0; prevWord and nextWord keep it between 0 and
     * words.size() - 1.
     */
    private int index;

    /**
     * 当前题号与题目总数
     */
    TextView currentPosition,totalPosition;
    ProgressBar progressBar;
    /**
     * Set from words.size() in showWord and used only by updateProgress.
     */
    int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ceshi_lay);
        initViews();

        //Banner弹窗广告
        if (AdSwitches.isBannerAdEnabled()){
            showBannerAd();
        }

        loadWords();
        initTitleBar();
        setTitleText("错题集合");

    }

    @Override
    protected void applyTheme() {
        // Re-applies theme colours, including the neutral option background that showWord and
        // checkAnswer also reset to.
        super.applyTheme();
        findViewById(R.id.ceshi_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.item_color));
        englishText.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        phoneticText.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        option1.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option2.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option3.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option4.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option1.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        option2.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        option3.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        option4.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        addVocabButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
        showPhoneticButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
        prevButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
        nextButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
        showPhoneticButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
        addVocabButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
        prevButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
        nextButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
    }

    /**
     * Same banner setup as the list screen: the close icon is added once, on the first received
     * ad, and tapping it hides the whole container.
     */
    private void showBannerAd() {
        final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.banner_ad_lay);

        final ImageView closeCover = new ImageView(this);
        closeCover.setImageResource(R.drawable.pic_delete);

        RelativeLayout.LayoutParams rlp  = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        closeCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainLayout.setVisibility(View.GONE);
            }
        });

        BannerView mAdView = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID");

        mainLayout.addView(mAdView);

        //设置广告轮播时间
        mAdView.setRefresh(30);

        mAdView.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + error.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                if (closeCover.getParent() == null)
                    mainLayout.addView(closeCover, rlp);
            }

        });
        mAdView.loadAD();
    }

    private void loadWords() {
        // The empty array only fills the AsyncTask signature; loadWordsWithOptions reads no
        // params.
        new WordLoadTask().execute(new String[0]);
    }

    private void initViews() {

        //题目信息
        englishText = findViewById(R.id.english);
        phoneticText = findViewById(R.id.phoneTic);
        //答案选项
        option1 = findViewById(R.id.daan1);
        option1.setOnClickListener(this);
        option2 = findViewById(R.id.daan2);
        option2.setOnClickListener(this);
        option3 = findViewById(R.id.daan3);
        option3.setOnClickListener(this);
        option4 = findViewById(R.id.daan4);
        option4.setOnClickListener(this);
        //底部导航
        addVocabButton = (TextView) findViewById(R.id.shengci);
        addVocabButton.setOnClickListener(this);
        showPhoneticButton = (TextView) findViewById(R.id.showPhoneTic);
        showPhoneticButton.setOnClickListener(this);
        prevButton = (TextView) findViewById(R.id.shangyiti);
        prevButton.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.xiayiti);
        nextButton.setOnClickListener(this);

        //进度条
        currentPosition = findViewById(R.id.curr_postion);
        totalPosition = findViewById(R.id.total_postion);
        progressBar = findViewById(R.id.word_progress);

    }

    /**
     * Shows the position 1-based. Example: index 0 of 12 words shows "1" and "12", with max 12 and
     * progress 1.
     */
    private void updateProgress(){
        currentPosition.setText(""+(index+1));
        totalPosition.setText(""+total);
        progressBar.setMax(total);
        progressBar.setProgress(index+1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shengci:
                // Toggles the vocabulary mark in both the database (1 or 0) and the in-memory
                // Word, so showWord shows the right button text when the word is revisited.
                if (currentWord!=null){
                    if (!currentWord.isShengci()){
                        CetDatabase.getInstance().updateMark(currentWord.get_id(),1);
                        ToastUtils.showToast(this,"已加入生词本");
                        addVocabButton.setText(getResources().getString(R.string.del_shengci));
                        currentWord.setShengci(1);

                        ErrorReporter.onEvent(getApplicationContext(),"tab_word_ceshi_add_shengci");
                    }else {
                        CetDatabase.getInstance().updateMark(currentWord.get_id(),0);
                        ToastUtils.showToast(this,"已从生词本删除");
                        addVocabButton.setText(getResources().getString(R.string.add_shengci));
                        currentWord.setShengci(0);
                        ErrorReporter.onEvent(getApplicationContext(),"tab_word_ceshi_delshengci");
                    }
                }

                // Logged on every tap of this button, even with no current word, in addition to
                // the add or delete event above.
                ErrorReporter.onEvent(getApplicationContext(),"tab_word_cuoti_add_shengci");
                break;
            case R.id.showPhoneTic:
                if (currentWord!=null){
                    SpeechPlayer.getInstance().speak(this, currentWord.getEnglish(),
                            WordDownloader.ContentType.Word);
                }
                ErrorReporter.onEvent(getApplicationContext(),"tab_word_cuoti_audio");
                break;
            case R.id.shangyiti:
                ErrorReporter.onEvent(getApplicationContext(),"tab_word_cuoti_shangyiti");
                prevWord();
                break;
            case R.id.xiayiti:
                ErrorReporter.onEvent(getApplicationContext(),"tab_word_cuoti_xiayiti");
                nextWord();
                break;
            case R.id.daan1:
                checkAnswer(option1);
                break;
            case R.id.daan2:
                checkAnswer(option2);
                break;
            case R.id.daan3:
                checkAnswer(option3);
                break;
            case R.id.daan4:
                checkAnswer(option4);
                break;
        }
    }

    /**
     * Resets all four backgrounds first so only the latest choice stays coloured. A choice is
     * correct when its text exactly equals getChinese(). A correct answer records 1 with
     * updateCuoti and a wrong one records 2, after which feedback is given through the toast and
     * AnswerFeedback.
     */
    private void checkAnswer(TextView choose){

        if (currentWord==null){
            return;
        }

        String answer = choose.getText().toString();
        option1.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option2.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option3.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option4.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        if (answer.equals(currentWord.getChinese())){
            ErrorReporter.onEvent(getApplicationContext(),"tab_word_cuoti_itemchose_ok");
            choose.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item_ok));
            CetDatabase.getInstance().updateCuoti(currentWord.get_id(),1);
            ToastUtils.showToast(this,"恭喜,选择正确");
            // removeMessages before sending means quick repeated correct taps queue a single
            // advance, not several.
            if (PreferenceHelper.toBoolean(PreferenceHelper.getAppString("word_test_auto"))){
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1,800);
            }
            AnswerFeedback.onCorrectAnswer(this);
        }else {
            ErrorReporter.onEvent(getApplicationContext(),"tab_word_cuoti_itemchose_error");
            choose.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item_error));
            CetDatabase.getInstance().updateCuoti(currentWord.get_id(),2);
            ToastUtils.showToast(this,"错误");
            AnswerFeedback.onWrongAnswer(this);
        }
    }

    //答对后延时跳到下一题
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            nextWord();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending auto-advance so nextWord cannot run after the activity is destroyed.
        handler.removeMessages(1);
    }

    /**
     * Returns early on a null or empty list. An out-of-range index is caught and reported instead
     * of crashing. Options are filled only when at least four answers exist; otherwise the option
     * views keep their previous text. Backgrounds are then reset and the progress view refreshed.
     */
    private void showWord() {
        if (words==null || words.size()==0) {
            return;
        }
        total = words.size();
        try {
            currentWord = words.get(index);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.reportError(this, e);
            return;
        }
        if (currentWord == null) {
            return;
        }
        if (!currentWord.isShengci()){
            addVocabButton.setText(getResources().getString(R.string.add_shengci));
        }else {
            addVocabButton.setText(getResources().getString(R.string.del_shengci));
        }

        englishText.setText(currentWord.getEnglish());
        phoneticText.setText(currentWord.getPhonetic());

        ArrayList<String> daAns = currentWord.getDaAn();
        if (daAns!=null && daAns.size()>3){
            option1.setText(daAns.get(0));
            option2.setText(daAns.get(1));
            option3.setText(daAns.get(2));
            option4.setText(daAns.get(3));
        }
        //初始化选项颜色
        option1.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option2.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option3.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option4.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));

        updateProgress();
    }

    /**
     * Does nothing on the first word.
     */
    public void prevWord() {
        if (index > 0) {
            index--;
            showWord();
        }

    }

    /**
     * Does nothing on the last word or before loading, so an auto-advance after the last question
     * leaves the screen unchanged.
     */
    public void nextWord() {
        if (words!=null && index < words.size() - 1) {
            index++;
            showWord();
        }
    }

    private class WordLoadTask extends AsyncTask {
        @Override
        protected void onPostExecute(Object o) {
            showResult((ArrayList)o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadWordsWithOptions((String[])params);
        }

        /**
         * For each wrong word it fetches random Chinese distractors by id, appends the correct
         * meaning and shuffles. Example: three distractors plus the answer give four entries with
         * the answer at a random slot. The list returned by getRandomChineseDistractors must be
         * non-null and mutable, since it is appended to.
         */
        protected ArrayList<Word> loadWordsWithOptions(String... params) {
            ArrayList<Word> wrongWords = CetDatabase.getInstance().getWrongWords();

            //初始化回答选项
            if (wrongWords!=null){
                for (int i=0;i<wrongWords.size();i++){
                    Word word = wrongWords.get(i);

                    ArrayList<String> result = CetDatabase.getInstance().getRandomChineseDistractors(word.get_id());
                    result.add(word.getChinese());
                    Collections.shuffle(result);
                    word.setDaAn(result);
                }
            }
            return wrongWords;
        }

        protected void showResult(ArrayList<Word> result) {
            super.onPostExecute(result);
            // Replaces the list without resetting index; on the first load index is still 0, so
            // the first word is shown.
            words = result;
            showWord();
        }
    }


}
