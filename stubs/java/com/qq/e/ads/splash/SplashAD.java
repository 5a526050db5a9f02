// Stand-in for the GDT ad SDK (com.qq.e): the splash ad, loaded when it is made. No ad is served,
// so the load answers onNoAD (GDT's no-fill code 5004), posted on the main thread as the SDK answers.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    /**
     * This stub ignores fetchDelay; in the GDT SDK it bounds how long the splash load may take.
     */
    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(5004, "no ad"));
            }
        });
    }
}
