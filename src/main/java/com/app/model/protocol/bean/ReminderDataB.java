package com.app.model.protocol.bean;

import com.app.model.form.Form;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 一组提醒分类(标题与其中的提醒)
 */
@Getter
@Setter
public class ReminderDataB extends Form {
    /**
     * Extends Form, so a group can be passed between pages as the intent param.
     */
    private int type;
    private String big_title;
    private List<RemindersB> reminders;
}
