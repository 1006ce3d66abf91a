/*
 * Single callback that hands back the whole list of upload results at once.
 */
package com.torvalin.mobilepic.callbacks;

import com.torvalin.mobilepic.networking.models.ImageUploadedResult;

import java.util.ArrayList;

public interface OnImageConvertedListener {
    void ImageUploadedAndRemovedFromData(ArrayList<ImageUploadedResult> uploadedResults);
}
