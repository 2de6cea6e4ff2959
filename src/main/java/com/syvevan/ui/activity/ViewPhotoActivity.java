/*
 * Shows a full-screen, swipeable set of photos whose URLs come from the "photos" intent extra,
 * starting at the "position" extra, with the status bar hidden. A page label shows the one-based
 * page over the total, and tapping any photo closes the activity. PhotoPagerAdapter builds a
 * zoomable PhotoView for each page, has Glide load it, and removes it when the pager discards the
 * page.
 */
package com.syvevan.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.syvevan.R;
import com.syvevan.base.BaseActivity;

import java.util.ArrayList;

public class ViewPhotoActivity extends BaseActivity {
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_page_num)
    TextView mPageNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarVisibility(this, false);
        int currentItem = getIntent().getIntExtra("position", 0);
        ArrayList<String> photos = getIntent().getStringArrayListExtra("photos");
        mViewPager.setAdapter(new PhotoPagerAdapter(photos));
        // The listener is attached after setCurrentItem, so this jump fires no page-selected
        // callback; that is why the label is set by hand below.
        mViewPager.setCurrentItem(currentItem);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Labels are one-based. For example, page index 2 of 5 photos shows "3/5".
                mPageNum.setText(position + 1 + "/" + photos.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the first label. For example, position 0 with 4 photos shows "1/4".
        mPageNum.setText(currentItem + 1 + "/" + photos.size());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_photo;
    }

    /**
     * Each page object is the PhotoView itself, so isViewFromObject compares by identity and
     * destroyItem removes that same view from the container.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        private ArrayList<String> photos;

        PhotoPagerAdapter(ArrayList<String> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPhotoView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Adds the view to the container itself at full size before returning it, as PagerAdapter
         * requires. Glide ties the image load to the view's lifecycle.
         */
        public View createPhotoView(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            Glide.with(photoView)
                    .load(photos.get(position))
                    .into(photoView);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }
    }
}
