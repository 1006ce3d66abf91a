/*
 * Shows the images stored in the local database and lets the user delete one, open one full
 * screen, take another picture or upload them all. Vehicle and category values come from the first
 * stored image, are shown in the title views and are passed on to the camera. Uploading has two
 * steps: a metadata request built from the first image returns a VehicleDocumentID, and then all
 * images are sent with that id through ProcessImagesAndUpload. The per-image results decide the
 * closing dialog, whose OK button restarts the app at the start screen. The upload button is made
 * unclickable while a request runs and is enabled again only on some failures.
 */
package com.torvalin.mobilepic.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torvalin.mobilepic.R;
import com.torvalin.mobilepic.adapters.ImagePreviewAdapter;
import com.torvalin.mobilepic.callbacks.OnGalleryActionListener;
import com.torvalin.mobilepic.callbacks.OnHTTPTaskCompleted;
import com.torvalin.mobilepic.callbacks.OnImageConvertedListener;
import com.torvalin.mobilepic.database.Image;
import com.torvalin.mobilepic.database.ImageDao;
import com.torvalin.mobilepic.networking.HTTPAsync;
import com.torvalin.mobilepic.networking.HTTPRequest;
import com.torvalin.mobilepic.networking.ProcessImagesAndUpload;
import com.torvalin.mobilepic.networking.models.ImageUploadedResult;
import com.torvalin.mobilepic.networking.models.request.DocumentMetaDataRequest;
import com.torvalin.mobilepic.networking.models.response.DocumentMetaDataResponseModel;
import com.torvalin.mobilepic.networking.models.response.UploadImageResponseModel;
import com.torvalin.mobilepic.utils.Constants;
import com.torvalin.mobilepic.utils.DateFormatting;
import com.torvalin.mobilepic.utils.FileUtils;
import com.torvalin.mobilepic.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.greendao.query.WhereCondition;

public class ImagePreviewActivity extends BaseActivity {

    @BindView(R.id.rv_images)
    RecyclerView rv_images;
    @BindView(R.id.btn_upload_now)
    ImageButton btn_upload_now;
    @BindView(R.id.toolbar_tools)
    LinearLayout toolbar_tools;
    @BindView(R.id.app_logo_1)
    TextView app_logo_1;
    @BindView(R.id.app_logo_2)
    TextView app_logo_2;

    /**
     * These start as empty strings and are overwritten only when an image is loaded. After the
     * last image is deleted, they still hold that image's values, so the camera keeps the same
     * vehicle and category.
     */
    private String vehicleRegNumber = "";
    private String categoryName = "";
    private String categoryKey = "";

    private ImagePreviewAdapter imagePreviewAdapter;
    /**
     * Replaced with a fresh database read on every reload.
     */
    private List<Image> imagesList;

    @OnClick(R.id.btn_upload_now)
    public void uploadNow() {
        uploadImages();
    }

    @OnClick(R.id.btn_take_one_more)
    public void takeOneMore() {
        takeOneMorePicture();
    }

    /**
     * Passes the current vehicle and category on to the camera. finish() takes this screen off the
     * back stack, so returning from the camera does not come back here.
     */
    public void takeOneMorePicture() {
        Intent cameraIntent = new Intent(this, CameraActivity.class);
        cameraIntent.putExtra(Constants.CATEGORY_NAME, categoryName);
        cameraIntent.putExtra(Constants.CATEGORY_KEY, categoryKey);
        cameraIntent.putExtra(Constants.SELECTED_VEHICLE_REG, vehicleRegNumber);
        cameraIntent.putExtra(Constants.CAN_FINISH_PROCESS, false);
        startActivity(cameraIntent);
        finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.image_preview_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // toolbar_tools is used right after this call, so the views must be bound by the time
        // super.onCreate returns.
        super.onCreate(savedInstanceState);

        toolbar_tools.setVisibility(View.GONE);
        loadImagesToView();
    }

