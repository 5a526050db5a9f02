/*
 * Shows a grid of entry tiles chosen by the list_type query parameter of the launching URI. A
 * value of "2" gives the reward and membership tiles, while any other value, or no URI at all,
 * gives the three spelling test modes. Tapping a tile opens its in-app link through SchemeLauncher
 * and logs its event id. The static createItem is also used by other screens to build tiles.
 */
package com.talmelix.kaoyanword;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talmelix.kaoyanword.model.AppItem;

import java.util.ArrayList;

import unnamed.AppItemAdapter;
import unnamed.ErrorReporter;
import unnamed.SchemeLauncher;
import unnamed.ThemeManager;

/**
 * 宫格入口页：list_type=1 拼写测试方式，list_type=2 解锁高级功能
 */
public class CommonGridActivity extends BaseActivity {

    /**
     * Tiles in display order, filled once in onCreate before the adapter is created.
     */
    private ArrayList<AppItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_list_lay);
        initTitleBar();
        // The list is built locally, so the loading spinner is hidden at once.
        findViewById(R.id.progressbar).setVisibility(View.GONE);
        // Null when the activity was started without a data URI, which falls into the spelling
        // branch.
        String listType = getIntent().getData() != null ? getIntent().getData().getQueryParameter("list_type") : null;
        // Comparing against the constant first handles a null parameter.
        if ("2".equals(listType)) {
            setTitleText("解锁高级功能");
            items.add(createItem("打赏去广告", "赏", "csjword://reward", "grid_reward"));
            items.add(createItem("会员", "会", "csjword://vip", "grid_vip"));
        } else {
            setTitleText("拼写测试");
            items.add(createItem("顺序拼写", "顺", "csjword://spelltest?type=ALL", "tab_word_spelltest_shunxu"));
            items.add(createItem("随机拼写", "随", "csjword://spelltest?type=RANDOM", "tab_word_spelltest_suiji"));
            items.add(createItem("字母拼写", "索", "csjword://index?from=spelltest", "tab_word_spelltest_index"));
        }
        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(new AppItemAdapter(this, items));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tile's url goes to SchemeLauncher.open, which keeps it inside this app, and
                // its umengId is the event name logged.
                AppItem item = (AppItem) parent.getItemAtPosition(position);
                SchemeLauncher.open(CommonGridActivity.this, item.getUrl());
                ErrorReporter.onEvent(getApplicationContext(), item.getUmengId());
            }
        });
    }

    /**
     * Builds a tile from its two display names, the link opened on tap and the event id logged on
     * tap; color stays unset.
     */
    public static AppItem createItem(String itemname, String showname, String url, String umengId) {
        AppItem item = new AppItem();
        item.setItemname(itemname);
        item.setShowname(showname);
        item.setUrl(url);
        item.setUmengId(umengId);
        return item;
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.lay_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
    }
}
