package com.app.controller.navigation;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.UserApiController;
import com.app.model.RuntimeData;
import com.app.model.ShareParmes;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.Emergency_contactsUserP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.IdCardsAuthP;
import com.app.model.protocol.InitP;
import com.app.model.protocol.MaskSpeakerListP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.RegionP;
import com.app.model.protocol.ReminderCaladerP;
import com.app.model.protocol.ReminderFriendListP;
import com.app.model.protocol.ReminderInmagesP;
import com.app.model.protocol.RemindersP;
import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.TimeHelpDetailsP;
import com.app.model.protocol.TimeTypeP;
import com.app.model.protocol.TiplistP;
import com.app.model.protocol.UserAppListP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserMenuP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.BannerP;
import com.app.model.protocol.bean.ReminderActionP;
import com.app.model.protocol.bean.ReminderAddParms;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.util.PrefsHelper;
import com.app.websocket.SocketP;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's session (sid and current user) and the app's requests to its server. Each method
 * sends one request; the reply comes to the callback on the main thread, null when it failed.
 */
public class SessionManager implements UserApiController {
    private static SessionManager instance;
    private static final Gson gson = new Gson();
    private UserDetailP user;
    private PrefsHelper prefs; // where user was read from: a restarted app has its own
    /**
     * Last unread count from a good fetchCommons reply; 0 until then.
     */
    private int unreadCount = 0;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    @Override
    public boolean isLogin() {
        // Both are needed: a stored user and a non-empty sid.
        return getUserDetail() != null && !TextUtils.isEmpty(RuntimeData.getInstance().getSid());
    }

    /**
     * Unread notices as of the last fetchCommons.
     */
    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public UserDetailP getUserDetail() {
        // Read again when nothing is cached or PrefsHelper now hands out another instance. An
        // empty stored string means no user.
        if (user == null || prefs != PrefsHelper.getInstance()) {
            prefs = PrefsHelper.getInstance();
            String json = prefs.getString("user_detail");
            user = TextUtils.isEmpty(json) ? null : gson.fromJson(json, UserDetailP.class);
        }
        return user;
    }

    /**
     * Keeps the user (null: none) and its sid, also over restarts.
     */
    @Override
    public void saveUserDetail(UserDetailP user) {
        this.user = user;
        prefs = PrefsHelper.getInstance();
        // A null user is stored as "", which getUserDetail reads back as null.
        prefs.putString("user_detail", user == null ? "" : gson.toJson(user));
        // The sid is replaced only when the new user carries one. Saving null leaves the old sid,
        // but isLogin is still false.
        if (user != null && !TextUtils.isEmpty(user.getSid())) {
            RuntimeData.getInstance().setSid(user.getSid());
        }
    }

    // ---- device and session ----

    @Override
    public void activateDevice(DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/devices/activate", null, callback);
    }

    @Override
    public void fetchProtocolUrls(DataCallback<ProtocolUrlListP> callback) {
        get(ProtocolUrlListP.class, "/api/protocol_urls", null, callback);
    }

    @Override
    public void bindCid(String cid, String from) {
        // No callback: the reply is not read. pairs() leaves out a null cid or from.
        post(GeneralResultP.class, "/api/devices/bind_cid", pairs("cid", cid, "from", from), null);
    }

    @Override
    public void setToken(String token) {
        post(GeneralResultP.class, "/api/devices/token", pairs("token", token), null);
    }

    @Override
    public void bindSid(String sid, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/devices/bind_sid", pairs("sid", sid), callback);
    }

    @Override
    public void reportDeviceStatus(String status, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/devices/status", pairs("status", status), callback);
    }

    @Override
    public void sendCommand(int command, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/devices/command", pairs("command", "" + command), callback);
    }

    @Override
    public void postData(String ids, String codes, String status, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/pushes/report", pairs("ids", ids, "codes", codes, "status", status), callback);
    }

    @Override
    public void postKeyValue(String api, String key, String value, DataCallback<GeneralResultP> callback) {
        // The caller gives the api path; it is resolved against the server like the fixed paths.
        post(GeneralResultP.class, api, pairs(key, value), callback);
    }

    @Override
    public void connectSocket(DataCallback<SocketP> callback) {
        get(SocketP.class, "/api/sockets/connect", null, callback);
    }

    @Override
    public void downloadFile(String url, String dir, String fileName, io.github.lizhangqu.coreprogress.ProgressUIListener listener) {
        // An empty fileName means dir is already the full target path.
        String path = TextUtils.isEmpty(fileName) ? dir : new File(dir, fileName).getPath();
        HTTPCaller.Instance().downloadFile(RuntimeData.getInstance().getURL(url), path, listener);
    }

