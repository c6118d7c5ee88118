// Stand-in for PictureSelector 2.x (com.luck.picture.lib.config.PictureConfig): only the members this
// app calls, written from its callers (base/BaseMvpAct).
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** One item may be picked. */
    public static final int SINGLE = 1;
    /** Several items may be picked. */
    public static final int MULTIPLE = 2;
    /** Request code of a pick. */
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
