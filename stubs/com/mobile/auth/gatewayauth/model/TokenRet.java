// Stand-in for Aliyun number auth: a token result as JSON gives it.
package com.mobile.auth.gatewayauth.model;

import lombok.Data;

@Data
public class TokenRet {

    private String code;
    private String token;
}
