/*
 * A settings screen with seven on/off switches, each stored as the string "1" or "0" under its own
 * app preference key, plus a manual check for a newer app version. onCreate inflates the layout,
 * and initViews looks up the views, attaches a listener to each switch and copies the stored
 * values into the switches; applyTheme then paints every row. SettingSwitchListener sends each
 * toggle to the matching save method, and the night-mode switch also flips the shared ThemeManager
 * and repaints at once. The update row compares the server version with the installed one and
 * shows a dialog that either installs an already downloaded package or starts a download that
 * reports progress as a notification.
 */
package com.talmelix.kaoyanword;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talmelix.kaoyanword.model.VersionInfo;
import com.talmelix.kaoyanword.view.SwitchButton;
import com.talmelix.kaoyanword.view.WordDialogs;

import java.io.File;

import unnamed.AppUtils;
import unnamed.ErrorReporter;
import unnamed.NotificationHelper;
import unnamed.PreferenceHelper;
import unnamed.ProgressDispatcher;
import unnamed.ThemeManager;
import unnamed.ToastUtils;
import unnamed.WordDownloader;

/**
 * 程序设置页面
 */
public class SettingActivity extends BaseActivity {

	/**
	 * Each switch is tied to one preference key: its state is read from preferences in initViews
	 * and written back from SettingSwitchListener.
	 */
	SwitchButton nightModeSwitch;
	SwitchButton simpleWordlistSwitch;
	SwitchButton autoSpeedSwitch;
	SwitchButton testAutoSwitch;
	SwitchButton clickAudioSwitch;
	SwitchButton showChineseSwitch;
	SwitchButton notificationSwitch;
	/**
	 * Row containers whose backgrounds applyTheme resets; checkUpdateLayout also takes the click
	 * that starts the version check.
	 */
	View nightModeLayout;
	View simpleWordlistLayout;
	View autoSpeedLayout;
	View showChineseLayout;
	View notificationLayout;
	View clickAudioLayout;
	View checkUpdateLayout;
	/**
	 * Row labels whose text colour applyTheme resets on every theme change.
	 */
	TextView nightText;
	TextView simpleWordlistText;
	TextView autoSpeedText;
	TextView showChineseText;
	TextView notificationText;
	TextView clickAudioText;
	TextView testAutoText;
	TextView checkUpdateText;

