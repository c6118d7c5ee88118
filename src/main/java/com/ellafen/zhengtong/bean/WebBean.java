/*
 * Serializable page description for a web view: a title and either a bundled asset file or a
 * remote URL, chosen by the isAssets flag.
 */
package com.ellafen.zhengtong.bean;

import java.io.Serializable;

public class WebBean implements Serializable {

    public WebBean(String title, String file, boolean isAssets) {
        this.title = title;
        this.isAssets = isAssets;
        // Only one of file and url is set; the other stays null.
        if (isAssets)   this.file = file;
        else this.url = file;

    }
    public WebBean(String title, String file, boolean isAssets,boolean isNeedMargin) {
        this.title = title;
        this.isAssets = isAssets;
        this.isNeedMargin=isNeedMargin;
        if (isAssets)   this.file = file;
        else this.url = file;

    }

    public String title, url, file;

    public boolean isNeedMargin;
    private boolean isAssets;

    private boolean isAssets(){
        return isAssets;
    }

    public String getUrl() {
        return isAssets()
                ? String.format("file:///android_asset/%s", file)
                : url;
    }
}
