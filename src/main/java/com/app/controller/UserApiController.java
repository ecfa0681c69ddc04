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

/**
 * User account and reminder requests; every fetch replies asynchronously through its DataCallback.
 */
public interface UserApiController {
    boolean isLogin();

    int getUnreadCount();

    /**
     * Returns the cached detail without a request; saveUserDetail replaces it.
     */
    UserDetailP getUserDetail();

    void fetchProtocolUrls(DataCallback<ProtocolUrlListP> taskListener);

    void fetchGeneralResult(DataCallback<GeneralResultP> taskListener);

    void fetchAlbum(List<String> userIDS, DataCallback<AlbumP> taskListener);

    void fetchPayments(String type, DataCallback<PaymentsP> taskListener);

    void fetchInit(DataCallback<InitP> initPCallback);

    void fetchDefault(DataCallback<GeneralResultP> callback);

    void fetchByKey(String key, DataCallback<GeneralResultP> callback);

    /**
     * Reports pushes (ids, codes) with a status such as "arrived".
     */
    void postData(String method, String url, String body, DataCallback<GeneralResultP> callback);

    void postKeyValue(String api, String key, String value, DataCallback<GeneralResultP> callback);

    /**
     * The listener is of an external type and reports download progress.
     */
    void downloadFile(String url, String dir, String fileName, io.github.lizhangqu.coreprogress.ProgressUIListener listener);

    void verifyMobile(String mobileNum, String key, DataCallback<MobileVerifyCodeP> callback);

    void submitCode(String mobileNum, String key, int remainderId, DataCallback<GeneralResultP> callback);

    void connectSocket(DataCallback<SocketP> callback);

    /**
     * queueType, limit and surplus are sent with the parameter map.
     */
    void uploadParams(int queueType, int limit, int surplus, Map<String, String> params,
                      DataCallback<GeneralResultP> callback);

    void submitById(int id, DataCallback<GeneralResultP> callback);

    void deleteById(int id, DataCallback<GeneralResultP> callback);

    void fetchUserById(String userId, DataCallback<UserP> callback);

    void sendCodeTo(String mobileNum, String key, DataCallback<GeneralResultP> callback);

    void postValue(String key, String value, DataCallback<GeneralResultP> callback);

    void fetchByName(String url, DataCallback<GeneralResultP> callback);

    void submitPair(String uid, String tag, DataCallback<GeneralResultP> callback);

    void setToken(String token);

    void updateUserInfo(String pview, String mPhotoAddress, String profilePhoto, String subject, DataCallback<UserDetailP> callback);

    void deleteByKey(String key, DataCallback<GeneralResultP> callback);

    void checkValue(String key, String key1, DataCallback<GeneralResultP> callback);

    void updateUserDetail(UserDetailP userDetail, DataCallback<UserDetailP> callback);

    /**
     * page selects which page of system notices is fetched into the given object.
     */
    void fetchSysNotify(SysnotifyChatP sysnotifyChatP, int page, DataCallback<SysnotifyChatP> callback);

    void changeInfo(String mPhotoAddress, String account_type, String realname, DataCallback<UserDetailP> callback);

    void bindAccount(String username, String code, String account, DataCallback<UserDetailP> callback);

    void deleteReminder(ReminderAddParms parms, DataCallback<GeneralResultP> callback);

    void addReminder(ReminderAddParms parms, DataCallback<GeneralResultP> callback);

    void updateReminder(ReminderAddParms parms, DataCallback<GeneralResultP> callback);

    void completeReminder(ReminderAddParms reminderAddParams, DataCallback<GeneralResultP> callback);

    void cancelReminder(ReminderAddParms reminderAddParams, DataCallback<GeneralResultP> callback);

    void editReminder(ReminderAddParms reminderAddParams, DataCallback<GeneralResultP> callback);

    void fetchTimeHelp(int id, DataCallback<TimeHelpDetailsP> callback);

    void saveValue(String key, String path);

    void fetchTipByKey(String tipId, DataCallback<GeneralResultP> callback);

    /**
     * pageNum is the reminder type (0: reminders, 2: memorial days).
     */
    void fetchReminders(int pageNum, DataCallback<RemindersP> callback);

    void fetchReminderFriends(ReminderFriendListP reminderAddParams, String origin, DataCallback<ReminderFriendListP> callback);

    void fetchReminderCalendar(DataCallback<ReminderCaladerP> callback);

    void fetchCalendarByKey(String calender, DataCallback<GeneralResultP> callback);

    void fetchSpeakerByKey(String speaker, DataCallback<GeneralResultP> callback);

    void fetchIdCardAuth(DataCallback<IdCardsAuthP> callback);

    void authIdCard(IdCardsAuthP card, DataCallback<IdCardsAuthP> callback);

    void fetchUserApps(String apps, DataCallback<UserAppListP> callback);

    void fetchTimeTypeByKey(String key, DataCallback<GeneralResultP> callback);

    void fetchTimeTypeList(DataCallback<TimeTypeP> callback);

    void fetchTimeTypeListByKey(String key, DataCallback<GeneralResultP> callback);

    void fetchCommons(DataCallback<CommomsResultP> callback);

    /**
     * Acts on reminder remid for the given friend with extra data.
     */
    void doReminderAction(String friendid, String extra, int remid, DataCallback<ReminderActionP> callback);

    void fetchReminderImages(DataCallback<ReminderInmagesP> callback);

    void fetchByTag(String tag, DataCallback<GeneralResultP> callback);

    void fetchTimeHelpByKey(String timehelp, DataCallback<GeneralResultP> callback);

    void fetchTimeHelpDetails(DataCallback<TimeHelpDetailsP> callback);

    void fetchUserDetail(DataCallback<UserDetailP> callback);

    void updateUser(UserP userP, DataCallback<UserP> callback);

    void thirdPartyLogin(ThirdLogin user, DataCallback<UserP> callback);

    void thirdPartyAuth(ThirdAuthB auth, DataCallback<UserDetailP> callback);

    void fetchEmergencyContacts(String api, String payload, DataCallback<Emergency_contactsUserP> callback);

    void fetchMenuByKey(String menu, DataCallback<GeneralResultP> callback);

    void fetchBannerByKey(String api, DataCallback<GeneralResultP> generalResultPTaskListener);

    void fetchMenu(DataCallback<UserMenuP> callback);

    void fetchTips(DataCallback<TiplistP> callback);

    void fetchBanners(DataCallback<BannerP> callback);

    void fetchTimeTypes(DataCallback<TimeTypeP> callback);

    void fetchStatusByKey(String manage, DataCallback<GeneralResultP> callback);

    void fetchStatus(DataCallback<GeneralResultP> callback);

    void fetchRegions(DataCallback<RegionP> bodyCallback);

    void fetchRegionByKey(String region, DataCallback<GeneralResultP> callback);

    void fetchNoticeById(String url, DataCallback<GeneralResultP> callback);

    void fetchNotice(DataCallback<GeneralResultP> callback);

    void fetchHelp(String actoinUrl, DataCallback<GeneralResultP> userP);

    void fetchUserByName(String mPhotoAddress, DataCallback<UserDetailP> mRootUrl);

    void fetchSpeakers(DataCallback<MaskSpeakerListP> mSpeakerId);

    void fetchShare(ShareParmes url, DataCallback<ShareDetailsP> callback);

    void fetchShareDetails(int actionId, String type, String id, int buyType, DataCallback<ShareDetailsP> callback);

    /**
     * type and t are passed with the user object to select the update.
     */
    void updateUser(int type, String t, UserP userP, DataCallback<UserP> callback);

    void saveUserDetail(UserDetailP user);
}
