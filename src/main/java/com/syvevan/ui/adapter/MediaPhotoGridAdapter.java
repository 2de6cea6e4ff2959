/*
 * Shows Media items in a nine-image grid and, on a tap, opens the photo viewer over every photo in
 * the grid. Each Media is reduced to its src string, both for Glide display and for the list
 * passed to the viewer.
 */
package com.syvevan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.syvevan.R;
import com.syvevan.entity.Media;
import com.syvevan.ui.activity.ViewPhotoActivity;
import com.syvevan.widget.ninegridimageview.NineGridImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MediaPhotoGridAdapter extends NineGridImageAdapter<Media> {
    @Override
    protected void onDisplayImage(Context context, ImageView imageView, Media photo) {
        Glide.with(context).load(photo.getSrc()).into(imageView);
    }

    @Override
    protected ImageView generateImageView(Context context) {
        // Starts from the base grid's ImageView and adds a gray square background with 1dp padding
        // on every side, so a thin gray border shows around each photo.
        ImageView imageView = super.generateImageView(context);
        Drawable drawable = context.getResources().getDrawable(R.drawable.bg_shape_gray_square);
        imageView.setBackground(drawable);
        imageView.setPadding(SizeUtils.dp2px(1f), SizeUtils.dp2px(1f), SizeUtils.dp2px(1f), SizeUtils.dp2px(1f));
        return imageView;
    }

    @Override
    protected void onItemImageClick(Context context, ImageView imageView, int index, List<Media> photoList) {
        // The src list keeps grid order, so the tapped index still points at the same photo inside
        // "photos".
        ArrayList<String> photos = new ArrayList<>();
        for (Media media: photoList) {
            photos.add(media.getSrc());
        }
        Intent intent = new Intent(context, ViewPhotoActivity.class);
        intent.putExtra("position", index);
        intent.putStringArrayListExtra("photos", photos);
        context.startActivity(intent);
    }
}
