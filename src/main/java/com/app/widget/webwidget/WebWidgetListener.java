package com.app.widget.webwidget;

import com.app.controller.DataCallback;
import com.app.model.form.WebForm;
import com.tencent.smtt.sdk.WebView;

/**
 * What a WebWidget asks of the page that holds it.
 */
public interface WebWidgetListener {

    /**
     * The form the page was opened with (url, allowSetTitle).
     */
    WebForm getForm();

    /**
     * The web page closed its window.
     */
    void onFinish();

    /**
     * The main page failed to load.
     */
    void webError();

    /**
     * Receives the title that the loaded page reports.
     */
    void title(String title);

    /**
     * Status 4: back was pressed with no page left in the history. Returns true when handled.
     */
    boolean onWebViewStatus(int status);

    /**
     * The page asks for a picture (file input); the callback gets the local path, or null.
     */
    void getPicture(DataCallback<String> callback);

    /**
     * Called with the WebView once a page has finished loading.
     */
    void onPageFinish(WebView webView);

    /**
     * The page shows a view (video) in full screen.
     */
    void webFullScreen();
}
