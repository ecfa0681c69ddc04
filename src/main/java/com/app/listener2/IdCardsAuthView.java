/*
 * Request view whose three success callbacks each receive an IdCardsAuthP response, plus a
 * callback that shows a dialog message.
 */
package com.app.listener2;

import com.app.model.protocol.IdCardsAuthP;

public interface IdCardsAuthView extends BaseRequestView {

    void getBizTokenSuccess(IdCardsAuthP response);


    void getAuthInfoSuccess(IdCardsAuthP response);

    void authSuccess(IdCardsAuthP response);

    void showDialog(String msg);

}
