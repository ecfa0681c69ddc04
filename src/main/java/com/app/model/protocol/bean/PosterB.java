/*
 * Advertisement entry with public url, image_url and id fields accessed directly.
 */
package com.app.model.protocol.bean;

/**
 * 广告的bean
 */
public class PosterB
{
    public String  url;
    public String image_url;
    public int id;
}