    /**
     * Reloads the stored images into the view, or goes back to the camera when there are none
     */
    public void loadImagesToView() {
        //Load All images from database
        imagesList = getImageDao().loadAll();

        // Only the first image supplies the vehicle and category for the titles and the camera.
        // Any other values stored on later images are not shown.
        if (CollectionUtils.isNotEmpty(imagesList)) {
            final Image first = imagesList.get(0);
            vehicleRegNumber = first.getVehicleRegNumber();
            categoryName = first.getCategoryName();
            categoryKey = first.getCategoryId();

            app_logo_2.setText(categoryName);
            app_logo_1.setText(vehicleRegNumber);

            // A new adapter is built on every reload rather than updating the old one. This is how
            // a deletion shows up in the list.
            imagePreviewAdapter = new ImagePreviewAdapter(imagesList, getApplicationContext(), new OnGalleryActionListener() {
                @Override
                public void onActionDeleteSelected(final String imagePath) {
                    // The path is appended to the confirmation text. Only the positive button
                    // deletes, since the negative listener is null.
                    showAlertDialog(ImagePreviewActivity.this, getString(R.string.delete_image),
                            getString(R.string.delete_image_message) + imagePath, getString(R.string.delete_image_btn_ok),
                            getString(R.string.delete_image_btn_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteImageAndReload(imagePath);
                                }
                            }, null);
                }

                @Override
                public void onActionZoomSelected(String imagePath) {
                    Intent fullImageIntent = new Intent(getApplicationContext(), FullScreenImageActivity.class);
                    fullImageIntent.putExtra(Constants.IMAGE_PATH_FULL_SCREEN, imagePath);
                    // Uses the first image captured when the adapter was built, not the image that
                    // was tapped, for the vehicle extra.
                    fullImageIntent.putExtra(Constants.VEHICLE_FULL_SCREEN, first.getVehicleRegNumber());
                    startActivity(fullImageIntent);
                    // The same animation is used for both the enter and the exit transition.
                    overridePendingTransition(R.anim.zoom_activity_transition, R.anim.zoom_activity_transition);
                }

            });
            rv_images.setItemAnimator(new DefaultItemAnimator());
            rv_images.setAdapter(imagePreviewAdapter);
        }else{
            // With nothing stored there is nothing to preview, so the user is sent back to the
            // camera and this activity finishes.
            takeOneMorePicture();
        }
    }

    /**
     * Delete Image from storage and reload the view
     *
     * @param imagePath path to get image
     */
    private void deleteImageAndReload(String imagePath) {
        // If the file is already gone, nothing happens: no toast is shown and the database row
        // stays.
        if (FileUtils.isFileAvailable(imagePath)) {
            boolean isImageDeleted = FileUtils.deleteFile(imagePath);
            if (isImageDeleted) {
                Toast.makeText(ImagePreviewActivity.this, R.string.image_removed, Toast.LENGTH_SHORT).show();

                // Finds rows whose Image64 column matches the deleted path. Only the first match
                // is removed, and the list reloads only when a row was found.
                WhereCondition deleteWhere = new WhereCondition.PropertyCondition(ImageDao.Properties.Image64,
                        " LIKE ?", imagePath);
                List<Image> answer = getImageDao().queryBuilder().where(deleteWhere).list();

                if (CollectionUtils.isNotEmpty(answer)) {
                    getImageDao().delete(answer.get(0));
                    loadImagesToView();
                }

            } else {
                Toast.makeText(ImagePreviewActivity.this, R.string.image_not_removed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Upload Images
     */
    private void uploadImages() {
        // Blocks a second tap from starting another upload. Every early exit below must re-enable
        // the button, and the empty-database case does so at once.
        btn_upload_now.setClickable(false);

        final List<Image> allImages = getImageDao().loadAll();
        if (CollectionUtils.isEmpty(allImages)) {
            Toast.makeText(this, R.string.no_images_upload, Toast.LENGTH_SHORT).show();
            btn_upload_now.setClickable(true);
        } else {

            Image firstImage = allImages.get(0);

            // The app token comes from preferences and the time is taken now. Vehicle, category
            // and location come from the first image only.
            DocumentMetaDataRequest metaDataRequest = new DocumentMetaDataRequest(preferenceManager.getStringPrefs
                    (PreferenceManager.APP_TOKEN),
                    firstImage.getVehicleRegNumber(), firstImage.getCategoryId(), DateFormatting.nowTimeFormatted(), firstImage
                    .getLatitude(), firstImage.getLongitude());

            // Only a success moves on to the image upload. An error is said and the upload can be
            // tapped again; the start and finish callbacks do nothing.
            new HTTPAsync(this, metaDataRequest, HTTPRequest.DOCUMENT_START_METADATA,
                    DocumentMetaDataResponseModel.class, new OnHTTPTaskCompleted() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(String errorMessage) {
                    Toast.makeText(ImagePreviewActivity.this, R.string.general_error, Toast.LENGTH_SHORT).show();
                    btn_upload_now.setClickable(true);
                }

                @Override
                public void onFinish() {
                }

                @Override
                public <T> void onSuccess(T object) {
                    uploadImagesToServer((DocumentMetaDataResponseModel) object, allImages);
                }
            });

        }
    }

    /**
     * After Meta data have been uploaded and 'VehicleDocumentID' have been received from the server, now we are uploading images to the server
     *
     * @param responseModel - Meta data server response
     * @param allImages     - All images from Database
     */
    private void uploadImagesToServer(DocumentMetaDataResponseModel responseModel, final List<Image> allImages) {
        // Images can only be sent with the VehicleDocumentID returned by the metadata call. A
        // non-null document with an empty id ends the flow without any message, and the upload can
        // be tapped again. responseModel.data must not be null.
        if (responseModel.data.VehicleDocument != null) {

            if (!TextUtils.isEmpty(responseModel.data.VehicleDocument.VehicleDocumentID)) {
                String id = responseModel.data.VehicleDocument.VehicleDocumentID;

                // The same image list read before the metadata call is sent, so images added in
                // the meantime are not included.
                new ProcessImagesAndUpload(this, allImages, id, new OnImageConvertedListener() {
                    @Override
                    public void ImageUploadedAndRemovedFromData(ArrayList<ImageUploadedResult> _list) {
                        handleImageUploadResponses(_list);
                    }
                });
            } else {
                // An empty id ends the flow silently and lets the user retry.
                btn_upload_now.setClickable(true);
            }

        } else {

            // With no VehicleDocument, the server's status text is shown. Both buttons only
            // dismiss the dialog, and the upload button stays unclickable.
            showAlertDialog(this, getString(R.string.error),
                    responseModel.data.status, getString(R.string.ok),
                    getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
    }

    /**
     * Stops at the first result whose serviceStatus is not "ok", ignoring case: the server's
     * "error" or the message of a failed request. Every result needs a server response. The count
     * passed on is the whole batch, not the number uploaded before the error.
     */
    private void handleImageUploadResponses(ArrayList<ImageUploadedResult> _list) {
        // An empty result list leaves isError false and gives a size of 0, so the success branch
        // shows the single-image text. Example: for results "ok", "ERROR", "ok" the loop stops at
        // the second result, and 3 is passed on.
        boolean isError = false;
        for (ImageUploadedResult _one : _list) {
            UploadImageResponseModel serverResponse = _one.getServerResponse();
            if (!"ok".equalsIgnoreCase(serverResponse.serviceStatus)) {
                isError = true;
                break;
            }
        }

        positiveFileUploadAction(isError, _list.size());
    }

    /**
     * Positive action file upload
     *
     * @param isError           - If any of images wasn't uploaded that error flag will be set
     * @param imageUploadedSize - For defining ending of statement: 'image has been/ images have been'
     */
    private void positiveFileUploadAction(boolean isError, int imageUploadedSize) {
        String messageText;
        String titleString;
        if (!isError) {
            // Example: a size of 3 picks file_upload_ok, while 1 or 0 picks files_uploaded.
            if (imageUploadedSize > 1) {
                messageText = getString(R.string.file_upload_ok);
            } else {
                messageText = getString(R.string.files_uploaded);
            }
            titleString = getString(R.string.upload_ok);

        } else {
            titleString = getString(R.string.upload_error);
            messageText = getString(R.string.general_error);
        }

        // There is no cancel button. OK always leaves for the start screen, whatever the outcome.
        showAlertDialog(ImagePreviewActivity.this, titleString, messageText, getString(R.string.ok), null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoStartView();
                    }
                }, null);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen directly. Only OK in this dialog
        // leaves, through the start screen.
        showAlertDialog(this, getString(R.string.dismiss_action), getString(R.string.dismiss_action_message), getString(R.string.ok),
                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoStartView();
                    }
                }, null);
    }

    /**
     * Restart view to start view
     */
    private void gotoStartView() {
        Intent startIntent = new Intent(ImagePreviewActivity.this, StartActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task before StartActivity starts.
        // That removes this activity without calling finish().
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startIntent);
    }


}
