/*
 * Supplies a ViewPager with one full-size, center-cropped ImageView per URL, loaded through Glide
 * with the app's shared placeholder options. A click on a page is passed to the optional listener
 * with that page's position. Each page view is added to the container when it is created and
 * removed when it is destroyed.
 */
package com.syvevan.mvp.mall.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syvevan.ZkApp;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<String> imageUrls;
    private OnPageClickListener listener;

    public ImagePagerAdapter(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison is
        // enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPageView(container, position);
    }

    public View createPageView(final ViewGroup container, final int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after the pages were
                // created and still receive clicks.
                if (listener != null) {
                    listener.onPageClick(position);
                }
            }
        });
        Glide.with(container.getContext()).load(imageUrls.get(position)).apply(ZkApp.placeholderOptions).into(imageView);
        // The two -1 arguments are MATCH_PARENT width and height, so the image fills the pager.
        container.addView(imageView, -1, -1);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setListener(OnPageClickListener listener) {
        this.listener = listener;
    }

    public interface OnPageClickListener {
        void onPageClick(int position);
    }
}
