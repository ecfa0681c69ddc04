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
        // Only a successful reply reaches the view; a failed one just ends the loading state.
        AppControllers.getMainController().fetchIdCardAuth(new DataCallback<IdCardsAuthP>() {
            @Override
            public void dataCallback(IdCardsAuthP authP) {
                // requestDataFinish comes first in every callback, whatever the outcome.
                view.requestDataFinish();
                if (authP != null && authP.isErrorNone()) {
                    view.getAuthInfoSuccess(authP);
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
            public void dataCallback(IdCardsAuthP authP) {
                view.requestDataFinish();
                if (authP == null) {
                    view.requestDataFail("网络请求失败，请稍后重试");
                } else if (authP.isErrorNone()) {
                    view.authSuccess(authP);
                } else {
                    // A refusal shows error_reason in a dialog rather than failing, so the user
                    // can choose requestBizToken.
                    view.showDialog(authP.getError_reason());
                }
            }
        });
    }

    public void requestBizToken(IdCardsAuthP card) {
        // This is the same call as submitAuth, but any non-null reply, even an error one, goes to
        // getBizTokenSuccess, which must check isErrorNone itself.
        AppControllers.getMainController().authIdCard(card, new DataCallback<IdCardsAuthP>() {
            @Override
            public void dataCallback(IdCardsAuthP authP) {
                view.requestDataFinish();
                if (authP == null) {
                    view.requestDataFail("网络请求失败，请稍后重试");
                } else {
                    view.getBizTokenSuccess(authP);
                }
            }
        });
    }

    public void submitLiveness(IdCardsAuthP card) {
        // Any non-null reply is passed to authSuccess, including one that carries an error.
        AppControllers.getMainController().authIdCard(card, new DataCallback<IdCardsAuthP>() {
            @Override
            public void dataCallback(IdCardsAuthP authP) {
                view.requestDataFinish();
                if (authP == null) {
                    view.requestDataFail("网络请求失败，请稍后重试");
                } else {
                    view.authSuccess(authP);
                }
            }
        });
    }
}
