package com.talrolio.presenter;

import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.listener2.BaseView;
import com.app.model.protocol.BaseProtocol;

/**
 * 请求回调：先结束页面的加载状态，成功交给 onSuccess，会话过期(-100)转登录，其他失败把原因交给页面
 */
public abstract class ViewCallback<T extends BaseProtocol> extends DataCallback<T> {
    private BaseView view;

    public ViewCallback(BaseView view) {
        this.view = view;
    }

    @Override
    public void dataCallback(T p) {
        // Runs before every branch, so the loading state ends on failure and on -100 too.
        view.requestDataFinish();
        if (p == null) {
            // A null reply means the request itself failed, for example an HTTP error or no
            // connection.
            view.requestDataFail("网络不给力,请重试");
        } else if (p.isErrorNone()) {
            onSuccess(p);
        } else if (p.getError() == -100) { // 会话过期：带上新 sid 去登录
            // The page gets no failure text in this case.
            AppControllers.getDataController().setSidQuiet(p.getSid(), "");
        } else {
            view.requestDataFail(p.getError_reason());
        }
    }

    protected abstract void onSuccess(T p);
}
