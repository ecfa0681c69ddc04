/*
 * Shows album images in a pager whose title carries the 1-based index and the total count, and
 * keeps a delete flow that is hidden in onCreate. When reached, the confirm dialog sends the
 * current item's stored position to SessionManager, removes the item from imageItems at once, then
 * refreshes the adapter and title. The page listener keeps currentPosition in step with the pager,
 * and the delete step indexes by it. onBackPressed is not overridden here, so this class sets no
 * result intent.
 */
package com.app.imagePicker.ui;

import android.content.DialogInterface;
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
import com.app.util.Logger;

/**
 * 图片预览和删除
 */
public class ImagePreviewYLActivity extends ImagePreviewBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView btn_del = (TextView) findViewById(R.id.btn_del);
        // The button is hidden but keeps its listener, so onClick can still route a delete click
        // to the dialog.
        btn_del.setVisibility(View.GONE);
        btn_del.setOnClickListener(this);

        extraView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("查看相册" + getString(R.string.ip_preview_image_count, currentPosition + 1, imageItems.size()));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Deleting removes imageItems.get(currentPosition), so this index must track each
                // page change.
                currentPosition = position;
                titleView.setText("查看相册" + getString(R.string.ip_preview_image_count, currentPosition + 1, imageItems.size()));
            }
        });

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
    protected void onDestroy() {
        super.onDestroy();
        // Logs the teardown at error level under the tag "XX".
        Logger.error("XX", "ImagePreviewYLActivity销毁");
    }

    @Override
    public void closePreview() {
        // finishAfterTransition is available from API 21 and plays the exit transition; older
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
                    // The item's stored position, not the pager index, names the image to the
                    // server.
                    int position = imageItems.get(currentPosition).getPosition();
                    SessionManager.getInstance().deleteAlbumImage(position, new DataCallback<GeneralResultP>() {
                        @Override
                        public void dataCallback(GeneralResultP result) {
                            if (result == null) {
                                // A null reply returns before hideProgress, so that case neither
                                // shows a toast nor hides progress.
                                return;
                            }
                            if (result.getError_code() == 0) {
                                showToast(result.getError_reason());
                            } else {
                                showToast(result.getError_reason());
                            }
                            hideProgress();
                        }
                    });

                    // Removal happens before the reply arrives, so the local list shrinks whatever
                    // the server answers.
                    imageItems.remove(currentPosition);

                    if (imageItems.size() == 0) {
                        // Removing the last image leaves the screen through the inherited back
                        // behavior; the adapter and title updates below still run.
                        onBackPressed();
                    }

                    adapter.setImages(imageItems);
                    adapter.notifyDataSetChanged();

                    // The title is rebuilt from the same index and the new size, e.g. deleting 1
                    // of 3 gives 1 of 2.
                    titleView.setText("查看相册" + getString(R.string.ip_preview_image_count, currentPosition + 1, imageItems.size()));
                } else {
                    onBackPressed();
                }
            }
        });

        builder.show();
    }

}
