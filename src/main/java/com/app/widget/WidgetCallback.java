/*
 * Extends BaseView with one argument-free onDismissed callback.
 */
package com.app.widget;

import com.app.listener2.BaseView;

public interface WidgetCallback  extends BaseView{

    public void onDismissed();

}
