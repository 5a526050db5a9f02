/*
 * Fragment tab with six entry tiles: composition, sentence and vocabulary lists, a daily sentence,
 * listening and search. Each tile opens an in-app link and logs its event id on tap. It reuses the
 * product_list_lay grid layout and CommonGridActivity.createItem, and hides the spinner because
 * the list is static. onResume reapplies the colors and has the adapter redraw, so the tiles
 * follow a theme change made while the tab was hidden.
 */
package com.talmelix.kaoyanword.view;

import static com.talmelix.kaoyanword.CommonGridActivity.createItem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.ToolbarFragment;
import com.talmelix.kaoyanword.WordApplication;
import com.talmelix.kaoyanword.model.AppItem;

import java.util.ArrayList;

import unnamed.AppItemAdapter;
import unnamed.ErrorReporter;
import unnamed.SchemeLauncher;
import unnamed.ThemeManager;

/**
 * 语句页：作文、语句、词汇列表，每日一句，听力与单词搜索的入口
 */
public class YujuFragment extends ToolbarFragment {

    private View rootView;
    /**
     * Kept so onResume can ask the grid to redraw its tiles.
     */
    private AppItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.product_list_lay, container, false);
        initToolbar(rootView);
        setTitleText("语句");
        rootView.findViewById(R.id.progressbar).setVisibility(View.GONE);
        ArrayList<AppItem> items = new ArrayList<>();
        items.add(createItem("作文列表", "作", "csjword://commonlist?list_type=1", "tab_yuju_zuowen"));
        items.add(createItem("语句列表", "句", "csjword://commonlist?list_type=2", "tab_yuju_yuju"));
        // The three list tiles differ only in the list_type query value of their link.
        items.add(createItem("词汇列表", "词", "csjword://commonlist?list_type=5", "tab_yuju_cihui"));
        items.add(createItem("每日一句", "每", "csjword://dsdetail", "tab_yuju_ds"));
        // The listening tile carries its list endpoint as the url query parameter of the in-app
        // link.
        items.add(createItem("听力", "听", "csjword://tinglist?url=http://api.wordbook.example/api/v2/tinglist.php", "tab_yuju_ting"));
        items.add(createItem("单词搜索", "搜", "csjword://search", "tab_yuju_search"));
        GridView gridView = (GridView) rootView.findViewById(R.id.gridView);
        gridView.setAdapter(adapter = new AppItemAdapter(getActivity(), items));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppItem item = (AppItem) parent.getItemAtPosition(position);
                SchemeLauncher.open(getActivity(), item.getUrl());
                ErrorReporter.onEvent(WordApplication.appContext, item.getUmengId());
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        applyColors();
        rootView.findViewById(R.id.lay_bg).setBackgroundColor(ThemeManager.getInstance().getColor(getActivity(), R.color.item_color));
        adapter.notifyDataSetChanged();
    }
}
