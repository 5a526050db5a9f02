/*
 * Builds the pages of a word detail pager: each page shows one Word with its phonetic, meaning, up
 * to three example sentences, theme colours, lookup and favourite buttons, and a banner ad slot.
 * instantiateItem either reuses the view that destroyItem last stored in recycledViews or inflates
 * a new page. A new page caches its children in a SentencePageHolder tag and loads a banner. The
 * page is then filled, the stored show-Chinese preference is applied, and listeners are attached
 * that speak words or sentences, write the word's mark through CetDatabase and advance the pager.
 * Because pages are recycled, every view state and listener is reset on each call.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.WordApplication;
import com.talmelix.kaoyanword.model.Sentence;
import com.talmelix.kaoyanword.model.Word;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.LinkedList;

public class WordPagerAdapter extends PagerAdapter {
    private Activity activity;
    /**
     * Indexed by pager position; getCount is its size and instantiateItem reads the word at the
     * requested position.
     */
    private ArrayList<Word> words;
    private ViewPager viewPager;
    /**
     * Holds pages removed by destroyItem for reuse; since destroyItem clears it before adding, it
     * never holds more than one view.
     */
    LinkedList<View> recycledViews = new LinkedList<View>();

    public WordPagerAdapter(Activity activity, ViewPager viewPager, ArrayList<Word> words) {
        this.words = words;
        this.viewPager = viewPager;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so a page matches only
        // its own key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing first drops any earlier spare page, so only the latest removed page is kept;
        // for example, after pages 0 and 1 are destroyed in turn, only page 1's view remains for
        // reuse.
        if (recycledViews.size() > 0) {
            recycledViews.clear();
        }
        View theView = (View) object;
        container.removeView(theView);
        recycledViews.add(theView);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageItem = null;
        SentencePageHolder holder;
        // New page: inflate with the pager's context, look up every child view once and store them
        // in the holder tag.
        if (recycledViews.size() == 0) {
            pageItem = LayoutInflater.from(viewPager.getContext()).inflate(R.layout.sentence_detail_item, null);
            holder = new SentencePageHolder();
            holder.titleBackground = (LinearLayout) pageItem.findViewById(R.id.title_bg);
            holder.containerLayout = (RelativeLayout) pageItem.findViewById(R.id.container_lay);

            holder.sentenceEnglish1 = (TextView) pageItem.findViewById(R.id.sentenceEnglish1);
            holder.sentenceChinese1 = (TextView) pageItem.findViewById(R.id.sentenceChinese1);
            holder.sentenceEnglish2 = (TextView) pageItem.findViewById(R.id.sentenceEnglish2);
            holder.sentenceChinese2 = (TextView) pageItem.findViewById(R.id.sentenceChinese2);
            holder.sentenceEnglish3 = (TextView) pageItem.findViewById(R.id.sentenceEnglish3);
            holder.sentenceChinese3 = (TextView) pageItem.findViewById(R.id.sentenceChinese3);

            holder.bingSearchButton = (Button) pageItem.findViewById(R.id.word_search_bing);
            holder.jinshanSearchButton = (Button) pageItem.findViewById(R.id.word_search_jinshan);
            holder.duanyuButton = (Button) pageItem.findViewById(R.id.word_duanyu);
            holder.lijuButton = (Button) pageItem.findViewById(R.id.word_liju);
            holder.favButton = (Button) pageItem.findViewById(R.id.word_fav);
            holder.favIcon = (ImageView) pageItem.findViewById(R.id.word_fav_icon);

            holder.backButton = (TextView) pageItem.findViewById(R.id.back);
            holder.wordEnglish = (TextView) pageItem.findViewById(R.id.wordEnglish);
            holder.wordPhonetic = (TextView) pageItem.findViewById(R.id.wordPhoneTic);
            holder.wordChinese = (TextView) pageItem.findViewById(R.id.wordChinese);
            holder.showChineseButton = (Button) pageItem.findViewById(R.id.showChinese);
            holder.renshiButton = (Button) pageItem.findViewById(R.id.renshi);
            holder.burenshiButton = (Button) pageItem.findViewById(R.id.burenshi);
            holder.showPhoneticButton = (Button) pageItem.findViewById(R.id.showPhoneTic);

            holder.bannerAdLayout = (RelativeLayout) pageItem.findViewById(R.id.banner_ad_lay);
            // The banner is loaded once per inflated view; a recycled page keeps the banner it
            // already has and starts no new load.
            loadBannerAd(holder.bannerAdLayout);

            pageItem.setTag(holder);
        } else {
            // Reuse the stored page; its tag holds the holder made when it was first inflated.
            pageItem = recycledViews.removeFirst();
            holder = (SentencePageHolder) pageItem.getTag();
        }

        // Theme colours and backgrounds are applied again on every bind, so a reused page gets the
        // same values as a freshly inflated one.
        holder.titleBackground.setBackgroundColor(ThemeManager.getInstance().getColor(activity, R.color.app_color));
        holder.containerLayout.setBackgroundColor(ThemeManager.getInstance().getColor(activity, R.color.item_color));

        holder.wordEnglish.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.wordPhonetic.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.wordChinese.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));

        holder.sentenceEnglish1.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
        holder.sentenceChinese1.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));
        holder.sentenceEnglish2.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
        holder.sentenceChinese2.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));
        holder.sentenceEnglish3.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
        holder.sentenceChinese3.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));

        holder.showChineseButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
        holder.renshiButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
        holder.burenshiButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
        holder.showPhoneticButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));

        holder.showChineseButton.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.renshiButton.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.burenshiButton.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.showPhoneticButton.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));

        // Visibility is set from AdSwitches on every bind, so the slot shows again on a reused
        // page whose close icon had hidden it.
        if (AdSwitches.isBannerAdEnabled()) {
            holder.bannerAdLayout.setVisibility(View.VISIBLE);
        } else {
            holder.bannerAdLayout.setVisibility(View.GONE);
        }

        final Word word = words.get(position);
        final ArrayList sentenceList = word.getSentenceList();
        holder.wordEnglish.setText(word.getEnglish());
        holder.wordPhonetic.setText(word.getPhonetic());
        holder.wordChinese.setText(word.getChinese());

        // Sentences fill the slots only when the list has at least three entries. With two or
        // fewer, or a null list, all six lines are blanked and their click handlers removed; a
        // word with two sentences shows none at all.
        if (sentenceList != null && sentenceList.size() > 2) {
            // English texts are captured in final locals so each click handler speaks the sentence
            // it was bound with. The displayed copy is parsed as HTML while the spoken copy keeps
            // the raw string.
            final String sentenceEnglish1 = ((Sentence) sentenceList.get(0)).getEnglish();
            final String sentenceEnglish2 = ((Sentence) sentenceList.get(1)).getEnglish();
            final String sentenceEnglish3 = ((Sentence) sentenceList.get(2)).getEnglish();
            holder.sentenceEnglish1.setText(Html.fromHtml(sentenceEnglish1));
            holder.sentenceChinese1.setText(((Sentence) sentenceList.get(0)).getChinese());
            holder.sentenceEnglish2.setText(Html.fromHtml(sentenceEnglish2));
            holder.sentenceChinese2.setText(((Sentence) sentenceList.get(1)).getChinese());
            holder.sentenceEnglish3.setText(Html.fromHtml(sentenceEnglish3));
            holder.sentenceChinese3.setText(((Sentence) sentenceList.get(2)).getChinese());

            // Tapping an English sentence speaks it as Sentence content and logs an event.
            holder.sentenceEnglish1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpeechPlayer.getInstance().speak(viewPager.getContext(), sentenceEnglish1, WordDownloader.ContentType.Sentence);
                    ErrorReporter.onEvent(activity, "tab_word_sentence_detail_sentence_audio");
                }
            });

            holder.sentenceEnglish2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpeechPlayer.getInstance().speak(viewPager.getContext(), sentenceEnglish2, WordDownloader.ContentType.Sentence);
                    ErrorReporter.onEvent(activity, "tab_word_sentence_detail_sentence_audio");
                }
            });

            holder.sentenceEnglish3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpeechPlayer.getInstance().speak(viewPager.getContext(), sentenceEnglish3, WordDownloader.ContentType.Sentence);
                    ErrorReporter.onEvent(activity, "tab_word_sentence_detail_sentence_audio");
                }
            });
        } else {
            holder.sentenceEnglish1.setText("");
            holder.sentenceChinese1.setText("");
            holder.sentenceEnglish2.setText("");
            holder.sentenceChinese2.setText("");
            holder.sentenceEnglish3.setText("");
            holder.sentenceChinese3.setText("");
            holder.sentenceEnglish1.setOnClickListener(null);
            holder.sentenceEnglish2.setOnClickListener(null);
            holder.sentenceEnglish3.setOnClickListener(null);
        }

        // default 隐藏中文
        holder.sentenceChinese1.setVisibility(View.INVISIBLE);
        holder.sentenceChinese2.setVisibility(View.INVISIBLE);
        holder.sentenceChinese3.setVisibility(View.INVISIBLE);
        holder.wordChinese.setVisibility(View.INVISIBLE);
        holder.showChineseButton.setText("显示中文");

        // bindListeners also sets the fav label and icon from the word's current mark.
        bindListeners(holder, word);
        // The stored preference overrides the default: when PreferenceHelper.toBoolean reads it as
        // true, all four Chinese texts are shown and the label becomes 隐藏中文, otherwise they stay
        // hidden. INVISIBLE rather than GONE keeps their space, so the layout does not shift when
        // they are toggled.
        if (PreferenceHelper.toBoolean(PreferenceHelper.getAppString("word_detail_show_chinese"))) {
            holder.showChineseButton.setText("隐藏中文");
            holder.sentenceChinese1.setVisibility(View.VISIBLE);
            holder.sentenceChinese2.setVisibility(View.VISIBLE);
            holder.sentenceChinese3.setVisibility(View.VISIBLE);
            holder.wordChinese.setVisibility(View.VISIBLE);
        } else {
            holder.showChineseButton.setText("显示中文");
            holder.sentenceChinese1.setVisibility(View.INVISIBLE);
            holder.sentenceChinese2.setVisibility(View.INVISIBLE);
            holder.sentenceChinese3.setVisibility(View.INVISIBLE);
            holder.wordChinese.setVisibility(View.INVISIBLE);
        }

        holder.backButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_back));
        // The back control finishes the whole hosting activity, not just this page.
        holder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // The handler uses the first Chinese sentence's visibility as the toggle state, so all
        // four texts and the label flip together. The toggle does not write the preference back,
        // so pages bound later still follow the stored value.
        final SentencePageHolder holderRef = holder;
        holder.showChineseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderRef.sentenceChinese1.getVisibility() == View.INVISIBLE) {
                    holderRef.showChineseButton.setText("隐藏中文");
                    holderRef.sentenceChinese1.setVisibility(View.VISIBLE);
                    holderRef.sentenceChinese2.setVisibility(View.VISIBLE);
                    holderRef.sentenceChinese3.setVisibility(View.VISIBLE);
                    holderRef.wordChinese.setVisibility(View.VISIBLE);
                } else {
                    holderRef.sentenceChinese1.setVisibility(View.INVISIBLE);
                    holderRef.sentenceChinese2.setVisibility(View.INVISIBLE);
                    holderRef.sentenceChinese3.setVisibility(View.INVISIBLE);
                    holderRef.wordChinese.setVisibility(View.INVISIBLE);
                    holderRef.showChineseButton.setText("显示中文");
                }
                ErrorReporter.onEvent(activity, "tab_word_sentence_detail_bottom_showchinese");
            }
        });

        holder.showPhoneticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Words whose getCet4_rowid() is 0 are spoken with the application context, others
                // with the pager's context; the text and the Word content type are the same in
                // both cases. The wordEnglish and wordPhonetic taps below make the same choice but
                // log no event.
                if (word.getCet4_rowid() == 0) {
                    SpeechPlayer.getInstance().speak(WordApplication.appContext, word.getEnglish(), WordDownloader.ContentType.Word);
                } else {
                    SpeechPlayer.getInstance().speak(viewPager.getContext(), word.getEnglish(), WordDownloader.ContentType.Word);
                }
                ErrorReporter.onEvent(activity, "tab_word_sentence_detail_bottom_audio");
            }
        });

        holder.wordEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (word.getCet4_rowid() == 0) {
                    SpeechPlayer.getInstance().speak(WordApplication.appContext, word.getEnglish(), WordDownloader.ContentType.Word);
                } else {
                    SpeechPlayer.getInstance().speak(viewPager.getContext(), word.getEnglish(), WordDownloader.ContentType.Word);
                }
            }
        });

        holder.wordPhonetic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (word.getCet4_rowid() == 0) {
                    SpeechPlayer.getInstance().speak(WordApplication.appContext, word.getEnglish(), WordDownloader.ContentType.Word);
                } else {
                    SpeechPlayer.getInstance().speak(viewPager.getContext(), word.getEnglish(), WordDownloader.ContentType.Word);
                }
            }
        });

        // Marks the word with 1 in the database and on the object, moves to the next page and
        // shows a toast; renshiButton below does the same with 0 and no toast.
        holder.burenshiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CetDatabase.getInstance().updateMark(word.get_id(), 1);
                word.setShengci(1);
                // Advancing reads the pager's current item at click time, not this page's
                // position, so it moves one step from whichever page is showing.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                ToastUtils.showToast(viewPager.getContext(), "已加入生词本");
                ErrorReporter.onEvent(activity, "tab_word_sentence_detail_bottom_burenshi");
            }
        });

        holder.renshiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CetDatabase.getInstance().updateMark(word.get_id(), 0);
                word.setShengci(0);
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                ErrorReporter.onEvent(activity, "tab_word_sentence_detail_bottom_renshi");
            }
        });

        // The page must be in the container before it is returned; the returned view is the key
        // later passed to destroyItem.
        container.addView(pageItem);
        return pageItem;
    }

    /**
     * Label and icon for a marked word; showAddState is the opposite, hiding the icon and using
     * the 添加 label.
     */
    void showRemoveState(SentencePageHolder holder) {
        holder.favIcon.setVisibility(View.VISIBLE);
        holder.favButton.setText("删除");
    }

    void showAddState(SentencePageHolder holder) {
        holder.favIcon.setVisibility(View.GONE);
        holder.favButton.setText("添加");
    }

    /**
     * Sets the fav state from isShengci, then binds the dictionary, commonlist and fav buttons to
     * the given word. It must run on every bind because the holder may have shown another word.
     */
    private void bindListeners(final SentencePageHolder holder, final Word word) {
        if (word.isShengci()) {
            showRemoveState(holder);
        } else {
            showAddState(holder);
        }

        holder.jinshanSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswerFeedback.openUrl(activity, "http://m.iciba.com/" + word.getEnglish());
                ErrorReporter.onEvent(WordApplication.appContext, "wordlist_word_search_jinshan");
            }
        });

        holder.bingSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswerFeedback.openUrl(activity, "http://cn.bing.com/dict/search?q=" + word.getEnglish());
                ErrorReporter.onEvent(WordApplication.appContext, "wordlist_word_search_bing");
            }
        });

        holder.duanyuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same commonlist scheme as the word list rows: list_type=3 here and 4 for
                // lijuButton, with the word appended as is.
                String url = "csjword://commonlist?list_type=3&list_word=" + word.getEnglish();
                SchemeLauncher.open(activity, url);
                ErrorReporter.onEvent(WordApplication.appContext, "wordlist_word_duanyu_btn");
            }
        });

        holder.lijuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "csjword://commonlist?list_type=4&list_word=" + word.getEnglish();
                SchemeLauncher.open(activity, url);
                ErrorReporter.onEvent(WordApplication.appContext, "wordlist_word_liju_btn");
            }
        });

        holder.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the mark in the database and on the Word, shows a toast with the result,
                // and updates the label and icon directly on this page's holder so the change
                // shows without rebuilding the page.
                if (word.isShengci()) {
                    CetDatabase.getInstance().updateMark(word.get_id(), 0);
                    word.setShengci(0);
                    ToastUtils.showToast(activity, "已从生词本删除");
                    showAddState(holder);
                } else {
                    CetDatabase.getInstance().updateMark(word.get_id(), 1);
                    word.setShengci(1);
                    ToastUtils.showToast(activity, "已加入生词本");
                    showRemoveState(holder);
                }
                ErrorReporter.onEvent(WordApplication.appContext, "wordlist_word_fav_del_btn");
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Creates a banner view inside the given layout with periodic refresh and a listener; the
     * close icon is added only after an ad arrives.
     */
    private void loadBannerAd(final RelativeLayout bannerAdLayout) {
        final ImageView closeIcon = new ImageView(activity);
        closeIcon.setImageResource(R.drawable.pic_delete);
        // Rules that place the close icon at the right edge of the banner layout.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
        params.addRule(android.widget.RelativeLayout.ALIGN_PARENT_TOP);
        closeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing hides the whole banner layout, not just the ad; the next bind of this
                // view resets it from AdSwitches.
                bannerAdLayout.setVisibility(View.GONE);

            }
        });
        BannerView bv = new BannerView(activity, ADSize.BANNER, "YOUR_APP_ID", "YOUR_BANNER_POS_ID");
        bannerAdLayout.addView(bv);
        // A refresh value of 30 is passed to the banner view, so it reloads on its own and
        // onADReceiv may fire more than once.
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                // When no ad is available, only the error code is logged and no close icon is
                // added.
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + error.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                // The parent check adds the close icon only for the first received ad; adding a
                // view that already has a parent would throw an IllegalStateException.
                if (closeIcon.getParent() == null)
                    bannerAdLayout.addView(closeIcon, params);
            }
        });
        bv.loadAD();
    }

    /**
     * Caches a page's child views in its view tag so a recycled page is refilled without lookups.
     */
    class SentencePageHolder {
        RelativeLayout containerLayout;
        LinearLayout titleBackground;

        TextView sentenceEnglish1;
        TextView sentenceChinese1;
        TextView sentenceEnglish2;
        TextView sentenceChinese2;
        TextView sentenceEnglish3;
        TextView sentenceChinese3;

        Button jinshanSearchButton;
        Button bingSearchButton;
        Button duanyuButton;
        Button lijuButton;
        Button favButton;
        ImageView favIcon;

        TextView wordEnglish;
        TextView wordPhonetic;
        TextView wordChinese;
        TextView backButton;

        Button showChineseButton;
        Button renshiButton;
        Button burenshiButton;
        Button showPhoneticButton;

        RelativeLayout bannerAdLayout;
    }

}
