// Stand-in for Umeng share's SHARE_MEDIA: the share targets, each with its app's package name.
package com.umeng.socialize.bean;

/**
 * Only five targets, unlike Umeng's far longer list.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    SINA("com.sina.weibo"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
