// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the picture of a Weibo post to share, a local file path.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
