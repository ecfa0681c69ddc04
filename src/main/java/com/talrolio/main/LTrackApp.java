package com.talrolio.main;

import android.app.Application;

import com.app.controller.ControllerHub;
import com.app.model.AppConfig;
import com.app.receiver.AppManager;
import com.app.service.YYService;

/**
 * 应用入口：按 AppConfig2 和 BuildInfo 建立 AppConfig，交给核心控制器启动
 */
public class LTrackApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 记录打开中的 Activity，退出登录时据此关闭其余页面
        registerActivityLifecycleCallbacks(AppManager.getInstance());
        initAppConfig();
    }

    /**
     * 进程被回收重启后，启动页也会调用这里重新建立配置
     */
    public void initAppConfig() {
        // setup reads every field set here, so set them all before the call at the end.
        AppConfig config = new AppConfig();
        // 服务器地址取自设置(字符串资源)
        config.serverUrl = getString(R.string.server_url);
        config.xCode = AppConfig2.appFlavor;
        config.channel = AppConfig2.sourceTag;
        config.version_code = BuildInfo.versionCode;
        config.iconResourceId = AppConfig2.launcherIconRes;
        // The launcher icon is also used as the notification image.
        config.notificationImg = AppConfig2.launcherIconRes;
        config.service = YYService.class;
        config.startActivity = SplashActivity.class;
        config.mainActivity = MainActivity.class;
        config.appFunctionRouter = new AppRouter();
        // Must come last, so setup receives the finished config.
        ControllerHub.getCoreController().setup(this, config);
    }
}
