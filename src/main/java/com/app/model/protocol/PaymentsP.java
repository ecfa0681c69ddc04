package com.app.model.protocol;

import lombok.Getter;
import lombok.Setter;

/**
 * 支付结果
 */
@Getter
@Setter
public class PaymentsP extends BaseProtocol {
    /**
     * null unless the reply includes it; check isErrorNone first.
     */
    private String result_url;
}
