package com.app.presenter;

import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.listener2.IdCardsAuthView;
import com.app.model.protocol.IdCardsAuthP;

/**
 * Identity card authentication: the current state, the card submit, the paid retry that brings a
 * face-check token, and the face-check result.
 */
public class AuthPresenter extends BasePresenter {
    private final IdCardsAuthView view;

    public AuthPresenter(IdCardsAuthView view) {
        this.view = view;
    }

    public void loadAuthInfo() {
        AppControllers.getMainController().fetchIdCardAuth(new DataCallback<IdCardsAuthP>() {
            @Override
            public void dataCallback(IdCardsAuthP p) {
                view.requestDataFinish();
                if (p != null && p.isErrorNone()) {
                    view.getAuthInfoSuccess(p);
                }
            }
        });
    }

    /**
     * A refusal (e.g. the check costs ormosia) is put to the user, who may then requestBizToken.
     */
    public void submitAuth(IdCardsAuthP card) {
        AppControllers.getMainController().authIdCard(card, new DataCallback<IdCardsAuthP>() {
            @Override
            public void dataCallback(IdCardsAuthP p) {
                view.requestDataFinish();
                if (p == null) {
                    view.requestDataFail("网络请求失败，请稍后重试");
                } else if (p.isErrorNone()) {
                    view.authSuccess(p);
                } else {
                    view.showDialog(p.getError_reason());
                }
            }
        });
    }

    public void requestBizToken(IdCardsAuthP card) {
        AppControllers.getMainController().authIdCard(card, new DataCallback<IdCardsAuthP>() {
            @Override
            public void dataCallback(IdCardsAuthP p) {
                view.requestDataFinish();
                if (p == null) {
                    view.requestDataFail("网络请求失败，请稍后重试");
                } else {
                    view.getBizTokenSuccess(p);
                }
            }
        });
    }

    public void submitLiveness(IdCardsAuthP card) {
        AppControllers.getMainController().authIdCard(card, new DataCallback<IdCardsAuthP>() {
            @Override
            public void dataCallback(IdCardsAuthP p) {
                view.requestDataFinish();
                if (p == null) {
                    view.requestDataFail("网络请求失败，请稍后重试");
                } else {
                    view.authSuccess(p);
                }
            }
        });
    }
}
