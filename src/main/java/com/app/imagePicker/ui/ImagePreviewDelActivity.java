/*
 * Shows a pager of images with a visible delete button, and keeps the remote album and the local
 * list in step as images are removed. Confirming a delete sends the current item's stored position
 * to SessionManager, removes the item from imageItems at once, then refreshes the adapter and the
 * "n of total" title. The page listener keeps currentPosition matched to the pager, and the delete
 * step uses it as the list index. originalCount, taken in onCreate, lets onBackPressed tell
 * whether anything was removed and, if so, return the shorter list to the caller.
 */
package com.app.imagePicker.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.controller.DataCallback;
import com.app.controller.navigation.SessionManager;
import com.app.model.protocol.GeneralResultP;

/**
 * 图片删除预览
 */
public class ImagePreviewDelActivity extends ImagePreviewBaseActivity {

    /**
     * Size of imageItems when the screen opened; stays 0 when the list is null or empty, so
     * onBackPressed compares against 0 in that case.
     */
    private int originalCount = 0;// 原始图片数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
        TextView btn_del = (TextView) findViewById(R.id.btn_del);
        btn_del.setOnClickListener(this);
        btn_del.setVisibility(View.VISIBLE);

        extraView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        // The count arguments are the 1-based page and the total, e.g. index 0 of 3 images passes
        // 1 and 3.
        titleView.setText("编辑相册" + getString(R.string.ip_preview_image_count, currentPosition + 1, imageItems.size()));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The delete step reads currentPosition as an index into imageItems, so it must
                // follow every page change.
                currentPosition = position;
                titleView.setText("编辑相册" + getString(R.string.ip_preview_image_count, currentPosition + 1, imageItems.size()));
            }
        });

        if (imageItems != null && imageItems.size() > 0) {
            originalCount = imageItems.size();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_del) {
            showDeleteDialog();
        } else if (id == R.id.btn_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Example: opened with 3 images and one deleted gives size 2, not 3, so the else branch
        // returns the list. A null list also takes the else branch.
        if (imageItems != null && imageItems.size() == originalCount) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent();
            intent.putExtra("data", imageItems);
            // Result code 1005 with the remaining list under "data" signals that images were
            // removed; an unchanged list uses the plain back path with no result set.
            setResult(1005, intent);
            finish();
        }
    }

    @Override
    public void closePreview() {
        // finishAfterTransition exists from API 21 and plays the activity's exit transition; older
        // versions just finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * 弹出删除对话框
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("提示");
        builder.setMessage("要删除这张照片吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (imageItems.size() > 0) {
                    // Starts the request indicator; the callback ends it with requestDataFinish on
                    // every path, including a null result.
                    startRequestData();
                    // The item's own position value, not the pager index, identifies the image to
                    // the server.
                    int position = imageItems.get(currentPosition).getPosition();
                    SessionManager.getInstance().deleteAlbumImage(position, new DataCallback<GeneralResultP>() {
                        @Override
                        public void dataCallback(GeneralResultP result) {
                            if (result == null) {
                                requestDataFinish();
                                return;
                            }
                            // Either branch shows the server's reason text.
                            if (result.isErrorNone()) {
                                showToast(result.getError_reason());
                            } else {
                                showToast(result.getError_reason());
                            }
                            requestDataFinish();
                        }
                    });

                    // The local item is removed right away, without waiting for the server reply,
                    // so the pager shrinks even if the request fails.
                    imageItems.remove(currentPosition);

                    if (imageItems.size() == 0) {
                        // With the list empty, its size differs from originalCount, so
                        // onBackPressed returns the empty list and finishes; the adapter update
                        // below still runs.
                        onBackPressed();
                    }

                    adapter.setImages(imageItems);
                    adapter.notifyDataSetChanged();

                    // currentPosition is unchanged, so the next image that moves into that index
                    // is shown; e.g. deleting 2 of 4 gives 2 of 3.
                    titleView.setText("编辑相册" + getString(R.string.ip_preview_image_count, currentPosition + 1, imageItems.size()));
                } else {
                    onBackPressed();
                }
            }
        });

        builder.show();
    }
}
