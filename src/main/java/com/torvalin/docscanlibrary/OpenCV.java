/*
 * Java entry points to native bitmap routines; getScannedBitmap takes four corners as separate x,
 * y pairs.
 */
package com.torvalin.docscanlibrary;

import android.graphics.Bitmap;

public class OpenCV {

    static {
        // Both libraries load when the class is first initialized, before any native call can run.
        System.loadLibrary("opencv_java3");
        System.loadLibrary("Scanner");
    }

    public static native float[] getPoints(Bitmap bitmap);

    public static native Bitmap getScannedBitmap(Bitmap bitmap, float x1, float y1, float x2, float y2,
                                                 float x3, float y3, float x4, float y4);

    public static native Bitmap getGrayBitmap(Bitmap bitmap);

    public static native Bitmap getMagicColorBitmap(Bitmap bitmap);

    public static native Bitmap getBWBitmap(Bitmap bitmap);
}
