package com.talrolio.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.controller.navigation.BaseWebController;
import com.app.form.FiledForm;
import com.app.form.LocationForm;
import com.app.form.UserForm;
import com.app.model.RouterForm;
import com.app.model.RuntimeData;
import com.app.model.ShareParmes;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PushP;
import com.app.model.protocol.bean.RemindersB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.receiver.AppManager;
import com.app.ui.ToastManager;
import com.talrolio.helper.FriendRequestHelper;
import com.talrolio.activity.AddFriendActvity;
import com.talrolio.activity.AppDefendFriendActivity;
import com.talrolio.activity.BatteryRemindActivity;
import com.talrolio.activity.EmergencyActivity;
import com.talrolio.activity.FriendActivity;
import com.talrolio.activity.LocationAppointFriendActivity;
import com.talrolio.activity.MessageActivity;
import com.talrolio.activity.RemindDatePageActivity;
import com.talrolio.activity.ReminderAndDefendActivity;
import com.talrolio.activity.RemindsyActivity;
import com.talrolio.activity.RemindsyImportActivity;
import com.talrolio.activity.SetUpActivity;
import com.talrolio.activity.ThirdAuthActivity;
import com.talrolio.activity.TrackSearchActivity;
import com.talrolio.activity.UserLocationActivity;
import com.umeng.loginshare.ShareListener;
import com.umeng.loginshare.ThirdManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

/**
 * Most callbacks from BaseWebController are left empty here. Only routing, sharing, logout,
 * session loss and the friend-request popup carry behaviour.
 */
