package com.app.model.protocol;

import lombok.Getter;
import lombok.Setter;

/**
 * 版本更新检查结果
 */
@Getter
@Setter
public class UpdateP extends BaseProtocol {
    /**
     * false when the key is absent, so a missing key reads as "no new version".
     */
    public boolean has_new_version;
    public String file_url;
}
