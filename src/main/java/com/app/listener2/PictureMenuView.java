/*
 * Lets callers show the picture menu and start an activity that expects a result.
 */
package com.app.listener2;

import android.content.Intent;

/**
 * 包含“拍照”和“从相册中选择”提示界面的接口
 */
public interface PictureMenuView {

    void showTakePictureMenu();

    void startActivityForResult(Intent intent, int requestCode);

}
