/*
 * Takes a vehicle registration and a photo category from its intent and opens the camera screen
 * with matching settings. The returned photo is stored in the image table with the last saved
 * coordinates and a timestamp. The CAN_FINISH_PROCESS extra decides what a cancel or back result
 * does: finish this screen, or open the image preview instead. Missing input stops the flow at an
 * error dialog.
 */
package com.torvalin.mobilepic.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.torvalin.camlibrary.CamActivity;
import com.torvalin.camlibrary.CamConfig;
import com.torvalin.camlibrary.CamExtras;
import com.torvalin.mobilepic.R;
import com.torvalin.mobilepic.database.Image;
import com.torvalin.mobilepic.utils.Constants;
import com.torvalin.mobilepic.utils.DateFormatting;
import com.torvalin.mobilepic.utils.FileUtils;
import com.torvalin.mobilepic.utils.PreferenceManager;

public class CameraActivity extends BaseActivity {

    private final static String TAG = CameraActivity.class.getSimpleName();
    public final static int RESULT_LOAD_IMAGE = 1234;
    /**
     * Custom result code the camera screen may return; it is handled the same way as a cancel.
     */
    public final static int RESULT_BACK_PRESSED = 789456;


    private String vehicleRegNumber = "";
    private String categoryName = "";
    private String categoryKey = "";
    private boolean canFinishActivity = true;

    @Override
    protected int getLayoutResource() {
        return R.layout.camera_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vehicleRegNumber = getIntent().getStringExtra(Constants.SELECTED_VEHICLE_REG);
        categoryName = getIntent().getStringExtra(Constants.CATEGORY_NAME);
        categoryKey = getIntent().getStringExtra(Constants.CATEGORY_KEY);
        // True unless the caller passes false, in which case cancel and back lead to the preview
        // screen.
        canFinishActivity = getIntent().getBooleanExtra(Constants.CAN_FINISH_PROCESS, true);

        // Any missing or empty extra fails validation; both dialog buttons only dismiss, so the
        // screen stays open with no camera.
        if (!isInputValid()) {
            showAlertDialog(this, getString(R.string.error), getString(R.string.error_no_data_selected),
                    getString(R.string.ok), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
        } else {
            openCamera();
        }
    }

    private void openCamera() {

        Intent camAct = new Intent(this, CamActivity.class);
        // Runs only after isInputValid passes, so categoryKey is non-null for the mode check
        // below.
        CamConfig.Builder builder = new CamConfig.Builder();
        builder.setQuality(CamConfig.Quality.LOW);
        // category "4" holds documents and uses the document scanning mode
        builder.setMode(categoryKey.equalsIgnoreCase("4") ?
                CamConfig.Mode.DOCUMENT : CamConfig.Mode.PHOTO);

        camAct.putExtra(CamExtras.CAM_CONFIG_EXTRA, builder.build());
        camAct.putExtra(Constants.CATEGORY_NAME, categoryName);
        camAct.putExtra(Constants.CATEGORY_KEY, categoryKey);
        camAct.putExtra(Constants.SELECTED_VEHICLE_REG, vehicleRegNumber);
        // The output location is a Uri holding only a path from FileUtils; onActivityResult reads
        // this same key from the result intent.
        camAct.putExtra(MediaStore.EXTRA_OUTPUT, new Uri.Builder()
                .path(FileUtils.getOutputMediaFilePath()).build());

        // Request code 666 is the only one onActivityResult handles for a successful result.
        startActivityForResult(camAct, 666);
    }

    private boolean isInputValid() {
        return !TextUtils.isEmpty(vehicleRegNumber)
                && !TextUtils.isEmpty(categoryKey)
                && !TextUtils.isEmpty(categoryName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes other than the three below, or RESULT_OK with another request code, change
        // nothing.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 666:
                    // On RESULT_OK, data and this Uri must be non-null.
                    Uri filePath = data.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                    if (!TextUtils.isEmpty(filePath.toString())) {
                        String lat = preferenceManager.getStringPrefs(PreferenceManager.LAST_LAT);
                        String lon = preferenceManager.getStringPrefs(PreferenceManager.LAST_LON);

                        // Missing coordinates are stored as the string "0".
                        lat = TextUtils.isEmpty(lat) ? "0" : lat;
                        lon = TextUtils.isEmpty(lon) ? "0" : lon;

                        // Null goes first and longitude is passed before latitude, followed by the
                        // formatted current time and the three input values.
                        Image image  = new Image(null, filePath.getPath(), lon,
                                lat, DateFormatting.nowTimeFormatted(),
                                vehicleRegNumber, categoryKey, categoryName);

                        getImageDao().insert(image);
                        startImagePreviewActivity();
                    } else {
                        Toast.makeText(this, R.string.error_no_image, Toast.LENGTH_SHORT).show();
                    }
                    // This screen finishes after a successful result either way, whether or not a
                    // preview was started.
                    finish();
                    break;
            }
        } else if(resultCode == Activity.RESULT_CANCELED) {
            // When finishing is disallowed, the preview opens and this screen stays in the stack.
            if(!canFinishActivity) {
                startImagePreviewActivity();
            } else {
                finish();
            }
        } else if(resultCode == RESULT_BACK_PRESSED) {
            if(!canFinishActivity) {
                startImagePreviewActivity();
            } else {
                finish();
            }
        }
    }

    private void startImagePreviewActivity() {
        // Opens the preview without any extras.
        Intent imagePreview = new Intent(getApplicationContext(), ImagePreviewActivity.class);
        startActivity(imagePreview);
    }
}
