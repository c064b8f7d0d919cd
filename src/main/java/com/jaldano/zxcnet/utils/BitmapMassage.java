/*
 * Shrinks a bitmap in two passes. It first downsamples by a power of two until the long side fits
 * 480 wide or 800 tall, then re-encodes it as JPEG with falling quality until the data is near 100
 * KB, and returns the decoded result.
 */
package com.jaldano.zxcnet.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapMassage {

    /**
     * 图片按比例大小压缩（不超过 480x800），再按质量压缩到 100KB 以内
     */
    public static Bitmap comp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only decode: fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        int be = 1;
        // Example: 1920x1080 doubles be from 1 to 4 and decodes at 480x270; 1080x1920 also gets 4
        // and decodes at 270x480.
        if (w > h && w > 480) {
            while (w > 480 * be) be *= 2;
        } else if (w <= h && h > 800) {
            while (h > 800 * be) be *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = Math.max(be, 1);
        return compressImage(BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, opts));
    }

    private static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Sizes are in whole KB, so anything under 101*1024 bytes ends the loop; quality stops at
        // 10, so the result can still exceed 100 KB.
        while (baos.toByteArray().length / 1024 > 100 && options > 10) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }
}
