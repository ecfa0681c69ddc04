package com.talrolio.view;

import com.app.listener2.BaseRequestView;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.MenuB;
import com.app.model.protocol.bean.ShareDetailsP;

import java.util.List;

/**
 * 我的
 */
public interface PersonalView extends BaseRequestView {
    void showMenus(List<MenuB> menus);

    /**
     * A null detail means logged out, and the page shows 立即登录.
     */
    void showUserDetail(UserDetailP p);

    void shareToWeixin(ShareDetailsP shareDetails);
}
