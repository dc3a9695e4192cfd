// Stand-in for the Umeng share SDK's image media (com.umeng.socialize.media.UMImage), which is not
// available here. Holds the image URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
