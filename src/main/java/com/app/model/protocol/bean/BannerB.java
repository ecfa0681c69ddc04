package com.app.model.protocol.bean;

import lombok.Data;

/**
 * 首页广告
 */
@Data
public class BannerB {
    /**
     * Stays 0 when the banner JSON has no id.
     */
    private int id;
    private String url;
    private String image_small_url;
}
