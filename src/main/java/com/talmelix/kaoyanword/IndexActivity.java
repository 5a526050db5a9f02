/*
 * Shows a grid of the 26 letters A to Z, each paired with two fixed integers, and opens a screen
 * for the tapped letter. onCreate fills the list before building the grid, because the adapter is
 * created from that list. The target screen depends on the "from" query parameter of the launch
 * intent's data URI: the exact value "spelltest" opens the spelling test, and anything else opens
 * the word list. Either way the chosen Index is passed on as an extra.
 */
package com.talmelix.kaoyanword;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.talmelix.kaoyanword.model.Index;

import java.util.ArrayList;

import unnamed.ErrorReporter;
import unnamed.IndexAdapter;
import unnamed.ThemeManager;

public class IndexActivity extends BaseActivity{

    /**
     * Filled by initIndexes with one entry per letter in A to Z order, so grid positions follow
     * the alphabet.
     */
    private ArrayList<Index> indexList;
    /**
     * Stays null when the activity is started without a data URI or without the parameter.
     */
    private String from = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_lay);
        // Must run before setupGrid, because the adapter is built from indexList, which would
        // still be null if the order were reversed.
        initIndexes();
        setupGrid();
        initTitleBar();
        setTitleText("字母索引");
    }

    private void initIndexes(){
        Intent intent = getIntent();
        // A plain intent has no data, which leaves from as null and routes taps to the word list.
        if (intent.getData() != null) {
            from = intent.getData().getQueryParameter("from");

        }

        // The ranges are contiguous: each entry's second integer is one more than the previous
        // entry's third. They run from 1 for A to 5613 for Z with no gaps or overlaps, and X is a
        // single value, 5585 to 5585.
        indexList = new ArrayList<>();
        Index indexA = new Index("A", 1, 387);
        indexList.add(indexA);
        Index indexB = new Index("B", 388, 664);
        indexList.add(indexB);
        Index indexC = new Index("C",665, 1224);
        indexList.add(indexC);
        Index indexD = new Index("D", 1225, 1556);
        indexList.add(indexD);
        Index indexE = new Index("E", 1557, 1850);
        indexList.add(indexE);
        Index indexF = new Index("F",1851, 2108);
        indexList.add(indexF);
        Index indexG = new Index("G", 2109, 2257);
        indexList.add(indexG);
        Index indexH = new Index("H", 2258, 2446);
        indexList.add(indexH);
        Index indexI = new Index("I",2447, 2705);
        indexList.add(indexI);
        Index indexJ = new Index("J", 2706, 2748);
        indexList.add(indexJ);
        Index indexK = new Index("K", 2749, 2779);
        indexList.add(indexK);
        Index indexL = new Index("L",2780, 2967);
        indexList.add(indexL);
        Index indexM = new Index("M", 2968, 3229);
        indexList.add(indexM);
        Index indexN = new Index("N", 3230, 3346);
        indexList.add(indexN);
        Index indexO = new Index("O", 3347, 3507);
        indexList.add(indexO);
        Index indexP = new Index("P", 3508, 3960);
        indexList.add(indexP);
        Index indexQ = new Index("Q", 3961, 3987);
        indexList.add(indexQ);
        Index indexR = new Index("R",3988, 4299);
        indexList.add(indexR);
        Index indexS = new Index("S", 4300, 4952);
        indexList.add(indexS);
        Index indexT = new Index("T", 4953, 5252);
        indexList.add(indexT);
        Index indexU = new Index("U",5253, 5325);
        indexList.add(indexU);
        Index indexV = new Index("V",5326, 5420);
        indexList.add(indexV);
        Index indexW = new Index("W", 5421, 5584);
        indexList.add(indexW);
        Index indexX = new Index("X", 5585, 5585);
        indexList.add(indexX);
        Index indexY = new Index("Y", 5586, 5604);
        indexList.add(indexY);
        Index indexZ = new Index("Z", 5605, 5613);
        indexList.add(indexZ);
    }

    private void setupGrid(){
        GridView mGridView = (GridView) findViewById(R.id.gridView);
        LinearLayout lay = (LinearLayout) findViewById(R.id.index_bg);
        // The grid's backdrop follows the current theme's item colour.
        lay.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
        mGridView.setAdapter(new IndexAdapter(this, indexList));
        mGridView.setOnItemClickListener(new GridView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // The cast assumes the adapter hands back the Index objects it was given.
                 Index index = (Index) parent.getItemAtPosition(position);
                 Intent intent;
                 // isEmpty guards the null case before the exact, case-sensitive comparison. For
                 // example, "spelltest" opens SpellTestActivity and logs the spelling-test event,
                 // while "SpellTest" or no value opens WordListActivity.
                 if(!TextUtils.isEmpty(from)&&from.equals("spelltest")) {
                     intent = new Intent(IndexActivity.this, SpellTestActivity.class);
                     ErrorReporter.onEvent(getApplicationContext(),  "tab_word_spelltest_index_zimu_click");
                 }else
                 {
                     intent = new Intent(IndexActivity.this, WordListActivity.class);
                     ErrorReporter.onEvent(getApplicationContext(), "tab_word_zimu_item");
                 }
                 // Both target screens receive the tapped letter's Index under the key "index".
                 intent.putExtra("index", index);
                 startActivity(intent);
             }
            });

    }



}
