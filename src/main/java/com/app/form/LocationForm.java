package com.app.form;

import com.app.model.form.Form;

/**
 * 一个位置
 */
public class LocationForm extends Form {
    /**
     * lat and lon stay 0.0 when unset, which looks like a real position.
     */
    public double lat;
    public double lon;
    public String adress;
    public String userName;
}
