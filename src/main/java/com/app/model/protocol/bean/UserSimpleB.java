/*
 * Holds a short user entry used inside list responses such as UserP's users and
 * emergency_contacts, and extends Form. It carries ids, avatar links, friend status as a code and
 * as text, remark and note strings, and track ids. Accessors store and return values unchanged.
 * Only defaultType starts at a non-default value.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

public class UserSimpleB extends Form {
    /**
     * id is a String, unlike the int ids in UserDetailP.
     */
    private String id;

    /**
     * sex defaults to 0 here, whereas UserDetailP starts it at -1, so an unset value reads
     * differently in the two classes.
     */
    private int sex;

    /**
     * friend_status and friend_status_text are set independently, so the code and its text may
     * differ.
     */
    private int friend_status;

    private String avatar_url;

    private String avatar_small_url;

    private String nickname;

    /**
     * friend_remark and friend_note are separate Strings; setting one leaves the other unchanged.
     */
    private String friend_remark;

    private String friend_note;

    private String last_at_text;

    private String friend_status_text;

    private String address;

    /**
     * The two track ids are long with a default of 0, so 0 also stands for never set.
     */
    private long track_service_id;

    private String remind_user_id;

    public String getRemind_user_id() {
        return remind_user_id;
    }

    public void setRemind_user_id(String remind_user_id) {
        this.remind_user_id = remind_user_id;
    }

    public long getTrack_terminal_id() {
        return track_terminal_id;
    }

    public void setTrack_terminal_id(long track_terminal_id) {
        this.track_terminal_id = track_terminal_id;
    }

    private long track_terminal_id;

    public long getTrack_service_id() {
        return track_service_id;
    }

    public void setTrack_service_id(long track_service_id) {
        this.track_service_id = track_service_id;
    }

    public String getFriend_remark() {
        return friend_remark;
    }

    public void setFriend_remark(String friend_remark) {
        this.friend_remark = friend_remark;
    }

    public int getDefaultType() {
        return defaultType;
    }

    public void setDefaultType(int defaultType) {
        this.defaultType = defaultType;
    }

    /**
     * Starts at -1 so an entry whose defaultType was never set can be told from one set to 0 or
     * above.
     */
    private int defaultType = -1;

    public int getEmergency_contact_status() {
        return emergency_contact_status;
    }

    public void setEmergency_contact_status(int emergency_contact_status) {
        this.emergency_contact_status = emergency_contact_status;
    }

    /**
     * An int with default 0; any value is accepted.
     */
    private int emergency_contact_status;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Declared after its accessors; field position in the class does not matter to Java.
     */
    private String mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getFriend_status() {
        return friend_status;
    }

    public void setFriend_status(int friend_status) {
        this.friend_status = friend_status;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFriend_note() {
        return friend_note;
    }

    public void setFriend_note(String friend_note) {
        this.friend_note = friend_note;
    }

    public String getLast_at_text() {
        return last_at_text;
    }

    public void setLast_at_text(String last_at_text) {
        this.last_at_text = last_at_text;
    }

    public String getFriend_status_text() {
        return friend_status_text;
    }

    public void setFriend_status_text(String friend_status_text) {
        this.friend_status_text = friend_status_text;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
