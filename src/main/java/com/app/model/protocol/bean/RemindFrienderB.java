/*
 * Holds one friend-reminder record and extends Form. Its fields are declared in scattered spots
 * between their accessors, which Java allows in any order. They cover who is reminded, the place,
 * time texts, images and int flags. Each getter returns the stored value and each setter replaces
 * it with no checks. Only note starts at a non-default value.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

public class RemindFrienderB extends Form {
    private String id;

    private String address;

    private String nickname;

    /**
     * Several time fields here are ready-made Strings, such as remind_time_at_text,
     * distance_remind_time_day and apply_update_time_at_text; the class does no date parsing or
     * formatting.
     */
    private String remind_time_at_text;

    public String getRemind_time_at_text() {
        return remind_time_at_text;
    }

    public void setRemind_time_at_text(String remind_time_at_text) {
        this.remind_time_at_text = remind_time_at_text;
    }

    public String getDistance_remind_time_day() {
        return distance_remind_time_day;
    }

    public void setDistance_remind_time_day(String distance_remind_time_day) {
        this.distance_remind_time_day = distance_remind_time_day;
    }

    /**
     * Declared after its accessors; field position does not affect behaviour.
     */
    private String distance_remind_time_day;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    public int getNote() {
        return note;
    }

    public void setNote(int note) {
        this.note = note;
    }

    /**
     * Starts at -1 so a note that was never set can be told from one set to 0;
     * ReminderAddParms.note, by contrast, starts at 0.
     */
    private int note=-1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * type and time_type are numeric codes with matching type_text and time_type_text Strings;
     * nothing keeps a code and its text in sync.
     */
    private int type;

    public String getSet_time_at() {
        return set_time_at;
    }

    public void setSet_time_at(String set_time_at) {
        this.set_time_at = set_time_at;
    }

    private String set_time_at;

    public String getDistance_reminder() {
        return distance_reminder;
    }

    public void setDistance_reminder(String distance_reminder) {
        this.distance_reminder = distance_reminder;
    }

    private String distance_reminder;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getIs_arrive_destination() {
        return is_arrive_destination;
    }

    public void setIs_arrive_destination(int is_arrive_destination) {
        this.is_arrive_destination = is_arrive_destination;
    }

    public int getIs_off_destination() {
        return is_off_destination;
    }

    public void setIs_off_destination(int is_off_destination) {
        this.is_off_destination = is_off_destination;
    }

    public int getIs_reminder() {
        return is_reminder;
    }

    public void setIs_reminder(int is_reminder) {
        this.is_reminder = is_reminder;
    }

    public int getTime_type() {
        return time_type;
    }

    public void setTime_type(int time_type) {
        this.time_type = time_type;
    }

    public String getType_text() {
        return type_text;
    }

    public void setType_text(String type_text) {
        this.type_text = type_text;
    }

    public String getTime_type_text() {
        return time_type_text;
    }

    public void setTime_type_text(String time_type_text) {
        this.time_type_text = time_type_text;
    }

    public String getTimed_reminder_id() {
        return timed_reminder_id;
    }

    public void setTimed_reminder_id(String timed_reminder_id) {
        this.timed_reminder_id = timed_reminder_id;
    }

    public String getTimed_reminder_base_image() {
        return timed_reminder_base_image;
    }

    public void setTimed_reminder_base_image(String timed_reminder_base_image) {
        this.timed_reminder_base_image = timed_reminder_base_image;
    }
    /**
     * time_type is an int here but a String in ReminderAddParms, so copying between the two needs
     * a conversion.
     */
    private int time_type;
    private String type_text;
    private String time_type_text;
    private String timed_reminder_id;
    /**
     * timed_reminder_base_image and timed_reminder_image are separate fields; setting one does not
     * affect the other.
     */
    private String timed_reminder_base_image;
    
    private String image_small_url;

    private String image_url;

    /**
     * These three flags are ints, not booleans, and any int value is accepted.
     */
    private int is_arrive_destination;

    private int is_off_destination;

    private int is_reminder;
    /**
     * user_id and remind_user_id are separate String ids; this class links neither to the other.
     */
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRemind_user_id() {
        return remind_user_id;
    }

    public void setRemind_user_id(String remind_user_id) {
        this.remind_user_id = remind_user_id;
    }

    private String remind_user_id;

    public String getReminder_avatar_url() {
        return reminder_avatar_url;
    }

    public void setReminder_avatar_url(String reminder_avatar_url) {
        this.reminder_avatar_url = reminder_avatar_url;
    }

    public String getTimed_reminder_image() {
        return timed_reminder_image;
    }

    public void setTimed_reminder_image(String timed_reminder_image) {
        this.timed_reminder_image = timed_reminder_image;
    }

    private String timed_reminder_image;
    /**
     * reminder_avatar_url is separate from image_url and image_small_url; each keeps only what its
     * own setter stored.
     */
    private String reminder_avatar_url;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApply_update_time_at_text() {
        return apply_update_time_at_text;
    }

    public void setApply_update_time_at_text(String apply_update_time_at_text) {
        this.apply_update_time_at_text = apply_update_time_at_text;
    }

    private String apply_update_time_at_text;

    public String getUser_remind_time_at_text() {
        return user_remind_time_at_text;
    }

    public void setUser_remind_time_at_text(String user_remind_time_at_text) {
        this.user_remind_time_at_text = user_remind_time_at_text;
    }

    private String user_remind_time_at_text;
}
