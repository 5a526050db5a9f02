package com.talmelix.kaoyanword;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talmelix.kaoyanword.model.Index;
import com.talmelix.kaoyanword.model.Word;

import java.util.ArrayList;

import unnamed.CetDatabase;
import unnamed.ErrorReporter;
import unnamed.PlayOrder;
import unnamed.PreferenceHelper;
import unnamed.ThemeManager;
import unnamed.ToastUtils;
import unnamed.WordListAdapter;

/**
 * 单词列表：顺序、随机（测试顺序）、生词、字母索引
 */
public class WordListActivity extends BaseActivity {

    public static ArrayList<Word> wordList;

    private ListView listView;
    private ProgressBar progressBar;
    private WordListAdapter adapter;
    private PlayOrder dataType = PlayOrder.ALL;
    private Index index;
    private boolean deleteMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_list_lay);
        listView = (ListView) findViewById(R.id.wordlistview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        initTitleBar();
        readIntent();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Word word = (Word) parent.getItemAtPosition(position);
                if (deleteMode) {
                    if (adapter.getSelectedWords().remove(word.get_id()) == null) {
                        adapter.getSelectedWords().put(word.get_id(), word);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
                Intent intent = new Intent(WordListActivity.this, SentenceDetailActivity.class);
                intent.putExtra("postion", position);
                intent.putExtra("dataType", dataType);
                intent.putExtra("index", index);
                startActivity(intent);
                ErrorReporter.onEvent(getApplicationContext(), "tab_word_wordlist_item");
            }
        });
        new WordLoadTask().execute();
    }

    private void readIntent() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        index = (Index) intent.getSerializableExtra("index");
        if (index != null) {
            dataType = PlayOrder.INDEX;
            setTitleText(index.getZimu());
        } else if (data != null && "true".equals(data.getQueryParameter("random"))) {
            dataType = PlayOrder.RANDOM;
            setTitleText("随机列表");
        } else if (data != null && "true".equals(data.getQueryParameter("shengci"))) {
            dataType = PlayOrder.SHENGCI;
            setTitleText("生词列表");
        } else {
            setTitleText("顺序列表");
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.container_lay).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (dataType == PlayOrder.SHENGCI) {
            menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, deleteMode ? "删除" : "编辑").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != Menu.FIRST + 1 || adapter == null) {
            return super.onOptionsItemSelected(item);
        }
        if (deleteMode) {
            for (Word word : adapter.getSelectedWords().values()) {
                CetDatabase.getInstance().updateMark(word.get_id(), 0);
                wordList.remove(word);
            }
            ToastUtils.showToast(this, "已从生词本删除" + adapter.getSelectedWords().size() + "个单词");
            adapter.getSelectedWords().clear();
        }
        deleteMode = !deleteMode;
        adapter.setDeleteMode(deleteMode);
        invalidateOptionsMenu();
        return true;
    }

    private String positionKey() {
        if (dataType == PlayOrder.ALL) {
            return "all_name-";
        } else if (dataType == PlayOrder.RANDOM) {
            return "all_random_name-";
        } else if (dataType == PlayOrder.SHENGCI) {
            return "all_shengci_name-";
        } else if (dataType == PlayOrder.INDEX) {
            return "all_index_name-" + index.getZimu();
        }
        return null;
    }

    private class WordLoadTask extends AsyncTask<Void, Void, ArrayList<Word>> {

        @Override
        protected ArrayList<Word> doInBackground(Void... params) {
            CetDatabase db = CetDatabase.getInstance();
            if (dataType == PlayOrder.INDEX) {
                return db.getWordsInRange(index);
            } else if (dataType == PlayOrder.RANDOM) {
                return db.getTestWords();
            } else if (dataType == PlayOrder.SHENGCI) {
                return db.getMarkedWords();
            }
            return db.getAllWords();
        }

        @Override
        protected void onPostExecute(ArrayList<Word> words) {
            progressBar.setVisibility(View.GONE);
            if (words == null) {
                return;
            }
            wordList = words;
            adapter = new WordListAdapter(WordListActivity.this, words);
            listView.setAdapter(adapter);
            String key = positionKey();
            if (key != null) {
                int position = PreferenceHelper.getUserValue(WordListActivity.this, key);
                if (position > 0 && position < words.size()) {
                    listView.setSelection(position);
                }
            }
        }
    }
}
