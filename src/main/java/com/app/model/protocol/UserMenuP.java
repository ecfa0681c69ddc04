package com.app.model.protocol;

import com.app.model.protocol.bean.MenuB;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 我的页面菜单接口返回
 */
@Getter
@Setter
public class UserMenuP extends BaseProtocol {
    /**
     * null when the reply has no menus key; check before iterating.
     */
    private List<MenuB> menus;
}
