/*
 * Callbacks that receive an image's path when zoom or delete is tapped.
 */
package com.torvalin.mobilepic.callbacks;

public interface OnGalleryActionListener {
    void onActionZoomSelected(String imageObj);

    void onActionDeleteSelected(String imageObj);
}
