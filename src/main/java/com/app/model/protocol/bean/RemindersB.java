package com.app.model.protocol.bean;

import com.app.model.form.Form;

import lombok.Getter;
import lombok.Setter;

/**
 * 一个提醒分类
 */
@Getter
@Setter
public class RemindersB extends Form {
    private String id;
    private String name;
    private String type;
    private String type_local; // 打开它的路由, 用于区分列表
    private String tag;
    private String url;
    private String image_url;
    private String image_small_url;
    /**
     * Local view state; a reply without this key leaves every item unchecked.
     */
    private boolean checked; // 列表中是否选中
}
