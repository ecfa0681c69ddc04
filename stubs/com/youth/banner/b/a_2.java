// Stand-in for youth Banner 1.x: loader.ImageLoader under its obfuscated name (a = displayImage).
package com.youth.banner.b;

import android.content.Context;
import android.widget.ImageView;

public abstract class a_2 {

    public abstract void a(Context context, Object path, ImageView imageView);
}
