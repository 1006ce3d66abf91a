/*
 * Single callback delivering the finished Bitmap once an image manipulation completes.
 */
package com.torvalin.mobilepic.callbacks;

import android.graphics.Bitmap;

public interface OnImageFinishedManipulation {
    void onFinishManipulation(Bitmap bitmap);
}
