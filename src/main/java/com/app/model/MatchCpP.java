/*
 * Gson-mapped response for a match request: it extends the common protocol base with the message
 * content, the matched user, a success flag, a version number and the now_at value.
 */
package com.app.model;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserDetailP;
import com.google.gson.annotations.SerializedName;

public class MatchCpP extends BaseProtocol {


    private  String content;
    private UserDetailP other_user;
    /**
     * Stays false when the key is absent from the response.
     */
    private  boolean is_match_success;
    private int apple_stable_version;

    public int getNow_atX() {
        return now_atX;
    }

    public void setNow_atX(int now_atX) {
        this.now_atX = now_atX;
    }

    /**
     * Gson fills this from the JSON key now_at rather than the field name, while the accessors
     * keep the X suffix.
     */
    @SerializedName("now_at")
    private int now_atX;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UserDetailP getOther_user() {
        return other_user;
    }

    public boolean isIs_match_success() {
        return is_match_success;
    }

    public void setIs_match_success(boolean is_match_success) {
        this.is_match_success = is_match_success;
    }

    public void setOther_user(UserDetailP other_user) {
        this.other_user = other_user;
    }

    public int getApple_stable_version() {
        return apple_stable_version;
    }

    public void setApple_stable_version(int apple_stable_version) {
        this.apple_stable_version = apple_stable_version;
    }
}
