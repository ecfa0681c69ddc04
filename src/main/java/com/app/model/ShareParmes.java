/*
 * Plain holder pairing a numeric share type with its source label.
 */
package com.app.model;

public class ShareParmes {
    public int type;
    public String share_source;
}
