/*
 * Tests the upload from ImagePreviewActivity. Images are stored with ImagePreviewTest.storeImage
 * and sent by a tap on upload. The outcome is read from the last dialog, from the local files and
 * from the folders that appear under UPLOADS. Each test lists UPLOADS first and compares against
 * that list with newDocuments, so folders left by earlier tests are ignored. The cases cover a
 * full upload of four images, the singular message for one image, errors before and during
 * sending, and images that are missing or unreadable.
 */
package com.torvalin.mobilepic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.torvalin.mobilepic.activities.ImagePreviewActivity;
import com.torvalin.mobilepic.activities.StartActivity;
import com.torvalin.mobilepic.utils.PreferenceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static com.torvalin.mobilepic.ImagePreviewTest.confirm;
import static com.torvalin.mobilepic.ImagePreviewTest.message;
import static com.torvalin.mobilepic.ImagePreviewTest.startPreview;
import static com.torvalin.mobilepic.ImagePreviewTest.storeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadTest extends AppTest {

    /** Taps upload and waits for the dialog that ends the upload. */
    private static AlertDialog upload(ImagePreviewActivity activity) {
        click(activity.findViewById(R.id.btn_upload_now));
        // ProgressDialog extends the platform AlertDialog, not the support one, so the progress
        // shown during sending does not end this wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AlertDialog dialog) {
        // The title view is looked up by the appcompat id because the result dialog is the support
        // AlertDialog.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** The folders the backend made for documents since the given listing. */
    private static List<File> newDocuments(String[] before) {
        List<File> added = new ArrayList<>();
        for (File folder : UPLOADS.listFiles()) {
            // A folder counts as new only if its name was absent from the earlier listing.
            if (!Arrays.asList(before).contains(folder.getName())) added.add(folder);
        }
        return added;
    }

    @Test
    public void uploadSendsTheMetadataThenEachImageUnderTheDocumentAndReturnsToStart() throws Exception {
        storeLogin();
        List<String> paths = new ArrayList<>();
        // Four distinct widths let each stored file be matched to its image by decoding it, since
        // stored file names are not checked.
        for (int width : new int[]{40, 50, 60, 70}) {
            paths.add(storeImage("AB123CD", "1", "Damage", width));
        }
        ImagePreviewActivity activity = startPreview();
        String[] before = UPLOADS.list();

        AlertDialog done = upload(activity);

        // ShadowAlertDialog tracks the platform AlertDialog class that ProgressDialog extends, so
        // this returns the progress dialog and not the support dialog returned by upload.
        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Its last message names the fourth of four images, and it must already be dismissed.
        assertEquals("Uploading image 4 of 4", shadowOf(progress).getMessage().toString());
        assertFalse(progress.isShowing());
        assertEquals("Upload complete", title(done));
        assertEquals("The images have been uploaded.", message(done));
        // Each sent image file is removed from the device.
        for (String path : paths) {
            assertFalse(new File(path).exists());
        }
        List<File> documents = newDocuments(before);
        // All four images belong to one document, so exactly one new folder is expected.
        assertEquals(1, documents.size());
        TreeSet<Integer> widths = new TreeSet<>();
        for (File stored : documents.get(0).listFiles()) {
            widths.add(BitmapFactory.decodeFile(stored.getPath()).getWidth());
        }
        assertEquals(new TreeSet<>(Arrays.asList(40, 50, 60, 70)), widths);

        // Confirming the result dialog leads back to StartActivity.
        confirm(done);
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
    }

    @Test
    public void oneUploadedImageIsReportedInTheSingular() throws Exception {
        storeLogin();
        storeImage("KX904LM", "2", "Fuel receipt", 40);

        AlertDialog done = upload(startPreview());

        assertEquals("Upload complete", title(done));
        assertEquals("The image has been uploaded.", message(done));
    }

    @Test
    public void uploadErrorsAreShownAndNothingIsStored() throws Exception {
        PreferenceManager preferences = storeLogin();
        String[] before = UPLOADS.list();

        // Nothing stored any more when upload is tapped.
        ImagePreviewActivity activity = storeAndStart("AB123CD");
        // The rows are deleted after the screen has loaded, so the check made on the tap finds
        // nothing to send.
        activity.getImageDao().deleteAll();
        click(activity.findViewById(R.id.btn_upload_now));
        // Asserted without waiting, so this message must be raised on the tap itself.
        assertEquals("There are no images to upload.", ShadowToast.getTextOfLatestToast());

        // The server can't be reached: said, and upload can be tapped again.
        activity = storeAndStart("AB123CD");
        // A separate variable is needed for the lambda, because activity is reassigned below and
        // so cannot be captured.
        ImagePreviewActivity unreachable = activity;
        whileUnreachable(() -> {
            click(unreachable.findViewById(R.id.btn_upload_now));
            waitFor(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
        // After the failure the upload button must accept taps again.
        assertTrue(activity.findViewById(R.id.btn_upload_now).isClickable());
        // Removes this case's image so the next screen holds only its own.
        activity.getImageDao().deleteAll();

        // A plate that is not the user's: the backend makes no document and says why.
        activity = storeAndStart("LJ55ABE");
        // LJ55ABE is not one of the user's plates; the refusal status becomes the dialog message.
        AlertDialog refused = upload(activity);
        assertEquals("Error", title(refused));
        assertEquals("unknown vehicle", message(refused));
        // A refused upload keeps the local file.
        assertTrue(new File(activity.getImageDao().loadAll().get(0).getImage64()).exists());

        // The session ends between the metadata and the files: the file upload is refused.
        activity.getImageDao().deleteAll();
        activity = storeAndStart("AB123CD");
        // The token is replaced straight after the tap, so the later file request is sent with the
        // expired token.
        activity.findViewById(R.id.btn_upload_now).performClick();
        preferences.setStringPrefs(PreferenceManager.APP_TOKEN, "expired");
        // Comparing against refused keeps the earlier error dialog from ending this wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != refused);
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Upload failed", title(failed));
        assertEquals("Something went wrong. Please try again.", message(failed));
        assertTrue(new File(activity.getImageDao().loadAll().get(0).getImage64()).exists());

        // None of the cases in this test may leave a new folder under UPLOADS.
        assertTrue(newDocuments(before).isEmpty());
    }

    @Test
    public void aPictureGoneOrUnreadableIsNotSentAndTheOthersAre() throws Exception {
        storeLogin();
        // The three images are one whose file is gone, one overwritten with non-image bytes, and
        // one intact image 60 pixels wide.
        new File(storeImage("AB123CD", "1", "Damage", 40)).delete();
        String unreadable = storeImage("AB123CD", "1", "Damage", 50);
        Files.write(new File(unreadable).toPath(), "not a picture".getBytes());
        storeImage("AB123CD", "1", "Damage", 60);
        String[] before = UPLOADS.list();

        AlertDialog done = upload(startPreview());

        // A partial upload is reported as failed.
        assertEquals("Upload failed", title(done));
        // The unreadable file is left on the device.
        assertTrue(new File(unreadable).exists());
        File[] sent = newDocuments(before).get(0).listFiles();
        // Only the 60-pixel image reached the document folder.
        assertEquals(1, sent.length);
        assertEquals(60, BitmapFactory.decodeFile(sent[0].getPath()).getWidth());
    }

    private static ImagePreviewActivity storeAndStart(String plate) throws Exception {
        storeImage(plate, "1", "Damage", 40);
        return startPreview();
    }
}
