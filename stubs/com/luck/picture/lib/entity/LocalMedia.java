// Stand-in for PictureSelector 2.x (com.luck.picture.lib.entity.LocalMedia): only the members this app
// calls, written from its callers (base/BaseMvpAct, ui/mine/MyAct, utils/MediaUtils).
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * One picked item. No crop or compress step runs in this stand-in, so a picked item is neither cut nor
 * compressed and its path is the picked file.
 */
public class LocalMedia implements Serializable {

    private String path;
    private String cutPath;
    private String compressPath;
    private boolean isCut;
    private boolean compressed;

    public LocalMedia() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCut() {
        return isCut;
    }

    public boolean isCompressed() {
        return compressed;
    }
}
