/*
 * Screen titled 截屏 that inflates its layout and stores an image view and a text view in fields,
 * without setting anything on them.
 */
package com.app.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseproduct.R;

public class ScreenShotActivity extends YWBaseActivity {
	private ImageView img_pic;
	private TextView tv_shot;
	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_screen_shot);
		super.onCreateContent(savedInstanceState);
		setTitle("截屏");
		img_pic = findViewById(R.id.img_shot_pic);
		tv_shot = findViewById(R.id.tv_shot);

	}

}
