package com.app.js;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer to a request from a web page (JS bridge): the callback name and its data.
 */
public interface JsCallback {
    /**
     * Called with the callback name the page asked for and its result data.
     */
    void onResult(String name, JSONObject data);
}
