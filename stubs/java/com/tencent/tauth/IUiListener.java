// Stand-in for the QQ open SDK (com.tencent.tauth): the answer to a request made through the QQ app.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
