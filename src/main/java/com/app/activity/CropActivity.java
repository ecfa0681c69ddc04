/*
 * Lets the user crop an image to the aspect ratio bili and writes the result as a JPEG. The intent
 * supplies the source path, the output path and bili, and bili is pushed into both the
 * ClipImageView and the ClipView overlay. One second after creation a background thread messages a
 * main-thread Handler, which checks write-storage permission. It then loads the picture
 * downsampled and rotated by its EXIF orientation. crop saves the clipped area to new_path and
 * returns that path as the result data, and the loaded bitmap field is recycled before a reload
 * and in onDestroy.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.app.core.R;
import com.app.util.Logger;
import com.app.widget.ClipImageView;
import com.app.widget.ClipView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 剪切图片
 */
public class CropActivity extends SimpleCoreActivity {
	private String img_path_new;
	private ClipImageView imgClipView;
	private String img_path;
	private float bili=1;
	private String[] perms = { "android.permission.WRITE_EXTERNAL_STORAGE"};
	private final int PERMS_REQUEST_CODE = 200;

	/**
	 * The intent extra read in onAfterCreate overwrites bili, whichever constructor or setter set
	 * it earlier.
	 */
	public CropActivity(float bili){
		super();
		this.bili=bili;
	}

	public void setBili(float bili) {
		this.bili = bili;
	}
	public CropActivity(){
		super();
	}
	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_crop);
		super.onCreateContent(savedInstanceState);
		setTitle(R.string.crop_title);
		setTitleTextSize(14, false);
		setTitleBackgroundResource(R.color.upsdk_black);
		setRightText(R.string.crop_submit, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				crop();
			}
		});
		setRightTextColor(0xff333333, 18);
		showLeftBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private Handler handler = null;

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		// Created without a Looper argument on the lifecycle thread, so handleMessage runs there
		// and may update views.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The progress shown at creation is hidden here for any message.
				hideProgress();
				if(msg.what==0){
					//延时1s后检查存储权限并加载图片
					if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
						// Loads at once when write permission is already granted; otherwise it
						// requests the permission and loads from onRequestPermissionsResult.
						if(getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName())== PackageManager.PERMISSION_GRANTED)
							getPermissionsSuccess();
						else
							requestPermissions(perms,PERMS_REQUEST_CODE);
					}else{
						getPermissionsSuccess();
					}
				}
			}
		};
		showProgress(R.string.crop_loding,false);
		super.onAfterCreate(savedInstanceState);
		Intent intent=getIntent();
		// Defaults to 1 when the caller passes no bili.
		bili=intent.getFloatExtra("bili",1);
		img_path = intent.getStringExtra("path");
		img_path_new=intent.getStringExtra("new_path");
		imgClipView = findViewById(R.id.src_pic);
		imgClipView.setBili(bili);
		ClipView clipView = findViewById(R.id.clipview);
		clipView.setBili(bili);
		// With no source path no loader thread starts, so no image is loaded.
		if(!TextUtils.isEmpty(img_path)){
			new Thread(){
				@Override
				public void run() {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				}
			}.start();
		}
	}
	private Bitmap bitmap=null;
	private void getPermissionsSuccess(){
		int degree = CropActivity.readPictureDegree(img_path);
		try {
			File file = new File(img_path);
			// Releases the bitmap from an earlier load before decoding again.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = this.decodeFile(file);
			// The EXIF rotation is applied after decoding, so the clip view shows the picture
			// upright.
			if (degree != 0) {
				bitmap = rotaingImageView(degree, bitmap);
			}
			imgClipView.setImageBitmap(bitmap);
		} catch (Exception e) {
			if (Logger.enabled)
				e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == PERMS_REQUEST_CODE){
			boolean hasPermissions = grantResults[0]==PackageManager.PERMISSION_GRANTED;
			if(hasPermissions){
				getPermissionsSuccess();
			}else {
				showToast(R.string.no_permissions);
			}
		}
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
	}

	public void crop() {
		try {
			Bitmap bitmap=imgClipView.getClipBitmap();
			if (Logger.enabled)
				Logger.debug("XX","bitmap宽高:"+bitmap.getWidth()+","+bitmap.getHeight());
			FileOutputStream out = new FileOutputStream(new File(
					img_path_new));
			// Saved at JPEG quality 100; the clipped bitmap is recycled once written.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			bitmap.recycle();
			Intent intent = new Intent();
			// The result data is the output path parsed as a URI.
			intent.setData(Uri.parse(img_path_new));
			setResult(Activity.RESULT_OK, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// finish runs even when saving fails, and then the result keeps whatever was set before,
		// RESULT_CANCELED by default.
		finish();
	}

	/**
	 * 放大
	 */
	protected void zoomIn() {
		imgClipView.zoomIn();
	}
	/**
	 * 缩小
	 */
	protected void zoomOut() {
		imgClipView.zoomOut();
	}
	/**
	 * 对原图进行压缩，宽或高超过720时按2的幂缩小采样
	 */
	private Bitmap decodeFile(File file) {
		Bitmap bitmap = null;
		try {
			int scale = 1;
			BitmapFactory.Options boundsOpts = new BitmapFactory.Options();
			// This pass reads only the dimensions and allocates no pixels, so the file is opened
			// again for the real decode.
			boundsOpts.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(file);
			BitmapFactory.decodeStream(fis, null, boundsOpts);
			fis.close();
			// The sample size is 2 raised to the rounded log base 0.5 of 720 over the longer side.
			// For 3000x4000 the ratio is 0.18, whose log rounds from about 2.47 to 2, giving scale
			// 4 and a 750x1000 decode. For 1000x800 the ratio is 0.72, whose log of about 0.47
			// rounds to 0, so scale stays 1.
			if (boundsOpts.outHeight > 720 || boundsOpts.outWidth > 720) {
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(720.0/ Math.max(
								boundsOpts.outHeight, boundsOpts.outWidth)) / Math.log(0.5)));
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = scale;
			fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fis, null, opts);
			fis.close();
		} catch (IOException e) {
			// When the file cannot be opened or read, the method returns whatever was decoded so
			// far, null if nothing.
			e.printStackTrace();
		}
		return bitmap;
	}

	protected void onDestroy() {
		super.onDestroy();
		imgClipView.clearFocus();
		// Frees the loaded bitmap's pixels when the screen is destroyed.
		if (this.bitmap != null && !this.bitmap.isRecycled())
			this.bitmap.recycle();
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// Rotates through a matrix with filtering and returns a new bitmap; the input bitmap is
		// not recycled here.
		matrix.postRotate(angle);
		Logger.info("angle2=" + angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 作用:读取图片 被旋转的 角度,返回正常的角度;
	 * ExifInterface是Android内部Exif库;TAG_ORIENTATION:Orientation表示图像方向
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotation values map to degrees; normal, undefined and mirrored
			// orientations give 0, and so does an unreadable file.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
