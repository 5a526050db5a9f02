/*
 * Runs a spelling quiz: the screen shows a word's Chinese meaning and phonetic, and the learner
 * rebuilds the English word by tapping letter tiles in a grid. parseIntent picks a play order
 * (whole list, random, or one index range) and a start position from saved preferences, then
 * SpellLoadTask reads the word on a worker thread and showWord resets the grid, the blanks and the
 * progress bar. Each tap or delete updates selectedLetters and calls checkAnswer, which grades
 * once the count reaches the word length and records the result in the database. The previous and
 * next buttons, and an optional delayed message after a correct answer, move the position and
 * start a new load.
 */
package com.talmelix.kaoyanword;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmelix.kaoyanword.model.Index;
import com.talmelix.kaoyanword.model.SpellZimu;
import com.talmelix.kaoyanword.model.Word;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;

import unnamed.AdSwitches;
import unnamed.AnswerFeedback;
import unnamed.AppUtils;
import unnamed.CetDatabase;
import unnamed.ErrorReporter;
import unnamed.PlayOrder;
import unnamed.PreferenceHelper;
import unnamed.SpeechPlayer;
import unnamed.SpellAdapter;
import unnamed.ThemeManager;
import unnamed.ToastUtils;
import unnamed.WordDownloader;

public class SpellTestActivity extends BaseActivity {
	/**
	 * Word on screen; null until the first load finishes, and every button handler returns early
	 * while it is null.
	 */
	private Word currentWord;
	private TextView chineseView, phoneticView, englishOkView, englishAnswerView,
			shengciButton, audioButton;
	private TextView prevButton, nextButton;
	ProgressBar progressBar;
	TextView currPosition, totalPosition;
	private GridView zimuGrid;
	private SpellAdapter spellAdapter;
	/**
	 * Letters the learner has picked, as Strings in tap order; checkAnswer concatenates them to
	 * build the typed answer.
	 */
	private ArrayList selectedLetters = new ArrayList();
	private Index index;
	private PlayOrder mode = PlayOrder.ALL;
	/**
	 * totalCount is written by SpellLoadTask on its worker thread. currentNumber means a list
	 * position in ALL and INDEX modes and a test slot in RANDOM mode.
	 */
	int totalCount, currentNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spelltext_lay);
		bindViews();
		// The banner is only built when the ad switch allows it.
		if (AdSwitches.isBannerAdEnabled()) {
			setupBanner();
		}
		// Views must be bound before parseIntent, because its load ends in showWord, which writes
		// to them.
		parseIntent();
		initTitleBar();
		setTitleText("拼写测试");
	}

	@Override
	protected void applyTheme() {
		// Recolors the background, texts and buttons from ThemeManager so the screen follows the
		// current theme.
		super.applyTheme();
		findViewById(R.id.spell_bg).setBackgroundColor(
				ThemeManager.getInstance().getColor(this, R.color.item_color));
		chineseView.setTextColor(ThemeManager.getInstance().getColor(this,
				R.color.common_text_color));
		phoneticView.setTextColor(ThemeManager.getInstance().getColor(this,
				R.color.common_text_color));
		englishAnswerView.setTextColor(ThemeManager.getInstance().getColor(
				this, R.color.common_text_color));
		englishOkView.setTextColor(ThemeManager.getInstance().getColor(this,
				R.color.common_text_color));
		shengciButton.setTextColor(ThemeManager.getInstance().getColor(this,
				R.color.title_text_color));
		audioButton.setTextColor(ThemeManager.getInstance().getColor(this,
				R.color.title_text_color));
		prevButton.setTextColor(ThemeManager.getInstance().getColor(this,
				R.color.title_text_color));
		nextButton.setTextColor(ThemeManager.getInstance().getColor(this,
				R.color.title_text_color));
		shengciButton.setBackgroundResource(ThemeManager.getInstance()
				.resolveColorId(R.drawable.icon_index));
		audioButton.setBackgroundResource(ThemeManager.getInstance()
				.resolveColorId(R.drawable.icon_index));
		prevButton.setBackgroundResource(ThemeManager.getInstance()
				.resolveColorId(R.drawable.icon_index));
		nextButton.setBackgroundResource(ThemeManager.getInstance()
				.resolveColorId(R.drawable.icon_index));
	}

	/**
	 * Adds a banner ad to the banner layout, plus a close image that hides the whole layout when
	 * tapped.
	 */
	private void setupBanner() {
		final RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.banner_ad_lay);
		final ImageView deleteBtn = new ImageView(SpellTestActivity.this);
		deleteBtn.setImageResource(R.drawable.pic_delete);
		final android.widget.RelativeLayout.LayoutParams deleteBtnLP = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		deleteBtnLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		deleteBtnLP.addRule(RelativeLayout.CENTER_VERTICAL);
		deleteBtnLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// 设置关闭按钮的点击事件
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bannerLayout.setVisibility(View.GONE);
			}
		});
		BannerView bv = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID",
				"YOUR_BANNER_POS_ID");
		bannerLayout.addView(bv);
		// 设置 Banner 广告的刷新间隔和监听
		bv.setRefresh(30);
		// The close image is attached only on the first ad received; the parent check keeps later
		// receipts, such as refreshes, from adding it twice.
		bv.setADListener(new AbstractBannerADListener() {
			@Override
			public void onNoAD(AdError arg0) {
				Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0.getErrorCode());
			}

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
				if (deleteBtn.getParent() == null)
					bannerLayout.addView(deleteBtn, deleteBtnLP);
			}
		});
		bv.loadAD();
	}

	private void bindViews() {
		chineseView = (TextView) findViewById(R.id.chinese);
		phoneticView = (TextView) findViewById(R.id.phoneTic);
		englishAnswerView = (TextView) findViewById(R.id.english);
		englishOkView = (TextView) findViewById(R.id.englishok);
		zimuGrid = (GridView) findViewById(R.id.gridView);
		currPosition = (TextView) findViewById(R.id.curr_postion);
		totalPosition = (TextView) findViewById(R.id.total_postion);
		progressBar = (ProgressBar) findViewById(R.id.word_progress);
		shengciButton = (TextView) findViewById(R.id.shengci);
		// Toggles the current word in the new-word list, writing mark 1 or 0 to the database and
		// keeping the in-memory flag and button label in step.
		shengciButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (currentWord == null) return;
				if (!currentWord.isShengci()) {
					CetDatabase.getInstance().updateMark(
							currentWord.get_id(), 1);
					ErrorReporter.onEvent(getApplicationContext(),
							"tab_word_ceshi_spelltest_addshengci");
					shengciButton.setText(getResources().getString(
							R.string.del_shengci));
					ToastUtils.showToast(SpellTestActivity.this, "已加入生词本");
					currentWord.setShengci(1);
				} else {
					CetDatabase.getInstance().updateMark(
							currentWord.get_id(), 0);
					ErrorReporter.onEvent(getApplicationContext(),
							"tab_word_ceshi_delshengci");
					shengciButton.setText(getResources().getString(
							R.string.add_shengci));
					ToastUtils.showToast(SpellTestActivity.this, "已从生词本删除");
					currentWord.setShengci(0);
				}
			}
		});
		audioButton = (TextView) findViewById(R.id.showPhoneTic);
		
		audioButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (currentWord == null) return;
				ErrorReporter.onEvent(getApplicationContext(),
						"tab_word_ceshi_spelltest_audio");
				// Speaks the English word of the current question.
				SpeechPlayer.getInstance().speak(SpellTestActivity.this,
						currentWord.getEnglish(), WordDownloader.ContentType.Word);
			}
		});
		prevButton = (TextView) findViewById(R.id.shangyiti);
		prevButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoPrevious();
			}
		});
		nextButton = (TextView) findViewById(R.id.xiayiti);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoNext();
			}
		});

		ImageView del = (ImageView) findViewById(R.id.del);
		// Undoes the last pick: it pops the last letter, then scans the tiles from the end and
		// unchecks only the first checked tile with that letter. This way one tile is freed even
		// when the word repeats a letter.
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedLetters.size() == 0) {
					return;
				}
				String lastAnswer = (String) selectedLetters
						.remove(selectedLetters.size() - 1);
				ArrayList<SpellZimu> spellZimus = spellAdapter.getZimuList();
				for (int i = spellZimus.size() - 1; i >= 0; i--) {
					SpellZimu wzimu = spellZimus.get(i);
					if (wzimu.isChecked()
							&& wzimu.getZimu().equals(lastAnswer)) {
						wzimu.setChecked(false);
						break;
					}
				}
				spellAdapter.notifyDataSetChanged();
				// Redraws the partial answer; with fewer letters than the word it never grades.
				checkAnswer();
				ErrorReporter.onEvent(getApplicationContext(),
						"tab_word_ceshi_spelltest_delete");
			}

		});
	}

	/**
	 * In ALL and RANDOM modes the position is re-read from preferences, with -1 or 0 treated as 1,
	 * and lowered only above 1: a stored 5 loads 4 and a stored 1 loads 1 again. INDEX mode steps
	 * the in-memory number but never below the range start.
	 */
	public void gotoPrevious() {
		ErrorReporter.onEvent(getApplicationContext(),
				"tab_word_ceshi_spelltest_shangyiti");
		if (mode == PlayOrder.ALL) {
			currentNumber = PreferenceHelper.getUserValue(SpellTestActivity.this,
					"spell_name-");
			if (currentNumber == -1 || currentNumber == 0) {
				currentNumber = 1;
			}
			if (currentNumber > 1) {
				currentNumber--;
			}
		} else if (mode == PlayOrder.INDEX) {
			if (currentNumber > index.getStartRange()) {
				currentNumber--;
			}
		} else if (mode == PlayOrder.RANDOM) {
			currentNumber = PreferenceHelper.getUserValue(SpellTestActivity.this,
					"spell_random_name-");
			if (currentNumber == -1 || currentNumber == 0) {
				currentNumber = 1;
			}
			if (currentNumber > 1) {
				currentNumber--;
			}
		}
		new SpellLoadTask(currentNumber).execute(new String[0]);
	}

	/**
	 * Same sources as gotoPrevious, but moves forward: a stored 0 becomes 1 and then 2. Only INDEX
	 * mode stops at the range end; the other modes are not capped here.
	 */
	public void gotoNext() {
		ErrorReporter.onEvent(getApplicationContext(),
				"tab_word_ceshi_spelltest_xiayiti");
		if (mode == PlayOrder.ALL) {
			currentNumber = PreferenceHelper.getUserValue(SpellTestActivity.this,
					"spell_name-");
			if (currentNumber == -1 || currentNumber == 0) {
				currentNumber = 1;
			}
			currentNumber++;
		} else if (mode == PlayOrder.INDEX) {
			if (currentNumber < index.getEndRange()) {
				currentNumber++;
			}
		} else if (mode == PlayOrder.RANDOM) {
			currentNumber = PreferenceHelper.getUserValue(SpellTestActivity.this,
					"spell_random_name-");
			if (currentNumber == -1 || currentNumber == 0) {
				currentNumber = 1;
			}
			currentNumber++;
		}

		new SpellLoadTask(currentNumber).execute(new String[0]);
	}

	/**
	 * A data URI with a "type" query picks the mode by enum name, and Enum.valueOf throws for a
	 * name that does not match. Without a URI, a serialized Index extra switches to INDEX mode;
	 * otherwise the mode stays ALL.
	 */
	private void parseIntent() {
		Intent intent = getIntent();
		if (intent.getData() != null) {
			String typeString = intent.getData().getQueryParameter("type");
			if (!TextUtils.isEmpty(typeString)) {
				mode = PlayOrder.valueOf(typeString);
			}
		} else {
			index = (Index) intent.getSerializableExtra("index");
			if (index != null) {
				mode = PlayOrder.INDEX;
			}
		}
		if (mode == PlayOrder.ALL) {
			currentNumber = PreferenceHelper.getUserValue(SpellTestActivity.this,
					"spell_name-");
			if (currentNumber == -1 || currentNumber == 0) {
				currentNumber = 1;
			}
		} else if (mode == PlayOrder.INDEX) {
			// Each index keeps its own saved position, keyed by the index's letter.
			if (index != null) {
				currentNumber = PreferenceHelper.getUserValue(
						SpellTestActivity.this, "spell_index_name-"
								+ index.getZimu());
			}

			// No saved position (-1 or 0) starts at the first word of the index's range.
			if (currentNumber == -1 || currentNumber == 0) {
				currentNumber = index.getStartRange();
			}
		} else if (mode == PlayOrder.RANDOM) {
			currentNumber = PreferenceHelper.getUserValue(SpellTestActivity.this,
					"spell_random_name-");
			if (currentNumber == -1 || currentNumber == 0) {
				currentNumber = 1;
			}
		}
		SpellLoadTask task = new SpellLoadTask(currentNumber);
		task.execute(new String[0]);
	}

	/**
	 * Loads one word by position off the main thread and hands it to showWord on the main thread
	 * through onPostExecute.
	 */
	private class SpellLoadTask extends AsyncTask {
		private int wordPosition;

		public SpellLoadTask(int wordPosition) {
			this.wordPosition = wordPosition;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadWord((String[]) params);
		}

		@Override
		protected void onPostExecute(Object params) {
			showLoadedWord((Word) params);
		}

		protected Word loadWord(String... params) {
			Word word = null;
			// ALL reads the word at the position directly. RANDOM first maps the position to a
			// word id through getTestId. INDEX counts the words that start with the index letter
			// to get its total.
			switch (mode) {
			case ALL:
				totalCount = CetDatabase.getInstance().getWordCount();
				word = CetDatabase.getInstance().getWord(wordPosition);
				break;
			case RANDOM:
				totalCount = CetDatabase.getInstance().getWordCount();
				int testId = CetDatabase.getInstance().getTestId(wordPosition);
				word = CetDatabase.getInstance().getWord(testId);
				break;
			case INDEX:
				if (index != null) {
					totalCount = CetDatabase.getInstance().countWordsWithPrefix(
							index.getZimu());
				}
				word = CetDatabase.getInstance().getWord(wordPosition);
				break;
			default:
				break;
			}

			// Splits the English word into the letter list that the grid shows as tiles.
			if (word != null) {
				word.setDaAn(AppUtils.splitLetters(word.getEnglish()));
			}
			return word;
		}

		protected void showLoadedWord(Word word) {
			// Calls AsyncTask's own onPostExecute, not this class's override, so it does not loop
			// back here.
			super.onPostExecute(word);
			showWord(word);
		}
	}

	/**
	 * 在页面上显示word
	 */
	private void showWord(Word word) {
		// A failed load leaves the previous word and the screen unchanged.
		if (word == null) {
			return;
		}
		currentWord = word;
		// Records where the learner is: ALL stores the word id under its key, while RANDOM and
		// INDEX store currentNumber under theirs. The gotoPrevious and gotoNext methods read these
		// keys back.
		if (mode == PlayOrder.ALL) {
			PreferenceHelper.saveUserValue(
					this, word.get_id(), "spell_name-");
		} else if (mode == PlayOrder.RANDOM) {
			PreferenceHelper.saveUserValue(this,
					currentNumber, "spell_random_name-");
		} else if (mode == PlayOrder.INDEX) {
			if (index != null) {
				PreferenceHelper.saveUserValue(this,
						currentNumber, "spell_index_name-" + index.getZimu());
			}
		}

		if (!word.isShengci()) {
			shengciButton.setText(getResources().getString(R.string.add_shengci));
		} else {
			shengciButton.setText(getResources().getString(R.string.del_shengci));
		}
		englishOkView.setText(word.getEnglish());
		// The correct spelling stays hidden until a wrong full answer reveals it.
		englishOkView.setVisibility(View.INVISIBLE);
		chineseView.setText(word.getChinese());
		phoneticView.setText(word.getPhonetic());
		// A new adapter and an empty selection are needed for each word, since tile check states
		// live in the adapter's list.
		spellAdapter = new SpellAdapter(this, word.getDaAn());
		zimuGrid.setAdapter(spellAdapter);
		selectedLetters.clear();
		zimuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				SpellZimu zimu = (SpellZimu) adapterView
						.getItemAtPosition(position);
				String letter = zimu.getZimu();
				boolean isChecked = zimu.isChecked();
				ErrorReporter.onEvent(getApplicationContext(),
						"tab_word_ceshi_spelltest_zimuclick");
				// Tapping a checked tile unchecks it and removes the first equal letter from the
				// selection. Tapping an unchecked tile adds it only while fewer letters than the
				// word's length are picked.
				if (isChecked) {
					if (selectedLetters.contains(letter)) {
						selectedLetters.remove(letter);
					}
					zimu.setChecked(false);
				} else {
					if (currentWord.getEnglish().length() > selectedLetters
							.size()) {
						selectedLetters.add(letter);
						zimu.setChecked(true);
					}
				}
				spellAdapter.notifyDataSetChanged();
				checkAnswer();
			}
		});
		showBlanks(word);

		updateProgress();
	}

	/**
	 * Any message moves to the next word; checkAnswer posts what 1 with a delay after a correct
	 * answer.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			gotoNext();
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending auto-advance so gotoNext does not run after the screen is gone.
		handler.removeMessages(1);
	}

	private void updateProgress() {
		// INDEX mode counts from the range start: with start 120 and position 125 the bar shows 6
		// of the prefix total. The other modes show the raw position.
		int progress = currentNumber;
		if (mode == PlayOrder.INDEX) {
			progress = 1;
			if (index != null) {
				progress = currentNumber - index.getStartRange() + 1;
			}
		}
		currPosition.setText(progress + "");
		totalPosition.setText(totalCount + "");
		progressBar.setMax(totalCount);
		progressBar.setProgress(progress);
	}

	private void checkAnswer() {
		if (currentWord == null || TextUtils.isEmpty(currentWord.getEnglish())) {
			return;
		}
		String word = currentWord.getEnglish();
		int wordlen = word.length();
		int selectedWordlen = selectedLetters.size();
		// Pads the picks with one dash per missing letter: for "apple" with "a","p" picked, the
		// view shows "ap" followed by three dashes.
		ArrayList answer = new ArrayList(selectedLetters);
		if (selectedWordlen < wordlen) {
			int missing = wordlen - selectedWordlen;
			for (int j = 0; j < missing; j++) {
				answer.add("－");
			}
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < answer.size(); i++) {
			builder.append(answer.get(i));
		}
		englishAnswerView.setText(builder.toString());
		// Grading happens only when the pick count equals the word length; the concatenated picks
		// must then match the word exactly, case included.
		if (selectedWordlen == word.length()) {
			if (builder.toString().equals(word)) {
				ToastUtils.showToast(this, "正确,恭喜!");
				// A correct answer writes result code 1 and clears the new-word mark; a wrong one
				// writes code 2 and sets the mark.
				CetDatabase.getInstance().updateCuoti(currentWord.get_id(), 1);
				CetDatabase.getInstance()
						.updateMark(currentWord.get_id(), 0);
				currentWord.setShengci(0);
				shengciButton.setText(getResources().getString(R.string.add_shengci));
				ErrorReporter.onEvent(getApplicationContext(),
						"tab_word_ceshi_spelltest_ok");
				// When the auto-test setting is on, next is scheduled 800 ms later, and any
				// earlier pending advance is removed first so only one fires.
				if (PreferenceHelper.toBoolean(PreferenceHelper
						.getAppString("word_test_auto"))) {
					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 800);
				}
				AnswerFeedback.onCorrectAnswer(this);
			} else {
				englishOkView.setVisibility(View.VISIBLE);
				ToastUtils.showToast(this, "错误!");
				CetDatabase.getInstance().updateCuoti(currentWord.get_id(), 2);
				CetDatabase.getInstance().updateMark(currentWord.get_id(), 1);
				currentWord.setShengci(1);
				shengciButton.setText(getResources().getString(R.string.del_shengci));
				ErrorReporter.onEvent(getApplicationContext(),
						"tab_word_ceshi_spelltest_error");
				AnswerFeedback.onWrongAnswer(this);
			}
		}
	}

	/**
	 * Fills the answer line with one dash per letter of the word before any tile is tapped; an
	 * empty word leaves the line as it was.
	 */
	private void showBlanks(Word word) {
		String answer = word.getEnglish();
		if (TextUtils.isEmpty(answer)) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < answer.length(); i++) {
			builder.append("－");
		}
		englishAnswerView.setText(builder.toString());
	}

}
