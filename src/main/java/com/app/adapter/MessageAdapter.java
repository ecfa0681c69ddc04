/*
 * Keeps one process-wide queue of notification messages and shows them as list rows: allItems
 * holds every pending message and visibleItems the rows on screen. Adding or removing a message
 * rebuilds visibleItems, notifies the weakly held MessageListener and refreshes the list. Each
 * row's name view carries its message as a tag, so a tap or an upward swipe on the row can find
 * and remove that message. A tap on a message with a client URL first opens it through the data
 * controller. The activity and the listener are held weakly, so the singleton does not keep them
 * alive.
 */
package com.app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.baseproduct.R;
import com.app.controller.AppControllers;
import com.app.presenter.ImageLoader;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.util.Logger;
import com.app.widget.CircleImageView;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener {

    /**
     * Private so that getInstance is the only way to reach the adapter.
     */
    private MessageAdapter() {
    }

    /**
     * The mholder class is loaded on the first getInstance call, which creates one adapter shared
     * by every activity.
     */
    private static class InstanceHolder {
        final static MessageAdapter INSTANCE = new MessageAdapter();
    }

    public static MessageAdapter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setActivity(YWBaseActivity activity) {
        // Also called lazily from getView when no live activity is held.
        this.activityRef = new WeakReference<YWBaseActivity>(activity);
    }

    private WeakReference<YWBaseActivity> activityRef;
    private Context context;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Read only by addMessage. setExpanded does not rebuild visibleItems, so the rows match the
     * new mode only after the next addMessage, expandAll or collapseAll.
     */
    private boolean expanded = false;

    public void setListener(MessageListener listener) {
        this.listenerRef = new WeakReference<MessageAdapter.MessageListener>(listener);
    }

    private WeakReference<MessageListener> listenerRef;

    /**
     * allItems holds every pending message. visibleItems holds either all of them when expanded or
     * just the newest one when collapsed.
     */
    public void addMessage(NotifiesItemB msg) {

        // Example: collapsed, with allItems [A, B] and B shown, adding C gives allItems [A, B, C]
        // and visibleItems [C]. Expanded, it gives visibleItems [A, B, C].
        allItems.add(msg);
        visibleItems.clear();
        if (expanded) {
            visibleItems.addAll(allItems);
        } else {
            visibleItems.add(msg);
        }
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onAdd();
        }

        notifyDataSetChanged();
    }

    public boolean hasMessages() {
        return allItems.size() > 0;
    }

    /**
     * Returns the oldest pending message's target user id, or an empty string when the queue is
     * empty.
     */
    public String getFirstUserId() {
        if (allItems.size() > 0) {
            return allItems.get(0).getToUserId();
        }
        return "";
    }

    public void removeFirstMessage() {
        // Removes the first visible row, which in collapsed mode is the only row shown.
        // allItems.remove deletes the first equal element. The listener's onRemove fires even when
        // nothing was removed.
        if (visibleItems.size() > 0) {
            NotifiesItemB removed = visibleItems.remove(0);
            allItems.remove(removed);
        }
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onRemove();
        }
        this.notifyDataSetChanged();
    }

    public void expandAll() {
        visibleItems.clear();
        visibleItems.addAll(allItems);
        notifyDataSetChanged();
        this.expanded = true;
    }

    public void collapseAll() {
        visibleItems.clear();
        // Requires at least one pending message: with an empty allItems, get(-1) throws
        // IndexOutOfBoundsException. The newest message becomes the single visible row.
        visibleItems.add(allItems.get(allItems.size() - 1));
        notifyDataSetChanged();
        this.expanded = false;
    }

    public void removeLastMessage() {
        if (visibleItems.size() > 0) {
            // Removes the last visible row. Unlike removeFirstMessage, this does not call the
            // listener.
            NotifiesItemB removed = visibleItems.remove(visibleItems.size() - 1);
            allItems.remove(removed);
        }
        this.notifyDataSetChanged();
    }

    public void removeMessage(NotifiesItemB message) {

        allItems.remove(message);
        visibleItems.remove(message);
        // When the removed message was the only visible row, the oldest remaining one takes its
        // place. Example: allItems [A, B, C] with C shown; removing C leaves [A, B] and shows A.
        if (visibleItems.size() <= 0) {
            if (allItems.size() > 0) {
                visibleItems.add(allItems.get(0));
            }
        }
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onRemove();
        }
        MessageAdapter.this.notifyDataSetChanged();
    }

    private ImageLoader imageLoader = new ImageLoader(0);
    private List<NotifiesItemB> visibleItems = new ArrayList<NotifiesItemB>();
    private List<NotifiesItemB> allItems = new ArrayList<NotifiesItemB>();

    public interface MessageListener {
        void onAdd();

        void onRemove();
    }

    private class ViewHolder {

        TextView nameText, bodyText, submitText, desText;
        CircleImageView headImage;
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when a message is removed and are not stable.
        return position;
    }

    @Override
    public void onClick(View v) {
        // v is the row's layout_root; the message comes from the tag that getView puts on tv_name.
        TextView tv_name = v.findViewById(R.id.tv_name);
        NotifiesItemB message = (NotifiesItemB) tv_name.getTag();
        Logger.info("dev", "msg:" + new Gson().toJson(message));
        if (message != null) {
            // The row stays disabled when no URL is opened; the message is removed from the list
            // right after, and getView enables the row again when it is bound anew.
            v.setEnabled(false);
            if (!TextUtils.isEmpty(message.getClient_url())) {
                AppControllers.getDataController().openUrl(message.getClient_url());
                v.setEnabled(true);
            } else {
                if (FRuntimeData.getInstance().isClickMessage()) {
                    TextUtils.isEmpty(message.getToUserId());
                }
            }
            // Runs for every tapped message, whether or not a URL was opened.
            removeMessage(message);
        }
    }

    private float downY;

    @Override
    public boolean onTouch(View itemView, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Screen y grows downward, so a positive downY - moveY means the finger moved up.
                // Example: press at 120 and move to 115 gives 5, which dismisses the row.
                float moveY = event.getY();
                // an upward swipe of at least 4 pixels dismisses the item
                if (downY - moveY >= 4) {
                    TextView tv_name = itemView.findViewById(R.id.tv_name);
                    NotifiesItemB message = (NotifiesItemB) tv_name.getTag();
                    if (message != null) {
                        // 移除该项
                        removeMessage(message);
                    }
                    // One removal per gesture; the next ACTION_DOWN sets downY again.
                    downY = Float.NEGATIVE_INFINITY;
                    // Returning true consumes this move. All other events return false, so they
                    // still reach the row's own click handling.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View root = convertView;
        // Adopts the list's activity when none is held or the held one has been collected. If the
        // context is not a YWBaseActivity, the blank-row path below is taken.
        if (parent.getContext() instanceof YWBaseActivity && (activityRef == null || activityRef.get() == null)) {
            setActivity((YWBaseActivity) parent.getContext());
        }
        // With no live activity, a blank row is returned and its tag is cleared so it is never
        // reused as a bound mholder.
        if (activityRef == null || activityRef.get() == null) {
            if (convertView == null) {
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_message, parent, false);
            }
            root.setTag(null);
            return root;
        }
        // position indexes visibleItems, the same list getCount reports.
        NotifiesItemB message = visibleItems.get(position);
        ViewHolder mholder;
        // A view whose tag is null comes from the blank-row path and holds no mholder, so it is
        // inflated again.
        if (convertView == null || convertView.getTag() == null) {
            mholder = new ViewHolder();
            // The inflater is looked up on each bind, so the shared adapter keeps no destroyed
            // activity alive.
            convertView = LayoutInflater.from(activityRef.get()).inflate(R.layout.item_layout_message, parent, false);
            convertView.setTag(null);
            mholder.bodyText = convertView.findViewById(R.id.txt_body);
            mholder.nameText = convertView.findViewById(R.id.tv_name);
            mholder.headImage = convertView.findViewById(R.id.img_head);
            mholder.submitText = convertView.findViewById(R.id.tv_submit);
            mholder.desText = convertView.findViewById(R.id.tv_des);
            convertView.setTag(mholder);
        } else {
            mholder = (ViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(message.getTitle())) {
            mholder.nameText.setText(message.getTitle() + "");
        }
        // image_url takes precedence over icon_url for the head image.
        if (!TextUtils.isEmpty(message.getImage_url())) {
            imageLoader.displayImage(message.getImage_url(), mholder.headImage);
        } else if (!TextUtils.isEmpty(message.getIcon_url())) {
            imageLoader.displayImage(message.getIcon_url(), mholder.headImage);
        }
        if (!TextUtils.isEmpty(message.getMessageType())) {
            // Html.fromHtml renders this markup, so the message type appears colored between two
            // fixed phrases.
            String title = new StringBuffer().append("对你发起").append("<font color='#FF3B85'>").append(message.getMessageType()).append("</font>").append("邀请").toString();
            mholder.bodyText.setText(Html.fromHtml(title));
        } else {
            // Appending an empty string makes a null body show as the text "null".
            mholder.bodyText.setText(message.getBody() + "");
        }

        // The description and submit views are hidden on every row.
        mholder.desText.setVisibility(View.GONE);
        mholder.submitText.setVisibility(View.GONE);
        View view = convertView.findViewById(R.id.layout_root);
        view.setEnabled(true);
        // This tag is the only link that onClick and onTouch use to find the row's message.
        mholder.nameText.setTag(message);

        // The adapter itself handles clicks and touches for every row and tells the rows apart
        // through the tag.
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        return convertView;
    }
}