    // ---- login and account ----
    // the SMS code goes as auth_code: "code" is a common field (the app's code)

    @Override
    public void verifyMobile(String mobile, String type, DataCallback<MobileVerifyCodeP> callback) {
        post(MobileVerifyCodeP.class, "/api/users/send_code", pairs("mobile", mobile, "type", type), callback);
    }

    @Override
    public void sendCodeTo(String mobile, String type, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/send_bind_code", pairs("mobile", mobile, "type", type), callback);
    }

    @Override
    public void submitCode(String mobile, String code, int type, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/verify_code", pairs("mobile", mobile, "auth_code", code, "type", "" + type), callback);
    }

    /**
     * Login with the SMS code; the reply's user becomes the current user.
     */
    @Override
    public void login(String mobile, String code, String account, DataCallback<UserDetailP> callback) {
        // keepUser stores a good reply's user and sid before the caller's callback runs. A null
        // account is not sent.
        post(UserDetailP.class, "/api/users/login", pairs("mobile", mobile, "auth_code", code, "account", account), keepUser(callback));
    }

    /**
     * Binds a mobile to the account logged in through loginToken (third-party login).
     */
    @Override
    public void bindMobile(String mobile, String code, String loginToken, DataCallback<UserDetailP> callback) {
        post(UserDetailP.class, "/api/users/bind_mobile", pairs("mobile", mobile, "auth_code", code, "login_token", loginToken), keepUser(callback));
    }

    /**
     * One-click login with the token of the number authentication.
     */
    @Override
    public void thirdPartyAuth(ThirdAuthB auth, DataCallback<UserDetailP> callback) {
        post(UserDetailP.class, "/api/users/token_login", fields(auth), keepUser(callback));
    }

    @Override
    public void thirdPartyLogin(ThirdLogin thirdLogin, DataCallback<UserP> callback) {
        // The reply is a UserP and is not kept as the current user.
        post(UserP.class, "/api/users/third_login", fields(thirdLogin), callback);
    }

    /**
     * The reply carries the new (anonymous) sid.
     */
    @Override
    public void logout(DataCallback<GeneralResultP> callback) {
        // The stored user and sid are not changed here.
        post(GeneralResultP.class, "/api/users/logout", null, callback);
    }

    @Override
    public void fetchStatus(DataCallback<GeneralResultP> callback) {
        get(GeneralResultP.class, "/api/users/status", null, callback);
    }

    @Override
    public void fetchInit(DataCallback<InitP> callback) {
        get(InitP.class, "/api/users/init", null, callback);
    }

    @Override
    public void fetchUserDetail(DataCallback<UserDetailP> callback) {
        get(UserDetailP.class, "/api/users/detail", null, keepUser(callback));
    }

    @Override
    public void updateUserDetail(UserDetailP userDetail, DataCallback<UserDetailP> callback) {
        post(UserDetailP.class, "/api/users/update", fields(userDetail), keepUser(callback));
    }

    /**
     * Uploads the picture at avatarPath as the user's avatar, with the other fields.
     */
    @Override
    public void updateUserInfo(String nickname, String avatarPath, String birthday, String address, DataCallback<UserDetailP> callback) {
        List<NameValuePair> params = pairs("nickname", nickname, "birthday", birthday, "address", address);
        // Only an existing file is uploaded. Otherwise the same endpoint gets just the text
        // fields, so they are still updated.
        if (!TextUtils.isEmpty(avatarPath) && new File(avatarPath).exists()) {
            // Multipart upload with the picture in the "avatar" field.
            HTTPCaller.Instance().postFile(UserDetailP.class, RuntimeData.getInstance().getURL("/api/users/update_avatar"), params, "avatar", avatarPath, keepUser(callback));
        } else {
            post(UserDetailP.class, "/api/users/update_avatar", params, keepUser(callback));
        }
    }

    @Override
    public void fetchUserByName(String keyword, DataCallback<UserDetailP> callback) {
        get(UserDetailP.class, "/api/users/search", pairs("keyword", keyword), callback);
    }

    @Override
    public void fetchMenu(DataCallback<UserMenuP> callback) {
        get(UserMenuP.class, "/api/users/menus", null, callback);
    }

    @Override
    public void fetchMenuByKey(String key, DataCallback<GeneralResultP> callback) {
        get(GeneralResultP.class, "/api/users/menus/detail", pairs("key", key), callback);
    }

