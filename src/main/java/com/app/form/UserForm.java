package com.app.form;

import com.app.model.form.Form;

/**
 * 打开与用户有关的页面的参数
 */
public class UserForm extends Form {
    /**
     * user_id and room_id stay 0 when a page is opened without them.
     */
    public int user_id;
    public int room_id;
    public String client_url;
    public String timed_reminder_id;
    public String src; // 打开页面的来源
    public int REQUEST_CODE; // 大于 0 时页面以选择模式打开并返回结果
    public long track_terminal_id;
    public long track_service_id;
}
