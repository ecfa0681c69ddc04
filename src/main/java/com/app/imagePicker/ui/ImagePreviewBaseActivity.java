package com.app.imagePicker.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.baseproduct.R;
import com.app.imagePicker.adapter.ImagePagerAdapter;
import com.app.imagePicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Pages through images full screen. Extras: "extra_image_items" (ArrayList of ImageItem) and
 * "selected_image_position" (the page to open). A tap on a page closes the preview.
 */
public abstract class ImagePreviewBaseActivity extends BaseActivity implements View.OnClickListener {

    protected ArrayList<ImageItem> imageItems;
    protected int currentPosition = 0;
    protected ViewPager viewPager;
    protected TextView titleView;
    protected View extraView;
    protected ImagePagerAdapter adapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_preview);
        super.onCreateContent(savedInstanceState);
        // A missing extra becomes an empty list, so the adapter never gets null.
        imageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        if (imageItems == null) {
            imageItems = new ArrayList<>();
        }
        // Defaults to the first page. ViewPager clamps a position outside the list to the nearest
        // page.
        currentPosition = getIntent().getIntExtra("selected_image_position", 0);
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_des);
        extraView = findViewById(R.id.bottom_bar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new ImagePagerAdapter(this, imageItems);
        adapter.setOnPageClickListener(new ImagePagerAdapter.OnPageClickListener() {
            @Override
            public void onPageClick() {
                closePreview();
            }
        });
        viewPager.setAdapter(adapter);
        // false opens directly on the page, without a scroll animation.
        viewPager.setCurrentItem(currentPosition, false);
    }

    /**
     * A page tap calls this; subclasses may override it to do more before finishing. onClick is
     * left to subclasses, so they decide what btn_back does.
     */
    public void closePreview() {
        finish();
    }
}
