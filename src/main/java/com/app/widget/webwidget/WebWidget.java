package com.app.widget.webwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.controller.navigation.BaseWebController;
import com.app.model.form.WebForm;
import com.app.widget.CoreWidget;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

/**
 * Widget holding the page's WebView (Tencent X5, which falls back to the system WebView).
 * Links the page opens go first to the function router; the router's JS methods are on the page
 * as window.android.
 */
public class WebWidget extends CoreWidget {

    private WebView webView = null;
    private WebWidgetListener listener = null;
    private View customView = null;
    private IX5WebChromeClient.CustomViewCallback customViewCallback = null;

    public WebWidget(Context context) {
        super(context);
    }

    public WebWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param url     the page to open; empty opens the url of the listener's form
     * @param loadJs  puts the router's JS methods on the page
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initWebView(WebWidgetListener widgetListener, String url, boolean loadJs) {
        listener = widgetListener;
        // Created here, not in the constructors; loadUrl, reload and onKeyDown do nothing until
        // this has run.
        webView = new WebView(getContext());
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on for every page loaded in this view.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode fits pages to the widget width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        final BaseWebController router = AppControllers.getDataController();
        if (loadJs && router != null) {
            // With loadJs, every page loaded here can call the router's exposed methods as
            // window.android.
            webView.addJavascriptInterface(router, "android");
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String u) {
                // True means the router took the link and the WebView does not load it; false, or
                // no router, lets it load.
                return router != null && router.handleUrl(u);
            }

            @Override
            public void onPageFinished(WebView view, String u) {
                super.onPageFinished(view, u);
                // The router is told before the listener.
                if (router != null) {
                    router.onPageFinished(u);
                }
                if (listener != null) {
                    listener.onPageFinish(view);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The listener is told of the error without code or description.
                if (listener != null) {
                    listener.webError();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title goes out only when the form allows it and it is not empty.
                WebForm form = listener == null ? null : listener.getForm();
                if (form != null && form.isAllowSetTitle() && !TextUtils.isEmpty(title)) {
                    listener.title(title);
                }
            }

            @Override
            public void onCloseWindow(WebView window) {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                // False tells the WebView no chooser is shown.
                if (listener == null) {
                    return false;
                }
                listener.getPicture(new DataCallback<String>() {
                    @Override
                    public void dataCallback(String path) {
                        // filePathCallback must get one value per chooser; an empty path is sent
                        // as null, which cancels the choice.
                        filePathCallback.onReceiveValue(TextUtils.isEmpty(path) ? null : new Uri[]{Uri.fromFile(new File(path))});
                    }
                });
                return true;
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                customView = view;
                customViewCallback = callback;
                // The full-screen view, e.g. a video, is added on top of the WebView inside this
                // widget.
                addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (listener != null) {
                    listener.webFullScreen();
                }
            }

            @Override
            public void onHideCustomView() {
                // Guards against a hide without a matching show.
                if (customView != null) {
                    removeView(customView);
                    customView = null;
                    customViewCallback.onCustomViewHidden();
                }
            }
        });
        // An explicit url wins over the form's url.
        if (TextUtils.isEmpty(url) && listener != null && listener.getForm() != null) {
            url = listener.getForm().getUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Back goes back in the page history; with none left the listener decides (status 4).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || webView == null) {
            return false;
        }
        // Back first leaves full screen, then goes back in history, and only then asks the
        // listener.
        if (customView != null) {
            webView.getWebChromeClient().onHideCustomView();
            return true;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // The listener's return decides whether the key is consumed; without a listener it is not.
        return listener != null && listener.onWebViewStatus(4);
    }

    public void destroyWebView() {
        if (webView != null) {
            // Stopped and removed from the hierarchy before destroy; afterwards loadUrl and reload
            // do nothing.
            webView.stopLoading();
            removeView(webView);
            webView.destroy();
            webView = null;
        }
        // Cleared so WebView callbacks arriving later reach no listener.
        listener = null;
    }
}
