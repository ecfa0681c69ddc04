/*
 * Collects the parameters for adding or editing a reminder. It has no superclass and, unlike
 * RemindFrienderB, does not extend Form. Every accessor stores or returns its value unchanged.
 * Coordinates and time_type are Strings here, so callers format them before setting.
 */
package com.app.model.protocol.bean;

public class ReminderAddParms {
    /**
     * The field and its accessors use the spelling adress, not the address used by the other
     * beans, so any code mapping by name must match it.
     */
    private String adress;
    private int is_off_destination;
    private int is_arrive_destination;
    /**
     * Defaults to 0, not -1 as in RemindFrienderB, so an unset note reads as 0.
     */
    private int note;
    /**
     * remind_time_at and set_time_at are raw Strings; the class does not check their format.
     */
    private String remind_time_at;

    private String name;
    private String set_time_at;
    /**
     * lon and lat are Strings here while UserDetailP keeps them as doubles, so values are
     * converted before they are stored.
     */
    private String lon;
    private String lat;

    private int type;

    public String getTime_type() {
        return time_type;
    }

    public void setTime_type(String time_type) {
        this.time_type = time_type;
    }

    /**
     * time_type is a String here but an int in RemindFrienderB.
     */
    private String time_type;

    public String getRemind_time_at() {
        return remind_time_at;
    }

    public void setRemind_time_at(String remind_time_at) {
        this.remind_time_at = remind_time_at;
    }

    public String getReminder_user_id() {
        return reminder_user_id;
    }

    public void setReminder_user_id(String reminder_user_id) {
        this.reminder_user_id = reminder_user_id;
    }

    /**
     * reminder_user_id, timed_reminder_id and timed_reminder_friend_id are independent ids; each
     * stays null until its setter is called.
     */
    private String reminder_user_id;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    private String img_url;


    public String getTimed_reminder_id() {
        return timed_reminder_id;
    }

    public void setTimed_reminder_id(String timed_reminder_id) {
        this.timed_reminder_id = timed_reminder_id;
    }

    private String timed_reminder_id;
    public String getSet_time_at() {
        return set_time_at;
    }

    public void setSet_time_at(String set_time_at) {
        this.set_time_at = set_time_at;
    }

    public int getNote() {
        return note;
    }

    public void setNote(int note) {
        this.note = note;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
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

    public String getTimed_reminder_friend_id() {
        return timed_reminder_friend_id;
    }

    public void setTimed_reminder_friend_id(String timed_reminder_friend_id) {
        this.timed_reminder_friend_id = timed_reminder_friend_id;
    }

    private String timed_reminder_friend_id;

    public int getIs_reminder() {
        return is_reminder;
    }

    public void setIs_reminder(int is_reminder) {
        this.is_reminder = is_reminder;
    }

    /**
     * An int flag that defaults to 0 and accepts any value.
     */
    private int is_reminder;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
