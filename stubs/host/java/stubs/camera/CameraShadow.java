/*
 * Stand-in for the camera device behind android.hardware.Camera, which Robolectric has not: one
 * back camera, mounted at 90 degrees as in a phone, with preview sizes and picture sizes of both
 * ratios. takePicture delivers, on the main looper, a real JPEG at the picture size in the
 * parameters of the scene in front of the lens: the image file that system property
 * {@code camera.scene} names, or a plain grey frame when none is named. Registered for all tests
 * in src/test/resources/robolectric.properties.
 */
package stubs.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class CameraShadow {
    private static final String SCENE_PROPERTY = "camera.scene";
    /** Degrees clockwise that the sensor's pictures must be turned to stand upright. */
    private static final int ORIENTATION = 90;
    private static final String DEFAULT_PARAMETERS = "preview-size=1280x960;"
            + "preview-size-values=1280x720,1920x1080,640x480,1280x960;picture-size=1280x960;"
            + "picture-size-values=320x240,640x480,1280x960,2592x1944,1280x720,1920x1080;"
            + "picture-format=jpeg;picture-format-values=jpeg;jpeg-quality=90";

    @RealObject
    private Camera realCamera;
    private String parameters = DEFAULT_PARAMETERS;

    @Implementation
    protected static int getNumberOfCameras() {
        return 1;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        if (cameraId != 0) {
            throw new RuntimeException("Unknown camera ID");
        }
        cameraInfo.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        cameraInfo.orientation = ORIENTATION;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        getCameraInfo(cameraId, new Camera.CameraInfo());
        return Shadow.newInstanceOf(Camera.class);
    }

    // Camera.getParameters and setParameters pass the parameters flattened through these two.
    @Implementation
    protected String native_getParameters() {
        return parameters;
    }

    @Implementation
    protected void native_setParameters(String flattened) {
        parameters = flattened;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
        Camera.Parameters params = realCamera.getParameters();
        Camera.Size size = params.getPictureSize();
        final byte[] data = photograph(size.width, size.height, params.getJpegQuality());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                jpeg.onPictureTaken(data, realCamera);
            }
        });
    }

    /**
     * The scene as the sensor sees it: turned back by the mounting angle, its centre cropped to
     * the picture's shape and scaled to the picture's size.
     */
    private static byte[] photograph(int width, int height, int jpegQuality) {
        String scenePath = System.getProperty(SCENE_PROPERTY);
        Bitmap frame;
        if (scenePath == null) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
        } else {
            Bitmap scene = BitmapFactory.decodeFile(scenePath);
            Matrix turn = new Matrix();
            turn.postRotate(-ORIENTATION);
            Bitmap sensorView = Bitmap.createBitmap(scene, 0, 0, scene.getWidth(), scene.getHeight(), turn, true);
            float scale = Math.max((float) width / sensorView.getWidth(), (float) height / sensorView.getHeight());
            int cropWidth = Math.min(Math.round(width / scale), sensorView.getWidth());
            int cropHeight = Math.min(Math.round(height / scale), sensorView.getHeight());
            Bitmap cropped = Bitmap.createBitmap(sensorView, (sensorView.getWidth() - cropWidth) / 2,
                    (sensorView.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
            frame = Bitmap.createScaledBitmap(cropped, width, height, true);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, jpegQuality, jpeg);
        return jpeg.toByteArray();
    }
}
