// Stand-in for PictureSelector 2.x (com.luck.picture.lib.config.PictureMimeType): only the members this
// app calls, written from its callers (base/BaseMvpAct, utils/MediaUtils).
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** Kind of media to pick: images. */
    public static int ofImage() {
        return 1;
    }
}
