package com.app.model.protocol;

import com.app.model.protocol.bean.RemindFrienderB;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

/**
 * 提醒的好友列表: 既是分页参数也是接口返回
 */
@Getter
@Setter
public class ReminderFriendListP extends BaseListProtocol {
    private String title;
    /**
     * Declared as an ArrayList, so Gson builds one; null when absent.
     */
    private ArrayList<RemindFrienderB> users;
}
