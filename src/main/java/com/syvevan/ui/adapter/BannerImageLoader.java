/*
 * Loads each carousel entry's image into a banner slot and makes the slot open a screen chosen by
 * the entry's action string. The banner library calls displayImage with the item object, which
 * loadBanner casts to CarouselItem. The corp ID given at construction is passed along only when
 * the action opens a post.
 */
package com.syvevan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;
import com.syvevan.entity.CarouselItem;
import com.syvevan.ui.activity.BrowserActivity;
import com.syvevan.ui.activity.PostDetailActivity;

public class BannerImageLoader extends ImageLoader {

    /**
     * Corp ID forwarded as the "corp_id" extra when a banner opens a post detail screen.
     */
    private String corpId;

    public BannerImageLoader(String corpId) {
        this.corpId = corpId;
    }

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        loadBanner(context, path, (ImageView) imageView);
    }

    public void loadBanner(final Context context, Object object, ImageView imageView) {

        // The object handed in by the banner must be a CarouselItem; any other type throws
        // ClassCastException here.
        final CarouselItem item = (CarouselItem) object;

        Glide.with(context).load(item.getImage()).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty action leaves the banner with a click listener that does
                // nothing.
                if (!TextUtils.isEmpty(item.getAction())) {

                    // action has the form "<type>:<target>"
                    String[] action = item.getAction().split(":", 2);
                    // The split limit of 2 keeps any later colons inside the target, so
                    // "visit:a:b" gives type "visit" and target "a:b". Any type other than "visit"
                    // or "post" matches no case and the click has no effect.
                    switch (action[0]) {
                        case "visit":
                            Intent intent = new Intent(context, BrowserActivity.class);
                            intent.putExtra("title", item.getText());
                            intent.putExtra("url", action[1]);
                            context.startActivity(intent);
                            break;

                        case "post":
                            Intent postIntent = new Intent(context, PostDetailActivity.class);
                            postIntent.putExtra("corp_id", corpId);
                            postIntent.putExtra("post_id", action[1]);
                            context.startActivity(postIntent);
                            break;
                    }
                }
            }
        });
    }
}
