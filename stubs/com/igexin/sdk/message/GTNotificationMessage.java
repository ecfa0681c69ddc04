// Stand-in for GeTui push's GTNotificationMessage: a notification message.
package com.igexin.sdk.message;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GTNotificationMessage {

    private String appid;
    private String taskId;
    private String messageId;
    private String pkgName;
    private String clientId;
    private String title;
    private String content;
}
