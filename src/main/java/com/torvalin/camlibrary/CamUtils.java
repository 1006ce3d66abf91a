/*
 * Static image helpers for the camera flow. Captured bytes are decoded and rotated by the sensor
 * orientation. The resulting bitmap can then be shrunk to a thumbnail or written to disk as a
 * JPEG. A default pictures subdirectory is provided for files that have no given path.
 */
package com.torvalin.camlibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

public final class CamUtils {

    /**
     * Built once when the class loads, inside the public Pictures directory.
     */
    public static final File DEFAULT_PIC_STORAGE_DIR = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
            + File.separator + "CVSCamera"
    );

    private CamUtils() {}

    /**
     * Uses the sensor's mounting orientation from Camera.CameraInfo; for example 90 degrees turns
     * a 1280x720 capture into a 720x1280 bitmap.
     */
    public static Bitmap decodeAndRotatePicture(byte[] data, int cameraId) {
        int rotation = CamUtils.getCameraOrientation(cameraId);

        // rotate by the camera's orientation
        Matrix matrix = new Matrix();
        matrix.preRotate(rotation);

        Bitmap srcBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, false);
    }

    public static int getCameraOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    // creates a 96x96 thumbnail of the given bitmap
    public static Bitmap createThumbnail(Bitmap src) {
        // Both sides are set to 96, whatever the source's aspect ratio.
        return Bitmap.createScaledBitmap(src, 96, 96, false);
    }

    // store the image to disk as a JPEG file
    public static boolean storeImageToFile(Bitmap bitmap, String path) {
        // A null or empty path returns false before any file is touched.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        FileOutputStream outputStream = null;
        boolean result = true;

        try {
            // Removing an existing file lets createNewFile start a fresh one, so any earlier image
            // at this path is replaced.
            if (file.exists()) {
                file.delete();
            }

            if (file.createNewFile()) {
                outputStream = new FileOutputStream(file);
                // Quality 100 is the maximum JPEG quality.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            }
        } catch (Exception e) {
            // Any exception during delete, create, write or flush makes the method report false.
            result = false;
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
