// Stand-in for Umeng share (com.umeng.socialize.media.UMImage): only the members this app calls,
// written from its callers.
package com.umeng.socialize.media;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

/** An image to share, from an app resource or a web address. */
public class UMImage {

    private final Uri uri;

    public UMImage(Context context, int resId) {
        uri = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName()).appendPath(String.valueOf(resId)).build();
    }

    public UMImage(Context context, String url) {
        uri = Uri.parse(url);
    }

    public Uri getUri() {
        return uri;
    }
}
