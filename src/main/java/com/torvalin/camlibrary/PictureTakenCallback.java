/*
 * Receives capture results: raw image bytes with their camera, optionally with document edge
 * points, or a picked file's Uri.
 */
package com.torvalin.camlibrary;

import android.graphics.PointF;
import android.hardware.Camera;
import android.net.Uri;

import java.util.List;

interface PictureTakenCallback {
    void onPictureTaken(byte[] rawData, Camera camera);

    void onPictureTaken(byte[] rawData, Camera camera, List<PointF> edges);

    void onPictureSelected(Uri localFileUri);
}
