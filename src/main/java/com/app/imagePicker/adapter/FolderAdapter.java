/*
 * Backs a list of image folders, one row per folder, showing its cover, name, image count and a
 * check mark on the single selected row. Rows are recycled through a holder that tags itself onto
 * each view. The caller changes the data with setFolders and moves the mark with
 * setSelectedPosition; each call redraws the list. Covers load through the shared ImagePicker's
 * image loader at a square size taken from ScreenUtils.
 */
package com.app.imagePicker.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.imagePicker.ImagePicker;
import com.app.imagePicker.ScreenUtils;
import com.app.imagePicker.bean.ImageFolder;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {

    private Activity activity;
    private List<ImageFolder> folders;
    private int imageSize;//图片框大小
    /**
     * Index of the marked row; it starts at the first row and is not checked against the list
     * size.
     */
    private int selectedPosition = 0;//选中的位置
    private ImagePicker picker;
    private LayoutInflater inflater;

    public FolderAdapter(Activity activity, List<ImageFolder> folders) {
        this.activity = activity;
        // A null or empty input becomes a new empty list, so getCount never sees null; a non-empty
        // list is held by reference, not copied.
        if (folders != null && folders.size() > 0)
            this.folders = folders;
        else
            this.folders = new ArrayList<>();
        picker = ImagePicker.getInstance();
        imageSize = ScreenUtils.getItemSize(this.activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setFolders(List<ImageFolder> folders) {
        if (folders != null && folders.size() > 0)
            this.folders = folders;
        else
            this.folders.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return folders.get(position);
    }
    public int measureItemHeight() {
        // Inflated with no parent and measured with 0,0, which is MeasureSpec UNSPECIFIED on both
        // axes, so the result is the row's natural height from its layout.
        View view = inflater.inflate(R.layout.ip_adapter_folder_list_item, null);
        view.measure(0,0);
        return view.getMeasuredHeight();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ip_adapter_folder_list_item, parent, false);
            holder = new FolderViewHolder(convertView);
        } else {
            // Recycled rows already carry the holder in their tag.
            holder = (FolderViewHolder) convertView.getTag();
        }
        ImageFolder folder = getItem(position);
        if (folder != null) {
            holder.folderName.setText(folder.name);
            holder.imageCount.setText(activity.getString(R.string.ip_folder_image_count, folder.images.size()));
            picker.getImageLoader().load(activity, folder.cover.path, holder.cover, imageSize, imageSize, 1);

            if (selectedPosition == position) {
                holder.checkMark.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the mark's space in the row layout.
                holder.checkMark.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Picking the same row again skips the redraw.
        if (this.selectedPosition == selectedPosition) return;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private class FolderViewHolder {
        ImageView cover;
        TextView folderName;
        TextView imageCount;
        ImageView checkMark;

        public FolderViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.iv_cover);
            folderName = (TextView) view.findViewById(R.id.tv_folder_name);
            imageCount = (TextView) view.findViewById(R.id.tv_image_count);
            checkMark = (ImageView) view.findViewById(R.id.iv_folder_check);
            // Storing the holder in the tag is what lets getView reuse it on recycled views.
            view.setTag(this);
        }
    }
}
