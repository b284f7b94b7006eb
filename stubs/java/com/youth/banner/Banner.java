/*
 * Stand-in for the banner library's Banner view (not served by a registry). One ImageView a
 * image, loaded through the ImageLoader; only the current one is shown. While playing it moves to
 * the next image every delay, and a tap reports the index shown.
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private ImageLoader mImageLoader;
    private int mDelayTime = 2000;
    private List<?> mImages = new ArrayList<>();
    private OnBannerListener mListener;
    private int mCurrent;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            show((mCurrent + 1) % getChildCount());
            postDelayed(this, mDelayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setDelayTime(int delayTime) {
        mDelayTime = delayTime;
    }

    /**
     * Returns nothing in this stub; the library's setters and start() return the Banner so that
     * calls can be chained.
     */
    public void setImages(List<?> images) {
        mImages = images;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
    }

    public void start() {
        removeAllViews();
        for (Object image : mImages) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(indexOfChild(v));
                    }
                }
            });
            // Each image is a direct child here, so getChildCount counts images; the library's
            // Banner holds a ViewPager and indicator views instead.
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mImageLoader.displayImage(getContext(), image, imageView);
        }
        show(0);
        startAutoPlay();
    }

    public void startAutoPlay() {
        stopAutoPlay();
        if (getChildCount() > 1) {
            postDelayed(mNext, mDelayTime);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(mNext);
    }

    private void show(int index) {
        mCurrent = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
    }
}
