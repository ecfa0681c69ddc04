// Stand-in for GeTui push's GTTransmitMessage: a pass-through message.
package com.igexin.sdk.message;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GTTransmitMessage {

    private String appid;
    private String taskId;
    private String messageId;
    private byte[] payload;
    private String pkgName;
    private String clientId;
}
