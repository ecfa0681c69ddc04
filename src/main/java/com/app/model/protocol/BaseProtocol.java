package com.app.model.protocol;

import com.app.model.form.Form;

import lombok.Getter;
import lombok.Setter;

/**
 * 接口返回的基类: error 为 0 表示成功
 */
@Getter
@Setter
public class BaseProtocol extends Form {
    public static final int SUCCESS = 0;

    private int error;
    private String error_reason;
    private String error_url;
    private int error_code;
    private String sid;

    /**
     * Only error decides success; error_code is not consulted. A reply without an error key parses
     * as 0, which counts as success.
     */
    public boolean isErrorNone() {
        return error == SUCCESS;
    }
}
