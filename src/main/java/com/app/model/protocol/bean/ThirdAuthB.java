package com.app.model.protocol.bean;

import lombok.Data;

/**
 * 第三方登录授权信息
 */
@Data
public class ThirdAuthB {
    private String third_name;
    /**
     * The field names match the snake_case JSON keys Gson reads and writes.
     */
    private String appid;
    private String openid;
    private String access_token;
}
