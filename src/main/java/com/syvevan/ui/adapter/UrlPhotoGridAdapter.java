/*
 * Shows a grid of photos given directly as URL strings, with the same 1dp gray border as the media
 * grid. A tap opens the photo viewer at the tapped index over the grid's whole list.
 */
package com.syvevan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.syvevan.R;
import com.syvevan.ui.activity.ViewPhotoActivity;
import com.syvevan.widget.ninegridimageview.NineGridImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class UrlPhotoGridAdapter extends NineGridImageAdapter<String> {
    @Override
    protected void onDisplayImage(Context context, ImageView imageView, String photo) {
        Glide.with(context).load(photo).into(imageView);
    }

    @Override
    protected ImageView generateImageView(Context context) {
        ImageView imageView = super.generateImageView(context);
        Drawable drawable = context.getResources().getDrawable(R.drawable.bg_shape_gray_square);
        imageView.setBackground(drawable);
        imageView.setPadding(SizeUtils.dp2px(1f), SizeUtils.dp2px(1f), SizeUtils.dp2px(1f), SizeUtils.dp2px(1f));
        return imageView;
    }

    @Override
    protected void onItemImageClick(Context context, ImageView imageView, int index, List<String> photoList) {
        Intent intent = new Intent(context, ViewPhotoActivity.class);
        intent.putExtra("position", index);
        // The cast requires the grid's list to be an ArrayList; any other List type throws
        // ClassCastException here.
        intent.putStringArrayListExtra("photos", (ArrayList<String>) photoList);
        context.startActivity(intent);
    }
}
