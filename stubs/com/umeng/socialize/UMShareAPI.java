// Stand-in for Umeng share (com.umeng.socialize.UMShareAPI): only the members this app calls,
// written from its callers.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Where a platform's answer would come back to a share still waiting for it. The platforms here
     * answer as soon as they take the share (ShareAction.share), so no share is ever left waiting and
     * results that reach this point belong to the activity alone.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
