package com.app.model.protocol;

import com.app.model.protocol.bean.AppInfoB;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 好友手机上的应用列表
 */
@Getter
@Setter
public class UserAppListP extends BaseProtocol {
    /**
     * null when the reply has no app_list; check before iterating.
     */
    private List<AppInfoB> app_list;
}
