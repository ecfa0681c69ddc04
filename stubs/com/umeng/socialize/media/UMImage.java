// Stand-in for Umeng share's UMImage: an image from a link (a bitmap is not handed on).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
