/*
 * Marker interface that extends BaseView without adding any methods.
 */
package com.app.listener2;

public interface BaseRequestView extends BaseView {
}
