/*
 * Declares the user-side requests the app makes: session and login, mobile codes, friends,
 * reminders and their kinds, albums, banners, menus, tips, regions, sharing, emergency contacts
 * and device reports. AppControllers.getMainController returns SessionManager's singleton as this
 * type. Most calls take a DataCallback typed with the protocol class they report; isLogin,
 * getUnreadCount, getUserDetail, downloadFile, setToken, bindCid and saveUserDetail do not.
 */
package com.app.controller;

import com.app.model.ShareParmes;
import com.app.model.protocol.AlbumP;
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
import com.app.websocket.SocketP;

import java.util.List;
import java.util.Map;

public interface UserApiController {
    boolean isLogin();

    int getUnreadCount();

    /**
     * Returns a UserDetailP directly, whereas fetchUserDetail reports one through its callback.
     */
    UserDetailP getUserDetail();

    /**
     * fetchProtocolUrls, activateDevice, fetchPayments and postData share their signatures with
     * MainController's methods of the same names.
     */
    void fetchProtocolUrls(DataCallback<ProtocolUrlListP> taskListener);

    void activateDevice(DataCallback<GeneralResultP> taskListener);

    /**
     * Takes a list of user ids; the callback gets an AlbumP.
     */
    void fetchAlbum(List<String> userIDS, DataCallback<AlbumP> taskListener);

    void fetchPayments(String type, DataCallback<PaymentsP> taskListener);

    void fetchInit(DataCallback<InitP> initPCallback);

    void logout(DataCallback<GeneralResultP> callback);

    void acceptFriend(String userId, DataCallback<GeneralResultP> callback);

    /**
     * Reports pushes (ids, codes) with a status such as "arrived".
     */
    void postData(String ids, String codes, String status, DataCallback<GeneralResultP> callback);

    /**
     * Same signature as AppController.postKeyValue; api, key and value are all strings.
     */
    void postKeyValue(String api, String key, String value, DataCallback<GeneralResultP> callback);

    /**
     * Reports progress to a ProgressUIListener from the coreprogress library instead of a
     * DataCallback.
     */
    void downloadFile(String url, String dir, String fileName, io.github.lizhangqu.coreprogress.ProgressUIListener listener);

    /**
     * verifyMobile and sendCodeTo take the code type as a String, while submitCode takes it as an
     * int.
     */
    void verifyMobile(String mobile, String type, DataCallback<MobileVerifyCodeP> callback);

    void submitCode(String mobile, String code, int type, DataCallback<GeneralResultP> callback);

    /**
     * The callback receives a SocketP from the websocket package.
     */
    void connectSocket(DataCallback<SocketP> callback);

    /**
     * shareHistoryId, type and status are sent with the parameter map (may be null).
     */
    void reportShare(int shareHistoryId, int type, int status, Map<String, String> params,
                     DataCallback<GeneralResultP> callback);

    void sendCommand(int command, DataCallback<GeneralResultP> callback);

    void deleteAlbumImage(int id, DataCallback<GeneralResultP> callback);

    void checkMobile(String mobile, DataCallback<UserP> callback);

    void sendCodeTo(String mobile, String type, DataCallback<GeneralResultP> callback);

    void addEmergencyContact(String key, String value, DataCallback<GeneralResultP> callback);

    void deleteEmergencyContact(String mobile, DataCallback<GeneralResultP> callback);

    void setFriendNote(String userId, String note, DataCallback<GeneralResultP> callback);

    void setToken(String token);

    /**
     * Sends the profile fields one by one, whereas updateUserDetail sends a whole UserDetailP;
     * both report a UserDetailP.
     */
    void updateUserInfo(String nickname, String avatarPath, String birthday, String address, DataCallback<UserDetailP> callback);

    void deleteFriend(String userId, DataCallback<GeneralResultP> callback);

    /**
     * addFriend takes both a mobile and a userId, while acceptFriend and deleteFriend take only
     * the userId.
     */
    void addFriend(String mobile, String userId, DataCallback<GeneralResultP> callback);

    void updateUserDetail(UserDetailP userDetail, DataCallback<UserDetailP> callback);

    /**
     * Takes a SysnotifyChatP of the same type it reports, plus an int page.
     */
    void fetchSysNotify(SysnotifyChatP sysnotifyChatP, int page, DataCallback<SysnotifyChatP> callback);

    /**
     * Takes a loginToken beside mobile and code and reports a UserDetailP, the same result type as
     * login.
     */
    void bindMobile(String mobile, String code, String loginToken, DataCallback<UserDetailP> callback);

    void login(String mobile, String code, String account, DataCallback<UserDetailP> callback);

    /**
     * The reminder calls from here to editReminder each take a ReminderAddParms and report a
     * GeneralResultP.
     */
    void deleteReminder(ReminderAddParms parms, DataCallback<GeneralResultP> callback);

    void addReminder(ReminderAddParms parms, DataCallback<GeneralResultP> callback);

    void updateReminder(ReminderAddParms parms, DataCallback<GeneralResultP> callback);

    void completeReminder(ReminderAddParms reminderAddParams, DataCallback<GeneralResultP> callback);

    void cancelReminder(ReminderAddParms reminderAddParams, DataCallback<GeneralResultP> callback);

