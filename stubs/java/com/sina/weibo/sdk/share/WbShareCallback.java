// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the answer to a share through the Weibo app.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
