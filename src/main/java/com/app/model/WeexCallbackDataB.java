package com.app.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 回调给网页的数据
 */
public class WeexCallbackDataB extends JSONObject {
}
