/*
 * Lets subclasses obtain a picture through CameraPresenter, either by offering a choice in a menu
 * or dialog or by going straight to the album or camera. Each public entry first creates the
 * presenter if needed and hands it the result callback and the crop activity class, so the choice
 * handlers that follow act on that presenter. On API levels above 22, the camera choice asks for
 * CAMERA permission first and opens the camera from onRequestPermissionsResult.
 */
package com.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.app.controller.DataCallback;
import com.app.core.R;
import com.app.listener.ClickCallback;
import com.app.listener2.PictureMenuView;
import com.app.dialog.ChangePhotoDialog;
import com.app.presenter.BasePresenter;
import com.app.presenter.CameraPresenter;

/**
 * 默认的拍照类。
 */
public abstract class DefaultCameraActivity extends YWBaseActivity implements PictureMenuView {

  private String[] perms = {Manifest.permission.CAMERA};
  private final int PERMS_REQUEST_CODE = 200;

  protected final int CAMERA_STYLE_MENU = 0;//以菜单形式显示
  protected final int CAMERA_STYLE_DIALOG = 1;//以Dialog形式显示
  private CameraPresenter cameraPresenter = null;

  /**
   * 拍照
   */
  public void takePicture(DataCallback<String> callback, Class<?> cropClass, int style) {
    initPresenter();
    cameraPresenter.setCallback(callback, cropClass);
    if (style == CAMERA_STYLE_DIALOG) {
      showTakePictureDialog();
    } else if (style == CAMERA_STYLE_MENU) {
      showTakePictureMenu();
    }
  }

  /**
   * 直接打开相册选择照片
   */
  public void selectAlbum(DataCallback<String> callback, Class<?> cropClass) {
    initPresenter();
    cameraPresenter.setCallback(callback, cropClass);
    cameraPresenter.openAlbum();
  }

  /**
   * 直接打开相机
   */
  public void camera(DataCallback<String> callback, Class<?> cropClass) {
    initPresenter();
    cameraPresenter.setCallback(callback, cropClass);
    cameraPresenter.openCamera();
  }

  @Override
  public void showTakePictureMenu() {
    ChangePhotoDialog photoDialog = new ChangePhotoDialog(this);
    photoDialog.setClickCallback(new ClickCallback() {
      @Override
      public void click(int tag, Object result) {
        if (tag == 1) {// 从相册选择
          cameraPresenter.openAlbum();
        } else if (tag == 2) {// 拍照
          // On API 22 and lower no runtime permission is requested, so the camera opens at once.
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(perms, PERMS_REQUEST_CODE);
          } else {
            cameraPresenter.openCamera();
          }
        }
      }
    });
    photoDialog.show();
  }

  public void showTakePictureDialog() {
    String[] stringArray = getResources().getStringArray(R.array.array_takepic);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setItems(stringArray, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int item) {
        // Items are matched by index: array_takepic is camera, album, cancel.
        switch (item) {
          case 1:
            cameraPresenter.openAlbum();
            break;

          case 0:
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
              requestPermissions(perms, PERMS_REQUEST_CODE);
            } else {
              cameraPresenter.openCamera();
            }
            break;

          default:
            break;
        }
      }
    });
    // Not cancelable, so back or an outside tap does not close the list; a choice past the first
    // two indices closes it without doing anything.
    builder.setCancelable(false);
    builder.show();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    if (requestCode == PERMS_REQUEST_CODE) {
      // 权限同意
      boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
      // A denial only shows a toast; neither the camera nor the album is opened.
      if (storageAccepted) {
        cameraPresenter.openCamera();
      } else {// 权限拒绝
        showToast(R.string.no_permissions);
      }
    }
  }

  /**
   * Registers the presenter through setActivityResult only when this method creates it; an
   * instance first made by getPresenter is reused as is, without that call.
   */
  private void initPresenter() {
    if (cameraPresenter == null) {
      cameraPresenter = new CameraPresenter(this, this);
      setActivityResult(cameraPresenter);
    }
  }

  @Override
  protected BasePresenter getPresenter() {
    if (cameraPresenter == null) {
      cameraPresenter = new CameraPresenter(this, this);
    }
    return cameraPresenter;
  }
}
