/*
 * Builds one full-screen page per ImageItem for a ViewPager, showing one of three views from a
 * shared layout. Remote paths ending in .gif are decoded by AsyncGifLoader into a GifImageView.
 * Remote images larger than ImageLimits are downloaded as a file by Glide and shown in a
 * SubsamplingScaleImageView at a scale from computeScale. Every other image goes through Glide
 * into a PhotoView. Decoded GIFs and downloaded files are cached so that a rebuilt page skips the
 * load, and clearCaches empties both caches. A single tap on any of these views is reported to
 * OnPageClickListener.
 */
package com.app.imagePicker.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.app.baseproduct.R;
import com.app.presenter.ImageLoader;
import com.app.imagePicker.ImagePicker;
import com.app.imagePicker.ScreenUtils;
import com.app.imagePicker.bean.ImageItem;
import com.app.utils.AsyncGifLoader;
import com.app.utils.ImageLimits;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<ImageItem> images = new ArrayList<>();
    private int screenWidth;
    private int screenHeight;
    /**
     * Held weakly so the pages do not keep a finished activity alive; instantiateItem and
     * computeScale fall back when the activity is gone.
     */
    private WeakReference<Activity> activityRef;
    private ImagePicker picker;
    public OnPageClickListener listener;
    public View.OnLongClickListener longClickListener;
    private ImageLoader imageLoader = new ImageLoader(0);
    /**
     * Both caches are keyed by the item's getPosition() value, not by the page index passed to
     * instantiateItem.
     */
    private SparseArray<GifDrawable> gifCache = new SparseArray<>();
    private SparseArray<File> fileCache = new SparseArray<>();


    public ImagePagerAdapter(Activity activity, ArrayList<ImageItem> images) {
        activityRef = new WeakReference<>(activity);
        this.images = images;
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(activity);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        picker = ImagePicker.getInstance();
    }

    public void setImages(ArrayList<ImageItem> images) {
        // The pager only sees the new list after notifyDataSetChanged is called.
        this.images = images;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.listener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener longClickListener) {

        this.longClickListener = longClickListener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // the pages match the current list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Activity activity = activityRef.get();
        // When the activity is gone no view is added, and isViewFromObject matches no view for
        // this page.
        if (activity == null) return null;
        View rootView = LayoutInflater.from(activity).inflate(R.layout.ip_image_view, container, false);
        PhotoView photoView = (PhotoView) rootView.findViewById(R.id.phto_view);
        GifImageView imgViewGif = (GifImageView) rootView.findViewById(R.id.imgView_gif);

        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.image_view);
        final ImageItem item = images.get(position);
        // All three views start hidden, and exactly one is made visible below, chosen by path and
        // size.
        photoView.setVisibility(View.GONE);
        imgViewGif.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);

        // Only paths starting with http take the GIF or large-image routes; local paths always use
        // PhotoView.
        if (item.getPath().startsWith("http")) {
            if (item.getPath().endsWith(".gif")) {
                imgViewGif.setVisibility(View.VISIBLE);
                // The first visit starts an async decode whose callback fills both the cache and
                // the view; a null result leaves the view empty. Later visits reuse the cached
                // drawable.
                if (gifCache.get(item.getPosition()) == null) {
                    new AsyncGifLoader(item.getPath(), new AsyncGifLoader.GifLoadListener() {
                        @Override
                        public void onGifLoaded(GifDrawable gifDrawable) {
                            if (gifDrawable != null) {
                                gifCache.put(item.getPosition(), gifDrawable);
                                imgViewGif.setImageDrawable(gifDrawable);
                            }
                        }
                    }).execute("");
                } else {
                    GifDrawable gifDrawable = gifCache.get(item.getPosition());
                    if (gifDrawable != null) {
                        imgViewGif.setImageDrawable(gifDrawable);
                    }
                }
                // Single taps on the GIF are reported through the shared clickListener.
                imgViewGif.setOnClickListener(clickListener);
            } else {
                // The choice uses the width and height stored on the item, not those of the
                // downloaded file; exceeding either limit on its own is enough.
                if (item.getHeight() > ImageLimits.maxHeight || item.getWidth() > ImageLimits.maxWidth) {
                    imageView.setVisibility(View.VISIBLE);

                    if (fileCache.get(item.getPosition()) == null) {
                        // download the original file and show it in the large image view
                        Glide.with(activity)
                                .load(item.getPath())
                                .downloadOnly(new SimpleTarget<File>() {
                                    @Override
                                    public void onResourceReady(File file, com.bumptech.glide.request.animation.GlideAnimation<? super File> glideAnimation) {
                                        // The file is cached before display, so a rebuilt page
                                        // goes straight to showLargeImage.
                                        fileCache.put(item.getPosition(), file);
                                        showLargeImage(imageView, file);
                                    }
                                });

                    } else {
                        File file = fileCache.get(item.getPosition());
                        if (file != null) {
                            showLargeImage(imageView, file);
                        }
                    }
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null)
                                listener.onPageClick();
                        }
                    });

                } else {
                    photoView.setVisibility(View.VISIBLE);
                    setupDoubleTap(photoView);
                    Glide.with(activity)
                            .load(item.getPath())
                            .thumbnail(0.1f)      //先加载0.1，然后再进行铺满ImageView加载
                            .placeholder(R.mipmap.ip_default_image)
                            .into(photoView);
                }
            }
        } else {
            photoView.setVisibility(View.VISIBLE);
            setupDoubleTap(photoView);
            Glide.with(activity)
                    .load(item.getPath())
                    .thumbnail(0.1f)      //先加载0.1，然后再进行铺满ImageView加载
                    .placeholder(R.mipmap.ip_default_image)
                    .into(photoView);
        }

        // The root view is added to the container and returned as the page key, and
        // isViewFromObject compares that key by identity.
        container.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void setupDoubleTap(PhotoView imageView) {
        imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            // Single taps report a page click; double taps return true and do nothing else here.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null)
                    listener.onPageClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

    }

    private void showLargeImage(SubsamplingScaleImageView imageView, File file) {
        // Starts the view at the computed scale, anchored at the top-left, and allows zooming up
        // to 2 above that scale. Example: a 2160 by 3840 file on a 1080 by 1920 screen gives a
        // scale of 0.5 and a max scale of 2.5.
        float scale = computeScale(file.getAbsolutePath());
        imageView.setMaxScale(2 + scale);
        imageView.setImage(ImageSource.uri(file.getAbsolutePath()), new ImageViewState(scale, new PointF(0, 0), 0));
    }


    /**
     * Empties both caches; pages already built keep the drawables and files they were given.
     */
    public void clearCaches() {
        if (gifCache != null) {
            gifCache.clear();
        }
        if (fileCache != null) {
            fileCache.clear();
        }
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onPageClick();
        }
    };

    /**
     * Reads only the image bounds via inJustDecodeBounds, so no pixels are decoded. A file that
     * cannot be read gives a width or height of 0 or less, and the scale is then 1.
     */
    public float computeScale(String imageFilePath) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return 1;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFilePath, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) return 1;
            WindowManager wm = activity.getWindowManager();
            // Screen size is read again here from the default display, not from the fields set in
            // the constructor.
            int screenWidth = wm.getDefaultDisplay().getWidth();
            int screenHeight = wm.getDefaultDisplay().getHeight();
            int mWidth = options.outWidth;
            int mHeigth = options.outHeight;
            // Every branch but the last fits the image width to the screen width; for example, a
            // 540 by 800 image on a 1080 by 1920 screen gives 2.0. The last branch is reached only
            // when neither side exceeds the screen and one side equals it. For example, 540 by
            // 1920 on that screen returns 1.0.
            if (mWidth > screenWidth && mHeigth > screenHeight) {
                // 位图大于屏幕，需要缩小
                return screenWidth * 1.0f / mWidth;
            } else if (mWidth < screenWidth && mHeigth < screenHeight) {
                // 位图小于屏幕，需要放大
                return screenWidth * 1.0f / mWidth;
            } else if (mWidth <= screenWidth && mHeigth > screenHeight) {
                return screenWidth * 1.0f / mWidth;
            } else if (mWidth > screenWidth && mHeigth <= screenHeight) {
                return screenWidth * 1.0f / mWidth;
            } else {
                return 1.0f;
            }
        }
    }

    public interface OnPageClickListener {
        /**
         * Called on a single tap on any page view.
         */
        void onPageClick();
    }


}
