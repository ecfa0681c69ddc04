package com.app.model.protocol;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 协议地址列表
 */
@Getter
@Setter
public class ProtocolUrlListP extends BaseProtocol {
    /**
     * null when the reply has no protocol_urls; check before iterating.
     */
    private List<ProtocolUrlB> protocol_urls;
}
