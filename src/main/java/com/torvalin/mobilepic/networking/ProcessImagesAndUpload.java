/*
 * Uploads a list of stored images to one vehicle document, one POST per image, behind a progress
 * dialog that cannot be cancelled, and hands the result for each image to a listener. The
 * constructor starts the task at once. doInBackground reads each file, re-encodes it as a Base64
 * JPEG and posts it with the saved app token, while publishProgress updates the dialog's counter
 * message. Results collect in imageUploadedResults, which onPostExecute passes on after closing
 * the dialog.
 */
package com.torvalin.mobilepic.networking;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.crashlytics.android.Crashlytics;
import com.torvalin.mobilepic.R;
import com.torvalin.mobilepic.activities.BaseActivity;
import com.torvalin.mobilepic.callbacks.OnImageConvertedListener;
import com.torvalin.mobilepic.database.Image;
import com.torvalin.mobilepic.networking.models.ImageUploadedResult;
import com.torvalin.mobilepic.networking.models.request.DocumentAddRequestModel;
import com.torvalin.mobilepic.networking.models.response.UploadImageResponseModel;
import com.torvalin.mobilepic.utils.FileUtils;
import com.torvalin.mobilepic.utils.ImageUtils;
import com.torvalin.mobilepic.utils.PreferenceManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.collections4.CollectionUtils;

public class ProcessImagesAndUpload
        extends AsyncTask<Void, Integer, ArrayList<ImageUploadedResult>> {
    private Gson gson;
    /**
     * Filled on the background thread and read after it ends. It holds one entry for each image
     * whose file was found, in list order.
     */
    private ArrayList<ImageUploadedResult> imageUploadedResults;
    private ProgressDialog dialog;
    private BaseActivity context;
    private List<Image> images;
    private OnImageConvertedListener onImageConvertedListener;
    private String vehicleDocumentId;

    public ProcessImagesAndUpload(BaseActivity context, List<Image> images, String vehicleDocumentId, OnImageConvertedListener onImageConvertedListener) {
        dialog = new ProgressDialog(context);
        this.context = context;
        this.images = images;
        this.onImageConvertedListener = onImageConvertedListener;
        this.vehicleDocumentId = vehicleDocumentId;
        imageUploadedResults = new ArrayList<>();
        gson = new GsonBuilder().create();
        // Starts immediately, so the object must be built on the main thread and cannot be run a
        // second time.
        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle(context.getString(R.string.upload_title));
        dialog.setMessage(context.getString(R.string.upload_messsage));
        dialog.setCancelable(false);
        dialog.setProgress(0);
        dialog.setIndeterminate(false);
        dialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // publishProgress sends the zero-based index first and the total second; for the first of
        // three images the message shows 1 and 3.
        Integer numberOfImages = values[1];
        Integer currentImage = values[0];
        dialog.setMessage(context.getString(R.string.upload_message_start) + (currentImage + 1 ) + context.getString(R.string.upload_image_stop) + numberOfImages);
    }

    @Override
    protected ArrayList<ImageUploadedResult> doInBackground(Void... voids) {

        // A null or empty list skips the loop, and the listener receives an empty list.
        if (CollectionUtils.isNotEmpty(images)) {
            for (int imNo = 0; imNo < images.size(); imNo++) {
                Image image = images.get(imNo);
                publishProgress(imNo, images.size());
                // A missing file adds no result, so the returned list can be shorter than images
                // and its indexes need not match.
                if (FileUtils.isFileAvailable(image.getImage64())) {
                    ImageUploadedResult result = new ImageUploadedResult();
                    String imageBase64 = "";
                    try {
                        // On failure the string stays empty, which the next try turns into an
                        // error result instead of an upload.
                        imageBase64 = getBase64String(image);
                    } catch (Exception e) {
                        Crashlytics.log("Base64 ::" + e.getMessage());
                    }
                    // The app token is read from preferences for each image. The file name sent is
                    // the current time in milliseconds plus .jpg.
                    DocumentAddRequestModel documentAddRequestModel =
                            new DocumentAddRequestModel(
                                    context.preferenceManager.getStringPrefs(PreferenceManager.APP_TOKEN),
                                    image.getDate(),
                                    vehicleDocumentId,
                                    System.currentTimeMillis() + ".jpg",
                                    imageBase64);


                    String serverResult;
                    try {
                        if (imageBase64.isEmpty()) {
                            // the picture could not be read: nothing is sent and the file stays
                            throw new IOException("image " + image.getImage64() + " could not be encoded");
                        }
                        OkHttpClient client = new OkHttpClient();
                        RequestBody body = documentAddRequestModel.toRequestBody();
                        Request request = new Request.Builder()
                                .url(HTTPRequest.DOCUMENT_ADD_URL)
                                .post(body)
                                .build();

                        Response response = client.newCall(request).execute();
                        serverResult = response.body().string();
                        // The HTTP status code is not checked; the body is parsed, and its
                        // serviceStatus alone decides deletion.
                        UploadImageResponseModel uploadDataResponseModel = gson.fromJson(serverResult, UploadImageResponseModel.class);
                        result.setServerResponse(uploadDataResponseModel);
                        result.setImage(image);

                        // only an accepted upload lets the local file go
                        boolean deleted = "ok".equalsIgnoreCase(uploadDataResponseModel.serviceStatus)
                                && FileUtils.deleteFile(image.getImage64());
                        result.setDeleted(deleted);
                    } catch (Exception e) {
                        // Any failure, such as an empty encoding, a network error or a body that
                        // cannot be parsed, is recorded as a result whose serviceStatus holds the
                        // exception message, and the file is kept.
                        UploadImageResponseModel errorResponseModel = new UploadImageResponseModel();
                        errorResponseModel.serviceStatus = e.getLocalizedMessage();
                        result.setServerResponse(errorResponseModel);
                        result.setImage(image);
                        result.setDeleted(false);
                        Crashlytics.log("Base64 ::" + e.getMessage() + " " + result.toString());
                    }

                    imageUploadedResults.add(result);
                } else {
                    // a file gone from storage is skipped, the images after it still go up
                    continue;
                }
            }
        }

        return imageUploadedResults;
    }

    /**
     * Decodes the file into a bitmap and compresses it again as JPEG at quality 70, so the
     * re-encoded picture is sent, not the original bytes. Base64.DEFAULT wraps its output with
     * line breaks. Any exception here is caught in doInBackground.
     */
    private String getBase64String(Image image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap imagePicture = ImageUtils.imageFromPath(image.getImage64());
        imagePicture.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    @Override
    protected void onPostExecute(ArrayList<ImageUploadedResult> imageUploadedResults) {
        super.onPostExecute(imageUploadedResults);
        // Closes the dialog first, then passes on the same list that doInBackground filled.
        dialog.dismiss();
        onImageConvertedListener.ImageUploadedAndRemovedFromData(imageUploadedResults);
    }
}