    @Override
    public void fetchCommons(DataCallback<CommomsResultP> callback) {
        get(CommomsResultP.class, "/api/users/badges", null, new DataCallback<CommomsResultP>() {
            @Override
            public void dataCallback(int code, CommomsResultP result, byte[] body) {
                // Only a good reply updates the count; a failed one keeps the previous value.
                if (result != null && result.isErrorNone()) {
                    unreadCount = result.getUnread_num();
                }
                // The count is updated even when no callback is given.
                if (callback != null) {
                    callback.dataCallback(code, result, body);
                }
            }
        });
    }

    @Override
    public void fetchIdCardAuth(DataCallback<IdCardsAuthP> callback) {
        get(IdCardsAuthP.class, "/api/id_card_auths", null, callback);
    }

    @Override
    public void authIdCard(IdCardsAuthP card, DataCallback<IdCardsAuthP> callback) {
        post(IdCardsAuthP.class, "/api/id_card_auths/submit", fields(card), callback);
    }

    // ---- friends ----

    /**
     * The next page of friends after last (null: the first page).
     */
    @Override
    public void fetchFriends(UserP last, DataCallback<UserP> callback) {
        get(UserP.class, "/api/friends", pairs("page", nextPage(last)), callback);
    }

    /**
     * The next page of friend requests after last (null: the first page).
     */
    @Override
    public void fetchFriendRequests(int type, String keyword, UserP last, DataCallback<UserP> callback) {
        get(UserP.class, "/api/friends/requests", pairs("type", "" + type, "keyword", keyword, "page", nextPage(last)), callback);
    }

    /**
     * Whether the mobile belongs to a user, a friend or no one (reply status).
     */
    @Override
    public void checkMobile(String mobile, DataCallback<UserP> callback) {
        get(UserP.class, "/api/friends/check_mobile", pairs("mobile", mobile), callback);
    }

    /**
     * Sends a friend request to the user with this mobile (or id).
     */
    @Override
    public void addFriend(String mobile, String userId, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/friends/add", pairs("mobile", mobile, "user_id", userId), callback);
    }

    @Override
    public void acceptFriend(String userId, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/friends/accept", pairs("user_id", userId), callback);
    }

    @Override
    public void setFriendNote(String userId, String note, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/friends/note", pairs("user_id", userId, "note", note), callback);
    }

    @Override
    public void deleteFriend(String userId, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/friends/delete", pairs("user_id", userId), callback);
    }

    @Override
    public void fetchAlbum(List<String> userIds, DataCallback<AlbumP> callback) {
        get(AlbumP.class, "/api/albums", pairs("user_ids", TextUtils.join(",", userIds)), callback);
    }

    @Override
    public void deleteAlbumImage(int id, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/albums/delete", pairs("id", "" + id), callback);
    }

    // ---- emergency contacts ----

    /**
     * A page of the emergency contacts.
     */
    @Override
    public void fetchEmergencyContacts(String type, String page, DataCallback<Emergency_contactsUserP> callback) {
        get(Emergency_contactsUserP.class, "/api/emergency_contacts", pairs("type", type, "page", page), callback);
    }

    /**
     * Adds an emergency contact given by key "mobile" or "user_id".
     */
    @Override
    public void addEmergencyContact(String key, String value, DataCallback<GeneralResultP> callback) {
        // key is sent as the field name, so it must be one the server accepts.
        post(GeneralResultP.class, "/api/emergency_contacts/add", pairs(key, value), callback);
    }

    @Override
    public void deleteEmergencyContact(String mobile, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/emergency_contacts/delete", pairs("mobile", mobile), callback);
    }

    /**
     * SOS: asks the server to alert every emergency contact.
     */
    @Override
    public void sendSos(DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/emergency_contacts/sos", null, callback);
    }

    // ---- reminders ----

    @Override
    public void fetchReminders(int type, DataCallback<RemindersP> callback) {
        get(RemindersP.class, "/api/reminders", pairs("type", "" + type), callback);
    }

    @Override
    public void addReminder(ReminderAddParms parms, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/reminders/add", fields(parms), callback);
    }

    @Override
    public void updateReminder(ReminderAddParms parms, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/reminders/update", fields(parms), callback);
    }

    /**
     * Deletes a reminder (timed_reminder_id) or one person from it (timed_reminder_friend_id).
     */
    @Override
    public void deleteReminder(ReminderAddParms parms, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/reminders/delete", fields(parms), callback);
    }

    @Override
    public void completeReminder(ReminderAddParms parms, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/reminders/complete", fields(parms), callback);
    }

