// Stand-in for Aliyun number auth: the environment check result (one-click login never available here).
package com.mobile.auth.gatewayauth.model;

import lombok.Getter;

@Getter
public class InitResult {

    private boolean can4GAuth;
}
