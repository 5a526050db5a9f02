/*
 * Collects a title, a text, a shareFile string and one of three ShareType values for a single
 * share, each stored unchanged.
 */
package com.talmelix.kaoyanword.model;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    String title;
    String shareText;
    String shareFile;
    ShareType shareType;

    public String getShareText() {
        return shareText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareFile() {
        return shareFile;
    }

    public void setShareFile(String shareFile) {
        this.shareFile = shareFile;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    /**
     * ShareType has package access, so code outside this package cannot name WX, WX_FRIEND or WB
     * to call setShareType, even though the setter is public.
     */
    enum ShareType{
        WX,WX_FRIEND,WB;
    }
}
