// Stand-in for GeTui push's SetTagCmdMessage: the result of setting tags.
package com.igexin.sdk.message;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SetTagCmdMessage extends GTCmdMessage {

    private String sn;
    private String code;
}
