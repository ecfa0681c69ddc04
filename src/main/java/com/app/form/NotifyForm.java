package com.app.form;

import com.app.model.form.Form;

/**
 * 通知被点击时带回的参数
 */
public class NotifyForm extends Form {
}
