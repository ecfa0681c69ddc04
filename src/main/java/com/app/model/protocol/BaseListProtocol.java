package com.app.model.protocol;

import lombok.Getter;
import lombok.Setter;

/**
 * 分页列表接口返回的基类
 */
@Getter
@Setter
public class BaseListProtocol extends BaseProtocol {
    /**
     * Gson maps the JSON key current_page straight onto this snake_case name.
     */
    private int current_page;
}
