/*
 * Shows daily sentences as ViewPager pages, each with the English sentence, its note, translation,
 * dateline, a page counter, a picture and four buttons, all recoloured from ThemeManager on every
 * bind. The buttons play the sentence audio, copy the text, save a snapshot of the page or share
 * it. Saving and sharing both capture the page's ScrollView as a bitmap and hand it to
 * SaveDsImageTask. That task picks the file path on the UI thread and writes a PNG in the
 * background. For a share only, it then builds a ShareInfo and opens ShareDialogs with it. Removed
 * pages are kept in recycledViews for reuse, and each newly inflated page also gets its own banner
 * ad.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.model.Ds;
import com.talmelix.kaoyanword.model.ShareInfo;
import com.talmelix.kaoyanword.view.ShareDialogs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 每日一句适配器,为每日一句做了优化，加入了Holder
 *
 */
public class DsSentencePagerAdapter extends PagerAdapter {
    public DsSentencePagerAdapter(final Activity activity, ViewPager viewPager, ArrayList<Ds> dsList) {
        this.dsList = dsList;
        this.viewPager = viewPager;
        this.activity = activity;

        // Memory and disk caching let the image loader refill a page's picture from the cache when
        // the page is rebuilt.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    private Activity activity;
    /**
     * Holds detached page views for instantiateItem; destroyItem keeps at most one at a time.
     */
    private LinkedList<View> recycledViews = new LinkedList<View>();

    @Override
    public int getCount() {
        return dsList.size();
    }

    private ArrayList<Ds> dsList;
    private ViewPager viewPager;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing before adding drops any earlier detached page, so only the most recently
        // removed view is reused.
        if (recycledViews.size() > 0) {
            recycledViews.clear();
        }
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // Pages are keyed by their own view, which instantiateItem returns.
        return v == o;
    }

    // 图片加载相关
    DisplayImageOptions imageOptions;

    /**
     * Child views of one inflated page, looked up once and stored as the view's tag so a reused
     * page skips the lookups.
     */
    class DsViewHolder {
        TextView engSentence;
        TextView chnSentence;
        TextView dateText;
        TextView translationText;
        TextView currFlagText;
        Button jietuButton;
        Button copyButton;
        Button shareButton;
        Button showPhoneticButton;
        ImageView dsImage;
        ScrollView dsContainer;

        RelativeLayout bannerAdLayout;

        View dsBackground;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        DsViewHolder holder = null;
        if (recycledViews.size() == 0) {

            view = LayoutInflater.from(viewPager.getContext()).inflate(R.layout.da_detail_item, null);

            holder = new DsViewHolder();
            holder.engSentence = (TextView) view.findViewById(R.id.sentenceEng);
            holder.chnSentence = (TextView) view.findViewById(R.id.sentenceChn);
            holder.dateText = (TextView) view.findViewById(R.id.date);
            holder.translationText = (TextView) view.findViewById(R.id.translation);
            holder.currFlagText = (TextView) view.findViewById(R.id.curr_flag);
            holder.dsBackground = view.findViewById(R.id.ds_bg);
            holder.dsImage = (ImageView) view.findViewById(R.id.dsImg);
            holder.dsContainer = (ScrollView) view.findViewById(R.id.dsContainer);
            holder.jietuButton = (Button) view.findViewById(R.id.jietu);
            holder.copyButton = (Button) view.findViewById(R.id.copy);
            holder.shareButton = (Button) view.findViewById(R.id.share);
            holder.showPhoneticButton = (Button) view.findViewById(R.id.showPhoneTic);
            holder.bannerAdLayout = (RelativeLayout) view.findViewById(R.id.banner_ad_lay);
            // Runs only for a newly inflated page, so each page view gets one BannerView; a reused
            // page keeps the banner it already has.
            showBannerAd(holder.bannerAdLayout);
            view.setTag(holder);
        } else {
            view = recycledViews.removeFirst();
            holder = (DsViewHolder) view.getTag();
        }

        final Ds ds = dsList.get(position);
        // The counter is one-based: position 0 in a list of 5 shows "1/5".
        holder.currFlagText.setText((position + 1) + "/" + dsList.size());

