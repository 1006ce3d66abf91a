/*
 * Tests the camera's document mode end to end under Robolectric. setUp paints a scene of a page
 * with a bar on a table and names its file in the camera.scene system property as what the camera
 * sees. Each capture opens an editor whose polygon marks the page. The tests check where its
 * corners land, how they survive recreation, dragging with the magnifier, a fallback for a bad
 * shape, colour filters, and retry. The last test goes through the app's CameraActivity to check
 * the crop is stored and listed in the database.
 */
package com.torvalin.camlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.torvalin.cvs_resources.views.polygonview.PolygonPictureView;
import com.torvalin.cvs_resources.views.polygonview.PolygonView;
import com.torvalin.mobilepic.AppTest;
import com.torvalin.mobilepic.activities.CameraActivity;
import com.torvalin.mobilepic.activities.ImagePreviewActivity;
import com.torvalin.mobilepic.database.Image;
import com.torvalin.mobilepic.database.ImageDao;
import com.torvalin.mobilepic.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocumentScanTest extends AppTest {
    /**
     * The document's output file; documentIntent passes it as a file uri.
     */
    private File out;

    /**
     * In front of the camera: a white page with a red bar on a dark table. The stored VGA picture
     * is the scene at 0.8: the page at 80..400 x 120..520, the bar at 160..320 x 240..272.
     */
    @Before
    public void setUp() throws Exception {
        File dir = Files.createTempDirectory("scan").toFile();
        out = new File(dir, "doc.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The scene is 600x800; a VGA picture stored upright is 480x640, so every scene coordinate
        // times 0.8 gives its picture coordinate, e.g. 650 becomes 520.
        Bitmap scene = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scene);
        // DKGRAY is 68 in each channel, the table grey the filter test expects.
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(100, 150, 500, 650, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(200, 300, 400, 340, paint);
        File sceneFile = new File(dir, "scene.png");
        // Closing the stream completes the PNG before the camera reads it.
        try (FileOutputStream stream = new FileOutputStream(sceneFile)) {
            scene.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // System properties are process-wide, so tearDown clears this one for other tests.
        System.setProperty("camera.scene", sceneFile.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("camera.scene");
    }

    /** The camera in document mode, VGA: pictures stored upright at 480x640. */
    private Intent documentIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), CamActivity.class)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out))
                .putExtra(CamExtras.CAM_CONFIG_EXTRA, new CamConfig.Builder().setMode(CamConfig.Mode.DOCUMENT)
                        .setQuality(CamConfig.Quality.VGA).build());
    }

    /**
     * Starts the activity and presses the shutter; in document mode this opens the editor instead
     * of finishing.
     */
    private static CamActivity capture(Intent intent) {
        CamActivity activity = Robolectric.buildActivity(CamActivity.class, intent).setup().get();
        click(activity.findViewById(R.id.take_photo_btn));
        return activity;
    }

    /** The editor's retry or confirm button, found as a person finds it: by its word. */
    private static View button(Activity activity, int word) {
        // Matches content descriptions rather than text, so the buttons are found by the string
        // resource in their description; the first match is returned.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(word),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    private static Bitmap shown(ImageView view) {
        // Expects a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The centres of the polygon's points in the pixels of the picture it lies on. */
    private static Map<Integer, PointF> cornersInPicture(Activity activity) {
        PolygonPictureView picture = activity.findViewById(R.id.image_placeholder);
        PolygonView polygon = activity.findViewById(R.id.polygonView);
        Rect displayed = picture.getBitmapCoordinates();
        // Picture pixels per view pixel, e.g. a 480-pixel-wide picture shown across 160 pixels
        // gives 3.
        float scale = (float) shown(picture).getWidth() / displayed.right;
        // Point coordinates are the top left of each point's view; adding half the point size
        // moves them to its centre.
        float half = polygon.getPointSize() / 2f;
        Map<Integer, PointF> points = polygon.getPointsByIndex();
        for (PointF point : points.values()) {
            // E.g. a point at x 22 with size 10 becomes (22 + 5) * 3 = 81 picture pixels.
            point.set((point.x + half) * scale, (point.y + half) * scale);
        }
        return points;
    }

    private static void assertCorners(float[][] expected, Map<Integer, PointF> corners, float delta) {
        // Corners in index order are top left, top right, bottom left, bottom right, as the
        // expected arrays list them.
        for (int i = 0; i < 4; i++) {
            assertEquals("x of corner " + i, expected[i][0], corners.get(i).x, delta);
            assertEquals("y of corner " + i, expected[i][1], corners.get(i).y, delta);
        }
    }

    @Test
    public void captureOpensTheEditorWithThePolygonOnThePageCorners() {
        CamActivity activity = capture(documentIntent());

        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder));
        assertFalse(activity.isFinishing());
        PolygonPictureView picture = activity.findViewById(R.id.image_placeholder);
        assertTrue(picture.isShown());
        // The editor shows the stored file's pixels unchanged.
        assertArrayEquals(pixels(BitmapFactory.decodeFile(out.getPath())), pixels(shown(picture)));
        // corners to a few pixels; 3 picture pixels are one on the screen
        assertCorners(new float[][]{{80, 120}, {400, 120}, {80, 520}, {400, 520}}, cornersInPicture(activity), 6);
        // the polygon lies on the displayed picture
        int[] polygonAt = new int[2];
        int[] pictureAt = new int[2];
        activity.findViewById(R.id.polygonView).getLocationOnScreen(polygonAt);
        picture.getLocationOnScreen(pictureAt);
        // The polygon view's origin must sit at the bitmap's top left inside the picture view, to
        // within a pixel.
        assertEquals(pictureAt[0] + picture.getBitmapCoordinates().left, polygonAt[0], 1);
        assertEquals(pictureAt[1] + picture.getBitmapCoordinates().top, polygonAt[1], 1);
    }

    @Test
    public void theEditorKeepsItsCornersWhenTheScreenIsMadeAgain() {
        // The controller is kept so the same activity can be recreated later.
        ActivityController<CamActivity> controller = Robolectric.buildActivity(CamActivity.class, documentIntent()).setup();
        click(controller.get().findViewById(R.id.take_photo_btn));
        Map<Integer, PointF> corners = cornersInPicture(controller.get());

        // recreate rebuilds the activity as a configuration change does; idle then runs what the
        // rebuilt screen queued.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertCorners(new float[][]{{corners.get(0).x, corners.get(0).y}, {corners.get(1).x, corners.get(1).y},
                {corners.get(2).x, corners.get(2).y}, {corners.get(3).x, corners.get(3).y}}, cornersInPicture(controller.get()), 1);
    }

    @Test
    public void draggingACornerMovesItAndMagnifiesThePictureAroundIt() {
        CamActivity activity = capture(documentIntent());
        // Child 0 is taken as the top-left point.
        View topLeft = ((PolygonView) activity.findViewById(R.id.polygonView)).getChildAt(0);
        ImageView magnifier = activity.findViewById(R.id.magnifier_view);
        View centreMark = activity.findViewById(R.id.magnifier_center_mark);
        float x = topLeft.getX();
        long time = SystemClock.uptimeMillis();

        // Down at 50,50 then move to 60,60: a 10-pixel drag on each axis, which the assertion
        // below expects in the point's x.
        topLeft.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 50, 0));
        topLeft.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 60, 60, 0));

        assertEquals(x + 10, topLeft.getX(), 0.01);
        // the point's centre is now ~30 picture pixels inside the page, whose corner shows up-left
        Bitmap part = shown(magnifier);
        // The magnified part fills the magnifier's width.
        assertEquals(magnifier.getWidth(), part.getWidth());
        // OR with 0x0f0f0f sets each channel's low four bits, so any channel from 0xF0 up counts
        // as white, which tolerates JPEG noise.
        assertEquals(Color.WHITE, part.getPixel(part.getWidth() / 2, part.getHeight() / 2) | 0x0f0f0f);
        // The mask keeps alpha and each channel's high four bits and then sets the low ones to 4,
        // so any channel from 0x40 to 0x4F matches DKGRAY's 0x44.
        assertEquals(Color.DKGRAY, part.getPixel(5, 5) & 0xfff0f0f0 | 0x040404);
        assertEquals(View.VISIBLE, centreMark.getVisibility());

        // On release the magnifier shows the hint drawable again and the centre mark is hidden.
        topLeft.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 60, 60, 0));
        assertTrue(shown(magnifier).sameAs(((BitmapDrawable) activity.getResources()
                .getDrawable(R.drawable.polygon_hint)).getBitmap()));
        assertEquals(View.INVISIBLE, centreMark.getVisibility());
    }

    @Test
    public void cornersThatGiveNoShapeFallBackToThePictureOutline() {
        CamActivity activity = Robolectric.buildActivity(CamActivity.class, documentIntent()).setup().get();
        // A 640x480 JPEG, which comes out upright as 480x640.
        Bitmap page = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        page.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        // the bottom-right corner lies inside the others: a concave shape
        activity.onPictureTaken(jpeg.toByteArray(), activity.camSurfaceView.camera, new ArrayList<>(Arrays.asList(
                new PointF(0, 0), new PointF(300, 0), new PointF(0, 400), new PointF(60, 60))));
        // Runs the work the call queued on the main thread before the corners are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertCorners(new float[][]{{0, 0}, {480, 0}, {0, 640}, {480, 640}}, cornersInPicture(activity), 3);
    }

    @Test
    public void filtersReplaceThePreviewWithAVersionOfTheOriginal() {
        CamActivity activity = capture(documentIntent());
        final ImageView picture = activity.findViewById(R.id.image_placeholder);
        int[] original = pixels(shown(picture));

        // Black and white leaves only pure black or pure white pixels.
        int[] pixels = applyFilter(activity, R.id.color_filter_bw);
        int black = 0;
        for (int pixel : pixels) {
            assertTrue(pixel == Color.BLACK || pixel == Color.WHITE);
            black += pixel == Color.BLACK ? 1 : 0;
        }
        // the page's and the bar's outlines
        assertTrue(black > 1000);

        // Grey means equal red, green and blue in every pixel.
        pixels = applyFilter(activity, R.id.color_filter_grey);
        for (int pixel : pixels) {
            assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
        }
        // the grey of the original, not of black and white: table 68, red bar 0.299 * 255
        assertEquals(68, Color.red(pixels[20 * 480 + 20]), 4);
        assertEquals(76, Color.red(pixels[256 * 480 + 240]), 8);

        // Normal gives back exactly the original, so each filter works from the original picture
        // rather than from the previous filter's output.
        assertArrayEquals(original, applyFilter(activity, R.id.color_filter_normal));
    }

    private static int[] applyFilter(Activity activity, int label) {
        final ImageView picture = activity.findViewById(R.id.image_placeholder);
        final Bitmap before = shown(picture);
        // Clicks the label's parent, the clickable container of the filter.
        click((View) activity.findViewById(label).getParent());
        // The wait ends only once a different Bitmap object is shown, meaning the filter's output
        // has replaced the preview.
        waitFor(() -> shown(picture) != before);
        return pixels(shown(picture));
    }

    /**
     * ARGB ints in row-major order with stride equal to the width, so pixel (x, y) is at y * width
     * + x.
     */
    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Test
    public void confirmedScanIsStoredCroppedAndTheAppListsIt() {
        // The app screen gets a vehicle, a category id and a category name, and on creation starts
        // the camera for a result, which the next line takes.
        CameraActivity app = Robolectric.buildActivity(CameraActivity.class, new Intent()
                .putExtra(Constants.SELECTED_VEHICLE_REG, "AB123CD").putExtra(Constants.CATEGORY_KEY, "4")
                .putExtra(Constants.CATEGORY_NAME, "Documents")).setup().get();
        Intent camIntent = shadowOf(app).getNextStartedActivityForResult().intent;
        // the app asks for LOW: 240x320 stored, the page at 40..200 x 60..260, the bar 80..160 x 120..136
        CamActivity activity = capture(camIntent);

        // Confirming crops and stores the scan; the activity finishes only later, hence the wait.
        click(button(activity, R.string.confirm));
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        String path = ((Uri) result.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // The scan is written to the same path the app asked for.
        assertEquals(((Uri) camIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), path);
        Bitmap scan = BitmapFactory.decodeFile(path);
        // The LOW page spans 160 by 200 pixels (200 - 40 and 260 - 60), within 6 pixels.
        assertEquals(160, scan.getWidth(), 6);
        assertEquals(200, scan.getHeight(), 6);
        // white to its corners, so none of the table; the bar 30..38 % down the page
        int w = scan.getWidth() - 1;
        int h = scan.getHeight() - 1;
        // Points 3 pixels in from each corner and the centre must be white; OR with 0x1f1f1f
        // accepts any channel from 0xE0 up.
        for (int[] white : new int[][]{{3, 3}, {w - 3, 3}, {3, h - 3}, {w - 3, h - 3}, {w / 2, h / 2}}) {
            assertEquals(Color.WHITE, scan.getPixel(white[0], white[1]) | 0x1f1f1f);
        }
        // The bar lies 60..76 pixels down the 200-pixel page, 30..38 %; the mask requires red of
        // 0xE0 or more and green and blue below 0x20.
        assertEquals(Color.RED, scan.getPixel(w / 2, h * 34 / 100) & 0xffe0e0e0 | 0x1f0000);

        // Hands the camera's result to the app, which then stores a row whose image64 is the
        // scan's path.
        shadowOf(app).receiveResult(camIntent, Activity.RESULT_OK, result);
        // unique() expects exactly one row with this path; its category id is the "4" the app was
        // started with.
        Image row = app.getImageDao().queryBuilder().where(ImageDao.Properties.Image64.eq(path)).unique();
        assertEquals("4", row.getCategoryId());
        // After storing, the app opens the preview screen.
        assertEquals(ImagePreviewActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void retryDeletesThePhotoClosesTheEditorAndGivesTheCameraBack() {
        CamActivity activity = capture(documentIntent());
        assertTrue(out.exists());

        click(button(activity, R.string.retry));

        // Retry deletes the stored photo, removes the editor fragment and enables the shutter; a
        // second capture writes the file and opens the editor again.
        assertFalse(out.exists());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder));
        assertTrue(activity.findViewById(R.id.take_photo_btn).isEnabled());
        click(activity.findViewById(R.id.take_photo_btn));
        assertTrue(out.exists());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder));
    }
}
