/*
 * Shows vocabulary words as list rows with theme colours, an optional example sentence, dictionary
 * lookup buttons, a favourite toggle and a delete-selection mode. getView reuses recycled rows
 * through a WordItemHolder tag, fills every view from the Word at that position, and calls
 * bindListeners so each button acts on that row's word. The deleteMode flag and the selectedWords
 * map are read while drawing: setDeleteMode redraws at once, but changing the map alone does not.
 */
package unnamed;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.WordApplication;
import com.talmelix.kaoyanword.model.Sentence;
import com.talmelix.kaoyanword.model.Word;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WordListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList words;
	boolean deleteMode = false;
	/**
	 * Keyed by Word.get_id(); a row gets the pressed delete icon exactly when its word's id is a
	 * key here.
	 */
	Map<Integer, Word> selectedWords = new HashMap<Integer, Word>();

	public WordListAdapter(Activity activity, ArrayList words) {
		super();
		this.activity = activity;
		this.words = words;
	}

	/**
	 * Returns the live map rather than a copy, so entries the caller adds or removes decide the
	 * delete icons on the next draw.
	 */
	public Map<Integer, Word> getSelectedWords() {
		return selectedWords;
	}

	/**
	 * Redraws at once so every visible row swaps its audio icon for the delete icon, or back.
	 */
	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (words != null) {
			return words.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WordItemHolder holder = null;
		// Child views are looked up only for a new row; recycled rows bring their holder in the
		// view tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.word_list_item, null);

			holder = new WordItemHolder();
			holder.englishText = (TextView) convertView.findViewById(R.id.englishText);
			holder.phoneticText = (TextView) convertView.findViewById(R.id.phoneTicText);
			holder.chineseText = (TextView) convertView.findViewById(R.id.chineseText);
			holder.exampleEnglishText = (TextView) convertView.findViewById(R.id.exampleEnglishText);
			holder.exampleChineseText = (TextView) convertView.findViewById(R.id.exampleChineseText);
			holder.playAudioIcon = (ImageView) convertView.findViewById(R.id.playAudio);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.del_word);
			holder.favIcon = (ImageView) convertView.findViewById(R.id.word_fav_icon);
			holder.itemBackground = convertView.findViewById(R.id.item_bg);
			holder.divider1 = convertView.findViewById(R.id.divider1);
			holder.divider2 = convertView.findViewById(R.id.divider2);

			holder.jinshanButton = (Button) convertView.findViewById(R.id.word_search_jinshan);
			holder.bingButton = (Button) convertView.findViewById(R.id.word_search_bing);
			holder.duanyuButton = (Button) convertView.findViewById(R.id.word_duanyu);
			holder.lijuButton = (Button) convertView.findViewById(R.id.word_liju);
			holder.favButton = (Button) convertView.findViewById(R.id.word_fav);
			convertView.setTag(holder);
		} else {
			holder = (WordItemHolder) convertView.getTag();
		}

		// Everything below runs for new and recycled rows alike, so each view is set in both
		// branches of every condition; otherwise a row would keep the previous word's state.
		final Word word = (Word) words.get(position);
		holder.englishText.setText(word.getEnglish());
		holder.phoneticText.setText(word.getPhonetic());
		holder.chineseText.setText(word.getChinese());

		holder.englishText.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
		holder.phoneticText.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));
		holder.chineseText.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));

		holder.exampleEnglishText.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
		holder.exampleChineseText.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));

		holder.itemBackground.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.feed_item_background));
		holder.divider1.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
		holder.divider2.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));

		// With no example sentence both lines are cleared so a recycled row keeps no old text; the
		// English example is parsed as HTML and the Chinese one is shown as plain text.
		Sentence example = word.getExample();
		if (example != null) {
			holder.exampleEnglishText.setText(Html.fromHtml(example.getEnglish()));
			holder.exampleChineseText.setText(example.getChinese());
		} else {
			holder.exampleEnglishText.setText("");
			holder.exampleChineseText.setText("");
		}

		// PreferenceHelper.toBoolean converts the stored app string; when it reads true the
		// examples are removed from the layout with GONE, which shrinks the row, otherwise they
		// are shown.
		if (PreferenceHelper.toBoolean(PreferenceHelper.getAppString("word_list_simple"))) {
			holder.exampleEnglishText.setVisibility(View.GONE);
			holder.exampleChineseText.setVisibility(View.GONE);
		} else {
			holder.exampleEnglishText.setVisibility(View.VISIBLE);
			holder.exampleChineseText.setVisibility(View.VISIBLE);
		}

		// The fav button label and favIcon follow isShengci: a marked word shows the 删除 label with
		// the icon, an unmarked one shows the 添加 label without it.
		if (word.isShengci()) {
			holder.favButton.setText("删除");
			holder.favIcon.setVisibility(View.VISIBLE);
		} else {
			holder.favButton.setText("添加");
			holder.favIcon.setVisibility(View.GONE);
		}

		// Listeners are replaced on every bind because the holder's buttons may have served
		// another word; each new listener captures this row's word.
		bindListeners(holder, word);

		holder.playAudioIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpeechPlayer.getInstance().speak(activity, word.getEnglish(), WordDownloader.ContentType.Word);
				ErrorReporter.onEvent(activity, "tab_word_wordlist_item_audio");
			}
		});

		// In delete mode the delete icon takes the audio icon's place. Its image is the pressed
		// one only when selectedWords holds this word's id; for example, with id 42 selected only
		// the row for word 42 shows del_word_press.
		if (deleteMode) {
			holder.deleteIcon.setVisibility(View.VISIBLE);
			holder.playAudioIcon.setVisibility(View.GONE);
			if (selectedWords.containsKey(word.get_id())) {
				holder.deleteIcon.setImageResource(R.drawable.del_word_press);
			} else {
				holder.deleteIcon.setImageResource(R.drawable.del_word_normal);
			}
		} else {
			holder.deleteIcon.setVisibility(View.GONE);
			holder.playAudioIcon.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private void bindListeners(final WordItemHolder holder, final Word word) {
		holder.jinshanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnswerFeedback.openUrl(activity, "http://m.iciba.com/" + word.getEnglish());
				ErrorReporter.onEvent(WordApplication.appContext, "wordlist_word_search_jinshan");
			}
		});

		holder.bingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnswerFeedback.openUrl(activity, "http://cn.bing.com/dict/search?q=" + word.getEnglish());
				ErrorReporter.onEvent(WordApplication.appContext, "wordlist_word_search_bing");
			}
		});

		holder.duanyuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the app's own commonlist scheme with list_type=3 and the word appended as
				// is; lijuButton does the same with list_type=4.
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
				// Toggles the mark: a marked word gets 0 in the database and on the object, an
				// unmarked one gets 1. The same event name is logged either way, and the redraw
				// updates the button label and icon.
				if (word.isShengci()) {
					CetDatabase.getInstance().updateMark(word.get_id(), 0);
					word.setShengci(0);
				} else {
					CetDatabase.getInstance().updateMark(word.get_id(), 1);
					word.setShengci(1);
				}
				ErrorReporter.onEvent(WordApplication.appContext, "wordlist_word_fav_del_btn");
				notifyDataSetChanged();
			}
		});
	}

	class WordItemHolder {
		TextView englishText;
		TextView phoneticText;
		TextView chineseText;
		TextView exampleEnglishText;
		TextView exampleChineseText;
		ImageView playAudioIcon;
		ImageView deleteIcon;
		ImageView favIcon;
		View itemBackground;
		View divider1;
		View divider2;
		Button jinshanButton;
		Button bingButton;
		Button duanyuButton;
		Button lijuButton;
		Button favButton;
	}
}