        // 应用主题颜色
        holder.engSentence.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
        // Colours and button backgrounds are set on every bind, not only at inflation, so a
        // recycled page takes the current theme rather than the one it was built with.
        holder.chnSentence.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));
        holder.dateText.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));
        holder.translationText.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));
        holder.currFlagText.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));
        holder.dsContainer.setBackgroundColor(ThemeManager.getInstance().getColor(activity, R.color.item_color));
        holder.jietuButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
        holder.copyButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
        holder.shareButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
        holder.showPhoneticButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
        holder.jietuButton.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.copyButton.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.shareButton.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.showPhoneticButton.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));

        holder.engSentence.setText(ds.getContent());
        holder.chnSentence.setText(ds.getNote());
        holder.translationText.setText(ds.getTranslation());
        holder.dateText.setText(ds.getDateline());


        ImageLoader.getInstance().displayImage(ds.getPicture2(),
                holder.dsImage, imageOptions);

        holder.showPhoneticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ds != null)
                {
                    // Chooses what to hand SpeechPlayer. It passes the tts reference when a local
                    // copy exists under the daily sentence path or when the network is up, and
                    // otherwise the sentence text itself. For example, offline with no local file,
                    // the player receives getContent() instead of getTts().
                    boolean fileExists=AppUtils.fileExists(AppUtils.buildLocalPath(ds.getTts(), WordDownloader.ContentType.DalilySentence));
                    String remoteUrl=null;
                    if(fileExists)
                    {
                        remoteUrl=ds.getTts();
                    }
                    else
                    {
                        if(AppUtils.isNetworkAvailable(activity))
                        {
                            remoteUrl=ds.getTts();
                        }
                        else
                        {
                            remoteUrl=ds.getContent();

                        }
                    }


                    SpeechPlayer.getInstance().speak(activity,
                            remoteUrl,
                            WordDownloader.ContentType.DalilySentence);
                    ErrorReporter.onEvent(activity, "tab_word_ds_phonetic");
                }

            }
        });

        // The anonymous listeners below need a final reference; each captures this bind's holder
        // and Ds, and rebinding a reused view replaces them with listeners for the new page.
        final DsViewHolder finalHolder = holder;
        holder.jietuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //只保存图片
                shareViewAsImage(finalHolder.dsContainer, true, ds);
                ErrorReporter.onEvent(activity, "tab_word_ds_jietu");
            }
        });

        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制到剪切板
                copyToClipboard(ds);

                ErrorReporter.onEvent(activity, "tab_word_ds_fuzhi");
            }
        });


        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先保存图片,然后转换Bean
                //再转换成分享对象
                //最后进行分享
                shareViewAsImage(finalHolder.dsContainer, false, ds);
                ErrorReporter.onEvent(activity, "tab_word_ds_share");
            }
        });

        // Checked on every bind, so changing the switch shows or hides the banner on recycled
        // pages too.
        if (AdSwitches.isSpecialBannerAdEnabled()) {
            holder.bannerAdLayout.setVisibility(View.VISIBLE);
        } else {
            holder.bannerAdLayout.setVisibility(View.GONE);
        }

        container.addView(view);
        return view;
    }

    /**
     * Copy to clipbroard.
     *
     * @param ds the ds
     */
    private void copyToClipboard(Ds ds) {
        // Gets a handle to the clipboard service.
        ClipboardManager clipboard = (ClipboardManager)
                activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Creates a new text clip to put on the clipboard
        String contentStr = ds.getContent() + " " + ds.getNote();

        // Joins content and note with one space: content "A" and note "B" become "A B", which is
        // also echoed in the toast.
        ClipData clip = ClipData.newPlainText("kaoyanword", contentStr);
        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);
        ToastUtils.showToast(activity, "已复制到剪切版，可以分享给朋友们 : " + contentStr);
    }

    /**
     * 保存或分享这个View
     *
     * @param view     the view to capture
     * @param saveOnly true to only save the image, false to share it
     * @param ds       the ds
     */
    private void shareViewAsImage(View view, boolean saveOnly, Ds ds) {
        //首先拿到这个View的缓存
        view.setDrawingCacheEnabled(true);
        // The capture is the view's drawing cache, taken on the UI thread; only the file write is
        // moved off it by SaveDsImageTask.
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();

        // execute() is called with no arguments, so doInBackground receives an empty array that
        // saveBitmap does not read.
        new SaveDsImageTask(cache, saveOnly, ds).execute();
    }

    /**
     * The type Save dsImage task.
     */
    private class SaveDsImageTask extends AsyncTask<String, Void, String> {

        /**
         * The Bitmap.
         */
        private Bitmap bitmap;
        /**
         * The Save path.
         */
        private String savePath;

        /**
         * Selects between save-only, where the file goes to the daily sentence folder with no
         * dialog, and share, where it goes to the cache folder and the share dialog follows.
         */
        private boolean saveOnly;
        private Ds ds;

        public SaveDsImageTask(Bitmap bitmap, boolean saveOnly, Ds ds) {
            this.bitmap = bitmap;
            this.saveOnly = saveOnly;
            this.ds = ds;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (saveOnly) {
                // The file name is the sentence's dateline plus ".png", so saving the same
                // sentence twice writes to the same file. The save-only toast is shown here,
                // before the background write has run.
                savePath = StoragePaths.dailySentenceDir + "/" + ds.getDateline() + ".png";
                ToastUtils.showToast(activity, "图片已保存到:" + savePath);
            } else {
                savePath = StoragePaths.cacheDir + "/" + ds.getDateline() + ".png";
                ToastUtils.showToast(activity, "请稍候...");
            }
        }

        @Override
        protected String doInBackground(String... uri) {
            return saveBitmap(uri);
        }

        @Override
        protected void onPostExecute(String result) {
            onSaved(result);
        }

        /**
         * Save bitmap string.
         *
         * @param uri the uri
         * @return the string
         */
        protected String saveBitmap(String... uri) {
            FileOutputStream fos;
            try {
                // Nothing is written when the bitmap is null or external storage is not mounted;
                // missing parent folders are created first.
                if (bitmap != null) {
                    String status = Environment.getExternalStorageState();
                    if (status.equals(Environment.MEDIA_MOUNTED)) {
                        File file = new File(savePath);
                        File parentFile = file.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }

                        fos = new FileOutputStream(savePath);
                        // PNG is lossless, so the quality value 100 has no effect for this format.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a failed open or write, is reported through ErrorReporter
                // and yields null.
                e.printStackTrace();
                ErrorReporter.reportError(activity, e);
                return null;
            }
            // Success is judged by a file existing at savePath, so a file left by an earlier save
            // of the same dateline also counts.
            return new File(savePath).exists() ? savePath : null;
        }

        /**
         * On saved.
         *
         * @param savePath the save path
         */
        protected void onSaved(String savePath) {
            super.onPostExecute(savePath);

            // Only the share path continues; savePath here is the background result and may be
            // null, and it is passed into the ShareInfo as it is.
            if (!saveOnly) {
                //再转换成分享对象
                ShareInfo shareInfo = buildShareInfo(ds, savePath);
                //最后进行分享
                ShareDialogs.Builder builder = new ShareDialogs.Builder(activity);
                builder.setShareInfo(shareInfo).show();
            }
        }
    }

    /**
     * Builds the share content from the saved image path, a title string, and a text formatted
     * from the content and note joined by " , ", together with an app page link.
     */
    protected ShareInfo buildShareInfo(Ds ds, String savePath) {
        ShareInfo shareInfo = new ShareInfo();

        //1.分享文件
        shareInfo.setShareFile(savePath);

        //2. 分享消息
        shareInfo.setTitle(activity.getString(R.string.share_dalily_sentence_title));
        shareInfo.setShareText(activity.getString(R.string.share_dalily_sentence, ds.getContent() + " , " + ds.getNote(), "https://www.coolapk.com/apk/com.talmelix.kaoyanword"));

        return shareInfo;
    }

    /**
     * Adds a BannerView to the given container and starts loading it. A close button aligned top
     * right is added once an ad arrives, and tapping it hides the whole container.
     */
    private void showBannerAd(final RelativeLayout bannerContainer) {
        final ImageView closeButton = new ImageView(activity);
        closeButton.setImageResource( R.drawable.pic_delete);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       bannerContainer.setVisibility(View.GONE);
                   }
               }
        );


        // 创建一个Banner广告组件
        BannerView bv = new BannerView(activity, ADSize.BANNER,
                "YOUR_AD_APP_ID", "YOUR_BANNER_POS_ID");

        // 创建广告监听的Listener
        bv.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError arg0) {
                // Banner广告拉取失败时的回调
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                // Banner广告拉取成功时的回调
                Log.i("AD_DEMO", "ONBannerReceive");
                // The parent check keeps the close button from being added again if onADReceiv is
                // called more than once.
                if (closeButton.getParent() == null)
                    bannerContainer.addView(closeButton, layoutParams);

            }
        });

        // The banner is added before loading, so the container holds the ad view while the request
        // runs; setRefresh sets the rotation interval to 30.
        bannerContainer.addView(bv);
        // 设置广告轮播时的时间间隔
        bv.setRefresh(30);

        // 发起拉取广告的请求
        bv.loadAD();
    }
}
