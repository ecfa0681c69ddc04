/*
 * Cancelable view that receives routing callbacks: a RouterForm on request and on success, and the
 * URL on failure.
 */
package com.app.listener2;

import com.app.model.RouterForm;

public interface RouterView extends CancelableView {
    void onLoad();

    void onRouteSuccess(RouterForm form);

    void onRouteFail(String url);

    void onRouteRequest(RouterForm form);

    void onReset();
}
