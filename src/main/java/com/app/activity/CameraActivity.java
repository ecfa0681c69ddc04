/*
 * Lets a subclass get a picture path from the camera or the photo album, handing the work to a
 * CameraPresenter created on first use. takePicture, selectAlbum and camera each create the
 * presenter if needed. They store the result callback and optional crop activity in it before
 * anything opens. takePicture then shows a chooser, either a bottom popup menu or a list dialog,
 * while the other two go straight to the album or camera. On API 23 and later the menu's camera
 * button first asks for the CAMERA permission, and onRequestPermissionsResult opens the camera
 * only when it is granted.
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

import com.app.controller.DataCallback;
import com.app.core.R;
import com.app.listener2.PictureMenuView;
import com.app.presenter.BasePresenter;
import com.app.presenter.CameraPresenter;

/**
 * 照相类Activity
 */
public abstract class CameraActivity extends SimpleCoreActivity implements
		PictureMenuView {
	/**
	 * Asked for at runtime by the popup menu's camera button; the answer comes back under
	 * PERMS_REQUEST_CODE.
	 */
	private String[] perms = { "android.permission.CAMERA" };
	private final int PERMS_REQUEST_CODE = 200;
    /**
     * Values for the style argument of takePicture; any other value stores the callback but shows
     * no chooser.
     */
    protected final int CAMERA_STYLE_MENU=0,CAMERA_STYLE_DIALOG=1;
	private CameraPresenter cameraPresenter = null;

	/**
	 * 取图，包括相机和相册
	 * 
	 * @param action
	 *            回调
	 * @param cropClass
	 *            the crop activity, or null to return the picture uncropped
     * @param style
     *         显示方式
	 *
	 * **/
	public void takePicture(final DataCallback<String> action,Class<?> cropClass,int style) {
		// The presenter must exist and hold the callback before the chooser appears, because the
		// chooser's buttons call the presenter directly.
		initPresenter();
		cameraPresenter.setCallback(action,cropClass);
		if(style== CAMERA_STYLE_DIALOG){
			showTakePictureDialog();
		}else if(style== CAMERA_STYLE_MENU){
			showTakePictureMenu();
		}
	}
	/**
	 * 从相册中选取照片
	 * @param action
	 *            回调
	 * @param cropClass
	 *            the crop activity, or null to return the picture uncropped
	 */
	public void selectAlbum(final DataCallback<String> action,Class<?> cropClass){
		initPresenter();
		cameraPresenter.setCallback(action,cropClass);
		cameraPresenter.openAlbum();
	}
	/**
	 * 拍照并获取照片
	 * @param action
	 *            回调
	 * @param cropClass
	 *            the crop activity, or null to return the picture uncropped
	 */
	public void camera(final DataCallback<String> action,Class<?> cropClass){
		initPresenter();
		cameraPresenter.setCallback(action,cropClass);
		cameraPresenter.openCamera();
	}

	/**
	 * 弹出照相popmenu
	 */
	@Override
	public void showTakePictureMenu() {
		View myView = ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);

		View popView = View.inflate(this, R.layout.camera_pop_menu, null);
		Button btnCamera = popView.findViewById(R.id.btn_camera_pop_camera);
		Button btnAlbum = popView.findViewById(R.id.btn_camera_pop_album);
		Button btnCancel = popView.findViewById(R.id.btn_camera_pop_cancel);

		// The popup is as large as the display, so its dimmed background covers the whole screen.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		final PopupWindow popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
		// Focusable lets the popup take key events such as back, and outside touches do not close
		// it.
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View source) {
				if (source == btnCamera) {
					// Above LOLLIPOP_MR1 (API 23 and later) the camera permission is granted at
					// runtime, so the camera opens later from onRequestPermissionsResult; older
					// versions open it at once.
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
						requestPermissions(perms,PERMS_REQUEST_CODE);
					}else {
						cameraPresenter.openCamera();
					}
				} else if (source == btnAlbum) {
					cameraPresenter.openAlbum();
				} else if (source == btnCancel) {
					cameraPresenter.cancelTakePicture();
				}
				// Every button closes the popup, including the camera button while the permission
				// prompt is still pending.
				popWindow.dismiss();
			}
		};
		btnCamera.setOnClickListener(clickListener);
		btnAlbum.setOnClickListener(clickListener);
		btnCancel.setOnClickListener(clickListener);
		// Translucent black ARGB backdrop behind the menu buttons.
		popWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
		popWindow.showAtLocation(myView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 弹出照相dialog
	 */
	public void showTakePictureDialog() {
		String[] items = getResources().getStringArray(R.array.array_takepic);
		new AlertDialog.Builder(this)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Indices follow the order of R.array.array_takepic: 0 camera, 1 album, 2
						// cancel. The dialog is not cancelable, so only these items close it.
						switch (which) {
							case 0://camera
								cameraPresenter.openCamera();
								break;

							case 1://album
								cameraPresenter.openAlbum();
								break;

							case 2:
								cameraPresenter.cancelTakePicture();
								dialog.cancel();
								break;
						}
					}
				}).setCancelable(false).show();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == PERMS_REQUEST_CODE){
			boolean hasPermissions = grantResults[0]==PackageManager.PERMISSION_GRANTED;
			if(hasPermissions){
				cameraPresenter.openCamera();
			}else {
				showToast(R.string.no_permissions);
			}
		}
	}

	private void initPresenter(){
		if(cameraPresenter==null){
			// Creates the presenter once and passes it to setActivityResult; later calls reuse the
			// same instance.
			cameraPresenter=new CameraPresenter(this,this);
			setActivityResult(cameraPresenter);
		}
	}

	@Override
	protected BasePresenter getPresenter() {
		// Also creates the presenter lazily, so getPresenter never returns null.
		if(cameraPresenter==null)
			cameraPresenter = new CameraPresenter(this,this);
		return cameraPresenter;
	}
}
