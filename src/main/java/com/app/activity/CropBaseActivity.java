/*
 * Shows a local image inside a clip view at a fixed aspect ratio and saves either the clipped
 * region or the whole image as a JPEG to a second path, returning that path as the result data.
 * The intent supplies the ratio, the source path and the target path. onAfterCreate binds the
 * views, then a worker thread waits one second and posts to the main-thread handler, which checks
 * storage permission and calls getPermissionsSuccess to decode the file. decodeFile samples large
 * images down and retries with larger sample sizes when memory runs out. The decoded bitmap in
 * mBitmap is shared by the no-crop button and onDestroy, and both recycle it.
 */
package com.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.app.baseproduct.R;
import com.app.util.Logger;
import com.app.widget.ClipImageView;
import com.app.widget.ClipView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class CropBaseActivity extends BaseActivity {
    private String img_path;//原图片地址
    private String img_path_new;//图片新地址
    private ClipImageView imgClipView;

    private String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final int PERMS_REQUEST_CODE = 200;
    /**
     * Longest-edge limit in pixels; above it decodeFile samples the image down before loading it.
     */
    private final int MAX_SIZE = 2800;

    private Handler handler = null;

    private Bitmap mBitmap = null;
    /**
     * Width-to-height ratio given to both the image view and the clip overlay; 16/9 is about 1.78.
     * onAfterCreate overwrites it with the "bili" extra, whose fallback is again 16/9, so a value
     * from the constructor or setBili is replaced there.
     */
    private float bili = 16 / 9f;

    public CropBaseActivity() {
    }

    public CropBaseActivity(float bili) {
        this.bili = bili;
    }

    public void setBili(float bili) {
        this.bili = bili;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.crop_title);
        setTitleTextSize(14f,false);
        setTitleBackgroundResource(R.mipmap.title_bg_black);
        Logger.info("XX", "裁剪图片:onCreateContent");
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cropbase);
        // Created before the loader thread starts and bound to the main looper, so handleMessage
        // runs on the UI thread and may touch the views. It hides the progress shown below and,
        // for message 0, loads the image once storage access is granted, or at once on API 22 and
        // lower.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hideProgress();
                if (msg.what == 0) {
                    //判断版本
                    if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
                        //判断是否有权限
                        if (getPackageManager().checkPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                getPackageName()) == PackageManager.PERMISSION_GRANTED){
                            getPermissionsSuccess();
                        }else {
                            // The answer arrives in onRequestPermissionsResult, which loads the
                            // image on a grant and closes the screen on a denial.
                            requestPermissions(perms, PERMS_REQUEST_CODE);
                        }
                    }else {
                        getPermissionsSuccess();
                    }
                }
            }
        };
        showProgress(R.string.crop_loding, false);
        super.onAfterCreate(savedInstanceState);
        Intent intent = getIntent();
        bili = intent.getFloatExtra("bili", 16 / 9f);
        img_path = intent.getStringExtra("path");
        img_path_new = intent.getStringExtra("new_path");
        imgClipView = findViewById(R.id.src_pic);
        imgClipView.setBili(bili);
        ClipView clipView = findViewById(R.id.clipview);
        clipView.setBili(bili);
        imgClipView.setClipView(clipView);
        // Only a non-empty source path starts the delayed load; otherwise no message is posted and
        // the handler never runs.
        if (!TextUtils.isEmpty(img_path)) {
            new Thread() {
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
    //开始操作图片
    private void getPermissionsSuccess(){
        // Recycles any earlier bitmap before decoding, so a repeated grant does not keep two
        // copies; exceptions are caught and logged only when Logger.enabled is set.
        try {
            File file = new File(img_path);
            if (mBitmap!=null&&!mBitmap.isRecycled()){
                mBitmap.recycle();
            }
            mBitmap = decodeFile(file);
            imgClipView.setImageBitmap(mBitmap);
        } catch (Exception e) {
            if (Logger.enabled) {
                Logger.error("XX", "裁剪图片:" + e.toString());
                e.printStackTrace();
            }
        }
    }
    //申请权限后的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.debug("xxxx"+ " + permsRequestCode = " + requestCode + "--- grantResults = " + Arrays.toString(grantResults));
        if(requestCode==PERMS_REQUEST_CODE){
            // Only the first result is read, which matches the single-entry perms array. An empty
            // result array, which a cancelled request can deliver, counts as a denial.
            boolean storageAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (storageAccepted){
                getPermissionsSuccess();// 权限同意，展示数据
            }else {
                // A denial closes the screen without setting a result, so the caller sees
                // RESULT_CANCELED.
                finish();
                showToast(R.string.no_permissions);
            }
        }
    }

    /**
     * Overridden with an empty body, so no orientation is requested through this hook for this
     * screen.
     */
    @Override
    protected void setRequestedOrientation() {

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setRightText(R.string.crop_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });

        // Saves the full decoded bitmap instead of the clipped region. If no bitmap was decoded it
        // returns with the progress still shown and the screen left open.
        setLeftText("不裁剪",new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showProgress();
                if (mBitmap==null){
                    Logger.error("XX","CropBaseActivity:(mBitmap==null");
                    return;
                }
                if (Logger.enabled) {
                    Logger.debug("XX", "CropBaseActivity:bitmap宽高:" + mBitmap.getWidth() + ","
                            + mBitmap.getHeight());
                }
                try {
                    // The uncropped bitmap is written as JPEG at quality 100. RESULT_OK is set
                    // only when the write succeeds; otherwise the caller gets RESULT_CANCELED.
                    FileOutputStream fos = new FileOutputStream(new File(img_path_new));
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    mBitmap.recycle();
                    mBitmap = null;
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(img_path_new));
                    setResult(RESULT_OK, intent);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }

    /**
     * Saves the region selected in the clip view as a JPEG at quality 100 to the target path and
     * returns that path in the result. Any failure, including a null clip bitmap, is only printed,
     * and the screen still finishes, leaving the caller with RESULT_CANCELED.
     */
    public void crop() {
        try {
            Bitmap bitmap = imgClipView.getClipBitmap();
            if (Logger.enabled) {
                Logger.debug("XX", "bitmap宽高:" + bitmap.getWidth() + ","
                        + bitmap.getHeight());
            }
            FileOutputStream fos = new FileOutputStream(new File(img_path_new));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            bitmap.recycle();
            Intent intent = new Intent();
            intent.setData(Uri.parse(img_path_new));
            setResult(RESULT_OK, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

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
     * 加载本地图片 返回图片缓存
     *
     * @param file 图片文件
     */
    private Bitmap decodeFile(File file) {
        // Reads the file twice: a bounds-only decode gets the dimensions, then a full decode uses
        // a sample size. Example with MAX_SIZE 2800 and a 6000x4000 image: 2800/6000 ≈ 0.467,
        // log(0.467)/log(0.5) ≈ 1.10, which rounds to 1, so inSampleSize is 2 and the bitmap is
        // about 3000x2000. Because of the rounding, the result can stay above MAX_SIZE.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            //解析文件
            BitmapFactory.Options boundsOpts = new BitmapFactory.Options();
            boundsOpts.inJustDecodeBounds = true;

            fis = new FileInputStream(file);
            //先解析图片不加载到内存inJustDecodeBounds = true
            BitmapFactory.decodeStream(fis, null, boundsOpts);
            //关闭流
            fis.close();
            if (boundsOpts.outHeight > MAX_SIZE || boundsOpts.outWidth > MAX_SIZE) {
                // Find the correct scale value. It should be the power of 2.
                // 查找正确的比例值。它应该是2的幂次方。
                opts.inSampleSize = (int) Math.pow(
                        2,
                        (int) Math.round(Math.log(MAX_SIZE
                                / (double) Math.max(boundsOpts.outHeight,
                                boundsOpts.outWidth))
                                / Math.log(0.5)));
            } else {
                opts.inSampleSize = 1;
            }
            // Decode with inSampleSize
            // 加载到内存，加载到实真的图片
            fis = new FileInputStream(file);
            bitmap=BitmapFactory.decodeStream(fis, null, opts);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            //内存不足时逐步增大采样率重试
            for (int i = 0; i < 450; i++) {
                // Each attempt reads the file from the start, since the failed decode consumed the
                // stream.
                try {
                    fis.close();
                    fis = new FileInputStream(file);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    break;
                }
                // After an out-of-memory error, each of up to 450 retries raises inSampleSize by
                // one from the value that failed, e.g. 2, then 3, then 4, until a bitmap comes
                // back.
                bitmap = getBitmapViolence(fis, opts);
                Logger.debug("XX","getBitmapViolence: "+opts.inSampleSize);
                //如果解析出来就退出
                if (bitmap!=null){
                    break;
                }
            }
        }
        // Closes whichever stream was opened last. An image that cannot be decoded, or that still
        // fails after every retry, makes the method return null.
        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }
    /**
     * 强制内存解析
     * @param fis 数据流
     * @param opts 图片解析
     * @return 返回图片
     */
    private Bitmap getBitmapViolence(FileInputStream fis, BitmapFactory.Options opts){
        // Raises the sample size before decoding, so each call tries a smaller bitmap than the
        // last. The Options object is shared with decodeFile, so the increase carries over between
        // attempts. An OutOfMemoryError is swallowed and reported as null so the caller's loop can
        // try again.
        opts.inSampleSize++;
        Bitmap bitmap=null;
        try {
            bitmap = BitmapFactory.decodeStream(fis, null, opts);
        }catch (OutOfMemoryError e){

        }
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imgClipView.clearFocus();
        // Recycles the bitmap unless the no-crop path already recycled it and cleared the field.
        if (mBitmap!=null&&!mBitmap.isRecycled()){
            mBitmap.recycle();
        }
    }
}
