/*
 * Shows a bottom sheet of share targets for one ShareInfo object. A caller sets the info on a
 * Builder and calls show. That logs a click event and creates a ShareDialogImpl, which inflates
 * the layout, binds one listener per button and shows the dialog. Each button reads the share info
 * from the Builder when clicked, then closes the dialog and logs a target-specific event.
 */
package com.talmelix.kaoyanword.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.WeiboShareActivity;
import com.talmelix.kaoyanword.model.ShareInfo;

import unnamed.ErrorReporter;
import unnamed.ShareManager;
import unnamed.ToastUtils;

/**
 * 分享对话框，包括微信、微博等
 */
public class ShareDialogs {
    /**
     * Collects the activity and share info; each show() call opens a new dialog.
     */
    public static class Builder {
        private Activity activity;
        private ShareInfo shareInfo;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Returns the Builder so calls can be chained before show().
         */
        public Builder setShareInfo (ShareInfo shareInfo) {
            this.shareInfo = shareInfo;
            return this;
        }

        public ShareInfo getShareInfo() {
            return shareInfo;
        }

        public Builder show() {
            ErrorReporter.onEvent(activity, "share_click");
            // The builder is attached before the dialog is shown, since the click listeners read
            // it later.
            ShareDialogImpl impl = new ShareDialogImpl(activity);
            impl.setBuilder(this);
            impl.show();
            return this;
        }
    }

    /**
     * Owns one Dialog built from the Builder's settings.
     */
    static class ShareDialogImpl {
        private Dialog dialog;
        private Activity activity;

        private Builder builder;

        public ShareDialogImpl(Activity activity) {
            this.activity = activity;
        }

        public void show() {
            // A new Dialog is created on every show call.
            dialog = new Dialog(activity, R.style.ChoiceDialogTheme);

            View view = LayoutInflater.from(activity).inflate(R.layout.share_popup_lay, null);
            // A very large minimum width makes the content take the full width the window allows.
            view.setMinimumWidth(10000);
            bindClickListeners(view);

            dialog.setContentView(view);
            // Tapping outside the sheet closes it without sharing.
            dialog.setCanceledOnTouchOutside(true);
            applyWindowParams();
            dialog.show();
        }

        /**
         * Places the dialog at the bottom edge with no offset and uses the sheet animation style.
         */
        private void applyWindowParams() {
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.ChoiceDialogAnim);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            wl.y = 0;
            wl.gravity = Gravity.BOTTOM;
            // Passes the changed attributes to the window so the new gravity takes effect.
            dialog.onWindowAttributesChanged(wl);
        }

        private void setBuilder(Builder builder) {
            this.builder = builder;
        }

        /**
         * Share buttons read builder.getShareInfo() at click time, so they send the info set
         * before show().
         */
        private void bindClickListeners(View contentView) {
            contentView.findViewById(R.id.sharewx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boolean chooses the WeChat target: false here for a friend chat, true in
                    // the next listener for Moments.
                    ShareManager.getInstance().shareToWeChat(activity, false, builder.getShareInfo());
                    dialog.dismiss();
                    ErrorReporter.onEvent(activity, "tab_wo_share_weixinhaoyou");
                }
            });

            contentView.findViewById(R.id.sharewx_friend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareManager.getInstance().shareToWeChat(activity, true, builder.getShareInfo());
                    dialog.dismiss();
                    ErrorReporter.onEvent(activity, "tab_wo_share_weixinpengyouquan");
                }
            });

            contentView.findViewById(R.id.sharewb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(activity, "请稍候...");
                    Intent intent = new Intent(activity, WeiboShareActivity.class);
                    // The share info extra is added only when a builder is attached; the Weibo
                    // screen is opened either way.
                    if (builder != null) {
                        intent.putExtra("shareinfo", builder.getShareInfo());
                    }
                    activity.startActivity(intent);
                    dialog.dismiss();
                    ErrorReporter.onEvent(activity, "tab_wo_share_weibo");
                }
            });

            contentView.findViewById(R.id.qq_friend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareManager.getInstance().shareToQq(activity, builder.getShareInfo());
                    dialog.dismiss();
                    ErrorReporter.onEvent(activity, "tab_wo_share_qqhaoyou");
                }
            });

            contentView.findViewById(R.id.qq_zone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareManager.getInstance().shareToQzone(activity, builder.getShareInfo());
                    dialog.dismiss();
                    ErrorReporter.onEvent(activity, "tab_wo_share_qqzone");
                }
            });

            // Cancel only closes the dialog and logs no event.
            contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }
}
