package com.torvalin.mobilepic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {
    /**
     * Decodes the file at full size. Returns null when the file is missing or not an image.
     */
    public static Bitmap imageFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
