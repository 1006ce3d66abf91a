/*
 * Runs a full-screen portrait camera screen that either captures a picture through a
 * CameraSurfaceView or opens the system image picker, then returns the outcome to the calling
 * activity as a result intent. The caller's intent may carry a storage Uri and a CamConfig. The
 * config field holds the current settings; each change (mode toggle, ratio, picture size) rebuilds
 * it with CamConfig.Builder and pushes it to the surface view. The two-argument capture callback
 * saves the picture and returns it with a thumbnail. The callback with edge points saves it and
 * passes it to a ScanEditFragment, whose confirm or retry callbacks either finish the activity or
 * restart capture. Picking from the gallery releases the camera first, so a cancelled pick or an
 * empty query rebuilds the surface view.
 */
package com.torvalin.camlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.torvalin.camlibrary.databinding.CamLayoutBinding;
import com.torvalin.cvs_utils.CvsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Activity available for other applications to use, either to take a picture using a device
 * camera or to select a picture from device storage.
 */
public class CamActivity extends AppCompatActivity implements PictureTakenCallback, ScanEditFragment.ScanEditCallback, CamSettingsCallback {
    private static final String TAG = "CamActivity";
    /**
     * Request code that onActivityResult matches to recognise the result of the gallery pick.
     */
    private static final int RESULT_LOAD_IMAGE = 1234; // Request code for open image

    //data
    private CamLayoutBinding binding;
    /**
     * Where a captured picture is written; null makes storeImageToFile fall back to a timestamped
     * file in the default directory.
     */
    private Uri storagePath;
    /**
     * Current settings; the field is replaced through the Builder on each change, never edited in
     * place, and sent back in the result intents that carry data.
     */
    private CamConfig config =  new CamConfig.Builder().build(); // default config

    /**
     * reinitCameraSurfaceView swaps in a new view object, so other code must read this field each
     * time rather than keep an older reference.
     */
    protected CameraSurfaceView camSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //keep screen on
        // Portrait lock matches the preview sizing in onResume and onSetPreviewRatio, which makes
        // the view taller than it is wide by multiplying its width by the ratio.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        //hide status bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window flags and features are set before the binding sets the content view, since
        // Android accepts feature requests only before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Requests a Window feature.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        //hide action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // extract extras for camera
        storagePath = getIntent().getParcelableExtra(CamExtras.PICTURE_STORAGE_PATH_EXTRA);
        // A missing config extra keeps the default from the no-arg Builder: back camera, photo
        // mode, 4:3 ratio, high quality and no picture size.
        CamConfig camConfig = getIntent().getParcelableExtra(CamExtras.CAM_CONFIG_EXTRA);
        if (camConfig != null) {
            config = camConfig;
        }
        // check permissions
        if (!checkPermissions()) {
            // Camera and external-storage write permissions must already be granted; the activity
            // does not request them, it reports RESULT_CANCELED and finishes.
            Log.e(TAG, "the calling app does not have the required permissions to run CamActivity." +
                    "Request permissions from user; https://developer.android.com/training/permissions/requesting.html");
            setResult(RESULT_CANCELED);
            finish();
        }

        // init view / camera preview
        binding = DataBindingUtil.setContentView(this, R.layout.cam_layout);
        // The same config object goes to the layout binding and to the surface view, so the UI and
        // the camera start from identical settings.
        binding.setCamConfig(config);
        camSurfaceView = binding.cameraPreview;
        camSurfaceView.setCamConfig(config);

