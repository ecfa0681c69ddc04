package com.app.model.form;

import java.util.HashMap;

import lombok.Getter;
import lombok.Setter;

/**
 * 切换首页标签的参数
 */
@Getter
@Setter
public class TabbarForm extends Form {
    /**
     * The map's values must be serializable, since the form travels serialized.
     */
    private HashMap<String, Object> params;
}
