/*
 * Seeds the image table with rows and matching JPEG files, starts ImagePreviewActivity and drives
 * its list, delete, zoom, take-one-more and back actions. Each stored picture is a plain blue JPEG
 * of a chosen width, so the width of the bitmap a view ends up showing tells which file it loaded.
 * The static helpers are package-visible, and CaptureTest also uses them for dialogs.
 */
package com.torvalin.mobilepic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvalin.camlibrary.CamActivity;
import com.torvalin.mobilepic.activities.CameraActivity;
import com.torvalin.mobilepic.activities.FullScreenImageActivity;
import com.torvalin.mobilepic.activities.ImagePreviewActivity;
import com.torvalin.mobilepic.activities.StartActivity;
import com.torvalin.mobilepic.database.Image;
import com.torvalin.mobilepic.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImagePreviewTest extends AppTest {

    /** Stores a picture as CameraActivity.onActivityResult does: a JPEG file and its row. */
    static String storeImage(String plate, String categoryKey, String categoryName, int width) throws Exception {
        // The file goes in the app's cache directory and the row gets its path, so a deleted image
        // can be checked by the file being gone.
        File file = File.createTempFile("IMG_", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        writeJpeg(file, width);
        ((MobilePICApplication) RuntimeEnvironment.getApplication()).getDaoSession().getImageDao()
                .insert(new Image(null, file.getPath(), "15.97", "45.81", "2024-05-06 10:00:00", plate, categoryKey, categoryName));
        // Returned so that tests can match dialog text and check that the file is gone.
        return file.getPath();
    }

    static void writeJpeg(File file, int width) throws Exception {
        // The height is fixed at 30 and only the width varies between pictures; JPEG keeps the
        // pixel size, so the width read back identifies the file.
        Bitmap bitmap = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    static ImagePreviewActivity startPreview() {
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class).setup().get();
        // Runs any work that setup left on the main looper before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static AlertDialog latestAlert() {
        // Null when no dialog has been shown yet; the cast assumes that the latest one is an
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        // android.R.id.message is the view in which the platform dialog shows its message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void confirm(AlertDialog dialog) {
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rv_images);
    }

    private static int rowPictureWidth(Activity activity, int row) {
        // getChildAt indexes the row views the list has laid out, counted from the first visible
        // row.
        return pictureWidth(list(activity).getChildAt(row).findViewById(R.id.im_preview));
    }

    private static int pictureWidth(ImageView view) {
        // Picasso's dispatcher batches its results on the device clock, which runs only when told.
        waitFor(() -> {
            // Each poll moves the device clock on by 100 ms so the batched result is delivered;
            // the check passes once the drawable is set.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.getDrawable() != null;
        });
        // The loaded picture is read as a bitmap so its width can be compared with the width that
        // was written.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void previewListsEveryImageWithItsPictureAndTheFirstImageInTheToolbar() throws Exception {
        storeImage("AB123CD", "1", "Damage", 40);
        storeImage("KX904LM", "3", "Tyres", 60);

        ImagePreviewActivity activity = startPreview();

        // The toolbar shows the plate and category of the first stored image, not of the last.
        assertEquals("AB123CD", text(activity, R.id.app_logo_1));
        assertEquals("Damage", text(activity, R.id.app_logo_2));
        assertEquals(2, list(activity).getAdapter().getItemCount());
        // Widths 40 and 60 show that the rows keep insertion order.
        assertEquals(40, rowPictureWidth(activity, 0));
        assertEquals(60, rowPictureWidth(activity, 1));
    }

    @Test
    public void deleteAsksThenRemovesFileAndRowAndReopensTheCameraWhenNoneIsLeft() throws Exception {
        String first = storeImage("AB123CD", "2", "Fuel receipt", 40);
        String second = storeImage("AB123CD", "2", "Fuel receipt", 60);
        ImagePreviewActivity activity = startPreview();

        click(list(activity).getChildAt(0).findViewById(R.id.btn_im_delete));
        AlertDialog dialog = latestAlert();
        // The confirmation names the file path.
        assertTrue(message(dialog).endsWith(first));
        confirm(dialog);

        assertFalse(new File(first).exists());
        assertEquals("Image removed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.getImageDao().loadAll().size());
        assertEquals(1, list(activity).getAdapter().getItemCount());
        // The remaining row now shows the 60-wide picture, so the first image left both the table
        // and the list.
        assertEquals(60, rowPictureWidth(activity, 0));

        click(list(activity).getChildAt(0).findViewById(R.id.btn_im_delete));
        confirm(latestAlert());

        assertFalse(new File(second).exists());
        assertTrue(activity.getImageDao().loadAll().isEmpty());
        // Removing the last image sends the user back to the camera for the same plate and
        // category, and the preview finishes.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("AB123CD", camera.getStringExtra(Constants.SELECTED_VEHICLE_REG));
        assertEquals("2", camera.getStringExtra(Constants.CATEGORY_KEY));
        assertEquals("Fuel receipt", camera.getStringExtra(Constants.CATEGORY_NAME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void zoomShowsThePictureFullScreenWithThePlateAndCloseAndBackReturn() throws Exception {
        String path = storeImage("ZG7781TR", "5", "Service", 50);
        ImagePreviewActivity activity = startPreview();

        click(list(activity).getChildAt(0).findViewById(R.id.btn_im_full_screen));
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(path, zoom.getStringExtra(Constants.IMAGE_PATH_FULL_SCREEN));

        // A new FullScreenImageActivity is built from the same intent for each button, since
        // clicking either one finishes the screen.
        for (int button : new int[]{R.id.ib_close_image_preview, R.id.btn_back_toolbar}) {
            FullScreenImageActivity full = Robolectric.buildActivity(FullScreenImageActivity.class, zoom).setup().get();
            assertEquals("Image preview", text(full, R.id.app_logo_1));
            assertEquals("ZG7781TR", text(full, R.id.app_logo_2));
            // 50 matches the stored width, so the full-screen view loaded the file named in the
            // intent.
            assertEquals(50, pictureWidth(full.findViewById(R.id.im_preview_full_screen)));
            assertTrue(full.findViewById(button).isShown());

            click(full.findViewById(button));
            assertTrue(full.isFinishing());
        }
    }

    @Test
    public void takeOneMoreOpensTheCameraForTheSameSetAndTheNewPictureJoinsTheList() throws Exception {
        storeImage("AB123CD", "3", "Tyres", 40);
        ImagePreviewActivity activity = startPreview();

        click(activity.findViewById(R.id.btn_take_one_more));
        Intent cameraIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), cameraIntent.getComponent().getClassName());
        // The preview closes itself when it hands over to the camera.
        assertTrue(activity.isFinishing());

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        // CameraActivity starts the camera screen for a result and passes the plate and category
        // on to it.
        Intent camIntent = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(CamActivity.class.getName(), camIntent.getComponent().getClassName());
        assertEquals("AB123CD", camIntent.getStringExtra(Constants.SELECTED_VEHICLE_REG));
        assertEquals("3", camIntent.getStringExtra(Constants.CATEGORY_KEY));
        Uri output = camIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the picture that the camera screen would have saved at the requested path, then
        // reports success with that path.
        writeJpeg(new File(output.getPath()), 70);
        shadowOf(camera).receiveResult(camIntent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        Intent previewIntent = shadowOf(camera).getNextStartedActivity();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, previewIntent).setup().get();
        // Lets the new preview load its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list(preview).getAdapter().getItemCount());
        // The new 70-wide picture is second, after the stored one, and the toolbar still shows the
        // first image's category.
        assertEquals(70, rowPictureWidth(preview, 1));
        assertEquals("Tyres", text(preview, R.id.app_logo_2));
    }

    @Test
    public void backAsksThenReturnsToTheStartScreen() throws Exception {
        storeImage("AB123CD", "1", "Damage", 40);
        ImagePreviewActivity activity = startPreview();

        activity.onBackPressed();
        // Back on its own only asks: nothing finishes and nothing starts until the dialog is
        // confirmed.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        confirm(latestAlert());
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        // CLEAR_TASK leaves the start screen as the only one in the task.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
