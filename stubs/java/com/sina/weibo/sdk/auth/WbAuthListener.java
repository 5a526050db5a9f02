// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the answer to a sign-in through the Weibo app.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage error);
}
