package com.app.model.protocol;

import lombok.Getter;
import lombok.Setter;

/**
 * 实名认证: 既是请求参数也是接口返回
 */
@Getter
@Setter
public class IdCardsAuthP extends BaseProtocol {
    /**
     * Request and reply share this class; fields missing from the reply stay 0 or null.
     */
    private int auth_status;
    private String auth_type;
    private String biz_token;
    private String meglive_data;
    private String id_name;
    private String id_no;
    private int use_ormosia;
}
