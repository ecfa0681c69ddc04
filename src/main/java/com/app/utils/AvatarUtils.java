package com.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.baseproduct.R;
import com.bumptech.glide.Glide;

/**
 * 加载用户头像，无地址或加载失败时显示默认头像。
 */
public class AvatarUtils {

	public static void loadAvatar(Context context, String url, ImageView view) {
		// A null or empty url shows the default directly, without starting a Glide request.
		if (TextUtils.isEmpty(url)) {
			view.setImageResource(R.drawable.img_user_photo_default);
			return;
		}
		// 圆形头像不支持渐变动画
		Glide.with(context).load(url).dontAnimate()
				.placeholder(R.drawable.img_user_photo_default)
				.error(R.drawable.img_user_photo_default)
				.into(view);
	}
}
