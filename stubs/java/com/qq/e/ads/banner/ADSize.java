// Stand-in for the GDT ad SDK (com.qq.e): the banner size the app asks for.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
