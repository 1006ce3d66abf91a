/*
 * Shows a live camera preview and chooses picture and preview sizes from a CamConfig. Construction
 * registers the surface callback and opens the camera. The preview starts only once there is both
 * an open camera and a surface. When the surface goes away the camera is released, and
 * surfaceCreated opens it again. setCamConfig puts sizes on the open camera and reopens it first
 * when the config's facing selects a different camera id; updateCamConfig and reinitCamera wrap
 * that with stopping and restarting the preview. takePicture passes the JPEG through the
 * overridable onPictureTaken before it reaches the caller's callback.
 */
package com.torvalin.camlibrary;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Camera preview. The camera opens when the view is made and the preview starts once the surface
 * exists; the {@link CamConfig} decides the picture size and the ratio of the preview.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraSurfaceView";

    /**
     * Null until Camera.open succeeds, and null again after releaseResources; getSupportedRatios,
     * getSupportedPictureSizesForRatio and takePicture use it unchecked, so they need an open
     * camera.
     */
    public Camera camera;
    /**
     * Default config, read by openCamera during construction before any caller can supply one.
     */
    protected CamConfig config = new CamConfig.Builder().build();
    private int cameraId;
    private boolean hasSurface;
    /**
     * Set true by releaseResources and reset to false only when Camera.open succeeds.
     */
    private boolean destroyed;

    public CameraSurfaceView(Context context) {
        super(context);
        init();
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getHolder().addCallback(this);
        // Opens the camera during construction, with the facing of the default config.
        openCamera();
    }

    private void openCamera() {
        cameraId = getCameraId(config.getFacing());
        try {
            camera = Camera.open(cameraId);
            // Reached only on success, so a failed open leaves the destroyed flag as it was and
            // the failure is only logged.
            destroyed = false;
        } catch (RuntimeException e) {
            Log.e(TAG, "camera " + cameraId + " could not be opened", e);
        }
    }

    /**
     * Sets the config of a camera whose preview has not started yet.
     */
    public void setCamConfig(CamConfig config) {
        // Stored before any reopening, because openCamera reads the facing from this.config.
        this.config = config;
        if (camera != null && cameraId != getCameraId(config.getFacing())) {
            releaseResources();
            openCamera();
        }
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            Camera.Size pictureSize = getPictureSizeForConfig(params, config);
            params.setPictureSize(pictureSize.width, pictureSize.height);
            List<Camera.Size> previewSizes = sizesOfRatio(params.getSupportedPreviewSizes(), config.getPreferredPictureRatio());
            if (!previewSizes.isEmpty()) {
                // sizesOfRatio sorts by ascending area, so the last entry is the largest preview
                // size of that ratio; when none matches, the camera keeps its current preview
                // size.
                Camera.Size previewSize = previewSizes.get(previewSizes.size() - 1);
                params.setPreviewSize(previewSize.width, previewSize.height);
            }
            camera.setParameters(params);
        }
    }

    /**
     * Sets the config while the preview may be running.
     */
    public void updateCamConfig(CamConfig config) {
        if (camera != null) {
            // The preview is stopped while parameters change and restarted afterwards;
            // startPreview does nothing while there is no surface.
            camera.stopPreview();
        }
        setCamConfig(config);
        startPreview();
    }

    /**
     * Opens the camera again, e.g. after a picture was retried.
     */
    public void reinitCamera(CamConfig config) {
        // Releases before reopening, so the later setCamConfig finds the camera id unchanged and
        // only sets sizes.
        releaseResources();
        this.config = config;
        openCamera();
        setCamConfig(config);
        startPreview();
    }

    public void releaseResources() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    private void startPreview() {
        // The surface callback and config changes both call this, and whichever comes last with
        // both present starts the preview.
        if (camera == null || !hasSurface) {
            return;
        }
        try {
            camera.setDisplayOrientation(CamUtils.getCameraOrientation(cameraId));
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview could not be started", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera == null) {
            // surfaceDestroyed released the camera, so a returning surface reopens it with the
            // current config.
            reinitCamera(config);
        } else {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // The camera does not outlive the surface; surfaceCreated brings it back through
        // reinitCamera.
        releaseResources();
    }

    /**
     * @return id of the first camera with the given facing, 0 when there is none
     */
    public int getCameraId(CamConfig.Facing facing) {
        // Any facing other than FRONT maps to the back camera.
        int wantedFacing = facing == CamConfig.Facing.FRONT ?
                Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == wantedFacing) {
                return id;
            }
        }
        // 0 is also returned when no camera has the wanted facing, or when the device reports no
        // cameras.
        return 0;
    }

    /**
     * @return the ratios of the camera's preview sizes
     */
    public List<CamConfig.Ratio> getSupportedRatios() {
        List<CamConfig.Ratio> ratios = new ArrayList<>();
        for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
            // Sizes with no matching ratio (null) are skipped, and repeats are dropped, so each
            // ratio appears once, in first-seen order.
            CamConfig.Ratio ratio = CamConfig.Ratio.closestToSize(size.width, size.height);
            if (ratio != null && !ratios.contains(ratio)) {
                ratios.add(ratio);
            }
        }
        return ratios;
    }

    /**
     * @return the camera's picture sizes of the given ratio, smallest first
     */
    public List<PictureSize> getSupportedPictureSizesForRatio(CamConfig.Ratio ratio) {
        List<PictureSize> pictureSizes = new ArrayList<>();
        for (Camera.Size size : sizesOfRatio(camera.getParameters().getSupportedPictureSizes(), ratio)) {
            // megapixels rounded to one decimal, e.g. 2592x1944 gives 5.0
            double megaPixels = Math.round(size.width * size.height / 100000.0) / 10.0;
            pictureSizes.add(new PictureSize(size.width, size.height, megaPixels));
        }
        return pictureSizes;
    }

    /**
     * @return the config's picture size when the camera has it in the config's ratio, else the
     * size of that ratio that the config's quality chooses
     */
    public Camera.Size getPictureSizeForConfig(Camera.Parameters params, CamConfig config) {
        List<Camera.Size> sizes = sizesOfRatio(params.getSupportedPictureSizes(), config.getPreferredPictureRatio());
        // When the camera has no picture size of the preferred ratio, every supported size is
        // considered instead.
        if (sizes.isEmpty()) {
            sizes = sizesOfRatio(params.getSupportedPictureSizes(), null);
        }
        CamConfig.PictureSize wanted = config.getPictureSize();
        if (wanted != null) {
            for (Camera.Size size : sizes) {
                if (size.width == wanted.getWidth() && size.height == wanted.getHeight()) {
                    return size;
                }
            }
        }
        // Sizes are in ascending area: LOW takes the smallest, MEDIUM the middle one (index 2 of
        // 5, or 2 of 4), and any other quality the largest. QVGA and VGA take the size whose area
        // is nearest 76800 or 307200.
        switch (config.getQuality()) {
            case QVGA:
                return closestInArea(sizes, 320 * 240);
            case VGA:
                return closestInArea(sizes, 640 * 480);
            case LOW:
                return sizes.get(0);
            case MEDIUM:
                return sizes.get(sizes.size() / 2);
            default:
                return sizes.get(sizes.size() - 1);
        }
    }

    /**
     * @return the sizes of the given ratio (all when null), smallest area first
     */
    private static List<Camera.Size> sizesOfRatio(List<Camera.Size> sizes, CamConfig.Ratio ratio) {
        List<Camera.Size> result = new ArrayList<>();
        for (Camera.Size size : sizes) {
            if (ratio == null || ratio == CamConfig.Ratio.closestToSize(size.width, size.height)) {
                result.add(size);
            }
        }
        Collections.sort(result, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                return Integer.compare(a.width * a.height, b.width * b.height);
            }
        });
        return result;
    }

    private static Camera.Size closestInArea(List<Camera.Size> sizes, int area) {
        // Uses a strict less-than, so on a tie the earlier, smaller size stays; for example, with
        // target 76800, both 240x160 and 480x240 are 38400 away, and 240x160 is kept.
        Camera.Size closest = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width * size.height - area) < Math.abs(closest.width * closest.height - area)) {
                closest = size;
            }
        }
        return closest;
    }

    /**
     * Takes a picture; the JPEG goes to {@link #onPictureTaken(byte[], Camera, PictureTakenCallback)}.
     */
    public void takePicture(final PictureTakenCallback callback) {
        // Only the JPEG callback is set; the shutter and raw callbacks are null.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Routes through the overridable method, so a subclass can process the JPEG before
                // the callback sees it.
                CameraSurfaceView.this.onPictureTaken(data, camera, callback);
            }
        });
    }

    protected void onPictureTaken(byte[] jpeg, Camera camera, PictureTakenCallback callback) {
        callback.onPictureTaken(jpeg, camera);
    }
}
