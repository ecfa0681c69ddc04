package com.app.model.net;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One request parameter (query or form field).
 */
@Data
@AllArgsConstructor
public class NameValuePair {
    private String name;
    /**
     * In a form a null value is sent as empty; in a query, as a bare name.
     */
    private String value;
}
