/*
 * Robolectric tests of CamActivity and of the camera fragment in a host activity. Each test starts
 * the screen with an intent naming a fresh output file and a CamConfig, drives it through button
 * clicks, back presses and the results of activities it started, then checks the result code, the
 * result intent's extras and the stored file. setUp grants camera and storage permissions and
 * registers MediaRows as the media store, so a gallery pick resolves to a file path. Picking rows
 * by id lets tests choose between a picture the store knows and one it has no row for.
 */
package com.torvalin.camlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvalin.mobilepic.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CamActivityTest extends AppTest {
    /**
     * The camera's target file; it does not exist until a photo is stored.
     */
    private File out;

    @Before
    public void setUp() throws Exception {
        // A new temporary directory for each test, so a file left by an earlier test cannot
        // satisfy a later test's checks.
        out = new File(Files.createTempDirectory("cam").toFile(), "pic.jpg");
        // Granted before any activity starts; backAndMissingPermissionsEndWithCanceled denies the
        // camera again to exercise the refusal path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered under MediaStore.AUTHORITY so the activity's queries for gallery uris reach
        // MediaRows.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    /**
     * EXTRA_OUTPUT is a uri built from the bare path with no scheme, and path() reads back
     * getPath, so tests compare plain path strings; the class parameter lets the same intent start
     * CamActivity or the fragment host.
     */
    private Intent intent(Class<?> activity, CamConfig config) {
        return new Intent(RuntimeEnvironment.getApplication(), activity)
                .putExtra(MediaStore.EXTRA_OUTPUT, new Uri.Builder().path(out.getPath()).build())
                .putExtra(CamExtras.CAM_CONFIG_EXTRA, config);
    }

    /**
     * setup() drives the activity through create, start and resume, so the camera is open and the
     * buttons are laid out before any click.
     */
    private CamActivity start(CamConfig.Quality quality) {
        return Robolectric.buildActivity(CamActivity.class,
                intent(CamActivity.class, new CamConfig.Builder().setQuality(quality).build())).setup().get();
    }

    /** The gallery's answer: the picture the user picked, as a row of the media store. */
    private static void pick(Activity activity) {
        // Any id other than MediaRows.NONE gets the row holding MediaRows.PATH.
        pick(activity, "7");
    }

    private static void pick(Activity activity, String id) {
        // Takes the next started-for-result intent; the assertion checks the preceding click
        // really launched ACTION_PICK.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The data uri ends in the id, which MediaRows.query reads as the last path segment.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)));
    }

    private static String path(Intent result) {
        // The result carries a Uri under PICTURE_STORAGE_PATH_EXTRA; getPath turns it back into
        // the file path.
        return ((Uri) result.getParcelableExtra(CamExtras.PICTURE_STORAGE_PATH_EXTRA)).getPath();
    }

    @Test
    public void photoIsStoredUprightAndReturnedWithThumbnailAndConfig() {
        CamActivity activity = start(CamConfig.Quality.LOW);

        // The assertions that follow expect the click alone to store the photo and finish, with no
        // waiting in between.
        click(activity.findViewById(R.id.take_photo_btn));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(out.getPath(), path(result));
        // inJustDecodeBounds fills in the size and MIME type without decoding pixels; decodeFile
        // then returns null and only stored is read.
        BitmapFactory.Options stored = new BitmapFactory.Options();
        stored.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), stored);
        // LOW is the smallest 4:3 size, 320x240, turned upright by the camera's 90 degrees
        assertEquals("image/jpeg", stored.outMimeType);
        assertEquals(240, stored.outWidth);
        assertEquals(320, stored.outHeight);
        // The thumbnail travels as a Bitmap extra; only its width is checked.
        assertEquals(96, ((Bitmap) result.getParcelableExtra(CamExtras.THUMBNAIL_EXTRA)).getWidth());
        // The CamConfig the activity was started with comes back in the result.
        assertEquals(CamConfig.Quality.LOW,
                ((CamConfig) result.getParcelableExtra(CamExtras.CAM_CONFIG_EXTRA)).getQuality());
    }

    @Test
    public void galleryPictureIsReturnedAndACancelledPickReopensTheCamera() {
        CamActivity activity = start(CamConfig.Quality.HIGH);

        click(activity.findViewById(R.id.select_photo_btn));
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled gallery pick must leave the activity running with its camera open again.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        assertNotNull(activity.camSurfaceView.camera);

        // a picture the media store has no row for delivers nothing
        click(activity.findViewById(R.id.select_photo_btn));
        pick(activity, MediaRows.NONE);
        assertFalse(activity.isFinishing());
        assertNotNull(activity.camSurfaceView.camera);

        click(activity.findViewById(R.id.select_photo_btn));
        // Id 7 has a row, so this pick delivers MediaRows.PATH.
        pick(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The returned path is the media store's path, not out.
        assertEquals(MediaRows.PATH, path(shadowOf(activity).getResultIntent()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void documentModeButtonTogglesTheModeAndItsIcon() {
        CamActivity activity = start(CamConfig.Quality.HIGH);
        ImageButton button = activity.findViewById(R.id.document_mode_btn);
        // Drawables loaded from one resource share a ConstantState, so assertSame tells which icon
        // is shown without comparing pixels.
        assertSame(icon(R.drawable.ic_file_off), button.getDrawable().getConstantState());

        click(button);
        // The test reads the surface view's config directly, which is possible because it is in
        // the same package as CamActivity.
        assertEquals(CamConfig.Mode.DOCUMENT, activity.camSurfaceView.config.getMode());
        assertSame(icon(R.drawable.ic_file_on), button.getDrawable().getConstantState());

        click(button);
        assertEquals(CamConfig.Mode.PHOTO, activity.camSurfaceView.config.getMode());
        assertSame(icon(R.drawable.ic_file_off), button.getDrawable().getConstantState());
    }

    private static Object icon(int id) {
        return ContextCompat.getDrawable(RuntimeEnvironment.getApplication(), id).getConstantState();
    }

    @Test
    public void settingsShowRatiosAndSizesOfTheRatioAndApplyTheChoiceAndBackClosesThemFirst() {
        CamActivity activity = start(CamConfig.Quality.HIGH);
        // With HIGH, 4:3 starts checked because HIGH's picture, 2592x1944, is 4:3; the size list
        // then holds only 4:3 sizes in ascending order.
        click(activity.findViewById(R.id.cam_settings_btn));
        assertTrue(activity.findViewById(R.id.close_settings_btn).isShown());
        RadioButton wide = button(activity, "16:9");
        RadioButton standard = button(activity, "4:3");
        assertTrue(wide.isEnabled() && standard.isEnabled());
        assertTrue(standard.isChecked());
        RadioGroup sizes = activity.findViewById(R.id.picture_sizes_placeholder);
        assertEquals(Arrays.asList("QVGA (320x240)", "VGA (640x480)", "1.2M (1280x960)", "5M (2592x1944)"), labels(sizes));
        assertTrue(button(activity, "5M (2592x1944)").isChecked());

        click(button(activity, "VGA (640x480)"));
        // Choosing a size applies it to the camera parameters at once.
        assertEquals(640, activity.camSurfaceView.camera.getParameters().getPictureSize().width);

        // VGA has no 16:9 size: the quality chooses the picture size in the new ratio
        click(wide);
        assertEquals(Arrays.asList("0.9M (1280x720)", "2.1M (1920x1080)"), labels(sizes));
        // The largest size of the new ratio, 1920x1080, is the one chosen.
        assertTrue(button(activity, "2.1M (1920x1080)").isChecked());
        Camera.Parameters params = activity.camSurfaceView.camera.getParameters();
        assertEquals(1920, params.getPictureSize().width);
        // The preview size follows the picture's ratio.
        assertEquals(CamConfig.Ratio.RATIO_16_9,
                CamConfig.Ratio.forSize(params.getPreviewSize().width, params.getPreviewSize().height));

        // With the settings open, back closes them instead of the activity.
        activity.onBackPressed();
        assertFalse(activity.findViewById(R.id.close_settings_btn).isShown());
        assertFalse(activity.isFinishing());
        click(activity.findViewById(R.id.take_photo_btn));
        // The 1920x1080 picture is stored upright, so its width is 1080.
        assertEquals(1080, BitmapFactory.decodeFile(out.getPath()).getWidth());
    }

    /**
     * Finds a radio button by its visible text and takes the first match, so the label must be
     * unique; no match throws IndexOutOfBoundsException.
     */
    private static RadioButton button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (RadioButton) found.get(0);
    }

    /**
     * Labels in child order, which is the order shown on screen.
     */
    private static List<String> labels(RadioGroup group) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            labels.add(((RadioButton) group.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    @Test
    public void ratiosOfSizesCloseToTheirShape() {
        // Either orientation counts: 480x640 is 4:3 turned upright; 864x480 is 1.8, nearest 16:9
        // at about 1.78; 720x480 is 1.5, between 1.33 and 1.78, and gives null.
        assertEquals(CamConfig.Ratio.RATIO_4_3, CamConfig.Ratio.closestToSize(480, 640));
        assertEquals(CamConfig.Ratio.RATIO_16_9, CamConfig.Ratio.closestToSize(864, 480));
        assertNull(CamConfig.Ratio.closestToSize(720, 480));
    }

    @Test
    public void backAndMissingPermissionsEndWithCanceled() {
        CamActivity activity = start(CamConfig.Quality.HIGH);
        // Back before any picture ends the activity with RESULT_CANCELED.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // With the camera permission withdrawn, a new start finishes at once, also with
        // RESULT_CANCELED.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        activity = start(CamConfig.Quality.HIGH);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void fragmentReportsPhotoTakenAndPictureSelectedToItsHost() {
        // The host activity keeps what the fragment reports in lastResult and lastSelectedPath,
        // which the test reads.
        CamFragmentHostActivity host = Robolectric.buildActivity(CamFragmentHostActivity.class,
                intent(CamFragmentHostActivity.class, new CamConfig.Builder().build())).setup().get();
        // Runs queued main-thread work, such as a committed fragment transaction, so the
        // fragment's buttons can be found.
        shadowOf(Looper.getMainLooper()).idle();

        click(host.findViewById(R.id.take_photo_btn));
        assertEquals(out.getPath(), path(host.lastResult));
        // HIGH, the default, is the largest 4:3 size: 2592x1944 stored upright
        assertEquals(1944, BitmapFactory.decodeFile(out.getPath()).getWidth());

        click(host.findViewById(R.id.select_photo_btn));
        // A pick with no media store row must not reach the host, so lastSelectedPath stays null.
        pick(host, MediaRows.NONE);
        assertNull(host.lastSelectedPath);
        click(host.findViewById(R.id.select_photo_btn));
        pick(host);
        assertEquals(MediaRows.PATH, host.lastSelectedPath.getPath());
    }

    /** The media store's part: the row of the picture picked in the gallery. */
    public static class MediaRows extends ContentProvider {
        /**
         * The path returned for every pick except NONE.
         */
        static final String PATH = "/sdcard/DCIM/Camera/IMG_0007.jpg";
        /**
         * The id whose query returns an empty cursor.
         */
        static final String NONE = "0";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has the columns the caller asked for, and each row holds a single value,
            // so the caller must ask for exactly one column or MatrixCursor.addRow throws
            // IllegalArgumentException.
            MatrixCursor rows = new MatrixCursor(projection);
            if (!NONE.equals(uri.getLastPathSegment())) {
                rows.addRow(new Object[]{PATH});
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is used by these tests; the other operations return null or 0 and change
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
