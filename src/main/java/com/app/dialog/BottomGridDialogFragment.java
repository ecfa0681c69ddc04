/*
 * Shows a dialog anchored to the bottom of the screen that lists strings in a grid, with single or
 * multi selection. Callers set the items, mode, suffix, title and listeners before showing it.
 * onCreateView wires the close and submit controls. onStart sizes the window and binds the adapter
 * and summary text. Tapping a cell changes selectedPosition in single mode or toggles a position
 * in selectedPositions otherwise. Submit passes both selections to any listeners that are set,
 * then dismisses.
 */
package com.app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.model.ViewHolder;
import com.app.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的提示对话框，使用grid排列数据
 */
public class BottomGridDialogFragment extends DialogFragment {

    /**
     * The adapter treats any mode other than MODE_SINGLE as multi-selection.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    private TextView titleView;
    private TextView bottom1View, bottom2View;
    private ImageView closeView;
    private NoScrollGridView gridView;
    private TextView submitView;

    private List<String> items;
    /**
     * Multi-mode selection, seeded by setItems with the default position.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    /**
     * Single-mode selection. It defaults to 0 and is range-checked only where onStart builds the
     * summary text.
     */
    private int selectedPosition = 0;
    private int selectionMode = MODE_SINGLE;
    /**
     * Appended to the chosen item's text in bottom2View. If it is non-empty, onStart also makes
     * both bottom views visible.
     */
    private String suffix = "";
    private String title;

    private PositionListener positionListener;
    private SelectionListener selectionListener;

    private View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the content view is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The DialogFragment base supplies no view unless overridden, so the grid layout is
        // inflated here.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.dialog_bottom_with_grid_info, container, false);
        }
        initViews(contentView);
        return contentView;
    }

    private void initViews(View contentView) {
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        bottom1View = (TextView) contentView.findViewById(R.id.tv_bottom1);
        bottom2View = (TextView) contentView.findViewById(R.id.tv_bottom2);
        submitView = (TextView) contentView.findViewById(R.id.tv_submit);
        closeView = (ImageView) contentView.findViewById(R.id.img_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gridView = (NoScrollGridView) contentView.findViewById(R.id.gridview);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both selections are reported whatever the mode, each only to a listener that has
                // been set.
                if (positionListener != null) {
                    positionListener.onPositionSelected(selectedPosition);
                }
                if (selectionListener != null) {
                    selectionListener.onSelected(selectedPositions);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // A transparent background, bottom gravity and full screen width make the layout show as a
        // sheet along the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.popupwindow_anim_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(wl);

        // The adapter is rebuilt on every start, so items set later appear only on the next start.
        if (items != null && gridView != null) {
            gridView.setAdapter(new GridItemAdapter(items));
            // For example, with items ["A","B"], position 1 and suffix " kg", the text shown is "B
            // kg".
            if (selectedPosition >= 0 && selectedPosition < items.size() && suffix != null) {
                bottom2View.setText(items.get(selectedPosition) + suffix);
            }
        }

        if (titleView != null && title != null) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(suffix)) {
            bottom1View.setVisibility(View.VISIBLE);
            bottom2View.setVisibility(View.VISIBLE);
        }

    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * 设置条目数据
     *
     * @param items    条目数据
     * @param position 默认选中位置
     */
    public void setItems(List<String> items, int position) {
        selectedPosition = position;
        // The multi-selection is reset only when the list changes; calling again with an equal list
        // keeps it, though selectedPosition is always updated.
        if (this.items == null || items == null || !this.items.equals(items)) {
            this.items = items;
            selectedPositions.clear();
            // The position is added without a range check, so SelectionListener reports it even if
            // no cell matches it.
            selectedPositions.add(position);
        }
    }

    public void setMode(int mode) {
        selectionMode = mode;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    class GridItemAdapter extends BaseAdapter {
        List<String> items;

        public GridItemAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_dialog_data, parent, false);
            }
            TextView tv = ViewHolder.get(convertView, R.id.tv_tag);
            tv.setText(items.get(position));
            final ImageView imv = ViewHolder.get(convertView, R.id.img_tag_status);
            // The listener is reattached on every bind because a recycled view may now show a
            // different position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionMode == MODE_SINGLE) {
                        selectedPosition = position;
                        // Single mode updates the summary text at once, not only when the dialog
                        // is submitted.
                        bottom2View.setText(items.get(position) + suffix);
                    } else {
                        if (selectedPositions.contains(position)) {
                            // Scanning backward removes every copy of the position without
                            // shifting indices that have not been visited yet.
                            for (int i = selectedPositions.size() - 1; i >= 0; i --) {
                                if (selectedPositions.get(i) == position) {
                                    selectedPositions.remove(i);
                                }
                            }
                        } else {
                            selectedPositions.add(position);
                        }
                    }
                    // Redraws every cell so the selection marks match the new state.
                    notifyDataSetChanged();
                }
            });
            // A selected cell has its text marked selected and its status image visible. All other
            // cells hide the image.
            if (selectionMode == MODE_SINGLE) {
                if (selectedPosition == position) {
                    tv.setSelected(true);
                    imv.setVisibility(View.VISIBLE);
                } else {
                    tv.setSelected(false);
                    imv.setVisibility(View.GONE);
                }
            } else {
                if (selectedPositions.indexOf(position) >= 0) {
                    tv.setSelected(true);
                    imv.setVisibility(View.VISIBLE);
                } else {
                    tv.setSelected(false);
                    imv.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    public interface PositionListener {
        void onPositionSelected(int position);
    }

    public interface SelectionListener {
        /**
         * Receives the fragment's own selectedPositions list, not a separate copy.
         */
        void onSelected(List<Integer> positions);
    }

}
