/*
 * Declares gas-station and fuel-order requests, each answering through a DataCallback typed with
 * its protocol class. searchOils and fetchOrders take a form of the same type their callback
 * returns (OilsP, OrderListP), while submitOrder, cancelOrder and fetchOilByKey report a plain
 * GeneralResultP.
 */
package com.app.controller;

import com.app.model.protocol.GasDetailsP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.OilBannersP;
import com.app.model.protocol.OilSearchConditionP;
import com.app.model.protocol.OilsP;
import com.app.model.protocol.OrderListP;
import com.app.model.protocol.ProductChannelsP;
import com.app.model.protocol.UserRefuelprivilegeP;

public interface OilController {
    void fetchBanners(int adsId, DataCallback<OilBannersP> callback);

    void fetchSearchCondition(DataCallback<OilSearchConditionP> callback);

    void searchOils(OilsP form, DataCallback<OilsP> callback);

    void fetchOrders(OrderListP form, DataCallback<OrderListP> callback);

    void submitOrder(String orignColony, int anInt, DataCallback<GeneralResultP> callback);

    void fetchOilByKey(String tag, DataCallback<GeneralResultP> callback);

    /**
     * gasid is an int id, while fetchOilByKey takes a String tag.
     */
    void fetchGasDetails(int gasid, DataCallback<GasDetailsP> callback);

    void fetchChannels(DataCallback<ProductChannelsP> callback);

    void cancelOrder(int orderid, DataCallback<GeneralResultP> callback);

    void fetchPrivileges(DataCallback<UserRefuelprivilegeP> callback);

}
