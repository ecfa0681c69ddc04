/*
 * Feeds a photo grid in which, when the picker shows the camera, cell 0 is a camera tile and every
 * image cell is shifted by one. Tapping the camera tile either requests the camera permission or
 * opens the camera. Ticking a checkbox adds the image to, or removes it from, the adapter's own
 * selectedImages list and selectedCount, and reports the change to the shared ImagePicker; the
 * picker's picked list decides which cells are drawn checked. The adapter registers itself as the
 * grid's scroll listener, so it can load thumbnails differently while scrolling and redraw once
 * scrolling stops. In direct-pick mode a thumbnail tap goes to the OnItemClickListener instead.
 */
package com.app.imagePicker.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.baseproduct.R;
import com.app.imagePicker.ImagePicker;
import com.app.imagePicker.ScreenUtils;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.view.SuperCheckBox;
import com.app.ui.ToastManager;
import com.app.util.Logger;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * The two view types; getViewTypeCount returns 2, so recycled camera tiles and image cells are
     * never mixed.
     */
    private final static int TYPE_CAMERA = 0;//显示相机拍照
    private final static int TYPE_IMAGE = 1;//显示图片


    private Activity activity;
    /**
     * Set by onScrollStateChanged; getView uses it to choose how thumbnails are loaded.
     */
    private boolean isScrolling = false;//是否滚动中
    private boolean showCamera = true;//是否显示拍摄按钮
    private boolean directPick = false;//是否需要跳转关闭返回
    private int itemHeight;//列表项高度

    private ArrayList<ImageItem> images;//当前需要显示的图片列表
    private ArrayList<ImageItem> pickedImages;//已选中的图片列表
    private ImagePicker picker;
    private AbsListView.OnScrollListener scrollListener;
    private OnItemClickListener itemClickListener;
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Counts selections made through this adapter. It starts at 0 even when the selectedImages
     * list passed in already holds items, and it is the value the maximum-count check compares
     * against.
     */
    int selectedCount = 0;


    public ImageGridAdapter(Activity activity, ArrayList<ImageItem> images, GridView gridView,
                            ArrayList<ImageItem> selectedImages, boolean isDirectPick) {
        this.activity = activity;
        if (images == null || images.size() == 0) {
            this.images = new ArrayList<>();
        } else {
            this.images = images;
        }
        // The caller's list object is kept, so getSelectedImages hands back that same list with
        // this adapter's changes in it.
        this.selectedImages = selectedImages;
        directPick = isDirectPick;
        itemHeight = ScreenUtils.getItemSize(this.activity);
        picker = ImagePicker.getInstance();
        // Read once here; changing the picker's camera setting later does not shift positions in
        // this adapter.
        showCamera = picker.isShowCamera();
        pickedImages = picker.getPickedImages();
        // Registering here replaces any scroll listener the grid had; events are still forwarded
        // to scrollListener when it is set.
        gridView.setOnScrollListener(this);
    }


    public void setImages(ArrayList<ImageItem> images) {
        if (images == null || images.size() == 0) {
            this.images = new ArrayList<>();
        } else {
            this.images = images;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (showCamera) {
            // Example with the camera shown and 5 images: getCount is 6, position 0 is the camera,
            // and position 3 maps to images.get(2).
            return position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
        } else {
            return TYPE_IMAGE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public ImageItem getItem(int position) {
        if (showCamera) {
            if (position == 0) {
                // No image backs the camera cell, so a null here must not be used as an image.
                return null;
            }
            return images.get(position - 1);
        }
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //如果是第一行并且第一张图片显示使用相机或者拍照
        if (getItemViewType(position) == TYPE_CAMERA) {
            // The camera tile is inflated fresh every time and given no tag, so it is never reused
            // as an image cell.
            convertView = LayoutInflater.from(activity).inflate(R.layout.ip_adapter_camera_item, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            convertView.setTag(null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without the camera permission the tap only requests it, with request code 1;
                    // with the permission, the picker opens the camera with request code 1001.
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        picker.openCamera(activity, 1001);
                    }
                }
            });
        } else {
            GridViewHolder holder;
            // Image cells get the grid's square height and keep their holder in the tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.ip_adapter_image_list_item, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
                holder = new GridViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            final ImageItem item = getItem(position);
            // The multi-mode block below runs later and sets the checkbox visibility again, so
            // that block decides what is finally shown.
            if (directPick) {//支持直接选取图片
                holder.thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(holder.itemView, item, position);
                        }
                        Logger.debug("XX", "点击图片:" + position);
                    }
                });
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            final GridViewHolder checkHolder = holder;
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The box's current state is treated as the user's new choice: checked means
                    // add the image, unchecked means remove it.
                    int maxPhotoCount = picker.getMaxCount();

                    if (checkHolder.checkBox.isChecked()) {
                        // At the limit the tap is undone. Example: with a maximum of 9 and 9
                        // already counted, a tenth check is reverted and a toast is shown; which
                        // message appears depends on whether selectedImages holds exactly 27
                        // items.
                        if (selectedCount >= maxPhotoCount) {
                            checkHolder.checkBox.setChecked(false);
                            if (selectedImages.size() == 27) {
                                ToastManager.getInstance().showCustomToastAt(activity,
                                        "相册最多上传27张", com.app.core.R.layout.toast_msg,
                                        com.app.core.R.id.txt_toast_message, Gravity.CENTER,
                                        -1, -1);
                            } else {
                                ToastManager.getInstance().showCustomToastAt(activity,
                                        "一次性最多上传" + 1 + "张", com.app.core.R.layout.toast_msg,
                                        com.app.core.R.id.txt_toast_message, Gravity.CENTER,
                                        -1, -1);
                            }
                        } else {
                            // Within the limit, the count, the local list and the picker are all
                            // updated, and the mask marks the cell as chosen.
                            selectedCount++;
                            selectedImages.add(item);
                            picker.onImageSelected(position, item, checkHolder.checkBox.isChecked());
                            checkHolder.mask.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // The guard keeps the count from going below zero when the user unchecks
                        // an image that was drawn checked from the picker's list but never counted
                        // here.
                        if (selectedCount > 0) {
                            selectedCount--;
                        }
                        // Removing an item that is not in the list leaves the list unchanged.
                        selectedImages.remove(item);
                        picker.onImageSelected(position, item, checkHolder.checkBox.isChecked());
                        checkHolder.mask.setVisibility(View.GONE);
                    }
                }
            });

            if (picker.isMultiMode()) {
                holder.checkBox.setVisibility(View.VISIBLE);

                // Checked state comes from the picker's picked list, not from selectedImages, so a
                // recycled cell shows the state of the image it now holds.
                if (pickedImages.contains(item)) {    //设置选中状态
                    holder.mask.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(true);
                } else {            //未选中
                    holder.mask.setVisibility(View.GONE);
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // While scrolling, the thumbnail is loaded with a last argument of 0. When idle it is
            // loaded with 1, and only for a non-empty path.
            if (isScrolling) {
                picker.getImageLoader().load(activity, item.path, holder.thumb, itemHeight, itemHeight, 0);
            } else {
                if (!TextUtils.isEmpty(item.path))
                    picker.getImageLoader().load(activity, item.path, holder.thumb, itemHeight, itemHeight, 1);
            }

        }
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Going idle clears the flag and redraws, so the visible cells are loaded again through
        // the idle branch of getView.
        if (scrollState == SCROLL_STATE_IDLE) {
            isScrolling = false;
            notifyDataSetChanged();
        } else {
            isScrolling = true;
        }
        // Events are passed on so the adapter's own registration does not hide them from
        // scrollListener.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(absListView, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private class GridViewHolder {
        /**
         * The whole cell, passed to OnItemClickListener as the clicked view.
         */
        public View itemView;
        public ImageView thumb;
        public View mask;
        public SuperCheckBox checkBox;

        public GridViewHolder(View view) {
            itemView = view;
            thumb = (ImageView) view.findViewById(R.id.iv_thumb);
            mask = view.findViewById(R.id.mask);
            checkBox = (SuperCheckBox) view.findViewById(R.id.cb_check);
        }

    }

    public interface OnItemClickListener {

        /**
         * Called in direct-pick mode when a thumbnail is tapped; the position counts the camera
         * cell when it is shown.
         */
        void onItemClick(View view, ImageItem item, int position);
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Returns the list itself, not a copy, with every addition and removal made by checkbox taps.
     */
    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;

    }
}
