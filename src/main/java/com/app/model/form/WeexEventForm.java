package com.app.model.form;

import java.util.HashMap;

/**
 * 发给页面的全局事件
 */
public class WeexEventForm extends Form {
    public String name;
    /**
     * There is no Lombok here, so name and params are used as public fields.
     */
    public HashMap<String, Object> params;
}
