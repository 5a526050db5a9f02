/*
 * Pages through words in a ViewPager, starting at the position passed in the intent. The pages
 * come either from a single word in the intent or, failing that, from the static list
 * WordListActivity.wordList. On each page change the selected index is saved under a preference
 * key chosen by the play order, the word is spoken after a short delay if auto-speak is on, and
 * the position counter and progress bar are updated. readIntent must run before initViews, which
 * reads the word and the start position.
 */
package com.talmelix.kaoyanword;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmelix.kaoyanword.model.Index;
import com.talmelix.kaoyanword.model.Word;

import java.util.ArrayList;

import unnamed.PlayOrder;
import unnamed.PreferenceHelper;
import unnamed.SpeechPlayer;
import unnamed.ThemeManager;
import unnamed.WordDownloader;
import unnamed.WordPagerAdapter;

public class SentenceDetailActivity extends BaseActivity {

    TextView currPositionText;
    TextView totalPositionText;
    ProgressBar wordProgress;
    View wordPositionBg;


    /**
     * Start page read from the intent; 0 when absent.
     */
    private int position;
    /**
     * Play order that picks the preference key for saving progress; when null, no progress is
     * saved.
     */
    private PlayOrder dataType;
    private Word word;
    /**
     * Letter group whose getZimu value completes the INDEX progress key.
     */
    private Index index;

    /**
     * Backing list for the pager; it may be replaced by the shared list from WordListActivity.
     */
    ArrayList<Word> words = new ArrayList<Word>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentence_detail_lay);
        readIntent();
        initViews();
        initTitleBar();
    }

    @Override
    protected void applyTheme() {
        findViewById(R.id.container_lay).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.app_color));

        wordPositionBg.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
    }

    private void initViews() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        currPositionText = (TextView) findViewById(R.id.curr_postion);
        totalPositionText = (TextView) findViewById(R.id.total_postion);
        wordProgress = (ProgressBar) findViewById(R.id.word_progress);
        wordPositionBg = findViewById(R.id.word_postion_bg);

        WordPagerAdapter adapter = null;
        if (word != null) {
            // A single passed word becomes a one-page list.
            words.clear();
            words.add(word);
            adapter = new WordPagerAdapter(this, viewPager, words);

        } else if (WordListActivity.wordList != null) {
            words.clear();
            // clear() empties only the list that is about to be replaced; afterwards the field
            // refers to the same list object as WordListActivity.wordList.
            words = WordListActivity.wordList;
            adapter = new WordPagerAdapter(this, viewPager, words);
        }

        if (adapter != null) {
            viewPager.setAdapter(adapter);
            // The listener is attached after setCurrentItem, so the start page does not fire
            // onPageSelected; speaking and the counter are therefore done by hand here.
            viewPager.setCurrentItem(position);
            speakWord(position);
            updateCounter(position);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int selectIndex) {
                    // Each play order stores the page under its own key, for example INDEX with
                    // zimu "A" saves to "all_index_name-A".
                    if (dataType == PlayOrder.ALL) {
                        // 进度记录
                        PreferenceHelper.saveUserValue(getApplicationContext()
                                , selectIndex
                                , "all_name-");
                    } else if (dataType == PlayOrder.INDEX) {
                        // INDEX mode without an index extra saves nothing.
                        if (index != null) {
                            PreferenceHelper.saveUserValue(getApplicationContext()
                                    , selectIndex
                                    , "all_index_name-" + index.getZimu());
                        }
                    } else if (dataType == PlayOrder.RANDOM) {
                        // 进度记录
                        PreferenceHelper.saveUserValue(getApplicationContext()
                                , selectIndex
                                , "all_random_name-");
                    } else if (dataType == PlayOrder.SHENGCI) {
                        // 进度记录
                        PreferenceHelper.saveUserValue(getApplicationContext()
                                , selectIndex
                                , "all_shengci_name-");
                    }

                    speakWord(selectIndex);
                    updateCounter(selectIndex);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int position) {
                }
            });
        }
    }

    private void updateCounter(int position) {
        // Converts the 0-based page to 1-based, for example page 4 of 20 shows "5" and "20" and
        // sets the progress bar to 5 of 20.
        int curr = position + 1;
        currPositionText.setText(curr + "");
        totalPositionText.setText(words.size() + "");
        wordProgress.setMax(words.size());
        wordProgress.setProgress(curr);
    }

    private void speakWord(final int wordPosition) {
        // Auto-speak depends on the "word_auto_speed" app preference being converted to true.
        boolean autoSpeakWord = PreferenceHelper.toBoolean(PreferenceHelper.getAppString("word_auto_speed"));

        if (autoSpeakWord) {

            // Delays speaking by 300 ms; the Handler is created on the main thread, so run
            // executes there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The size check guards against an index outside the list when the Runnable
                    // finally runs.
                    if (words != null && words.size() > wordPosition) {
                        Word word = words.get(wordPosition);
                        SpeechPlayer.getInstance().speak(SentenceDetailActivity.this, word.getEnglish(), WordDownloader.ContentType.Word);
                    }
                }
            }, 300);

        }
    }

    public void readIntent() {
        Intent i = getIntent();
        // Read under the exact key "postion", so senders must use that spelling; it defaults to 0.
        position = i.getIntExtra("postion", 0);
        // Each of these extras is null when the sender did not include it.
        dataType = (PlayOrder) i.getSerializableExtra("dataType");
        word = (Word) i.getSerializableExtra("word");
        index = (Index) i.getSerializableExtra("index");
    }
}
