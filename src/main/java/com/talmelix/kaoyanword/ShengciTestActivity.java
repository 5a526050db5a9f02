/*
 * Runs a multiple-choice quiz over the words that the database marks as being in the word book.
 * onCreate binds the views, may show a banner ad, then starts a background task that gives each
 * marked word a shuffled list of answer options; its result goes to onWordsLoaded, which shows the
 * word at currentIndex. A tap on an option compares its text with the word's Chinese meaning and
 * colours it. The word's mark is written to both the database and the Word object: cleared on a
 * right answer, set on a wrong one. In auto mode a right answer posts a delayed message to the
 * handler, which moves to the next word; prev and next buttons move currentIndex within the list
 * and redraw it.
 */
package com.talmelix.kaoyanword;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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

public class ShengciTestActivity extends BaseActivity implements View.OnClickListener {

    private TextView answer3;
    private TextView answer2;
    private TextView answer4;
    private TextView answer1;
    private TextView shengciButton;
    private TextView showPhoneticButton;
    private TextView prevButton;
    private TextView nextButton;


    private TextView englishView;
    private TextView phoneticView;

    /**
     * Stays null until the background load delivers its result; showCurrentWord and showNextWord
     * check for null, so taps before then change nothing on screen.
     */
    private ArrayList<Word> wordList;
    /**
     * Starts at 0 and is kept within 0 to size-1 by showPrevWord and showNextWord; showCurrentWord
     * reads whatever value it holds.
     */
    private int currentIndex;
    /**
     * Null until the first word is shown, so the answer, mark and speech handlers return or skip
     * their work when it is null.
     */
    private Word currentWord;
    TextView currentPosition;
    TextView totalPosition;
    ProgressBar progressBar;
    /**
     * Copied from wordList.size() on every showCurrentWord and used as both the displayed total
     * and the progress bar maximum.
     */
    int totalCount;

    // Advances to the next word after a delayed message (auto mode)
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            showNextWord();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending auto-advance so the delayed showNextWord cannot run against a destroyed
        // activity.
        handler.removeMessages(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ceshi_lay);
        // Must run before loadWords, because onWordsLoaded and showCurrentWord write straight into
        // these view fields.
        bindViews();
        if (AdSwitches.isBannerAdEnabled()) {
            showBannerAd();
        }
        // Loading is asynchronous, so the screen shows the layout's default texts until the task
        // finishes.
        loadWords();

