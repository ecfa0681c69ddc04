/*
 * Supplies the item rows of a reminder-friend list on top of HeaderFooterAdapter, which hands each
 * row to bindItemViewHolder together with its RemindFrienderB. Each row shows avatar, nickname,
 * name and address, and its delete icon forwards the reminder's id to the AppDefendFriendPresenter
 * given at construction.
 */
package com.talrolio.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.presenter.ImageLoader;
import com.app.model.protocol.bean.RemindFrienderB;
import com.app.widget.CircleImageView;
import com.talrolio.presenter.AppDefendFriendPresenter;
import com.talrolio.main.R;

/**
 * 提醒好友列表 Adapter.
 **/
public class RemindFriendAdapter extends HeaderFooterAdapter<RemindFrienderB> {

	private ImageLoader imageLoader = new ImageLoader(-1);
	private AppDefendFriendPresenter callback;

	public RemindFriendAdapter(AppDefendFriendPresenter callback) {
		// The presenter is required: the delete click calls it without a null check.
		this.callback = callback;
	}

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup container, int viewType) {
		View view = LayoutInflater.from(container.getContext())
				.inflate(R.layout.item_location_appoint_friend, container, false);
		return new RemindFriendViewHolder(view);
	}

	@Override
	public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, final RemindFrienderB reminder) {
		RemindFriendViewHolder remindFriendViewHolder = (RemindFriendViewHolder) holder;
		// Avatar loading is skipped for an empty URL; the view then keeps its previous content.
		if(!TextUtils.isEmpty(reminder.getReminder_avatar_url())) {
			imageLoader.displayImage(reminder.getReminder_avatar_url(), remindFriendViewHolder.avatarView);
		}
		remindFriendViewHolder.addressView.setText(reminder.getAddress());
		remindFriendViewHolder.nameView.setText(reminder.getName());
		remindFriendViewHolder.nicknameView.setText(reminder.getNickname());
		// The listener captures this bind's reminder, so a tap deletes the item shown at bind
		// time, identified by its id rather than by its position.
		remindFriendViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.deleteReminder(reminder.getId());
			}
		});
	}

	class RemindFriendViewHolder extends RecyclerView.ViewHolder{

		private CircleImageView avatarView;
		private TextView nicknameView;
		private TextView nameView;
		private ImageView deleteView;
		private TextView addressView;

		public RemindFriendViewHolder(View view) {
			super(view);
			// tv_username feeds nicknameView and tv_name feeds nameView; the bind method sets them
			// from getNickname and getName respectively.
			avatarView = (CircleImageView) view.findViewById(R.id.img_avatar);
			nicknameView = (TextView) view.findViewById(R.id.tv_username);
			nameView = (TextView) view.findViewById(R.id.tv_name);
			deleteView = (ImageView) view.findViewById(R.id.img_del);
			addressView = (TextView) view.findViewById(R.id.tv_address);
		}
	}
}
