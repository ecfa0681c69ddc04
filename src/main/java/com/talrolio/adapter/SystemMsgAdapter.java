/*
 * Shows system notification messages as RecyclerView rows with an avatar and HTML content whose
 * links can be tapped. The message list passed to the constructor is kept by reference. Binding
 * parses each message's HTML, swaps every URLSpan for a LinkSpan over the same range, and sets a
 * row click that opens the message URL through the app's function router when one is present.
 */
package com.talrolio.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.controller.AppControllers;
import com.app.presenter.ImageLoader;
import com.app.model.protocol.bean.SysnotifyChatB;
import com.app.widget.CircleImageView;
import com.app.widget.LinkSpan;
import com.talrolio.main.R;

import java.util.List;

public class SystemMsgAdapter extends RecyclerView.Adapter {
    private List<SysnotifyChatB> messages;
    private ImageLoader imageLoader;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSystemMsgViewHolder((SystemMsgViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSystemMsgViewHolder(parent, viewType);
    }

    /**
     * The list must be non-null: getItemCount reads its size directly.
     */
    public SystemMsgAdapter(List<SysnotifyChatB> messages) {
        this.messages = messages;
        imageLoader = new ImageLoader(R.drawable.img_user_photo_default);
    }

    public SystemMsgViewHolder createSystemMsgViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_msg, parent, false);
        return new SystemMsgViewHolder(view);
    }

    public void bindSystemMsgViewHolder(SystemMsgViewHolder chatViewHolder, final int position) {

        chatViewHolder.contentView.setText(Html.fromHtml(messages.get(position).getContent()));
        // LinkMovementMethod is what lets clicks on spans inside the TextView reach them; without
        // it the links render but do not respond.
        chatViewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        //处理TextView中html链接
        CharSequence text = chatViewHolder.contentView.getText();
        // The rewrite only runs when the TextView holds Spannable text; otherwise the spans from
        // Html.fromHtml are left as they are.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) chatViewHolder.contentView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans removes every span, including bold or other styling from the HTML, so
            // only the link ranges survive, each rebuilt from the original URLSpan's URL and
            // bounds; a message whose only link covers the word here at its start becomes one
            // LinkSpan over characters 0 to 4 with the same URL and an empty second argument.
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                LinkSpan myURLSpan = new LinkSpan(url.getURL(), "");
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            chatViewHolder.contentView.setText(style);
        }
        if(!TextUtils.isEmpty(messages.get(position).getAvatar_url())) {
            imageLoader.displayImage(messages.get(position).getSystem_avatar_url(), chatViewHolder.avatarView);
        }

        chatViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind is used to look up the message at tap time, and an
                // empty URL makes the tap do nothing.
                if(!TextUtils.isEmpty(messages.get(position).getUrl())) {
                    AppControllers.getCoreController().getFunctionRouter().openUrl(messages.get(position).getUrl());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    class SystemMsgViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        private CircleImageView avatarView;

        public SystemMsgViewHolder(View itemView) {
            super(itemView);

            avatarView = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
