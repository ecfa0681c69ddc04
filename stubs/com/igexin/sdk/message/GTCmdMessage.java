// Stand-in for GeTui push's GTCmdMessage: a command result.
package com.igexin.sdk.message;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GTCmdMessage {

    private int action;
}