    void editReminder(ReminderAddParms reminderAddParams, DataCallback<GeneralResultP> callback);

    void fetchTimeHelp(int id, DataCallback<TimeHelpDetailsP> callback);

    /**
     * Unlike bindSid, bindCid takes a from string and no callback.
     */
    void bindCid(String cid, String from);

    void fetchTipByKey(String id, DataCallback<GeneralResultP> callback);

    /**
     * type is the reminder type (0: reminders, 2: memorial days).
     */
    void fetchReminders(int type, DataCallback<RemindersP> callback);

    /**
     * last has the same type, ReminderFriendListP, that the callback reports.
     */
    void fetchReminderFriends(ReminderFriendListP last, String reminderId, DataCallback<ReminderFriendListP> callback);

    void fetchReminderCalendar(DataCallback<ReminderCaladerP> callback);

    void fetchCalendarByKey(String date, DataCallback<GeneralResultP> callback);

    void fetchSpeakerByKey(String id, DataCallback<GeneralResultP> callback);

    /**
     * fetchIdCardAuth takes only a callback and authIdCard also a card; both report IdCardsAuthP.
     */
    void fetchIdCardAuth(DataCallback<IdCardsAuthP> callback);

    void authIdCard(IdCardsAuthP card, DataCallback<IdCardsAuthP> callback);

    void fetchUserApps(String userId, DataCallback<UserAppListP> callback);

    /**
     * Every ByKey call in this interface reports a plain GeneralResultP, even where a typed
     * sibling exists, such as fetchTimeTypeList with TimeTypeP.
     */
    void fetchTimeTypeByKey(String id, DataCallback<GeneralResultP> callback);

    void fetchTimeTypeList(DataCallback<TimeTypeP> callback);

    void fetchTimeTypeListByKey(String type, DataCallback<GeneralResultP> callback);

    void fetchCommons(DataCallback<CommomsResultP> callback);

    /**
     * Creates a reminder kind of the user's own, with a name and a picture.
     */
    void createReminderKind(String name, String imageUrl, int type, DataCallback<ReminderActionP> callback);

    void fetchReminderImages(DataCallback<ReminderInmagesP> callback);

    void bindSid(String sid, DataCallback<GeneralResultP> callback);

    void fetchTimeHelpByKey(String key, DataCallback<GeneralResultP> callback);

    void fetchTimeHelpDetails(DataCallback<TimeHelpDetailsP> callback);

    void fetchUserDetail(DataCallback<UserDetailP> callback);

    /**
     * last is a UserP, the same type the callback reports; fetchFriendRequests below follows the
     * same pattern.
     */
    void fetchFriends(UserP last, DataCallback<UserP> callback);

    /**
     * thirdPartyLogin takes a ThirdLogin and reports UserP; thirdPartyAuth takes a ThirdAuthB and
     * reports UserDetailP.
     */
    void thirdPartyLogin(ThirdLogin user, DataCallback<UserP> callback);

    void thirdPartyAuth(ThirdAuthB auth, DataCallback<UserDetailP> callback);

    /**
     * type and page are both passed as strings.
     */
    void fetchEmergencyContacts(String type, String page, DataCallback<Emergency_contactsUserP> callback);

    void fetchMenuByKey(String key, DataCallback<GeneralResultP> callback);

    void clickBanner(String id, DataCallback<GeneralResultP> callback);

    void fetchMenu(DataCallback<UserMenuP> callback);

    void fetchTips(DataCallback<TiplistP> callback);

    void fetchBanners(DataCallback<BannerP> callback);

    void fetchTimeTypes(DataCallback<TimeTypeP> callback);

    void reportDeviceStatus(String status, DataCallback<GeneralResultP> callback);

    void fetchStatus(DataCallback<GeneralResultP> callback);

    /**
     * fetchRegions reports a RegionP; fetchRegionByKey below takes a single code and reports a
     * GeneralResultP.
     */
    void fetchRegions(DataCallback<RegionP> bodyCallback);

    void fetchRegionByKey(String code, DataCallback<GeneralResultP> callback);

    void markPushRead(String id, DataCallback<GeneralResultP> callback);

    /**
     * Takes only a callback; no location or contact is passed in.
     */
    void sendSos(DataCallback<GeneralResultP> callback);

    void fetchHelp(String url, DataCallback<GeneralResultP> callback);

    void fetchUserByName(String keyword, DataCallback<UserDetailP> callback);

    void fetchSpeakers(DataCallback<MaskSpeakerListP> callback);

    /**
     * fetchShare takes a ShareParmes and fetchShareDetails separate ids and types; both report
     * ShareDetailsP.
     */
    void fetchShare(ShareParmes parmes, DataCallback<ShareDetailsP> callback);

    void fetchShareDetails(int actionId, String type, String id, int buyType, DataCallback<ShareDetailsP> callback);

    /**
     * type and keyword select the requests; the next page after last (null: the first page).
     */
    void fetchFriendRequests(int type, String keyword, UserP last, DataCallback<UserP> callback);

    /**
     * Takes a UserDetailP with no callback and returns nothing.
     */
    void saveUserDetail(UserDetailP user);
}
