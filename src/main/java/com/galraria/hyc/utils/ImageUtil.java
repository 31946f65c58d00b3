/*
 * Photo helpers: one reads the EXIF orientation tag and turns it into a rotation in degrees, the
 * other decodes a file at a power-of-two reduced size.
 */
package com.galraria.hyc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

public class ImageUtil {

    /**
     * 读取照片的旋转角度
     */
    public static int readPictureDegree(String path) {
        try {
            // A missing tag counts as ORIENTATION_NORMAL. A mirrored or other orientation value
            // falls to the default case and gives 0, as does any failure to read the file.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 按 480x800 缩小采样读取图片
     */
    public static Bitmap getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Keeps doubling the sample while halving once more would still leave at least 480 px of
        // width or 800 px of height. Example: for 2000x3000, sample 2 gives 1000 and sample 4
        // gives 500, then 2000/8 = 250 and 3000/8 = 375 are both small enough, so decoding uses 4
        // and yields 500x750.
        while (options.outWidth / (sample * 2) >= 480 || options.outHeight / (sample * 2) >= 800) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // If the bounds pass could not read the file, outWidth is -1, the loop never runs, and
        // this decode returns null.
        return BitmapFactory.decodeFile(path, options);
    }
}
