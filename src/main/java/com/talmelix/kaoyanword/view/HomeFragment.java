/*
 * Builds the home screen: a grid of nine shortcut tiles that open scheme URLs when tapped, and a
 * pager of recent articles with a row of indicator dots. onCreateView binds the views, fills the
 * grid, applies theme colours, starts the first article load and registers a receiver that reloads
 * the articles on each "get_dalilysentence_finish" broadcast. onDestroyView unregisters that
 * receiver. Each load runs the database query in a background task and hands the result to
 * showArticles on the main thread, which replaces the pager adapter and rebuilds the dots.
 */
package com.talmelix.kaoyanword.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.ToolbarFragment;
import com.talmelix.kaoyanword.WordApplication;
import com.talmelix.kaoyanword.model.AppItem;
import com.talmelix.kaoyanword.model.DsWarp;
import com.talmelix.kaoyanword.model.WbArticle;

import java.util.ArrayList;

import unnamed.AppItemAdapter;
import unnamed.CetDatabase;
import unnamed.DsArticlePagerAdapter;
import unnamed.ErrorReporter;
import unnamed.ThemeManager;
import unnamed.SchemeLauncher;
import unnamed.AppUtils;

public class HomeFragment extends ToolbarFragment{
    private ArrayList<WbArticle> articles;
    private LinearLayout mainContainer;
    private LinearLayout tipsContainer;
    ViewPager viewPager;
    /**
     * Display order of the grid tiles; resetMenuItems clears this list and refills it.
     */
    ArrayList<AppItem> menuItems=new ArrayList<>();
    AppItemAdapter gridAdapter;
    GridView gridView;
    /**
     * Set by registerSentenceReceiver during view creation and removed in onDestroyView, so each
     * view lifetime has exactly one registered instance.
     */
    SentenceFinishReceiver sentenceReceiver;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme(getView());
        // Runs on every return to the foreground, re-applying theme colours and asking the grid to
        // redraw its tiles without rebuilding the view.
        gridAdapter.notifyDataSetChanged();
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters here: bindViews must come first, because buildMenuItems attaches its
		// adapter to gridView and showArticles uses viewPager and tipsContainer.
		View view=inflater.inflate(R.layout.activity_main, container, false);
		// ---------------- [Begin]初始化控件,设置监听器 ----------------
		bindViews(view);
		// ---------------- [End]初始化控件,设置监听器 ----------------
		initToolbar(view);
		// ---------------- [Begin]设置ActionBar ----------------
        setTitleText(getString(com.talmelix.kaoyanword.R.string.app_name));
		// ---------------- [End]设置ActionBar ----------------
		
		// ---------------- [Begin]重置menuitems ----------------
		resetMenuItems();
		// ---------------- [End]重置menuitems ----------------
		
		// ---------------- [Begin]设置颜色主题 ----------------
		applyTheme(view);
		// ---------------- [End]设置颜色主题 ----------------
		
		// ---------------- [Begin]加载每日一句 ----------------
		loadArticles();
		// ---------------- [End]加载每日一句 ----------------
		
