/*
 * Drives CameraActivity as the app would start it and follows what comes next. It reads the intent
 * CameraActivity starts for CamActivity, then either runs CamActivity and clicks in it or builds a
 * result by hand, and passes that result back with receiveResult. The tests then check the stored
 * Image rows, which screen was started, if any, and whether CameraActivity finishes.
 */
package com.torvalin.mobilepic;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.torvalin.camlibrary.CamActivity;
import com.torvalin.camlibrary.CamConfig;
import com.torvalin.camlibrary.CamExtras;
import com.torvalin.mobilepic.activities.CameraActivity;
import com.torvalin.mobilepic.activities.ImagePreviewActivity;
import com.torvalin.mobilepic.database.Image;
import com.torvalin.mobilepic.utils.Constants;
import com.torvalin.mobilepic.utils.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaptureTest extends AppTest {

    /**
     * canFinish fills CAN_FINISH_PROCESS; the last test shows that true makes a cancelled camera
     * finish the activity, while false opens the preview instead.
     */
    private static CameraActivity start(String plate, String categoryKey, String categoryName, boolean canFinish) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra(Constants.SELECTED_VEHICLE_REG, plate)
                .putExtra(Constants.CATEGORY_KEY, categoryKey)
                .putExtra(Constants.CATEGORY_NAME, categoryName)
                .putExtra(Constants.CAN_FINISH_PROCESS, canFinish);
        // setup runs create, start and resume, so on return CameraActivity has already either
        // started the camera screen or shown its error dialog.
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    /** What CameraActivity started: the camera screen, to answer with a picture. */
    private static Intent camIntent(CameraActivity camera) {
        // getNextStartedActivity removes the intent it returns, so a later call in the same test
        // sees only what was started after it.
        Intent camIntent = shadowOf(camera).getNextStartedActivity();
        assertEquals(CamActivity.class.getName(), camIntent.getComponent().getClassName());
        return camIntent;
    }

    private static CamActivity openCamera(Intent camIntent) {
        // Granted before the activity is built, so CamActivity sets itself up with camera and
        // storage access already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(CamActivity.class, camIntent).setup().get();
    }

    private static CamConfig.Mode mode(Intent camIntent) {
        return ((CamConfig) camIntent.getParcelableExtra(CamExtras.CAM_CONFIG_EXTRA)).getMode();
    }

    private static void assertPreviewOpened(Activity activity) {
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
    }

    @Test
    public void photoTakenIsStoredWithPositionTimePlateAndCategoryAndThePreviewOpens() {
        PreferenceManager preferences = new PreferenceManager(RuntimeEnvironment.getApplication());
        preferences.setStringPrefs(PreferenceManager.LAST_LAT, "45.81");
        preferences.setStringPrefs(PreferenceManager.LAST_LON, "15.97");
        CameraActivity camera = start("AB123CD", "2", "Fuel receipt", true);
        Intent camIntent = camIntent(camera);
        assertEquals(CamConfig.Mode.PHOTO, mode(camIntent));
        CamActivity cam = openCamera(camIntent);

        click(cam.findViewById(R.id.take_photo_btn));
        // Results do not travel between activities here, so CamActivity's result code and data are
        // handed to CameraActivity by hand, as the system would deliver them.
        shadowOf(camera).receiveResult(camIntent, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());

        // The output file is the one CameraActivity named in its request; a decodable bitmap there
        // shows that the click wrote a real picture.
        String path = ((Uri) camIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        assertNotNull(BitmapFactory.decodeFile(path));
        List<Image> rows = camera.getImageDao().loadAll();
        assertEquals(1, rows.size());
        Image row = rows.get(0);
        // The row keeps the file path in its image field, not the picture's bytes.
        assertEquals(path, row.getImage64());
        assertEquals("45.81", row.getLatitude());
        assertEquals("15.97", row.getLongitude());
        // Only the day is compared, because the stored time of day cannot be known here.
        assertTrue(row.getDate().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertEquals("AB123CD", row.getVehicleRegNumber());
        assertEquals("2", row.getCategoryId());
        assertEquals("Fuel receipt", row.getCategoryName());
        assertPreviewOpened(camera);
        // It finishes after opening the preview because the request allowed it to end the process.
        assertTrue(camera.isFinishing());
    }

    @Test
    public void documentsCategoryOpensDocumentModeAndNoStoredPositionIsZero() {
        CameraActivity camera = start("LJ55ABE", "4", "Documents", true);
        Intent camIntent = camIntent(camera);
        assertEquals(CamConfig.Mode.DOCUMENT, mode(camIntent));

        // No camera screen is run: the result carries only the requested output Uri, and that is
        // enough for the row to be stored.
        shadowOf(camera).receiveResult(camIntent, Activity.RESULT_OK, new Intent()
                .putExtra(MediaStore.EXTRA_OUTPUT, (Uri) camIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        Image row = camera.getImageDao().loadAll().get(0);
        // No position was stored in preferences, so both coordinates are saved as "0".
        assertEquals("0", row.getLatitude());
        assertEquals("0", row.getLongitude());
        assertEquals("4", row.getCategoryId());
    }

    @Test
    public void missingCategoryShowsTheErrorAndOpensNoCamera() {
        CameraActivity camera = start("AB123CD", null, null, true);

        AlertDialog dialog = ImagePreviewTest.latestAlert();
        assertEquals(camera.getString(R.string.error_no_data_selected), ImagePreviewTest.message(dialog));
        // Without a category the camera screen is never requested.
        assertNull(shadowOf(camera).getNextStartedActivity());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        // Closing the dialog leaves CameraActivity open.
        assertFalse(camera.isFinishing());
    }

    @Test
    public void backOnTheCameraFinishesOrOpensThePreviewWhenTakingOneMore() {
        CameraActivity camera = start("AB123CD", "1", "Damage", true);
        Intent camIntent = camIntent(camera);
        CamActivity cam = openCamera(camIntent);
        cam.onBackPressed();
        shadowOf(camera).receiveResult(camIntent, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        assertTrue(camera.isFinishing());
        // A cancelled camera with canFinish true stores no row and starts no screen.
        assertNull(shadowOf(camera).getNextStartedActivity());
        assertTrue(camera.getImageDao().loadAll().isEmpty());

        CameraActivity oneMore = start("AB123CD", "1", "Damage", false);
        camIntent = camIntent(oneMore);
        // A cancel with no data is enough here; with canFinish false it leads to the preview
        // instead of finishing.
        shadowOf(oneMore).receiveResult(camIntent, Activity.RESULT_CANCELED, null);
        assertPreviewOpened(oneMore);
        assertFalse(oneMore.isFinishing());
    }
}
