/*
 * Runs an English-to-Chinese multiple-choice word quiz: a background task loads the word at the
 * current test position along with four shuffled Chinese options, then the word is shown and its
 * position persisted. The position is kept in the user preference "ceshi_name-". Both the previous
 * and next buttons read that preference before moving, so navigation always starts from the last
 * word that actually loaded. Choosing an answer records right or wrong in the database. When the
 * "word_test_auto" setting is on, a correct answer also posts a delayed handler message that
 * advances to the next word. Clicks are ignored until the first word has arrived.
 */
package com.talmelix.kaoyanword;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmelix.kaoyanword.model.Word;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AnswerFeedback;
import unnamed.CetDatabase;
import unnamed.ErrorReporter;
import unnamed.PreferenceHelper;
import unnamed.SpeechPlayer;
import unnamed.ThemeManager;
import unnamed.ToastUtils;
import unnamed.WordDownloader.ContentType;

/**
 * 英中测试：看英文选中文，与中英测试共用 ceshi_lay
 */
public class CeShiActivity extends BaseActivity implements View.OnClickListener {

    private TextView englishView;
    private TextView phoneticView;
    private TextView shengciView;
    /**
     * The four answer choices, filled in order from the shuffled option list in showWord.
     */
    private TextView[] daanViews;
    /**
     * Action buttons (vocabulary-book toggle, speak, previous, next), themed together in
     * applyTheme.
     */
    private TextView[] buttonViews;
    private TextView currentPositionView;
    private TextView totalPositionView;
    private ProgressBar progressBar;
    /**
     * Word whose options are on screen; it stays null until the first load succeeds and is kept
     * when a later load returns null.
     */
    private Word currentWord;
    /**
     * Position requested by the latest load; showWord persists this field, not the task's own
     * copy.
     */
    int position;
    /**
     * Word count, written by LoadWordTask in the background and used as the progress maximum.
     */
    int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ceshi_lay);
        // Views must be bound before the first load, because the task's result is written straight
        // into them.
        initViews();
        // Resume from the persisted position, which savedPosition keeps at 1 or above.
        position = savedPosition();
        new LoadWordTask(position).execute();
        initTitleBar();
        setTitleText("单词测试");
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        ThemeManager theme = ThemeManager.getInstance();
        findViewById(R.id.ceshi_bg).setBackgroundColor(theme.getColor(this, R.color.item_color));
        englishView.setTextColor(theme.getColor(this, R.color.common_text_color));
        phoneticView.setTextColor(theme.getColor(this, R.color.common_text_color));
        // Answer backgrounds go back to the neutral item color, so a theme change also clears any
        // right or wrong highlight.
        resetAnswerColors();
        for (TextView daan : daanViews) {
            daan.setTextColor(theme.getColor(this, R.color.common_text_color));
        }
        for (TextView button : buttonViews) {
            button.setBackgroundResource(theme.resolveColorId(R.drawable.icon_index));
            button.setTextColor(theme.getColor(this, R.color.title_text_color));
        }
    }

    private void initViews() {
        englishView = (TextView) findViewById(R.id.english);
        phoneticView = (TextView) findViewById(R.id.phoneTic);
        daanViews = new TextView[]{(TextView) findViewById(R.id.daan1), (TextView) findViewById(R.id.daan2),
                (TextView) findViewById(R.id.daan3), (TextView) findViewById(R.id.daan4)};
        shengciView = (TextView) findViewById(R.id.shengci);
        buttonViews = new TextView[]{shengciView, (TextView) findViewById(R.id.showPhoneTic),
                (TextView) findViewById(R.id.shangyiti), (TextView) findViewById(R.id.xiayiti)};
        for (TextView view : daanViews) {
            view.setOnClickListener(this);
        }
        for (TextView view : buttonViews) {
            view.setOnClickListener(this);
        }
        currentPositionView = (TextView) findViewById(R.id.curr_postion);
        totalPositionView = (TextView) findViewById(R.id.total_postion);
        progressBar = (ProgressBar) findViewById(R.id.word_progress);
    }

    @Override
    public void onClick(View v) {
        // Before the first word loads there is nothing to check, mark or speak.
        if (currentWord == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.daan1:
            case R.id.daan2:
            case R.id.daan3:
            case R.id.daan4:
                checkAnswer((TextView) v);
                break;
            case R.id.shengci:
                // Toggle: a word not yet in the vocabulary book is added (mark 1), otherwise
                // removed (mark 0), and the button then offers the opposite action.
                boolean add = !currentWord.isShengci();
                CetDatabase.getInstance().updateMark(currentWord.get_id(), add ? 1 : 0);
                ToastUtils.showToast(this, add ? "已加入生词本" : "已从生词本删除");
                shengciView.setText(getResources().getString(add ? R.string.del_shengci : R.string.add_shengci));
                currentWord.setShengci(add ? 1 : 0);
                ErrorReporter.onEvent(getApplicationContext(), add ? "tab_word_ceshi_add_shengci" : "tab_word_ceshi_delshengci");
                break;
            case R.id.showPhoneTic:
                SpeechPlayer.getInstance().speak(this, currentWord.getEnglish(), ContentType.Word);
                ErrorReporter.onEvent(getApplicationContext(), "tab_word_ceshi_audio");
                break;
            case R.id.shangyiti:
                ErrorReporter.onEvent(getApplicationContext(), "tab_word_ceshi_shangyiti");
                // Step back from the persisted position, not the field. For example, saved 5 loads
                // 4, while saved 1 reloads 1.
                position = savedPosition();
                if (position > 1) {
                    position--;
                }
                new LoadWordTask(position).execute();
                break;
            case R.id.xiayiti:
                ErrorReporter.onEvent(getApplicationContext(), "tab_word_ceshi_xiayiti");
                goNext();
                break;
        }
    }

    /**
     * Reads the persisted test position and treats a missing or non-positive value as 1, so the
     * quiz positions are 1-based.
     */
    private int savedPosition() {
        int saved = PreferenceHelper.getUserValue(this, "ceshi_name-");
        return saved <= 0 ? 1 : saved;
    }

    private void goNext() {
        // A saved value of 0 or none counts as 1, so the next load asks for position 2.
        position = savedPosition() + 1;
        new LoadWordTask(position).execute();
    }

    private void resetAnswerColors() {
        for (TextView daan : daanViews) {
            daan.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        }
    }

    private void checkAnswer(TextView textView) {
        // Clear any previous highlight so only the latest choice is colored.
        resetAnswerColors();
        // A choice is right when its text exactly equals the word's Chinese meaning, which
        // LoadWordTask mixed in as one of the four options.
        if (textView.getText().toString().equals(currentWord.getChinese())) {
            ErrorReporter.onEvent(getApplicationContext(), "tab_word_ceshi_itemchose_ok");
            textView.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item_ok));
            // Result stored per word: 1 for a correct choice, 2 for a wrong one.
            CetDatabase.getInstance().updateCuoti(currentWord.get_id(), 1);
            ToastUtils.showToast(this, "恭喜,选择正确");
            if (PreferenceHelper.toBoolean(PreferenceHelper.getAppString("word_test_auto"))) {
                // Dropping any pending advance first keeps repeated correct taps from queueing
                // several jumps; the next word loads 800 ms after the last correct tap.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 800);
            }
            AnswerFeedback.onCorrectAnswer(this);
        } else {
            ErrorReporter.onEvent(getApplicationContext(), "tab_word_ceshi_itemchose_error");
            textView.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item_error));
            CetDatabase.getInstance().updateCuoti(currentWord.get_id(), 2);
            ToastUtils.showToast(this, "错误");
            AnswerFeedback.onWrongAnswer(this);
        }
    }

    /**
     * A null word is ignored, leaving the previous word and the saved position untouched.
     */
    private void showWord(Word word) {
        if (word == null) return;
        // Saving here means the persisted position only moves once a word has really loaded.
        PreferenceHelper.saveUserValue(this, position, "ceshi_name-");
        shengciView.setText(getResources().getString(word.isShengci() ? R.string.del_shengci : R.string.add_shengci));
        englishView.setText(word.getEnglish());
        phoneticView.setText(word.getPhonetic());
        ArrayList<String> daans = word.getDaAn();
        // At least four options are needed to fill all four choice views; with fewer, the views
        // keep their old texts.
        if (daans != null && daans.size() > 3) {
            for (int i = 0; i < daanViews.length; i++) {
                daanViews[i].setText(daans.get(i));
            }
        }
        resetAnswerColors();
        currentPositionView.setText("" + position);
        totalPositionView.setText("" + total);
        progressBar.setMax(total);
        // For example, position 30 of a total of 600 fills the bar to 30/600.
        progressBar.setProgress(position);
    }

    /**
     * Loads one test word off the main thread and hands it to showWord.
     */
    private class LoadWordTask extends AsyncTask<String, Void, Word> {

        private int position;

        public LoadWordTask(int position) {
            this.position = position;
        }

        @Override
        protected Word doInBackground(String... params) {
            total = CetDatabase.getInstance().getWordCount();
            // Maps the 1-based test position to a word id before the word itself is fetched.
            int id = CetDatabase.getInstance().getTestId(position);
            Word word = CetDatabase.getInstance().getWord(id);
            if (word != null) {
                // Distractor meanings are chosen for this id; the correct meaning is then appended
                // and the list shuffled, so its slot varies from word to word.
                ArrayList<String> chinese = CetDatabase.getInstance().getRandomChineseDistractors(id);
                chinese.add(word.getChinese());
                Collections.shuffle(chinese);
                word.setDaAn(chinese);
            }
            return word;
        }

        @Override
        protected void onPostExecute(Word word) {
            // A failed load keeps the current word, so clicks still act on what is shown.
            if (word != null) {
                currentWord = word;
            }
            showWord(word);
        }
    }

    /**
     * Any message it receives advances to the next word; in this class only the auto-advance in
     * checkAnswer posts to it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            goNext();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending auto-advance keeps goNext from starting a load after the screen is
        // destroyed.
        handler.removeMessages(1);
    }
}