        initTitleBar();
        setTitleText("生词测试");
    }


    @Override
    protected void applyTheme() {
        // Reapplies the current theme's colours and backgrounds to the quiz card, the four options
        // and the four buttons.
        super.applyTheme();
        findViewById(R.id.ceshi_bg).setBackgroundColor(
                ThemeManager.getInstance().getColor(this, R.color.item_color));

        englishView.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        phoneticView.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));

        answer1.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        answer2.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        answer3.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        answer4.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        answer1.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        answer2.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        answer3.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        answer4.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));

        shengciButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
        showPhoneticButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
        prevButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
        nextButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));

        showPhoneticButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        shengciButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        prevButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        nextButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
    }

    /**
     * 展示广告
     */
    private void showBannerAd() {
        // The close button is created here but only attached once an ad arrives, so an empty
        // banner area gets no close icon; tapping it hides the whole banner layout.
        final RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.banner_ad_lay);
        final ImageView closeButton = new ImageView(this);
        closeButton.setImageResource(R.drawable.pic_delete);
        final RelativeLayout.LayoutParams closeParams =
                new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerLayout.setVisibility(View.GONE);
            }
        });
        BannerView bv = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID", "YOUR_BANNER_POS_ID");
        bannerLayout.addView(bv);
        // Refreshing reloads ads periodically, and each received ad calls onADReceiv again.
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError arg0) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                // The parent check stops the same close ImageView from being added a second time
                // on later refreshes, which a ViewGroup would reject.
                if (closeButton.getParent() == null)
                    bannerLayout.addView(closeButton, closeParams);
            }
        });
        bv.loadAD();

    }

    private void loadWords() {
        LoadWordsTask loadWordsTask = new LoadWordsTask();
        loadWordsTask.execute();
    }

    /**
     * Runs the database reads off the main thread; the result reaches the activity on the main
     * thread through onPostExecute.
     */
    private class LoadWordsTask extends AsyncTask<String, Integer, ArrayList<Word>> {

        @Override
        protected ArrayList<Word> doInBackground(String... params) {
            return loadWordsWithAnswers(params);
        }

        /**
         * For each marked word it fetches distractor meanings, appends the real meaning and
         * shuffles, so the correct option lands in a random slot; with three distractors the four
         * strings fill answer1 to answer4. A null list from the database is passed on unchanged,
         * and showCurrentWord then does nothing.
         */
        protected ArrayList<Word> loadWordsWithAnswers(String... params) {
            ArrayList<Word> words = CetDatabase.getInstance().getMarkedWords();
            if (words != null) {
                for (int i = 0; i < words.size(); i++) {
                    Word w = words.get(i);
                    ArrayList<String> daAns =
                            CetDatabase.getInstance().getRandomChineseDistractors(w.get_id());
                    daAns.add(w.getChinese());
                    // Shuffles the list returned by getRandomChineseDistractors in place; it is
                    // then stored on the Word as its option list.
                    Collections.shuffle(daAns);
                    w.setDaAn(daAns);
                }
            }
            return words;
        }

        @Override
        protected void onPostExecute(ArrayList<Word> words) {
            super.onPostExecute(words);
            onWordsLoaded(words);
        }
    }

    /**
     * Replaces the list and shows the word at the current index, which is 0 on the first load.
     */
    protected void onWordsLoaded(ArrayList<Word> words) {
        wordList = words;
        showCurrentWord();
    }

    /**
     * All four options and all four buttons send their clicks to this activity's onClick, which
     * tells them apart by view id.
     */
    private void bindViews() {
        englishView = (TextView) findViewById(R.id.english);
        phoneticView = (TextView) findViewById(R.id.phoneTic);
        answer1 = (TextView) findViewById(R.id.daan1);
        answer1.setOnClickListener(this);
        answer2 = (TextView) findViewById(R.id.daan2);
        answer2.setOnClickListener(this);
        answer3 = (TextView) findViewById(R.id.daan3);
        answer3.setOnClickListener(this);
        answer4 = (TextView) findViewById(R.id.daan4);
        answer4.setOnClickListener(this);

        shengciButton = (TextView) findViewById(R.id.shengci);
        shengciButton.setOnClickListener(this);
        showPhoneticButton = (TextView) findViewById(R.id.showPhoneTic);
        showPhoneticButton.setOnClickListener(this);
        prevButton = (TextView) findViewById(R.id.shangyiti);
        prevButton.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.xiayiti);
        nextButton.setOnClickListener(this);

        currentPosition = (TextView) findViewById(R.id.curr_postion);
        totalPosition = (TextView) findViewById(R.id.total_postion);
        progressBar = (ProgressBar) findViewById(R.id.word_progress);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed fall through to the default case and do nothing.
        switch (v.getId()) {
            case R.id.daan1:
                checkAnswer(answer1);
                break;
            case R.id.daan2:
                checkAnswer(answer2);
                break;
            case R.id.daan3:
                checkAnswer(answer3);
                break;
            case R.id.daan4:
                checkAnswer(answer4);
                break;
            case R.id.shengci:
                // Toggles the word-book mark: the database row is updated first, then the Word
                // flag, so a later redraw of this word shows the matching button label.
                if (currentWord != null) {
                    if (!currentWord.isShengci()) {
                        CetDatabase.getInstance().updateMark(currentWord.get_id(), 1);
                        ToastUtils.showToast(ShengciTestActivity.this, "已加入生词本");
                        shengciButton.setText(getResources().getString(R.string.del_shengci));
                        currentWord.setShengci(1);
                        ErrorReporter.onEvent(getApplicationContext(), "tab_word_ceshi_add_shengci");
                    } else {
                        CetDatabase.getInstance().updateMark(currentWord.get_id(), 0);
                        ToastUtils.showToast(ShengciTestActivity.this, "已从生词本删除");
                        shengciButton.setText(getResources().getString(R.string.add_shengci));
                        currentWord.setShengci(0);
                        ErrorReporter.onEvent(getApplicationContext(), "tab_word_ceshi_delshengci");
                    }
                }
                // Logged on every tap of this button, even when no word is loaded yet.
                ErrorReporter.onEvent(getApplicationContext(), "tab_word_cuoti_add_shengci");

                break;
            case R.id.showPhoneTic:
                if (currentWord != null) {
                    // Reads the English word aloud; the button does not change the phonetic text,
                    // which showCurrentWord already sets.
                    SpeechPlayer.getInstance().speak(this, currentWord.getEnglish());
                }
                ErrorReporter.onEvent(getApplicationContext(), "tab_word_cuoti_audio");

                break;
            case R.id.shangyiti:
                ErrorReporter.onEvent(getApplicationContext(), "tab_word_cuoti_shangyiti");
                showPrevWord();
                break;
            case R.id.xiayiti:
                ErrorReporter.onEvent(getApplicationContext(), "tab_word_cuoti_xiayiti");
                showNextWord();
                break;
            default:
                // ignore
                break;
        }
    }


    /**
     * 检查答案是否正确
     *
     * @param answer 被点击的选项
     */
    private void checkAnswer(TextView answer) {
        // Taps before the words have loaded are ignored.
        if (currentWord == null) {
            return;
        }

        String chosen = answer.getText().toString();
        // All four backgrounds are reset first, so only the most recent choice stays highlighted.
        answer1.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        answer2.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        answer3.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        answer4.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        // Correctness is plain string equality between the tapped option's text and the word's
        // Chinese meaning.
        if (chosen.equals(currentWord.getChinese())) {
            ErrorReporter.onEvent(getApplicationContext(), "tab_word_cuoti_itemchose_ok");
            answer.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item_ok));
            // A right answer clears the mark in the database, but the word stays in wordList, so
            // it can still be visited during this session.
            CetDatabase.getInstance().updateMark(currentWord.get_id(), 0);
            currentWord.setShengci(0);
            shengciButton.setText(getResources().getString(R.string.add_shengci));
            ToastUtils.showToast(ShengciTestActivity.this, "恭喜,选择正确");
            // Auto mode is read from the stored app string "word_test_auto" at each right answer,
            // so changing the setting takes effect without reopening the quiz.
            if (PreferenceHelper.toBoolean(
                    PreferenceHelper.getAppString("word_test_auto"))) {
                // Removing any pending message first means several quick right taps give one
                // advance, 800 ms after the last of them.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 800);
            }
            AnswerFeedback.onCorrectAnswer(this);
        } else {
            ErrorReporter.onEvent(getApplicationContext(), "tab_word_cuoti_itemchose_error");
            answer.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item_error));
            // A wrong answer marks the word in the database, whatever its mark was before.
            CetDatabase.getInstance().updateMark(currentWord.get_id(), 1);
            currentWord.setShengci(1);
            shengciButton.setText(getResources().getString(R.string.del_shengci));
            ToastUtils.showToast(ShengciTestActivity.this, "错误");
            AnswerFeedback.onWrongAnswer(this);
        }
    }

    private void showCurrentWord() {
        if (wordList != null && wordList.size() != 0) {
            totalCount = wordList.size();
            // An index outside the list makes get throw; the error is reported and the method
            // returns without touching the views.
            try {
                currentWord = wordList.get(currentIndex);
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.reportError(this, e);
                return;
            }
            if (currentWord == null) {
                return;
            }

            if (!currentWord.isShengci()) {
                shengciButton.setText(getResources().getString(R.string.add_shengci));
            } else {
                shengciButton.setText(getResources().getString(R.string.del_shengci));
            }
            englishView.setText(currentWord.getEnglish());
            phoneticView.setText(currentWord.getPhonetic());
            ArrayList<String> daAns = currentWord.getDaAn();
            // Options are only replaced when the list has at least four entries; otherwise the
            // previous word's option texts stay on screen.
            if ((daAns != null && daAns.size() > 3)) {
                answer1.setText(daAns.get(0));
                answer2.setText(daAns.get(1));
                answer3.setText(daAns.get(2));
                answer4.setText(daAns.get(3));
            }
            answer1.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
            answer2.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
            answer3.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
            answer4.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));

            // Runs last, after totalCount has been refreshed above, so the bar uses the current
            // list size.
            updateProgress();
        }
    }

    private void updateProgress() {
        // The index is shown 1-based: with 5 words and currentIndex 0 this shows 1 and 5, and the
        // bar stands at 1 of 5.
        currentPosition.setText("" + (currentIndex + 1));
        totalPosition.setText("" + totalCount);
        progressBar.setMax(totalCount);
        progressBar.setProgress(currentIndex + 1);
    }

    /**
     * 到上一题
     */
    public void showPrevWord() {
        // At the first word this does nothing, so the index never goes below 0.
        if (currentIndex > 0) {
            currentIndex--;
            showCurrentWord();
        }
    }

    /**
     * 到下一题
     */
    public void showNextWord() {
        // Stops at the last index: with 5 words, index 4 is last, so an auto-advance after the
        // final right answer leaves the screen as it is.
        if (wordList != null && currentIndex < (wordList.size() - 1)) {
            currentIndex++;
            showCurrentWord();
        }
    }
}