		// ---------------- [Begin]注册本地接收器，获取每日一句的广播 ----------------
		registerSentenceReceiver();
		// ---------------- [End]注册本地接收器，获取每日一句的广播 ----------------
		return view;
	}
	
	private void registerSentenceReceiver() {
		// The action string must match the one the broadcaster sends, or onReceive never fires.
		IntentFilter intentFilter = new IntentFilter("get_dalilysentence_finish");
		sentenceReceiver = new SentenceFinishReceiver();
		getActivity().registerReceiver(sentenceReceiver, intentFilter);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView; without it the activity would keep holding
		// a receiver for a view that no longer exists.
		getActivity().unregisterReceiver(sentenceReceiver);
	}

	void resetMenuItems(){
		// Clearing first keeps the grid at nine tiles; a second call without it would show 18.
		menuItems.clear();
		buildMenuItems();//重建目录
	}
	
    /**
     * Each tile carries a label, short text, the scheme URL opened on tap and the event id logged
     * on tap (see bindViews).
     */
    private void buildMenuItems() {
		AppItem item01=new AppItem();
		item01.setItemname("顺序列表");
		item01.setShowname("顺");
		item01.setUrl("csjword://wordlist");
		item01.setUmengId("tab_word_shunxu");
		menuItems.add(item01);
		
		AppItem item02=new AppItem();
		item02.setItemname("随机列表");
		item02.setShowname("随");
		item02.setUrl("csjword://wordlist?random=true");
		item02.setUmengId("tab_word_suiji");
		menuItems.add(item02);

		AppItem item03=new AppItem();
		item03.setItemname("字母索引");
		item03.setShowname("索");
		item03.setUrl("csjword://index");
		item03.setUmengId("tab_word_zimu");
		menuItems.add(item03);

		AppItem item04=new AppItem();
		item04.setItemname("生词列表");
		item04.setShowname("生");
		item04.setUrl("csjword://wordlist?shengci=true");
		item04.setUmengId("tab_word_shengci");
		menuItems.add(item04);

		AppItem item05=new AppItem();
		item05.setItemname("英中测试");
		item05.setShowname("测");
		item05.setUrl("csjword://ceshi");
		item05.setUmengId("tab_word_ceshi");
		menuItems.add(item05);

		AppItem item06=new AppItem();
		item06.setItemname("中英测试");
		item06.setShowname("测");
		item06.setUrl("csjword://zhongyinceshi");
		item06.setUmengId("tab_word_ceshizhongyin");
		menuItems.add(item06);

		AppItem item07=new AppItem();
		item07.setItemname("拼写测试");
		item07.setShowname("测");
		item07.setUrl("csjword://commongird?list_type=1");
		item07.setUmengId("tab_word_ceshi_spelltest");
		menuItems.add(item07);

		AppItem item08=new AppItem();
		item08.setItemname("错题集合");
		item08.setShowname("错");
		item08.setUrl("csjword://cuoti");
		item08.setUmengId("tab_word_cuoti");
		menuItems.add(item08);

		AppItem item09=new AppItem();
		item09.setItemname("生词测试");
		item09.setShowname("测");
		item09.setUrl("csjword://shengcitest");
		item09.setUmengId("tab_word_shengci_test");
		menuItems.add(item09);

		// A new adapter is built on every rebuild and replaces the previous one on gridView, so
		// gridView must already be bound.
		gridAdapter=new AppItemAdapter(getActivity(), menuItems);
		gridView.setAdapter(gridAdapter);
	}

	/**
     * 加载每日一句
     */
	private void loadArticles() {
		ArticleLoadTask loadTask=new ArticleLoadTask();
		// A fresh task is created on each call because an AsyncTask instance can only execute
		// once; fetchArticles ignores the empty argument array.
		loadTask.execute(new String[0]);
	}
        /**
         * Raw AsyncTask types make the parameters and the result plain Object, hence the casts in
         * doInBackground and onPostExecute.
         */
        @SuppressWarnings("rawtypes")
		private class ArticleLoadTask extends AsyncTask{
 			@Override
 			protected Object doInBackground(Object... params) {
 				return fetchArticles((String[]) params);
 			}
			@Override
 			protected void onPostExecute(Object result) {
 				deliverArticles((DsWarp)result);
 			}
             protected DsWarp fetchArticles(String... params) {
             	try {
     				// Any Throwable is logged and reported, and null is returned, which
     				// showArticles treats as nothing to show.
     				return CetDatabase.getInstance().getRecentWbArticles();
     			} catch (Throwable e) {
     				e.printStackTrace();
     				ErrorReporter.reportError(WordApplication.appContext, e);
     			}
         		return null;
             }
 
             protected void deliverArticles(DsWarp result) { 
                 super.onPostExecute(result); 
                 showArticles(result);
             } 
 	}
        
        /**
         * 显示每日一句
         */
	private void showArticles(DsWarp warp) {
		// A failed load leaves the current pager pages and dots unchanged.
		if(warp==null){
			return;
		}
		articles=warp.getArticles();
		// Each successful load swaps in a new adapter, so the pager always shows the latest list.
		DsArticlePagerAdapter pagerAdapter=new DsArticlePagerAdapter(getActivity(), viewPager, articles);
		viewPager.setAdapter(pagerAdapter);
		// One dot per article, with the first one highlighted to match page 0.
		updateTips(articles.size());//更新提示图标
	}
	private void applyTheme(View parentView) {
		// Sets the toolbar colours through the base class, then paints the main container with the
		// theme's item colour; onResume passes getView() here.
		super.applyColors();
		(parentView.findViewById(R.id.main_container)).setBackgroundColor(ThemeManager.getInstance().getColor(getContext(), R.color.item_color));
	}
	
	private void bindViews(View view) {
        this.mainContainer = (LinearLayout) view.findViewById(R.id.main_container);
        
        this.viewPager = (ViewPager) view.findViewById(R.id.viewPager_ds);
        this.tipsContainer = (LinearLayout) view.findViewById(R.id.tips_container);
        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try{
					// Any exception from the cast, the launch or the event call is reported
					// instead of thrown, so one bad tile does not crash the screen.
					AppItem item=(AppItem)parent.getItemAtPosition(position);
	            	SchemeLauncher.open(getActivity(), item.getUrl());	            	
	            	ErrorReporter.onEvent(WordApplication.appContext, item.getUmengId()) ; 
				}catch(Exception e){
            		ErrorReporter.reportError(WordApplication.appContext, e);	
				}

			}
		});
        
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the dot row in step with the page the user swiped to.
				selectTip(position);
				ErrorReporter.onEvent(getActivity(),"word_article_viewpager_huadong");
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
       
     }
	
	/**
	 * 每日一句，选中提示点
	 * @param position
	 */
	private void selectTip(int position){
		// Resets every dot before highlighting one, so only a single dot is ever pressed.
		for(int i=0;i<tipsContainer.getChildCount();i++){
            ImageView image=(ImageView) tipsContainer.getChildAt(i);
            image.setImageResource(R.drawable.viewpager_tips_normal);
        }
        // getChildAt returns null past the end; for example, position 5 with 3 dots leaves all of
        // them normal.
        ImageView image=(ImageView) tipsContainer.getChildAt(position);
        if(image!=null){
            image.setImageResource(R.drawable.viewpager_tips_press);
        }
	}
	 /**
     * 每日一句，更新提示点
     * @param count
     */
    private void updateTips(int count){
        this.tipsContainer.removeAllViews();
        // The dots have already been removed; if the fragment is detached, the method stops with
        // an empty row, since new ImageViews need a context.
        if(this.getActivity()==null){return;}
        for(int i=0;i<count;i++){
            ImageView image=new ImageView(this.getActivity());
            if(i==0){
                image.setImageResource(R.drawable.viewpager_tips_press);
            }else{
                image.setImageResource(R.drawable.viewpager_tips_normal);
            }
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Converts a 3dp gap to pixels for the current screen density.
            params.rightMargin= AppUtils.dpToPx(this.getActivity(), 3.0F);
            this.tipsContainer.addView(image, params);
        }
    }

	class SentenceFinishReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast starts a fresh background load, which replaces the pager contents.
			loadArticles();
		}
		
	}
	
}