public class AppRouter extends BaseWebController {
    /**
     * 功能：处理路由跳转的链接
     */
    @Override
    public boolean handleAppUrl(String scheme) {

        // Plain routes use equals, so only an exact URL matches them; routes carrying query
        // parameters use startsWith. At most one branch runs, and super.handleAppUrl runs after it
        // in every case.
        if (scheme.equals("app://friends/new")) {
            // If MessageActivity is already in front, the URL is posted as an event for it to
            // handle; otherwise MessageActivity is opened and no event is posted.
            if (RuntimeData.getInstance().getCurrentActivity()!=null && RuntimeData.getInstance().getCurrentActivity() instanceof MessageActivity) {
                EventBus.getDefault().post("app://friends/new");
            } else {
                openActivity(MessageActivity.class);
            }
        } else if (scheme.equals("app://system_messages")) {
            if (RuntimeData.getInstance().getCurrentActivity()!=null && RuntimeData.getInstance().getCurrentActivity() instanceof MessageActivity) {
                EventBus.getDefault().post("app://system_messages");
            } else {
                openActivity(MessageActivity.class);
            }
        } else if (scheme.equals("app://my_track")) {
            // When the user is not logged in, setSidQuiet is called with the current sid, which
            // leads to ThirdAuthActivity.
            if (AppControllers.getMainController().isLogin()) {
                openActivity(TrackSearchActivity.class);
            } else {
                setSidQuiet(RuntimeData.getInstance().getSid(),"");
            }
        } else if (scheme.equals("app://friends/add")) {
            openActivity(AddFriendActvity.class);
        } else if (scheme.equals("app://set_up")) {
            if (AppControllers.getMainController().isLogin()) {
                openActivity(SetUpActivity.class);
            } else {
                // Unlike the my_track branch, this passes an empty sid to setSidQuiet rather than
                // the current one.
                setSidQuiet("","");
            }
        } else if (scheme.equals("app://set_permission")) {
            // startActivity is called on the current activity directly, so this route needs
            // RuntimeData to hold a current activity.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
        } else if (scheme.equals("app://sos")) {
            openActivity(EmergencyActivity.class);
        } else if (scheme.equals("app://api/gases/list")) {
            // The tab event is posted only when isCheckVersion is true; otherwise only the
            // superclass sees this URL.
            if (RuntimeData.getInstance().isCheckVersion()) {
                EventBus.getDefault().post("event_home_tab_position_1");
            }
        } else if (scheme.equals("app://shares/detail")) {
            // Fetches share details with source "invite" and type 1; the callback then shares the
            // result to Weixin.
            ShareParmes parmes = new ShareParmes();
            parmes.share_source = "invite";
            parmes.type = 1;
            AppControllers.getMainController().fetchShare(parmes, new DataCallback() {

                @Override
                public void dataCallback(Object object) {
                    shareToWeixin((ShareDetailsP) object);
                }

                // A null result is ignored. On success, the details are shared to Weixin if it is
                // installed; if it is not, a centered toast asks the user to install the app
                // first.
                public void shareToWeixin(ShareDetailsP share) {
                    if (share != null) {
                        if (share.isErrorNone()) {
                            if (ThirdManager.getInstance().installApp(RuntimeData.getInstance().getCurrentActivity(), SHARE_MEDIA.WEIXIN)) {
                                ThirdManager.getInstance().shareInfo(RuntimeData.getInstance().getCurrentActivity(), SHARE_MEDIA.WEIXIN, share, new ShareListener() {
                                    @Override
                                    public void shareReport(int shareHistoryId, int platformType, int status) {
                                        // The listener gives (shareHistoryId, platformType, status),
                                        // and reportShareResult passes them on in the same order.
                                        reportShareResult(shareHistoryId, platformType, status);
                                    }

                                });
                            } else {
                                ToastManager.getInstance().showCenteredToastText(RuntimeData.getInstance().getCurrentActivity(), "请先安装此app!");
                            }
                        } else if (share.getError() == -100) {
                            setSidQuiet(share.getSid(),"");
                        }
                    }

                }
            });
        } else if(scheme.startsWith("app://cars/detail?gas_id=")) {
            // gas_id must be an integer string. Integer.parseInt throws NumberFormatException if
            // the value is missing or not numeric, and that exception leaves handleAppUrl before
            // the superclass call.
            Uri uri = Uri.parse(scheme);
            String id=uri.getQueryParameter("gas_id");
            FiledForm filedForm=new FiledForm();
            filedForm.setGas_id(Integer.parseInt(id));
            filedForm.setOil_no(uri.getQueryParameter("oil_no"));

        } else if (scheme.equals("app://api/gases/order_list")) {

        } else if (scheme.equals("app://api/gases/privilege")) {
            if (RuntimeData.getInstance().isCheckVersion()) {
                EventBus.getDefault().post("event_home_tab_position_2");
            }
        } else if (scheme.startsWith("app://api/reminder/apply_user_list")) {
            // The matched prefix ends at the path, so a URL without timed_reminder_id still
            // matches and the form field becomes null.
            UserForm form=new UserForm();
            Uri uri = Uri.parse(scheme);
            String id=uri.getQueryParameter("timed_reminder_id");
            form.timed_reminder_id=id;
            openActivity(AppDefendFriendActivity.class,form);
        } else if (scheme.startsWith("app://api/reminder/power_low_list?timed_reminder_id=")) {
            UserForm form=new UserForm();
            Uri uri = Uri.parse(scheme);
            String id=uri.getQueryParameter("timed_reminder_id");
            form.timed_reminder_id=id;
            openActivity(BatteryRemindActivity.class,form);
        } else if (scheme.startsWith("app://api/reminder/position_list?timed_reminder_id=")) {
            UserForm form=new UserForm();
            Uri uri = Uri.parse(scheme);
            String id=uri.getQueryParameter("timed_reminder_id");
            form.timed_reminder_id=id;
            openActivity(LocationAppointFriendActivity.class,form);
        } else if (scheme.startsWith("app://api/reminder/tip_list?timed_reminder_id")) {
            // Copies the timed_reminder_id, image, name and type query values into a RemindersB;
            // any parameter that is absent is stored as null.
            Uri uri = Uri.parse(scheme);
            String id=uri.getQueryParameter("timed_reminder_id");

            String img=uri.getQueryParameter("image");
            String name=uri.getQueryParameter("name");
            String type=uri.getQueryParameter("type");
            RemindersB repminderForm=new RemindersB();
            repminderForm.setId(id);
            repminderForm.setName(name);
            repminderForm.setImage_small_url(img);
            repminderForm.setType(type);
            openActivity(RemindsyActivity.class,repminderForm);
        } else if (scheme.startsWith("app://reminder/warm_tip")) {
            openActivity(ReminderAndDefendActivity.class);
        } else if (scheme.startsWith("app://reminder/commemoration_day")) {
            openActivity(RemindDatePageActivity.class);
        } else if(scheme.startsWith("app://api/reminder/import_day_list")) {
            // Builds the same RemindersB as the tip_list branch, and also sets type_local to this
            // route string before opening RemindsyImportActivity.
            Uri uri = Uri.parse(scheme);
            String id=uri.getQueryParameter("timed_reminder_id");
            String img=uri.getQueryParameter("image");
            String name=uri.getQueryParameter("name");
            String type=uri.getQueryParameter("type");
            RemindersB repminderForm=new RemindersB();
            repminderForm.setId(id);
            repminderForm.setName(name);
            repminderForm.setType(type);
            repminderForm.setImage_small_url(img);
            repminderForm.setType_local("app://api/reminder/import_day_list");
            openActivity(RemindsyImportActivity.class,repminderForm);
        }
        // Whichever branch ran, the superclass still handles the URL, and its answer is what this
        // method returns.
        return super.handleAppUrl(scheme);
    }


