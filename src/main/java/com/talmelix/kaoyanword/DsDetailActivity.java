/*
 * Pages through the most recent sentence batch from CetDatabase in a ViewPager. DsLoadTask reads
 * the batch on a worker thread, and showDs installs the adapter on the main thread and records
 * pageCount. The first time the screen has content, marked by the ds_detail_frist preference still
 * being empty, handler plays a one-off swipe hint. It moves forward one page after 800 ms and back
 * again 800 ms later. pageCount is the state shared between showDs and the handler.
 */
package com.talmelix.kaoyanword;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.talmelix.kaoyanword.model.Ds;
import com.talmelix.kaoyanword.model.DsWarp;

import java.util.ArrayList;

import unnamed.CetDatabase;
import unnamed.DsSentencePagerAdapter;
import unnamed.ErrorReporter;
import unnamed.PreferenceHelper;
import unnamed.ThemeManager;

public class DsDetailActivity extends BaseActivity {

    ViewPager viewPager;
    View background;
    /**
     * Stays 0 when the batch or its list is null; message 1 then compares against -1.
     */
    int pageCount=0;
    /**
     * Message 1 moves forward one page unless already on the last and then schedules message 2,
     * which moves back one unless on page 0. Example: with 5 pages at page 0 it goes to 1 and
     * returns to 0. With 1 page, 0 equals pageCount - 1, so nothing happens.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    if (viewPager.getCurrentItem()!=pageCount-1){
                        viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                        handler.sendEmptyMessageDelayed(2,800);
                    }
                    break;
                case 2:
                    if (viewPager.getCurrentItem()!=0){
                        viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.da_detail_lay);

        initViews();
        loadDs();
        initTitleBar();
        setTitleText("每日一句");
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        background.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.item_color));
    }

    private void loadDs() {
        new DsLoadTask().execute(new String[0]);


    }

    private void initViews() {
        background = findViewById(R.id.ds_bg);
        viewPager = findViewById(R.id.viewPager);

        //翻页时记录统计事件
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                ErrorReporter.onEvent(DsDetailActivity.this,"ds_detail_huadong");

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }


    private class DsLoadTask extends AsyncTask {
        @Override
        protected void onPostExecute(Object o) {
            showResult((DsWarp) o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadDsWarp((String[])params);
        }

        protected DsWarp loadDsWarp(String... params) {
            DsWarp dsWarp = null;
            try{
                // Any Throwable while reading is reported and turns into a null result, which
                // showDs ignores, leaving the pager empty.
                dsWarp= CetDatabase.getInstance().getRecentSentenceBatch();
            }catch (Throwable e1) {
                e1.printStackTrace();
                ErrorReporter.reportError(DsDetailActivity.this, e1);
            }

            return dsWarp;
        }

        protected void showResult(DsWarp ds) {
            super.onPostExecute(ds);
            showDs(ds);
        }
    }


    private void showDs(DsWarp ds) {
        if(ds!=null) {
            ArrayList<Ds> dsList = ds.getDsArrayList();
            if (dsList!=null){
                pageCount = dsList.size();
            }
            // The adapter is installed even when dsList is null; pageCount then stays at its
            // previous value.
            viewPager.setAdapter(new DsSentencePagerAdapter(this, viewPager, dsList));

            if (TextUtils.isEmpty(PreferenceHelper.getAppString("ds_detail_frist"))){
                // The flag is written before the hint is scheduled, so the hint plays only once
                // across launches.
                PreferenceHelper.putAppString("ds_detail_frist","1");
                handler.sendEmptyMessageDelayed(1,800);
            }
        }
    }
}
