package com.app.form;

import com.app.model.form.Form;

/**
 * 绑定手机号时带上的登录信息
 */
public class LoginForm extends Form {
}