    @Override
    public void cancelReminder(ReminderAddParms parms, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/reminders/cancel", fields(parms), callback);
    }

    @Override
    public void editReminder(ReminderAddParms parms, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/reminders/edit", fields(parms), callback);
    }

    /**
     * Creates a reminder kind of the user's own, with a name and a picture.
     */
    @Override
    public void createReminderKind(String name, String imageUrl, int type, DataCallback<ReminderActionP> callback) {
        post(ReminderActionP.class, "/api/reminders/create_kind", pairs("name", name, "image_small_url", imageUrl, "type", "" + type), callback);
    }

    /**
     * The next page of the people of a reminder after last (null: the first page).
     */
    @Override
    public void fetchReminderFriends(ReminderFriendListP last, String reminderId, DataCallback<ReminderFriendListP> callback) {
        get(ReminderFriendListP.class, "/api/reminders/friends", pairs("timed_reminder_id", reminderId, "page", nextPage(last)), callback);
    }

    @Override
    public void fetchReminderCalendar(DataCallback<ReminderCaladerP> callback) {
        get(ReminderCaladerP.class, "/api/reminders/calendar", null, callback);
    }

    @Override
    public void fetchCalendarByKey(String date, DataCallback<GeneralResultP> callback) {
        get(GeneralResultP.class, "/api/reminders/calendar/day", pairs("date", date), callback);
    }

    @Override
    public void fetchReminderImages(DataCallback<ReminderInmagesP> callback) {
        get(ReminderInmagesP.class, "/api/reminders/images", null, callback);
    }

    /**
     * The apps of a user guarded by the app-guard reminder.
     */
    @Override
    public void fetchUserApps(String userId, DataCallback<UserAppListP> callback) {
        get(UserAppListP.class, "/api/reminders/apps", pairs("user_id", userId), callback);
    }

    @Override
    public void fetchTimeTypes(DataCallback<TimeTypeP> callback) {
        get(TimeTypeP.class, "/api/reminders/time_types", null, callback);
    }

    @Override
    public void fetchTimeTypeList(DataCallback<TimeTypeP> callback) {
        get(TimeTypeP.class, "/api/reminders/time_type_list", null, callback);
    }

    @Override
    public void fetchTimeTypeByKey(String id, DataCallback<GeneralResultP> callback) {
        get(GeneralResultP.class, "/api/reminders/time_types/detail", pairs("id", id), callback);
    }

    @Override
    public void fetchTimeTypeListByKey(String type, DataCallback<GeneralResultP> callback) {
        get(GeneralResultP.class, "/api/reminders/time_type_list/detail", pairs("type", type), callback);
    }

    @Override
    public void fetchTimeHelp(int id, DataCallback<TimeHelpDetailsP> callback) {
        get(TimeHelpDetailsP.class, "/api/time_helps/detail", pairs("id", "" + id), callback);
    }

    @Override
    public void fetchTimeHelpDetails(DataCallback<TimeHelpDetailsP> callback) {
        get(TimeHelpDetailsP.class, "/api/time_helps", null, callback);
    }

    @Override
    public void fetchTimeHelpByKey(String key, DataCallback<GeneralResultP> callback) {
        get(GeneralResultP.class, "/api/time_helps/search", pairs("key", key), callback);
    }

    // ---- notices, banners, tips, share ----

    @Override
    public void fetchSysNotify(SysnotifyChatP last, int page, DataCallback<SysnotifyChatP> callback) {
        get(SysnotifyChatP.class, "/api/notices", pairs("page", "" + page), callback);
    }

    @Override
    public void markPushRead(String id, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/notices/read", pairs("id", id), callback);
    }

    @Override
    public void fetchBanners(DataCallback<BannerP> callback) {
        get(BannerP.class, "/api/banners", null, callback);
    }

    @Override
    public void clickBanner(String id, DataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/banners/click", pairs("id", id), callback);
    }

    @Override
    public void fetchTips(DataCallback<TiplistP> callback) {
        get(TiplistP.class, "/api/tips", null, callback);
    }

    @Override
    public void fetchTipByKey(String id, DataCallback<GeneralResultP> callback) {
        get(GeneralResultP.class, "/api/tips/detail", pairs("id", id), callback);
    }

    @Override
    public void fetchHelp(String url, DataCallback<GeneralResultP> callback) {
        get(GeneralResultP.class, "/api/helps", pairs("url", url), callback);
    }

    @Override
    public void fetchSpeakers(DataCallback<MaskSpeakerListP> callback) {
        get(MaskSpeakerListP.class, "/api/speakers", null, callback);
    }

