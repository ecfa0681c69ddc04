// Stand-in for GeTui push's FeedbackCmdMessage: the feedback result of a push.
package com.igexin.sdk.message;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FeedbackCmdMessage extends GTCmdMessage {

    private String appid;
    private String taskId;
    private String actionId;
    private String result;
    private long timeStamp;
    private String clientId;
}
