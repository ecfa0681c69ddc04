package com.app.model.protocol;

import lombok.Getter;
import lombok.Setter;

/**
 * 客户端主题(模板包)接口返回
 */
@Getter
@Setter
public class ClientThemesP extends BaseProtocol {
    private ClientTheme client_theme;

    @Getter
    @Setter
    public static class ClientTheme implements java.io.Serializable {
        /**
         * Static nested, so Gson can create it without an enclosing ClientThemesP.
         */
        private String file_url;
        private int version_code;
    }
}
