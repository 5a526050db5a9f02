// Stand-in for the Weibo SDK (com.sina.weibo.sdk): a Weibo post to share, its text and its picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