        //register click listeners
        registerListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (camSurfaceView != null) {
            // After a pause the surface view may have been destroyed; a new one is built with the
            // current config instead of reusing it.
            if (camSurfaceView.isDestroyed()) {
                reinitCameraSurfaceView();
            }

            //fix preview ratio
            //update preview height according to preferred ratio
            camSurfaceView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so it runs after layout, when getWidth has a real value, and skipped
                    // while no camera is open; height is width times ratio, e.g. 1200 px wide at
                    // 16:9 gives (int)(1200 * 1.777…) = 2133.
                    if (camSurfaceView.camera != null) {
                        double picAndPreviewRatio = config.getPreferredPictureRatio().getRatio();
                        int originalWidth = camSurfaceView.getWidth();
                        int adjustedHeight = (int) (originalWidth * picAndPreviewRatio);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) camSurfaceView.getLayoutParams();
                        layoutParams.height = adjustedHeight;
                        camSurfaceView.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    /**
     * Checks application permissions.
     *
     * @return true if the required permissions are granted, false otherwise.
     */
    private boolean checkPermissions() {
        // The loop stops at the first missing permission, so only that one is logged.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "non granted permission: " + permission);
                return false;
            }
        }
        return true;
    }

    /**
     * Setups click listeners.
     */
    private void registerListeners() {
        // Each button forwards to its onClick method; closing the settings panel only hides it and
        // leaves the config unchanged.
        binding.takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickTakePhoto(view);
            }
        });
        binding.selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSelectPhoto(view);
            }
        });
        binding.documentModeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickDocumentMode(view);
            }
        });
        binding.camSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCamSettings(view);
            }
        });
        binding.camSettings.closeSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.camSettings.getRoot().setVisibility(View.GONE);
            }
        });
    }

    /**
     * Creates and shows cam settings view.
     * @param view
     */
    private void onClickCamSettings(View view) {
        // Reads parameters from the live camera, so camSurfaceView.camera must be open when the
        // button is tapped; the picture-size list is rebuilt each time the panel opens.
        CamInfo camInfo = new CamInfo(camSurfaceView.camera.getParameters(), this, camSurfaceView.getSupportedRatios());
        binding.camSettings.setCamInfo(camInfo);
        binding.camSettings.getRoot().setVisibility(View.VISIBLE);
        // populate and setup component for current resolution
        setupPictureSizeSettings(config.getPreferredPictureRatio());
    }

    /**
     * Takes a picture; the result is delivered to {@link PictureTakenCallback}.
     *
     * @param view
     */
    public void onClickTakePhoto(View view) {
        // Disabled to block a second capture while one is in progress; onRetryScan is the only
        // place that enables it again, because the other capture paths finish the activity.
        view.setEnabled(false);
        camSurfaceView.takePicture(CamActivity.this);
    }

    /**
     * Launches device's default photo app to pick a photo; the result is handled in
     * {@link #onActivityResult(int, int, Intent)}.
     *
     * @param view
     */
    public void onClickSelectPhoto(View view) {
        // The camera is released before the picker opens; onActivityResult rebuilds the surface
        // view when no picture comes back.
        camSurfaceView.releaseResources();
        // open gallery/image selector distributed with device, which will call onActivityResult
        Intent i = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    /**
     * Switches between document and picture mode.
     *
     * @param view
     */
    public void onClickDocumentMode(View view) {
        CamConfig.Mode mode = config.getMode();
        if (mode == CamConfig.Mode.DOCUMENT) {
            mode = CamConfig.Mode.PHOTO;
        } else {
            mode = CamConfig.Mode.DOCUMENT;
        }
        CamConfig newConfig = new CamConfig.Builder(config)
                .setMode(mode)
                .build();
        // The camera gets the new config first; then it becomes current and is rebound so the
        // layout shows the new mode.
        camSurfaceView.updateCamConfig(newConfig);
        config = newConfig;
        binding.setCamConfig(config);
    }

    /**
     * Setups radio buttons for camera picture sizes of current {@link com.torvalin.camlibrary.CamConfig.Ratio}
     * @param ratio current
     */
    private void setupPictureSizeSettings(final CamConfig.Ratio ratio) {
        final RadioGroup pictureSizesPlaceholder = binding.camSettings.pictureSizesPlaceholder;
        // Old buttons are cleared so that reopening settings or changing the ratio does not append
        // duplicates; with no sizes for the ratio the group stays empty.
        pictureSizesPlaceholder.removeAllViews();
        final List<PictureSize> supportedPictureSizes = camSurfaceView.getSupportedPictureSizesForRatio(ratio);
        if (!CollectionUtils.isEmpty(supportedPictureSizes)) {
            Camera.Size currentPictureSize = camSurfaceView.camera.getParameters().getPictureSize();
            for (PictureSize pictureSize: supportedPictureSizes) {
                AppCompatRadioButton radioButton = new AppCompatRadioButton(this);
                radioButton.setTextColor(CvsUtils.getColor(R.color.white, this));
                radioButton.setText(pictureSize.getDisplayValue());
                pictureSizesPlaceholder.addView(radioButton);
                // check runs after addView because the RadioGroup gives a child without an id a
                // generated one when it is added.
                if (currentPictureSize.width == pictureSize.getWidth() && currentPictureSize.height == pictureSize.getHeight()) {
                    pictureSizesPlaceholder.check(radioButton.getId());
                }
                // The listener is attached after the initial check, so marking the current size
                // does not trigger a config update.
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        if (checked) {
                            // A button's position in the group equals its index in
                            // supportedPictureSizes, since the group was emptied and the buttons
                            // were added in list order.
                            int indexOfChild = pictureSizesPlaceholder.indexOfChild(compoundButton);
                            PictureSize newSize = supportedPictureSizes.get(indexOfChild);
                            // Only the picture size changes; mode and ratio carry over from the
                            // current config.
                            config = new CamConfig.Builder(config)
                                    .setPictureSize(newSize.getWidth(), newSize.getHeight())
                                    .build();
                            camSurfaceView.updateCamConfig(config);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_LOAD_IMAGE:
                // Only the gallery request is handled; an OK result with no data, or any code
                // other than OK or cancel, leaves the surface view as it is.
                if (resultCode == RESULT_OK && data !=null ) {
                    final Uri selectedImage = data.getData();
                    // The MediaStore DATA column holds the file path of the picked image, which is
                    // returned as a path-only Uri.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // When no cursor comes back the path cannot be resolved, so capture resumes
                    // instead of returning a result.
                    if (cursor == null) {
                        reinitCameraSurfaceView();
                        return;
                    }
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // A path is delivered only when there is a first row and the column exists.
                    if(cursor.moveToFirst() && columnIndex >= 0){
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        onPictureSelected(new Uri.Builder().path(picturePath).build());
                    } else {
                        // nothing to deliver: the camera that the pick released opens again
                        cursor.close();
                        reinitCameraSurfaceView();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    reinitCameraSurfaceView();
                }
                break;
        }
    }

    private void reinitCameraSurfaceView() {
        // The old view's layout params, including any height adjusted for the ratio, carry over to
        // the replacement.
        ViewGroup.LayoutParams layoutParams = camSurfaceView.getLayoutParams();
        RelativeLayout rootView = binding.camSurfaceLayout;
        // removeViewInLayout skips the layout request that removeView makes; the addView below
        // requests layout anyway.
        rootView.removeViewInLayout(camSurfaceView);
        camSurfaceView = new DocScanSurfaceView(CamActivity.this);
        camSurfaceView.setLayoutParams(layoutParams);
        camSurfaceView.setCamConfig(config);
        // Adding the view last places it on top, so the controls, the settings button and the
        // settings panel are raised afterwards to stay visible.
        rootView.addView(camSurfaceView);
        //adjust z order
        binding.camControls.bringToFront();
        binding.camSettingsBtn.bringToFront();
        binding.camSettings.getRoot().bringToFront();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Decodes the data and rotates it for the camera that matches the configured facing,
        // before saving.
        Bitmap bitmap = CamUtils.decodeAndRotatePicture(data, camSurfaceView.getCameraId(config.getFacing()));
        //save to storage
        Uri imagePath = storeImageToFile(bitmap, storagePath);
        // A failed save still finishes, with result code -100 and an intent whose path extra is
        // null, next to the thumbnail and config.
        final int resultCode = imagePath != null? Activity.RESULT_OK : -100;
        Intent resData = new Intent();
        Bitmap thumbnail = CamUtils.createThumbnail(bitmap);
        resData.putExtra(CamExtras.THUMBNAIL_EXTRA, thumbnail);
        resData.putExtra(CamExtras.PICTURE_STORAGE_PATH_EXTRA, imagePath);
        resData.putExtra(CamExtras.CAM_CONFIG_EXTRA, config);
        setResult(resultCode, resData);
        finish();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera, List<PointF> edgePointFs) {
        Bitmap bitmap = CamUtils.decodeAndRotatePicture(data, camSurfaceView.getCameraId(config.getFacing()));
        //save to storage
        Uri imagePath = storeImageToFile(bitmap, storagePath);
        // Here a failed save finishes with -100 and no data intent; a successful one keeps the
        // activity open under the edit fragment.
        if (imagePath == null) {
            setResult(-100);
            finish();
        } else {
            ScanEditFragment scanEditFragment = new ScanEditFragment();
            Bundle args = new Bundle();
            args.putParcelable(CamExtras.PICTURE_STORAGE_PATH_EXTRA, imagePath);
            // The cast requires the edge list to be an ArrayList; PointF is Parcelable, so the
            // list fits in the Bundle.
            args.putParcelableArrayList(CamExtras.DOC_EDGE_POINTS_EXTRA, (ArrayList<? extends Parcelable>) edgePointFs);
            args.putParcelable(CamExtras.CAM_CONFIG_EXTRA, config);
            scanEditFragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Tagged by class name so that onRetryScan can find and remove this fragment.
            transaction.add(R.id.fragment_placeholder, scanEditFragment, ScanEditFragment.class.getName());
            transaction.commit();
        }
    }

    @Override
    public void onPictureSelected(Uri picturePath) {
        Intent resData = new Intent();
        resData.putExtra(CamExtras.PICTURE_STORAGE_PATH_EXTRA, picturePath);
        resData.putExtra(CamExtras.CAM_CONFIG_EXTRA, config);
        setResult(Activity.RESULT_OK, resData);
        finish();
    }

    @Override
    public void onConfirmScan(Bitmap result, Uri localPhotoPath, CamConfig camConfig) {
        // localPhotoPath is non-null here, so the edited bitmap is written to the path the
        // fragment received rather than to a new default file.
        Uri imagePath = storeImageToFile(result, localPhotoPath);
        final int resultCode = imagePath != null? Activity.RESULT_OK : -100;
        Intent resData = new Intent();
        Bitmap thumbnail = CamUtils.createThumbnail(result);
        resData.putExtra(CamExtras.THUMBNAIL_EXTRA, thumbnail);
        resData.putExtra(CamExtras.PICTURE_STORAGE_PATH_EXTRA, localPhotoPath);
        resData.putExtra(CamExtras.CAM_CONFIG_EXTRA, config);
        setResult(resultCode, resData);
        finish();
    }

    @Override
    public void onRetryScan(Uri localPhotoPath, CamConfig camConfig) {
        //discard image and dismiss fragment
        new File(localPhotoPath.getPath()).delete();
        // Found through the class-name tag set in the edge-points capture callback.
        ScanEditFragment scanEditFragment = (ScanEditFragment) getSupportFragmentManager().findFragmentByTag(ScanEditFragment.class.getName());
        getSupportFragmentManager().beginTransaction().remove(scanEditFragment).commit();
        //reinit camera
        camSurfaceView.reinitCamera(camConfig);
        binding.takePhotoBtn.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        //first must close settings view if visible
        if (binding.camSettings.getRoot().getVisibility() == View.VISIBLE) {
            binding.camSettings.getRoot().setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            setResult(RESULT_CANCELED);
        }
    }

    /**
     * Stores image to file and returns path.
     * @param bitmap
     * @param storageUri may be null in which case default storage path is used
     * @return path if image is stored to file, null otherwise
     */
    private Uri storeImageToFile(Bitmap bitmap, Uri storageUri) {
        Uri uri = null;
        if (storageUri == null) {
            File defaultPicStorageDir = CamUtils.DEFAULT_PIC_STORAGE_DIR;
            // If the directory is missing and cannot be created, null signals failure, which the
            // capture callbacks turn into result -100.
            if (!defaultPicStorageDir.exists() && !defaultPicStorageDir.mkdir()) {
                return uri;
            }
            // The default file is named by the current time in milliseconds with a .jpg suffix.
            storageUri = new Uri.Builder().path(defaultPicStorageDir.getPath() + File.separator + System.currentTimeMillis() + ".jpg").build();
        }
        // The Uri is returned only when CamUtils reports a successful write.
        if (CamUtils.storeImageToFile(bitmap, storageUri.getPath())) {
            uri = storageUri;
        }
        return uri;
    }

    @Override
    public void onSetPreviewRatio(CamConfig.Ratio ratio) {
        // set new ratio to config
        CamConfig newConfig = new CamConfig.Builder(config)
                .setPreferredPictureRatio(ratio)
                .build();

        //set default picture size for ratio
        Camera.Size defaultPictureSize = camSurfaceView.getPictureSizeForConfig(camSurfaceView.camera.getParameters(), newConfig);
        // The new ratio is applied before the lookup, so getPictureSizeForConfig picks a default
        // size for that ratio, which then replaces any earlier picture size.
        config = new CamConfig.Builder(newConfig)
                .setPictureSize(defaultPictureSize.width, defaultPictureSize.height)
                .build();
        camSurfaceView.updateCamConfig(config);

        // update preview dimensions according to selected ratio
        int originalWidth= camSurfaceView.getWidth();
        // Uses the same width-times-ratio sizing as onResume, but applied right away because the
        // view is already laid out.
        int adjustedHeight = (int) (originalWidth * ratio.getRatio());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)  camSurfaceView.getLayoutParams();
        layoutParams.height = adjustedHeight;
        camSurfaceView.setLayoutParams(layoutParams);

        // refresh resolution info
        setupPictureSizeSettings(ratio);
    }
}
