/*
 * Loads an image from a path with Glide as a bitmap and, once it arrives, draws a code image for a
 * text together with that bitmap into an ImageView. The call returns at once; the view is set
 * later in the Glide callback.
 */
package com.jaldano.zxcnet.data;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.jaldano.zxcnet.App;

public class ZxingManager {
    private static ZxingManager instance;

    public static ZxingManager getInstance() {
        if (instance == null) {
            synchronized (ZxingManager.class) {
                if (instance == null) {
                    instance = new ZxingManager();
                }
            }
        }
        return instance;
    }

    public void getImg(final String textContent, String imaPath, final ImageView imageView) {
        Glide.with(App.getInstance().getApplicationContext())
                .load(imaPath)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // A fixed size of 500 by 750 is passed along with the loaded bitmap; if
                        // loading fails this callback never runs and the view keeps its old image.
                        imageView.setImageBitmap(CodeUtils.createImage(textContent, 500, 750, resource));

                    }

                });
    }
}
