package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 首页广告接口返回
 */
@Getter
@Setter
public class BannerP extends BaseProtocol {
    /**
     * null, not empty, when the reply has no banners.
     */
    private List<BannerB> banners;
}
