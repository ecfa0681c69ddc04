/*
 * Holds a user-list response, extending BaseListProtocol. It carries the users and
 * emergency_contacts lists of UserSimpleB, friend counters, and a few scalar fields for one user.
 * All accessors store and return values unchanged. The lists stay null until their setters run.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.UserSimpleB;

import java.util.List;

public class UserP extends BaseListProtocol {
    /**
     * user_id is a String here, unlike the int id fields in UserDetailP, so ids are compared as
     * text.
     */
    private String user_id;
    private String nickname;
    private int status;
    private String click_from;

    public String getClick_from() {
        return click_from;
    }

    public void setClick_from(String click_from) {
        this.click_from = click_from;
    }
    /**
     * Both setters keep the passed list reference, so changes made to it later show through the
     * getters.
     */
    private List<UserSimpleB> emergency_contacts;
    private List<UserSimpleB> users;

    public List<UserSimpleB> getEmergency_contacts() {
        return emergency_contacts;
    }

    public void setEmergency_contacts(List<UserSimpleB> emergency_contacts) {
        this.emergency_contacts = emergency_contacts;
    }

    public List<UserSimpleB> getUsers() {
        return users;
    }

    public void setUsers(List<UserSimpleB> users) {
        this.users = users;
    }


    /**
     * Both counters default to 0 when absent, so 0 cannot be told apart from a missing value.
     */
    private int friend_num;
    private int new_friend_num;


    public int getFriend_num() {
        return friend_num;
    }

    public void setFriend_num(int friend_num) {
        this.friend_num = friend_num;
    }

    public int getNew_friend_num() {
        return new_friend_num;
    }

    public void setNew_friend_num(int new_friend_num) {
        this.new_friend_num = new_friend_num;
    }

    private List<UserSimpleB> timed_reminder_friends;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
