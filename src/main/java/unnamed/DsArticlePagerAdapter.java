/*
 * Binds a list of mixed items to ViewPager pages, each page showing one picture and two lines of
 * text. Items of type Ds show content and note and open DsDetailActivity when the picture is
 * tapped. Items of type WbArticle show title and description and open their URL through
 * AnswerFeedback when the picture is tapped. Pages removed by the pager go into recycledViews, and
 * instantiateItem takes a view from there before inflating a new one; the found child views are
 * kept in a holder set as the view's tag.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelix.kaoyanword.DsDetailActivity;
import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.model.Ds;
import com.talmelix.kaoyanword.model.WbArticle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;

public class DsArticlePagerAdapter extends PagerAdapter {
	public DsArticlePagerAdapter(Activity activity,ViewPager viewPager,ArrayList items)
	{
		this.items=items;
		this.viewPager=viewPager;
		this.activity=activity;
		
		// Pictures are cached in memory and on disk, so a page scrolled back into view is filled
		// from the cache by the image loader instead of fetching the picture again.
		imageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}
	
	private Activity activity;
	private LinkedList<View> recycledViews = new LinkedList<View>();

	@Override
	public int getCount() {
		return items.size();
	}

	private ArrayList items;
	private ViewPager viewPager;
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// The list is emptied before each add, so at most one detached page view is kept for reuse
		// at any time.
		if (recycledViews.size() > 0)
		{
			recycledViews.clear();
		}
		View view = (View) object;
		container.removeView(view);
		recycledViews.add(view);
	}
	
	@Override
	public boolean isViewFromObject(View v, Object o)
	{
		// instantiateItem returns the page view itself as the key object, so identity is enough to
		// match the two.
		return v == o;
	}
	
	// 图片加载相关
	DisplayImageOptions imageOptions;
	
	class DsArticleViewHolder
	{
		ImageView picture;
        TextView contentText;
        TextView  noteText;
	}
	

	@Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = null;
        DsArticleViewHolder holder = null;
        // A reused view came from destroyItem and was built by this method, so its tag is always a
        // DsArticleViewHolder.
        if (recycledViews.size() == 0)
        {

            view = LayoutInflater.from(viewPager.getContext()).inflate(R.layout.ds_pic_item, null);

            holder = new DsArticleViewHolder();
            holder.picture = (ImageView)view.findViewById(R.id.dsImg);
            holder.contentText =(TextView)view.findViewById(R.id.ds_content);
            holder.noteText=(TextView)view.findViewById(R.id.ds_note);

            view.setTag(holder);
        }
        else
        {
            view = recycledViews.removeFirst();
            holder = (DsArticleViewHolder)view.getTag();
        }
         
        Object object = items.get(position);
        // An item of any other type is left unbound: a fresh view stays blank, and a reused one
        // keeps the previous page's text, picture and click listener.
        if(object instanceof Ds)
        {
        	final Ds ds = (Ds)object;
            holder.contentText.setText(ds.getContent() );
            holder.noteText.setText(ds.getNote());
                
            ImageLoader.getInstance().displayImage(ds.getPicture2(),
                      holder.picture, imageOptions);
            
            holder.picture.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v)
                 {
                     Intent intent=new Intent(activity, DsDetailActivity.class);
                     activity.startActivity(intent);

                     ErrorReporter.onEvent(activity,"word_ds_click");
                 }
            });
        }
        else if(object instanceof WbArticle)
        {
          final WbArticle article = (WbArticle)object;
          holder.contentText.setText(article.getTitle());
          holder.noteText.setText(article.getDesc());
          ImageLoader.getInstance().displayImage(article.getImg(),
                 holder.picture, imageOptions);

          holder.picture.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v)
             {
                  AnswerFeedback.openUrl(activity, article.getUrl());
                  ErrorReporter.onEvent(activity,"word_article_click");
              }
           });
        }

        container.addView(view);
        return view;
    }
}
