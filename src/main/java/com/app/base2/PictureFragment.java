/*
 * Base page for choosing an image. pickPhoto, pickFromAlbum and takePhoto first make sure a
 * CameraPresenter exists and give it the result callback and crop class. Then they open the camera
 * or the album directly, or let the user choose through a bottom popup menu or a list dialog. The
 * popup has a fourth option whose action each subclass defines in onNormalClick.
 */
package com.app.base2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.app.controller.DataCallback;
import com.app.core.R;
import com.app.presenter.CameraPresenter;
import com.app.listener2.PictureMenuView;

/**
 * Title: PictureFragment.java<br> Description: 选取图片storage path的回调
 */
public abstract class PictureFragment extends BasePage implements PictureMenuView{

	protected abstract void onNormalClick();

	/**
	 * Created on first use by ensurePictureHelper and then reused; the popup and dialog handlers
	 * call it.
	 */
	private CameraPresenter pictureHelper = null;

	protected final int typeCamera = 0;
	protected final int typeAlbum = 1;

	private void ensurePictureHelper() {
		if (pictureHelper == null) {
			pictureHelper = new CameraPresenter(this, getActivity());
			// The scale of 1.0 is set once, when the helper is created.
			pictureHelper.setScale(1.0f);
		}
	}

	public void pickPhoto(DataCallback<String> callback ,Class<?> cropClass, int type) {
		ensurePictureHelper();
		pictureHelper.setCallback(callback,cropClass);
		// typeAlbum shows the list dialog and typeCamera shows the popup menu. Any other value
		// only stores the callback and crop class.
		switch (type){
			case typeAlbum:
				showPictureDialog();
				break;
			case typeCamera:
				showTakePictureMenu();
				break;
		}
	}

	public void pickFromAlbum(DataCallback<String> callback,Class<?> cropClass) {
		ensurePictureHelper();
		pictureHelper.setCallback(callback,cropClass);
		pictureHelper.openAlbum();
	}

	public void takePhoto(DataCallback<String> callback ,Class<?> cropClass) {
		ensurePictureHelper();
		pictureHelper.setCallback(callback,cropClass);
		pictureHelper.openCamera();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void showTakePictureMenu() {

		View contentView = View.inflate(getActivity(), R.layout.camera_pop_menu_normal, null);
		final Button btnCamera = contentView.findViewById(R.id.btn_camera_pop_camera);
		final Button btnAlbum = contentView.findViewById(R.id.btn_camera_pop_album);
		final Button btnCancel = contentView.findViewById(R.id.btn_camera_pop_cancel);
		final Button btnNormal = contentView.findViewById(R.id.btn_camera_pop_normal);


		// The popup is sized to the full screen, so its translucent background dims the whole
		// page.
		int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		int mScreenHeight = getResources().getDisplayMetrics().heightPixels;

		final PopupWindow popupWindow = new PopupWindow(contentView, mScreenWidth, mScreenHeight);
		popupWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		
		View.OnClickListener btnsClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every button closes the popup afterwards; the cancel button does nothing else.
				if(v == btnCamera){
					pictureHelper.openCamera();
				}else if(v == btnAlbum){
					pictureHelper.openAlbum();
				}else if(v != btnCancel && v == btnNormal){
					onNormalClick();
				}
				popupWindow.dismiss();
			}
		};

		btnCamera.setOnClickListener(btnsClickListener);
		btnAlbum.setOnClickListener(btnsClickListener);
		btnCancel.setOnClickListener(btnsClickListener);
		btnNormal.setOnClickListener(btnsClickListener);
		// An alpha byte of 0x90 gives a partly transparent black.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
		// Anchored to the fragment's root view, so the fragment's view must already exist.
		popupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void showPictureDialog() {
		String[] arrayTakePic = getResources().getStringArray(R.array.array_takepic);
		// Because of setCancelable(false), pressing back does not close the dialog; picking an
		// item does.
		new AlertDialog.Builder(getActivity()).setItems(arrayTakePic, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The indices follow the order of R.array.array_takepic: 0 opens the camera, 1
				// opens the album, 2 cancels.
				switch (which) {
				case 0:
					pictureHelper.openCamera();
					break;
				case 1:
					pictureHelper.openAlbum();
					break;
				case 2:
					dialog.cancel();
					break;
				default:
					break;
				}
			}
		}).setCancelable(false).show();
	}

}
