/*
 * Keeps the application context in a static field and initialises the image loader with its
 * default settings at start-up; appInfo is a static slot read by AnswerFeedback.getConfig.
 */
package com.talmelix.kaoyanword;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talmelix.kaoyanword.model.AppInfo;

public class WordApplication extends Application {

    public static Context appContext;
    public static AppInfo appInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
