package com.app.model.protocol;

import com.app.model.protocol.bean.SysnotifyChatB;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 系统通知列表: 既是分页参数也是接口返回
 */
@Getter
@Setter
public class SysnotifyChatP extends BaseListProtocol {
    /**
     * null when the reply has no chats key; check before iterating.
     */
    private List<SysnotifyChatB> chats;
}
