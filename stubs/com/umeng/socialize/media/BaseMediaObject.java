// Stand-in for Umeng share's BaseMediaObject: a shared item's link, title, thumb and description.
package com.umeng.socialize.media;

public class BaseMediaObject {

    protected String url;
    protected String title;
    protected UMImage thumb;
    protected String description;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // the text handed to the target app
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, description, url}) {
            if (part != null && part.length() > 0) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        return text.toString();
    }
}
