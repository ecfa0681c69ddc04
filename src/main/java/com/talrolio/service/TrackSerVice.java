package com.talrolio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.controller.AppControllers;
import com.app.controller.UserApiController;
import com.app.model.protocol.UserDetailP;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录后持续定位，每次定位成功把 AMapLocation 发到 EventBus，并把位置交给服务器；action 为 end_lcoation_track 时停止
 */
public class TrackSerVice extends Service implements AMapLocationListener {
    private AMapLocationClient locationClient;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A stop request ends the service without starting location. Not sticky, so it is not
        // restarted.
        if (intent != null && "end_lcoation_track".equals(intent.getStringExtra("action"))) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Repeated start commands reuse the one client, so location starts only once.
        if (locationClient == null) {
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 30000 ms means one fix every 30 seconds.
            option.setInterval(30000);
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(this);
            locationClient.startLocation();
        }
        // Sticky: if the system kills the service it is restarted with a null intent, which the
        // check above lets through.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 is a good fix; anything else is dropped.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            // Posted even when logged out. Only the server update needs a login.
            EventBus.getDefault().post(aMapLocation);
            UserApiController controller = AppControllers.getMainController();
            if (controller.isLogin()) {
                UserDetailP user = controller.getUserDetail();
                user.setLat(aMapLocation.getLatitude());
                user.setLon(aMapLocation.getLongitude());
                user.setAddress(aMapLocation.getAddress());
                // The cached user detail is changed in place and then sent.
                controller.updateUserDetail(user, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and frees the client. Setting it to null lets a later start create a new one.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