    @Override
    public void fetchSpeakerByKey(String id, DataCallback<GeneralResultP> callback) {
        get(GeneralResultP.class, "/api/speakers/detail", pairs("id", id), callback);
    }

    @Override
    public void fetchRegions(DataCallback<RegionP> callback) {
        get(RegionP.class, "/api/regions", null, callback);
    }

    @Override
    public void fetchRegionByKey(String code, DataCallback<GeneralResultP> callback) {
        get(GeneralResultP.class, "/api/regions/detail", pairs("code", code), callback);
    }

    @Override
    public void fetchPayments(String type, DataCallback<PaymentsP> callback) {
        get(PaymentsP.class, "/api/payments", pairs("type", type), callback);
    }

    @Override
    public void fetchShare(ShareParmes parmes, DataCallback<ShareDetailsP> callback) {
        get(ShareDetailsP.class, "/api/shares/detail", fields(parmes), callback);
    }

    @Override
    public void fetchShareDetails(int actionId, String type, String id, int buyType, DataCallback<ShareDetailsP> callback) {
        get(ShareDetailsP.class, "/api/shares/room_detail", pairs("action_id", "" + actionId, "type", type, "id", id, "buy_type", "" + buyType), callback);
    }

    /**
     * Reports how a share ended; params may be null.
     */
    @Override
    public void reportShare(int shareHistoryId, int type, int status, Map<String, String> params, DataCallback<GeneralResultP> callback) {
        List<NameValuePair> list = pairs("share_history_id", "" + shareHistoryId, "type", "" + type, "status", "" + status);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Extra params follow the three fixed ones; a key with the same name is sent
                // twice.
                list.add(new NameValuePair(e.getKey(), e.getValue()));
            }
        }
        post(GeneralResultP.class, "/api/shares/report", list, callback);
    }

    // ---- helpers ----

    private <T> void get(Class<T> clazz, String path, List<NameValuePair> params, DataCallback<T> callback) {
        // getURL makes the full URL from the path; callback may be null.
        HTTPCaller.Instance().get(clazz, RuntimeData.getInstance().getURL(path), params, callback);
    }

    private <T> void post(Class<T> clazz, String path, List<NameValuePair> params, DataCallback<T> callback) {
        HTTPCaller.Instance().post(clazz, RuntimeData.getInstance().getURL(path), params, callback);
    }

    /**
     * name, value, name, value...; null values are left out.
     */
    private static List<NameValuePair> pairs(String... nameValues) {
        List<NameValuePair> list = new ArrayList<>();
        // The count goes by pairs: with an odd count the last name is ignored, e.g. ("a", "1",
        // "b") gives only a=1.
        for (int n = 0; n + 1 < nameValues.length; n += 2) {
            // Null values are left out; empty strings are still sent.
            if (nameValues[n + 1] != null) {
                list.add(new NameValuePair(nameValues[n], nameValues[n + 1]));
            }
        }
        return list;
    }

    /**
     * The plain fields of a form object, under their own names.
     */
    private static List<NameValuePair> fields(Object form) {
        List<NameValuePair> list = new ArrayList<>();
        if (form != null) {
            // The form must serialize to a JSON object: a string or number here makes
            // getAsJsonObject throw. Gson leaves null fields out by default, so they are not sent.
            JsonObject json = gson.toJsonTree(form).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                // Nested objects and arrays are left out. Numbers and booleans go as text, e.g. 3
                // as "3" and true as "true".
                if (e.getValue().isJsonPrimitive()) {
                    list.add(new NameValuePair(e.getKey(), e.getValue().getAsString()));
                }
            }
        }
        return list;
    }

    private static String nextPage(BaseProtocol last) {
        if (last instanceof com.app.model.protocol.BaseListProtocol) {
            // current_page 3 gives "4". Null or a reply that is not a list page gives "1".
            return "" + (((com.app.model.protocol.BaseListProtocol) last).getCurrent_page() + 1);
        }
        return "1";
    }

    /**
     * A good reply's user becomes the current user before the callback runs.
     */
    private DataCallback<UserDetailP> keepUser(DataCallback<UserDetailP> callback) {
        return new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(int code, UserDetailP result, byte[] body) {
                // Only a good reply replaces the stored user; a failed one leaves the current user
                // as it was.
                if (result != null && result.isErrorNone()) {
                    saveUserDetail(result);
                }
                if (callback != null) {
                    callback.dataCallback(code, result, body);
                }
            }
        };
    }
}
