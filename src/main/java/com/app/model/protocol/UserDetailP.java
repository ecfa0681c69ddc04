/*
 * Holds one user's detail record, extending BaseProtocol. The snake_case field names can be
 * matched one-to-one against keys by a name-based mapper. Every field has a plain getter and
 * setter with no validation, conversion or derived values, so the object holds exactly what was
 * last stored. Only sex has a non-default starting value. Unset numbers read as 0, unset booleans
 * as false and unset references as null.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AlbumB;

import java.util.List;

/**
 * 用户详情信息的接口实体类
 */
public class UserDetailP extends BaseProtocol
{
    /**
     * id and uid are independent ints; nothing in this class relates or checks them against each
     * other.
     */
    private int id;
    private int uid;
    private String nickname;
    private String mobile; //电话
    private String address; //地址



    /**
     * Starting at -1 lets a caller tell a sex value that was never set from one explicitly set to
     * 0.
     */
    private int sex = -1;
    private int age;
    private String province_name;
    private String city_name;
    /**
     * Stays null until setAlbums is called, so callers must handle null as well as an empty list.
     */
    private List<AlbumB> albums;
    private String avatar_file;
    private String avatar_url;
    private String friend_note;
    private String avatar_big_url;
    private String avatar_small_url;
    private int height;
    /**
     * Both booleans default to false. Their accessors are named isIs_friend and isIs_follow
     * because the JavaBean rule puts "is" before the field name as written.
     */
    private boolean is_friend, is_follow;
    /**
     * A float, so fractional values survive, with float precision limits on large numbers.
     */
    private float experience;
    private String union_name;
    /**
     * id_card_auth and hide_device_model are ints rather than booleans, and the class accepts any
     * int for them.
     */
    private int id_card_auth;
    private String birthday;
    private int diamond;
    private int hide_device_model;
    private String track_terminal_name;
    private String device_batter;
    /**
     * The two track ids are long while id and uid are int, so they can hold values beyond the int
     * range.
     */
    private long track_terminal_id;
    private boolean is_vip;
    private long track_service_id;
    private String last_at_text;
    private boolean show_vip_info;
    private boolean show_add_weixin_friend;
    /**
     * Stored as a plain int with no conversion, so any interpretation of its units is left to
     * callers.
     */
    private int vip_expire_at;
    /**
     * lat and lon default to 0.0 when never set, which cannot be told apart from a real zero
     * coordinate.
     */
    private double lat;
    private double lon;

    /**
     * Kept as a String on the same object as the profile fields, with a plain getter and setter
     * like the rest.
     */
    private String login_token;

    public int getVip_expire_at() {
        return vip_expire_at;
    }

    public void setVip_expire_at(int vip_expire_at) {
        this.vip_expire_at = vip_expire_at;
    }


    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getUid()
    {
        return uid;
    }

    public void setUid(int uid)
    {
        this.uid = uid;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public int getSex()
    {
        return sex;
    }

    /**
     * Accepts any int, including -1, which puts the object back to the same state as a never-set
     * sex.
     */
    public void setSex(int sex)
    {
        this.sex = sex;
    }

    public int getAge()
    {
        return age;
    }

    public void setAge(int age)
    {
        this.age = age;
    }

    public String getProvince_name()
    {
        return province_name;
    }

    public void setProvince_name(String province_name)
    {
        this.province_name = province_name;
    }

    public String getCity_name()
    {
        return city_name;
    }

    public void setCity_name(String city_name)
    {
        this.city_name = city_name;
    }



    public String getAvatar_file()
    {
        return avatar_file;
    }

    public void setAvatar_file(String avatar_file)
    {
        this.avatar_file = avatar_file;
    }

    public String getFriend_note()
    {
        return friend_note;
    }

    public void setFriend_note(String friend_note)
    {
        this.friend_note = friend_note;
    }

    public String getAvatar_url()
    {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url)
    {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_big_url()
    {
        return avatar_big_url;
    }

    public void setAvatar_big_url(String avatar_big_url)
    {
        this.avatar_big_url = avatar_big_url;
    }

    public String getAvatar_small_url()
    {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url)
    {
        this.avatar_small_url = avatar_small_url;
    }

    public String getMobile()
    {
        return mobile;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public List<AlbumB> getAlbums()
    {
        return albums;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are visible through
     * getAlbums.
     */
    public void setAlbums(List<AlbumB> albums)
    {
        this.albums = albums;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public String getBirthday()
    {
        return birthday;
    }

    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
    }

    /**
     * Returns false both when the flag was set false and when it was never set.
     */
    public boolean isIs_friend()
    {
        return is_friend;
    }

    public void setIs_friend(boolean is_friend)
    {
        this.is_friend = is_friend;
    }

    public boolean isIs_follow()
    {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow)
    {
        this.is_follow = is_follow;
    }

    public float getExperience() {
        return experience;
    }

    public void setExperience(float experience) {
        this.experience = experience;
    }

    public String getUnion_name() {
        return union_name;
    }

    public void setUnion_name(String union_name) {
        this.union_name = union_name;
    }

    public int getId_card_auth() {
        return id_card_auth;
    }

    public void setId_card_auth(int id_card_auth) {
        this.id_card_auth = id_card_auth;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public String getTrack_terminal_name() {
        return track_terminal_name;
    }

    public void setTrack_terminal_name(String track_terminal_name) {
        this.track_terminal_name = track_terminal_name;
    }

    public int getHide_device_model() {
        return hide_device_model;
    }

    public void setHide_device_model(int hide_device_model) {
        this.hide_device_model = hide_device_model;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getTrack_service_id() {
        return track_service_id;
    }

    public void setTrack_service_id(long track_service_id) {
        this.track_service_id = track_service_id;
    }

    public long getTrack_terminal_id() {
        return track_terminal_id;
    }

    public void setTrack_terminal_id(long track_terminal_id) {
        this.track_terminal_id = track_terminal_id;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public String getLast_at_text() {
        return last_at_text;
    }

    public void setLast_at_text(String last_at_text) {
        this.last_at_text = last_at_text;
    }

    public boolean isShow_vip_info() {
        return show_vip_info;
    }

    public void setShow_vip_info(boolean show_vip_info) {
        this.show_vip_info = show_vip_info;
    }

    public boolean isShow_add_weixin_friend() {
        return show_add_weixin_friend;
    }

    public void setShow_add_weixin_friend(boolean show_add_weixin_friend) {
        this.show_add_weixin_friend = show_add_weixin_friend;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getDevice_batter() {
        return device_batter;
    }

    public void setDevice_batter(String device_batter) {
        this.device_batter = device_batter;
    }
}