	/**
	 * Separator lines looked up by id in initViews; applyTheme reads all fifteen, so they must be
	 * assigned before it first runs.
	 */
	View divider1;
	View divider2;
	View divider3;
	View divider4;
	View divider5;
	View divider6;
	View divider7;
	View divider8;
	View divider9;
	View divider10;
	View divider11;
	View divider12;
	View divider13;
	View divider14;
	View divider15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById there looks inside
		// this layout.
		setContentView(R.layout.setting_lay);
		initViews();
		initTitleBar();
		setTitleText("设置");
		// applyTheme comes last because it uses the views fetched in initViews; called earlier,
		// those fields would still be null.
		applyTheme();
	}

	private void initViews() {
		nightModeSwitch = (SwitchButton) findViewById(R.id.nightmode);
		// Each switch gets its own listener instance, but they all share one dispatch on the view
		// id, so a new switch also needs a branch in SettingSwitchListener.
		nightModeSwitch.setOnCheckedChangeListener(new SettingSwitchListener());
		simpleWordlistSwitch = (SwitchButton) findViewById(R.id.simple_wordlistmode);
		simpleWordlistSwitch.setOnCheckedChangeListener(new SettingSwitchListener());
		autoSpeedSwitch = (SwitchButton) findViewById(R.id.word_auto_speed);
		autoSpeedSwitch.setOnCheckedChangeListener(new SettingSwitchListener());
		testAutoSwitch = (SwitchButton) findViewById(R.id.word_test_auto);
		testAutoSwitch.setOnCheckedChangeListener(new SettingSwitchListener());
		showChineseSwitch = (SwitchButton) findViewById(R.id.word_detail_show_chinese);
		showChineseSwitch.setOnCheckedChangeListener(new SettingSwitchListener());
		notificationSwitch = (SwitchButton) findViewById(R.id.show_notification_switch);
		notificationSwitch.setOnCheckedChangeListener(new SettingSwitchListener());
		clickAudioSwitch = (SwitchButton) findViewById(R.id.test_click_audio_switch);
		clickAudioSwitch.setOnCheckedChangeListener(new SettingSwitchListener());
		
		nightText = (TextView) findViewById(R.id.night);
		simpleWordlistText = (TextView) findViewById(R.id.simple_wordlist);
		autoSpeedText = (TextView) findViewById(R.id.word_auto_speed_text);
		testAutoText = (TextView) findViewById(R.id.word_test_auto_text);
		showChineseText = (TextView) findViewById(R.id.word_detail_show_chinese_text);
		checkUpdateText = (TextView) findViewById(R.id.checkupdatetext);
		notificationText = (TextView) findViewById(R.id.show_notification_text);
		clickAudioText = (TextView) findViewById(R.id.test_click_audio_text);

		divider1 = findViewById(R.id.divider1);
		divider2 = findViewById(R.id.divider2);
		divider3 = findViewById(R.id.divider3);
		divider4 = findViewById(R.id.divider4);
		divider5 = findViewById(R.id.divider5);
		divider6 = findViewById(R.id.divider6);
		divider7 = findViewById(R.id.divider7);
		divider8 = findViewById(R.id.divider8);
		divider9 = findViewById(R.id.divider9);
		divider10 = findViewById(R.id.divider10);
		divider11 = findViewById(R.id.divider11);
		divider12 = findViewById(R.id.divider12);
		divider13 = findViewById(R.id.divider13);
		divider14 = findViewById(R.id.divider14);
		divider15 = findViewById(R.id.divider15);
		
		nightModeLayout = findViewById(R.id.nightmode_lay);
		simpleWordlistLayout = findViewById(R.id.simple_wordlist_lay);
		autoSpeedLayout = findViewById(R.id.word_auto_speed_lay);
		showChineseLayout = findViewById(R.id.word_detail_show_chinese_lay);
		checkUpdateLayout = findViewById(R.id.checkupdate);
		checkUpdateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkUpdate();
				// The event is logged after checkUpdate returns, so it is recorded whether or not
				// a dialog or toast appeared.
				ErrorReporter.onEvent(WordApplication.appContext, "setting_checkupdate_version");
			}
		});
		notificationLayout = findViewById(R.id.show_notification);
		clickAudioLayout = findViewById(R.id.test_click_audio);
		// Loading runs after every listener is attached, so any change notice setChecked sends
		// here reaches SettingSwitchListener and writes the same value back.
		loadNightModeSetting();
		loadSimpleWordlistSetting();
		loadAutoSpeedSetting();
		loadTestAutoSetting();
		loadShowChineseSetting();
		loadNotificationSetting();
		loadClickAudioSetting();
	}

	private void loadTestAutoSetting() {
		// Each load method reads the stored string and turns it into the switch state with
		// PreferenceHelper.toBoolean; the matching save method writes "1" for checked and "0"
		// otherwise.
		String testAuto = PreferenceHelper.getAppString("word_test_auto");
		testAutoSwitch.setChecked(PreferenceHelper.toBoolean(testAuto));
	}
	private void loadNotificationSetting() {
		String showNotification = PreferenceHelper.getAppString("show_notification");
		notificationSwitch.setChecked(PreferenceHelper.toBoolean(showNotification));
	}
	private void loadClickAudioSetting() {
		String clickAudio = PreferenceHelper.getAppString("test_click_audio");
		clickAudioSwitch.setChecked(PreferenceHelper.toBoolean(clickAudio));
	}
	/**
	 * Versions are compared as plain strings, and any difference counts as an update. Example:
	 * installed "2.0" with server "2.1" opens the dialog, while "2.0" against "2.0" shows the
	 * up-to-date toast. If appInfo or versionInfo is null, or either version string is empty, the
	 * method returns with no feedback.
	 */
	private void checkUpdate() {
		if(WordApplication.appInfo != null) {
			final VersionInfo versionInfo = WordApplication.appInfo.getVersioninfo();
			if(versionInfo != null) {
				String currentVersion = AppUtils.getVersionName(WordApplication.appContext);
				String newVersion = versionInfo.getVersion();
				if(TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(currentVersion)) {
					return;
				}
				if(!newVersion.equals(currentVersion)) {
					showUpdateDialog(versionInfo);
				}else {
					ToastUtils.showToast(this,"已经是最新版本");
				}
			}
		}
		
	}
	
	private void showUpdateDialog(final VersionInfo versionInfo) {
		// The callback acts only when isCancel is false and isOk is true; any other pair of flags
		// leaves the dialog with no effect.
		WordDialogs.ChoiceDialogBuilder builder = WordDialogs.ChoiceDialogBuilder.create(this, new WordDialogs.ChoiceListener(){

			@Override
			public void onChoice(boolean isCancel, boolean isOk) {
				if(!isCancel && isOk) {
					if(versionInfo != null) {
						String versionUrl = versionInfo.getVersionurl();
						if(!TextUtils.isEmpty(versionUrl)){
							// 安装包已下载过则直接安装
							String apkResPath = AppUtils.getApkPath(versionUrl);
							if(!TextUtils.isEmpty(apkResPath) && new File(apkResPath).exists()){
								AppUtils.installApk(SettingActivity.this, apkResPath);
							}else{
								downloadUpdate(versionUrl);
							}
						}
					}
					// The event is logged on every confirmation, even when the URL is empty and
					// nothing is installed or downloaded.
					ErrorReporter.onEvent(WordApplication.appContext, "version_update_click");
				}
			}});
		builder.setTitle("发现新版本");
		// The server's version description becomes the dialog body; the title and button labels
		// are fixed text.
		builder.setContent(versionInfo.getVersiondesc());
		builder.setCancelText("取消");
		builder.setOkText("更新");
		builder.createDialog().show();
	}
	private void downloadUpdate(final String url) {
		WordDownloader.downloadResource(this, url, new ProgressDispatcher() {
			
			@Override
			protected void onProgress(long currentBytes, long totalBytes, boolean done) {
				// The product is formed in long before dividing, so parts under one percent are
				// not cut to zero early. Example: 512 of 2048 bytes gives 51200 / 2048 = 25.
				int percent = (int) (currentBytes*100/totalBytes);
				// The notification is posted again on every progress callback with the new
				// percent, the URL and the app name.
				NotificationHelper.showDownloadNotification(SettingActivity.this, percent, url, SettingActivity.this.getString(R.string.app_name));
			}
		});
	}

	private void loadShowChineseSetting() {
		String showChinese = PreferenceHelper.getAppString("word_detail_show_chinese");
		showChineseSwitch.setChecked(PreferenceHelper.toBoolean(showChinese));
	}

	private void loadAutoSpeedSetting() {
		String isAutoSpeed = PreferenceHelper.getAppString("word_auto_speed");
		autoSpeedSwitch.setChecked(PreferenceHelper.toBoolean(isAutoSpeed));
	}

	private void loadSimpleWordlistSetting() {
		String simple_wordlist = PreferenceHelper.getAppString("word_list_simple");
		simpleWordlistSwitch.setChecked(PreferenceHelper.toBoolean(simple_wordlist));
	}

	private void loadNightModeSetting() {
		String theme_mode = PreferenceHelper.getAppString("theme_mode");
		nightModeSwitch.setChecked(PreferenceHelper.toBoolean(theme_mode));
	}

	
	/**
	 * Every save method uses the same encoding, "1" for on and "0" for off, which is what the load
	 * methods read back.
	 */
	private void saveShowChineseSetting(boolean isShowChinese) {
		if(isShowChinese) {
			PreferenceHelper.putAppString("word_detail_show_chinese", "1");
		}else {
			PreferenceHelper.putAppString("word_detail_show_chinese", "0");
		}
	}
	private void saveTestAutoSetting(boolean isTestAuto){
		if(isTestAuto){
			PreferenceHelper.putAppString("word_test_auto", "1");
		}else{
			PreferenceHelper.putAppString("word_test_auto", "0");
		}
	}
	private void saveClickAudioSetting(boolean isClickAudio){
		if(isClickAudio){
			PreferenceHelper.putAppString("test_click_audio", "1");
		}else{
			PreferenceHelper.putAppString("test_click_audio", "0");
		}
	}

	private void saveAutoSpeedSetting(boolean isAutoSpeed) {
		if(isAutoSpeed) {
			PreferenceHelper.putAppString("word_auto_speed", "1");
		}else {
			PreferenceHelper.putAppString("word_auto_speed", "0");
		}
	}

	private void saveNotificationSetting(boolean isShow) {
		if(isShow) {
			PreferenceHelper.putAppString("show_notification", "1");
		}else {
			PreferenceHelper.putAppString("show_notification", "0");
		}
	}
	
	private void saveSimpleWordlistSetting(boolean isSimple) {
		if(isSimple) {
			PreferenceHelper.putAppString("word_list_simple", "1");
		}else {
			PreferenceHelper.putAppString("word_list_simple", "0");
		}
	}

	/**
	 * One class serves all seven switches; it tells them apart by view id, and a switch whose id
	 * matches no branch is ignored with no event and no save.
	 */
	class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int viewId = buttonView.getId();
			if(viewId == R.id.nightmode) {
				// Night mode goes to onNightModeChanged rather than a plain save because it must
				// also change the live theme.
				ErrorReporter.onEvent(SettingActivity.this, "setting_nightmode");
				onNightModeChanged(isChecked);
			}else if(viewId == R.id.simple_wordlistmode) {
				ErrorReporter.onEvent(SettingActivity.this, "setting_wordlist_simple");
				saveSimpleWordlistSetting(isChecked);
			}else if(viewId == R.id.word_auto_speed) {
				ErrorReporter.onEvent(SettingActivity.this, "setting_wordauto_speed");
				saveAutoSpeedSetting(isChecked);
			}else if(viewId == R.id.word_detail_show_chinese) {
				ErrorReporter.onEvent(SettingActivity.this, "setting_worddetail_showchn");
				saveShowChineseSetting(isChecked);
			}else if(viewId == R.id.show_notification_switch) {
				ErrorReporter.onEvent(SettingActivity.this, "setting_show_nitification");
				// Each branch logs its event before saving, so the event is sent even if the save
				// that follows fails.
				saveNotificationSetting(isChecked);
			}else if(viewId == R.id.word_test_auto){
				ErrorReporter.onEvent(SettingActivity.this, "setting_wordtest_auto");
				saveTestAutoSetting(isChecked);
			}else if(viewId == R.id.test_click_audio_switch){
				ErrorReporter.onEvent(SettingActivity.this, "setting_test_click_audio");
				saveClickAudioSetting(isChecked);
			}
		}
	}

	private void onNightModeChanged(boolean isNightMode) {
		if(isNightMode) {
			// Here "1" means night, so setDayMode gets the opposite value, false.
			PreferenceHelper.putAppString("theme_mode", "1");
			ThemeManager.getInstance().setDayMode(false);
			// Repainting here updates the open screen at once without recreating the activity.
			applyTheme();
		}else {
			PreferenceHelper.putAppString("theme_mode", "0");
			ThemeManager.getInstance().setDayMode(true);
			applyTheme();
		}
	}

	@Override
	protected void applyTheme() {
		// The base class paints its shared parts first; the lines below then recolour this
		// screen's own views from the current ThemeManager mode.
		super.applyTheme();
		findViewById(R.id.setting_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
		// ThemeManager.resolveColorId picks the resource for the current mode, so the same line
		// gives the day or night divider colour.
		divider1.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
		divider2.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
		divider3.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
		divider4.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
		divider5.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
		divider6.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
		divider7.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
		divider8.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
		divider9.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
		divider10.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
		divider11.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
		divider12.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
		divider13.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
		divider14.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
		divider15.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));

		// Rows use the mode-specific item background; any new row must be added here or it keeps
		// the old mode's look after a toggle.
		nightModeLayout.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.feed_item_background));
		simpleWordlistLayout.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.feed_item_background));
		autoSpeedLayout.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.feed_item_background));
		showChineseLayout.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.feed_item_background));
		checkUpdateLayout.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.feed_item_background));
		notificationLayout.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.feed_item_background));
		clickAudioLayout.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.feed_item_background));

		// Label colours are fetched for this context from the current mode; a new label left out
		// here would keep the previous colour.
		nightText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
		simpleWordlistText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
		autoSpeedText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
		testAutoText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
		showChineseText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
		checkUpdateText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
		notificationText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
		clickAudioText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
		
	}
}