    /**
     * Shares to Weixin the same way as the invite branch of handleAppUrl, but it does not check
     * isErrorNone or the -100 error code first.
     */
    @Override
    public void onShareDetails(ShareDetailsP share) {
        if (share != null) {
            if (ThirdManager.getInstance().installApp(RuntimeData.getInstance().getCurrentActivity(), SHARE_MEDIA.WEIXIN)) {
                ThirdManager.getInstance().shareInfo(RuntimeData.getInstance().getCurrentActivity(), SHARE_MEDIA.WEIXIN, share, new ShareListener() {
                    @Override
                    public void shareReport(int shareHistoryId, int platformType, int status) {
                        reportShareResult(shareHistoryId, platformType, status);
                    }
                });
            } else {
                ToastManager.getInstance().showCenteredToastText(RuntimeData.getInstance().getCurrentActivity(), "请先安装此app!");
            }
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLogout() {
        // ThirdAuthActivity is opened before the loop runs. The instanceof check then keeps every
        // ThirdAuthActivity, including the new one if it has already joined the stack, while every
        // other stacked activity is finished.
        Stack<Activity> activities = AppManager.getActivityStack();
        openActivity(ThirdAuthActivity.class);
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity instanceof ThirdAuthActivity) {
                    continue;
                }
                activity.finish();
            }
        }
    }

    @Override
    public void onSystemMessages() {
    }

    @Override
    public void onNewUser() {
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onData(Object object) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onUrlChanged(String url) {
    }

    @Override
    public void onTitleChanged(String title) {
    }

    /**
     * Returning false leaves every push unhandled here.
     */
    @Override
    public boolean onPush(PushP push) {
        return false;
    }

    /**
     * 功能：处理跳转到别的界面
     */
    @Override
    public void resolveScheme(String scheme) {

        // Routes that share a URL with handleAppUrl can behave differently here. For example,
        // friends/new only posts a sticky event and does not open MessageActivity.
        if (scheme.equals("app://friends/new")) {
            // sticky: a MessageActivity opened just now registers only after this
            EventBus.getDefault().postSticky("app://friends/new");
        } else if (scheme.equals("app://system_messages")) {
            EventBus.getDefault().post("app://system_messages");
            // The event is posted first, then MessageActivity opens. This differs from
            // handleAppUrl, which only posts when MessageActivity is already in front.
            openActivity(MessageActivity.class, null);
        } else if (scheme.equals("app://users/new")) {
            // Both the users/new and users/logout URLs run the same logout flow, which ends on
            // ThirdAuthActivity.
            onLogout();
        } else if (scheme.equals("app://users/logout")) {
            onLogout();
        } else if (scheme.equals("app://friends")) {
            openActivity(FriendActivity.class);
        } else if (scheme.startsWith("app://friend/current_position?")) {
            // lat, lon and nickname are read only when lat is present. For example,
            // ?lat=30.5&lon=120.1&nickname=A gives lat 30.5 and lon 120.1. If lat is empty, the
            // form keeps its defaults and UserLocationActivity still opens.
            Uri uri = Uri.parse(scheme);
            LocationForm locationForm = new LocationForm();
            try {
                if (!TextUtils.isEmpty(uri.getQueryParameter("lat"))) {
                    locationForm.lat = Double.parseDouble(uri.getQueryParameter("lat"));
                    locationForm.lon = Double.parseDouble(uri.getQueryParameter("lon"));
                    locationForm.userName = uri.getQueryParameter("nickname");
                }
                // This call sits inside the try block, so a parse failure such as a non-numeric
                // lon skips it and no screen opens.
                openActivity(UserLocationActivity.class, locationForm);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void showFriendRequest() {
        // The popup is shown on whichever activity RuntimeData reports as current.
        FriendRequestHelper.getInstance().show(RuntimeData.getInstance().getCurrentActivity());
    }

    /**
     * 上报分享结果
     */
    private void reportShareResult(int shareHistoryId, int platformType, int status) {
        // The arguments are forwarded in the order given.
        AppControllers.getMainController().reportShare(shareHistoryId, platformType, status,
                null, new DataCallback<GeneralResultP>());
    }

    /**
     * The superclass handles the sid first. Then ThirdAuthActivity opens and every stacked
     * activity except MainActivity is finished. onLogout instead keeps ThirdAuthActivity and
     * finishes MainActivity.
     */
    @Override
    public void setSidQuiet(String sid, String errorMsg) {
        super.setSidQuiet(sid, errorMsg);
        Stack<Activity> activities = AppManager.getActivityStack();
        openActivity(ThirdAuthActivity.class);
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity instanceof MainActivity)
                    continue;
                activity.finish();
            }
        }
    }

    @Override
    public void finishAllActivities() {
        // Finishes every activity in the stack and opens nothing in their place.
        Stack<Activity> activities = AppManager.getActivityStack();
        if (activities != null) {
            for (Activity activity : activities) {
                activity.finish();
            }
        }
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onUpdateInfo() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onHome() {
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        // Returns null, so this controller names no activity class of its own.
        return null;
    }

    @Override
    public void onWebEvent(String title, String message, int type, String url) {
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onRouterForm(RouterForm routerForm) {
    }

    @Override
    public void onCreated() {
    }

    @Override
    public void setupUi() {
    }

    @Override
    public void onLocationReady() {
    }
}
