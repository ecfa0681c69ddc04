/*
 * Base activity for getting an image, either from the camera or from the album. Each public entry
 * point lazily creates one CameraPresenter, gives it the result callback and crop class, and then
 * opens the camera, the album, or a chooser shown as a full-screen popup menu or as a dialog. On
 * API 23 and later, the menu's camera button first requests the CAMERA permission, and
 * onRequestPermissionsResult opens the camera once it is granted. Cancelling either chooser calls
 * cancelTakePicture on the presenter.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.app.baseproduct.R;
import com.app.controller.DataCallback;
import com.app.listener2.PictureMenuView;
import com.app.presenter.BasePresenter;
import com.app.presenter.CameraPresenter;

/**
 * 封装拍照框架的的基类
 */
public abstract class BaseCameraActivity extends BaseActivity implements PictureMenuView {


    /**
     * Requested only when the camera is picked from the popup menu; request code 200 is matched
     * again in onRequestPermissionsResult.
     */
    private String[] perms = {"android.permission.CAMERA"};
    private final int PERMS_REQUEST_CODE = 200;
    /**
     * 常量,样式
     */
    protected final int CAMERA_STYLE_MENU = 0;
    /**
     * Allowed values for cameraStyle in takePicture; any other value stores the callback but shows
     * no chooser.
     */
    protected final int CAMERA_STYLE_DIALOG = 1;

    /**
     * 调取框架的实现者
     */
    protected CameraPresenter cameraPresenter = null;

    /**
     * 拍照流程时调用
     */
    public void takePicture(DataCallback<String> dataCallback, Class<?> cropClass,
                            int cameraStyle) {
        // cameraPresenter starts null, so initPresenter must run before any presenter call.
        initPresenter();
        cameraPresenter.setCallback(dataCallback, cropClass);
        // For example, cameraStyle 1 opens the AlertDialog list, and 0 opens the full-screen popup
        // menu.
        if (cameraStyle == CAMERA_STYLE_DIALOG) {
            showTakePictureDialog();
        } else if (cameraStyle == CAMERA_STYLE_MENU) {
            showTakePictureMenu();
        }
    }

    /**
     * 从本地相册中获取
     */
    public void selectAlbum(DataCallback<String> dataCallback, Class<?> cropClass) {
        initPresenter();
        cameraPresenter.setCallback(dataCallback, cropClass);
        // The album opens directly with no chooser and no permission request.
        cameraPresenter.openAlbum();
    }

    /**
     * 调用相机拍照
     */
    public void camera(DataCallback<String> dataCallback,
                                 Class<?> cropClass) {
        initPresenter();
        cameraPresenter.setCallback(dataCallback, cropClass);
        cameraPresenter.openCamera();
    }

    @Override
    public void showTakePictureMenu() {
        ViewGroup root = findViewById(android.R.id.content);
        // The first child of the content frame serves as the anchor for showAtLocation.
        View view = root.getChildAt(0);
        View menuView = View.inflate(this, R.layout.camera_pop_menu, null);
        Button btnCamera = menuView
                .findViewById(R.id.btn_camera_pop_camera);
        Button btnAlbum = menuView
                .findViewById(R.id.btn_camera_pop_album);
        Button btnCancel = menuView
                .findViewById(R.id.btn_camera_pop_cancel);
        int widthScreen = getResources().getDisplayMetrics().widthPixels;
        int heightScreen = getResources().getDisplayMetrics().heightPixels;
        // The popup is sized to the whole screen; the menu layout decides where the buttons sit
        // inside it.
        final PopupWindow popWindow = new PopupWindow(menuView, widthScreen,
                heightScreen);
        popWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
        popWindow.setFocusable(true);
        // One-element array so the click listener can change a flag the dismiss listener reads
        // later; it starts true, so dismissing without any button press also counts as a cancel.
        final boolean[] isCancel = {true};
        popWindow.setOutsideTouchable(false);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == btnCamera) {
                    isCancel[0] = false;
                    // Above API 22 the permission is asked for at runtime, and the camera is
                    // opened later in onRequestPermissionsResult instead of here.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                        requestPermissions(perms, PERMS_REQUEST_CODE);
                    else
                        cameraPresenter.openCamera();
                } else if (v == btnAlbum) {
                    isCancel[0] = false;
                    cameraPresenter.openAlbum();
                } else if (v == btnCancel) {
                    isCancel[0] = true;
                }
                // Every button dismisses the popup, which fires the dismiss listener with the flag
                // that was just set.
                popWindow.dismiss();
            }
        };

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only cancel, or a dismissal with no choice, calls cancelTakePicture; the camera
                // and album buttons leave the presenter waiting for a result.
                if (isCancel[0])
                    cameraPresenter.cancelTakePicture();

            }
        });

        btnCamera.setOnClickListener(listener);
        btnAlbum.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);

        // Translucent black fill behind the menu for the full-screen popup.
        popWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
        popWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void showTakePictureDialog() {
        // The string array must list camera, album and cancel in that order, because the click
        // handler maps indexes 0, 1 and 2 to those actions.
        String items[] = getResources().getStringArray(R.array.array_takepic);

        // setCancelable(false) means the dialog can only be closed by choosing one of the items.
        new AlertDialog.Builder(this).setItems(items,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                cameraPresenter.openCamera();
                                break;
                            case 1:
                                cameraPresenter.openAlbum();
                                break;
                            case 2:
                                dialog.cancel();
                                cameraPresenter.cancelTakePicture();
                                break;
                            default:
                                break;
                        }
                    }

                }).setCancelable(false).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // grantResults can be empty if the request was interrupted; only the first entry is
        // checked because perms holds a single permission.
        if (requestCode == PERMS_REQUEST_CODE && grantResults.length > 0) {
            boolean cameraUsable = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (cameraUsable) {
                cameraPresenter.openCamera();
            } else {
                // On denial the user only sees a toast; the presenter is not told to cancel.
                showToast(R.string.no_permissions);
            }
        }
    }

    /**
     * 初始化presenter
     */
    protected void initPresenter() {
        // The presenter is created once and passed to setActivityResult together with its
        // creation.
        if (cameraPresenter == null) {
            cameraPresenter = new CameraPresenter(this, this);
            setActivityResult(cameraPresenter);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Creates the presenter without passing it to setActivityResult; initPresenter makes that
        // call only when it creates the instance itself.
        if (cameraPresenter == null)
            cameraPresenter = new CameraPresenter(this, this);
        return cameraPresenter;
    }


}
