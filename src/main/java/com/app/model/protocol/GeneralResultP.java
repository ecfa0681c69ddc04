package com.app.model.protocol;

import lombok.Getter;
import lombok.Setter;

/**
 * 通用接口返回
 */
@Getter
@Setter
public class GeneralResultP extends BaseProtocol {
    /**
     * Parsed as an int; a non-numeric JSON value makes the whole reply fail to parse.
     */
    private int android_stable_version;
}
