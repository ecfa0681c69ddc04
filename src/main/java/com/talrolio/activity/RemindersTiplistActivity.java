/*
 * Shows reminder images in a four-column grid, lets the user mark exactly one, and on leaving
 * returns an id read from the presenter to the calling screen. onCreateContent builds the grid and
 * asks the presenter to load images. The presenter answers through showImageUrls, which wraps each
 * URL in an unchecked RemindersB and appends it to the reminders list the adapter reads. Tapping
 * an unchecked cell clears all checks, marks that cell and hands it to the presenter. The back
 * arrow and the right-hand confirm text both end in onBackPressed, which builds the result.
 */
package com.talrolio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.activity.YWBaseActivity;
import com.app.model.protocol.bean.RemindersB;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.talrolio.iview.RemindersTiplistView;
import com.talrolio.main.R;
import com.talrolio.presenter.RemindersTiplistPresenter;

import java.util.ArrayList;
import java.util.List;

public class RemindersTiplistActivity extends YWBaseActivity implements View.OnClickListener, RemindersTiplistView
{
    private RecyclerView recyclerView;

    private TiplistAdapter adapter;

    /**
     * Created lazily by getPresenter. onCreateContent and the click handlers use this field
     * directly, so they depend on getPresenter having run first.
     */
    private RemindersTiplistPresenter presenter = null;
    private ImageLoader imageLoader = new ImageLoader(-1);

    private RemindersB selectedReminder = null;

    /**
     * Backing list for the grid. Selection is kept in each item's checked flag, not in a separate
     * index.
     */
    private List<RemindersB> reminders = new ArrayList<RemindersB>();

    @Override
    protected void onCreateContent(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_remindertiplist);
        super.onCreateContent(savedInstanceState);

        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        // Span count 4 puts item i in row i / 4, column i % 4. For example, six URLs give a full
        // first row and two cells in the second.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new TiplistAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter is attached before loading starts, so the showImageUrls callback finds an
        // adapter to notify.
        presenter.loadReminderImages();
    }

    @Override
    protected void addViewAction()
    {
        super.addViewAction();

        setTitle("选择提醒类型");
        showLeftBack(this);
        // Confirm takes the same path as the back key, so both return the same result.
        setRightText("确定", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    @Override
    public void requestDataFinish()
    {
        super.requestDataFinish();
    }

    @Override
    protected Presenter getPresenter()
    {
        if (presenter == null)
            presenter = new RemindersTiplistPresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case com.example.wxpay.R.id.view_top_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent();
        // The id is read from the presenter at exit time, so it reflects whatever the presenter
        // holds at that moment.
        intent.putExtra("timed_reminder_id", presenter.getTimedReminderId());
        // Result code RESULT_FIRST_USER (1) is fixed here; the caller must check for it, not for
        // RESULT_OK.
        setResult(RESULT_FIRST_USER, intent);
        // setResult has to come before this call, which finishes the activity and delivers the
        // result.
        super.onBackPressed();
    }

    @Override
    public void showImageUrls(List<String> imageUrls)
    {
        // A null list is ignored. An empty one adds nothing but still triggers a redraw.
        if (imageUrls != null)
        {
            for (String url : imageUrls) {
                RemindersB reminder = new RemindersB();
                reminder.setChecked(false);
                reminder.setImage_small_url(url);

                // Items are appended, so a second call adds its cells after the existing ones
                // instead of replacing them.
                reminders.add(reminder);
            }

            // If the adapter is not built yet, the items stay in the list and appear once it is
            // attached.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

    }

    class TiplistAdapter extends RecyclerView.Adapter
    {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((TiplistItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public TiplistItemHolder createItemViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.activity_remindertiplist_item, parent, false);
            return new TiplistItemHolder(itemView);
        }

        public void bindItemViewHolder(TiplistItemHolder holder, final int position)
        {
            // The click listener below captures this final item object, not the position, so the
            // handler acts on the item bound at this moment.
            final RemindersB reminder = reminders.get(position);

            if (reminder.isChecked())
            {
                holder.imageCheck.setVisibility(View.VISIBLE);
            } else
            {
                holder.imageCheck.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the already checked cell does nothing, so a selection cannot be
                    // cleared by tapping it again.
                    if (!reminder.isChecked())
                    {
                        // Every flag is cleared first, which keeps at most one item checked.
                        for (int i=0; i<reminders.size(); i++)
                        {
                            reminders.get(i).setChecked(false);
                        }

                        reminder.setChecked(true);
                        presenter.setSelectedReminder(reminder);
                        // The whole grid is redrawn because the previously checked cell, wherever
                        // it is, must hide its mark.
                        notifyDataSetChanged();

                    }
                }
            });

            // No image load is started for a null or empty URL.
            if (!TextUtils.isEmpty(reminder.getImage_small_url()))
                imageLoader.displayImage(reminder.getImage_small_url(), holder.imageName);
        }

        @Override
        public int getItemCount() {
            return reminders.size();
        }
    }

    private class TiplistItemHolder extends RecyclerView.ViewHolder
    {
        private ImageView imageName;
        private ImageView imageCheck;

        public TiplistItemHolder(View itemView)
        {
            super(itemView);

            imageName = (ImageView) itemView.findViewById(R.id.imageView_name);
            imageCheck = (ImageView) itemView.findViewById(R.id.imageView_check);
        }
    }
}
