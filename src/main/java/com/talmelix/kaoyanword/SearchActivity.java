/*
 * Loads the whole dictionary word list off the main thread, shows it in a ListView and filters it
 * as the user types in the action bar SearchView, using the list's text filter. Choosing a word
 * with a positive cet4 row id reloads that word from the database by row id before opening the
 * detail screen. Any other word is passed to the detail screen as it is. Both paths end in
 * openSentenceDetail, which starts SentenceDetailActivity with the word as an extra.
 */
package com.talmelix.kaoyanword;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmelix.kaoyanword.model.Word;

import java.util.ArrayList;

import unnamed.CetDatabase;
import unnamed.ThemeManager;
import unnamed.WordLog;
import unnamed.WordSearchAdapter;

public class SearchActivity extends BaseActivity {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_lay);
        initTitleBar();
        initViews();
        loadWords();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.search_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
    }

    private void loadWords() {
        new WordListLoadTask().execute();
    }

    private void showWords(ArrayList<Word> list) {
        WordSearchAdapter adapter = new WordSearchAdapter(this, list, listView);
        listView.setAdapter(adapter);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        // Turns on the ListView text filter that onQueryTextChange sets and clears.
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Word word = (Word) parent.getItemAtPosition(position);

                if (word != null) {
                    int cet4_rowid = word.getCet4_rowid();
                    // A positive row id means the entry links to a database row whose full word is
                    // fetched first; zero or below opens the entry as it stands.
                    if (cet4_rowid > 0) {
                        new WordLoadTask(cet4_rowid).execute();
                    } else {
                        openSentenceDetail(word);
                    }
                }
            }
        });
    }

    private void openSentenceDetail(Word word) {
        if (word != null) {
            Intent i = new Intent(this, SentenceDetailActivity.class);
            // SentenceDetailActivity reads this extra back with getSerializableExtra under the
            // same "word" key.
            i.putExtra("word", word);
            startActivity(i);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.title_seach, menu);

        MenuItem item = menu.findItem(R.id.ab_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);

        // Expands the search field as soon as the menu is built, so the user can type without
        // tapping the icon.
        searchView.onActionViewExpanded();
        searchView.setQueryHint("输入要查询的单词");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour;
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // An empty query clears the filter so the full list shows again; any other text
                // narrows the list with each keystroke.
                if (query.isEmpty()) {
                    listView.clearTextFilter();
                } else {
                    listView.setFilterText(query);
                }
                return false;
            }
        });
        return true;
    }

    /**
     * 词典模式--单词列表加载
     */
    private class WordListLoadTask extends AsyncTask<String, Void, ArrayList<Word>> {
        @Override
        protected ArrayList<Word> doInBackground(String... params) {
            return loadWordList(params);
        }

        protected ArrayList<Word> loadWordList(String... params) {
            // Runs on the background thread so that the database query stays off the UI thread.
            return CetDatabase.getInstance().getDictWords();
        }

        @Override
        protected void onPostExecute(ArrayList<Word> words) {
            onWordListLoaded(words);
        }

        protected void onWordListLoaded(ArrayList<Word> words) {
            super.onPostExecute(words);
            // Logs the whole list through its toString before it is shown.
            WordLog.log(words.toString());
            showWords(words);
        }
    }

    /**
     * 词典模式--按行号加载单词
     */
    private class WordLoadTask extends AsyncTask<Integer, Void, Word> {

        /**
         * Row id given to the constructor; the execute parameters are not used for the lookup.
         */
        int wordRowId = 0;

        public WordLoadTask(int wordRowId) {
            this.wordRowId = wordRowId;
        }

        @Override
        protected Word doInBackground(Integer... params) {
            return loadWord(params);
        }

        protected Word loadWord(Integer... params) {
            return CetDatabase.getInstance().getWord(wordRowId);
        }

        @Override
        protected void onPostExecute(Word word) {
            onWordLoaded(word);
        }

        protected void onWordLoaded(Word word) {
            super.onPostExecute(word);

            // Runs on the UI thread after the lookup; openSentenceDetail does nothing if the
            // lookup returned null.
            openSentenceDetail(word);
        }
    }
}
