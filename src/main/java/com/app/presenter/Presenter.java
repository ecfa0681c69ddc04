package com.app.presenter;

/**
 * Presenter returned by pages that override getPresenter() with a narrower type.
 */
public class Presenter extends BasePresenter {
}
