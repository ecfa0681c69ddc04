// Stand-in for youth Banner 1.x: listener.OnBannerListener under its obfuscated name (a = OnBannerClick).
package com.youth.banner.a;

public interface b_2 {

    void a(int position);
}
