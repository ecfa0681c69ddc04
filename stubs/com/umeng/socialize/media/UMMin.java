// Stand-in for Umeng share's UMMin: a WeChat mini-program page, handed on as its link.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {

    public UMMin(String url) {
        this.url = url;
    }

    // the page path and mini-program id mean something only to WeChat's own SDK
    public void setPath(String path) {
    }

    public void setUserName(String userName) {
    }
}
