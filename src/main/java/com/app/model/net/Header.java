package com.app.model.net;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One HTTP header.
 */
@Data
@AllArgsConstructor
public class Header {
    /**
     * A null value is sent as an empty header value by HTTPCaller.
     */
    private String name;
    private String value;
}
