package com.app.model.form;

import java.io.Serializable;

/**
 * 页面之间传递的参数(放在 intent 的 "param" 里)
 */
public class Form implements Serializable {
    /**
     * Subclasses travel serialized in an intent, so all their fields must be serializable.
     */
    public boolean closeCurrentPage; // 打开新页面后关闭当前页
    public boolean isOpenNewTask; // 以新任务打开
}
