package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import lombok.Getter;
import lombok.Setter;

/**
 * 分享内容; type 为 web_page、text、image 或 xcx
 */
@Getter
@Setter
public class ShareDetailsP extends BaseProtocol {
    private String title;
    private String description;
    private String image_url;
    private String url;
    private String type;
    private String share_platform;
    private String xcx_id; // 小程序 id
    /**
     * Stays 0 when the reply has no share_history_id.
     */
    private int share_history_id;

    public enum Platform {
        /**
         * getVelue returns the wire string room_share_content; compare that string, not the
         * constant's name.
         */
        ROOMSHARECONTENT("room_share_content");

        private final String velue;

        Platform(String velue) {
            this.velue = velue;
        }

        public String getVelue() {
            return velue;
        }
    }
}
