package com.torvalin.camlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.torvalin.docscanlibrary.DocScanUtils;
import com.torvalin.docscanlibrary.OpenCV;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview that, in document mode, finds the page edges on each picture it takes.
 */
public class DocScanSurfaceView extends CameraSurfaceView {

    public DocScanSurfaceView(Context context) {
        super(context);
    }

    public DocScanSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPictureTaken(byte[] jpeg, Camera camera, PictureTakenCallback callback) {
        if (config.getMode() != CamConfig.Mode.DOCUMENT) {
            super.onPictureTaken(jpeg, camera, callback);
            return;
        }
        // edges in the pixels of the picture as it is stored: decoded and rotated upright
        Bitmap picture = CamUtils.decodeAndRotatePicture(jpeg, getCameraId(config.getFacing()));
        float[] points = OpenCV.getPoints(picture);
        List<PointF> edges = DocScanUtils.openCVPointsToPointFs(points);
        callback.onPictureTaken(jpeg, camera, new ArrayList<>(edges));
    }
}
