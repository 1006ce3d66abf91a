/*
 * Shows a camera preview with take-photo, select-photo and document-mode buttons, and passes each
 * captured or picked picture to the host, which must implement ResultCallback. onCreate checks the
 * host and reads the output Uri and the CamConfig from the fragment arguments. onViewCreated hands
 * that config to the CameraSurfaceView and wires the buttons. The surface view reports captures
 * back through the PictureTakenCallback methods. Those decode and rotate the bytes, write a JPEG,
 * and send the host an Intent carrying a thumbnail, the file Uri and the config in use. Gallery
 * picks return through onActivityResult and reach the host as a path-only Uri.
 */
package com.torvalin.camlibrary;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CamFragment extends Fragment implements PictureTakenCallback {

    /**
     * Starts as the Builder's default, is replaced by an argument config in onCreate, and is
     * rebuilt on every document-mode toggle; the rotation camera id and the result Intents both
     * read it.
     */
    private CamConfig config;
    /**
     * Output Uri taken from the arguments; when null, storeImageToFile falls back to a timestamped
     * file in the default picture directory.
     */
    private Uri storagePath;

    /**
     * Request code that onActivityResult matches so it only handles results from the image picker.
     */
    private static final int RESULT_LOAD_IMAGE = 1234;

    protected CameraSurfaceView camSurfaceView;

    /**
     * Checks the parent fragment first, so a nested fragment reports to its parent rather than the
     * activity; returns null when neither implements the interface.
     */
    private ResultCallback getCallbackInstance() {
        return getParentFragment() instanceof ResultCallback ? (ResultCallback) getParentFragment() :
               getActivity() instanceof ResultCallback ? (ResultCallback) getActivity() : null;
    }

    public CamFragment() {
        config = new CamConfig.Builder().build();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Failing here means the later callback calls can treat getCallbackInstance as non-null.
        if (getCallbackInstance() == null) {
            throw new ClassCastException("the host Activity/Fragment must implement CamFragment.ResultCallback");
        }

        // Keeps this instance, and with it config and storagePath, across configuration changes
        // such as rotation.
        setRetainInstance(true);

        // The arguments bundle must be set before the fragment is created; an absent EXTRA_OUTPUT
        // leaves storagePath null.
        storagePath = getArguments().getParcelable(MediaStore.EXTRA_OUTPUT);

        CamConfig config = getArguments().getParcelable(CamExtras.CAM_CONFIG_EXTRA);
        // Without a config argument, the default built in the constructor stays in use.
        if (config != null) {
            this.config = config;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cam_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must hold a CameraSurfaceView with this id, because the cast and setCamConfig
        // need it.
        camSurfaceView = (CameraSurfaceView) view.findViewById(R.id.camera_preview);
        camSurfaceView.setCamConfig(config);

        registerListeners(view);
    }

    /**
     * Each button is optional, so a layout without one simply gets no handler for it.
     */
    private void registerListeners(View view) {
        // set click handler for take-photo button
        View takePhotoView = view.findViewById(R.id.take_photo_btn);
        if (takePhotoView != null) {
            takePhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickTakePhoto();
                }
            });
        }

        // set click handler for select-photo button
        View selectPhotoView = view.findViewById(R.id.select_photo_btn);
        if (selectPhotoView != null) {
            selectPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickSelectPhoto();
                }
            });
        }

        // set click handler for document-mode button
        View documentModeView = view.findViewById(R.id.document_mode_btn);
        if (documentModeView != null) {
            documentModeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickDocumentMode();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (camSurfaceView != null) {
            // set preview height in proportion to the view width, using the preview size ratio
            camSurfaceView.post(new Runnable() {
                @Override
                public void run() {
                    // Skips the resize when the surface view has no camera open yet.
                    if (camSurfaceView.camera != null) {
                        Camera.Parameters camParams = camSurfaceView.camera.getParameters();
                        Camera.Size previewSize = camParams.getPreviewSize();

                        double actualRatio = (double) previewSize.width / previewSize.height;

                        int newWidth = camSurfaceView.getWidth();
                        // Example: a 1280x720 preview gives a ratio of about 1.78, so a view 720
                        // wide gets a height of 1280.
                        int newHeight = (int) (newWidth * actualRatio);

                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) camSurfaceView.getLayoutParams();
                        params.height = newHeight;
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);

                        camSurfaceView.setLayoutParams(params);
                    }
                }
            });
        }
    }

    public void onClickTakePhoto() {
        // The capture completes asynchronously through one of the onPictureTaken overloads below.
        camSurfaceView.takePicture(this);
    }

    public void onClickSelectPhoto() {
        // open the image picker to choose a photo
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    /**
     * Switches DOCUMENT to PHOTO and every other mode to DOCUMENT, copying all other settings
     * through the Builder; the surface view gets the new config before the field is replaced.
     */
    public void onClickDocumentMode() {
        CamConfig.Mode newMode;
        if (config.getMode() == CamConfig.Mode.DOCUMENT) {
            newMode = CamConfig.Mode.PHOTO;
        } else {
            newMode = CamConfig.Mode.DOCUMENT;
        }

        CamConfig newConfig = new CamConfig.Builder(config).setMode(newMode).build();
        camSurfaceView.updateCamConfig(newConfig);
        config = newConfig;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, cancelled picks and results without data are ignored.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Get the cursor
            Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            if (cursor == null) {
                return;
            }
            String picturePath = null;
            try {
                // Move to first row; a picture without a row or a file path column has no path
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // moveToFirst is false for an empty cursor and getColumnIndex returns -1 when the
                // DATA column is absent; either leaves picturePath null.
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    picturePath = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }

            if (picturePath != null) {
                // The resulting Uri has only a path component, with no scheme or authority.
                onPictureSelected(new Uri.Builder().path(picturePath).build());
            }
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // decodes the given data bytes to bitmap and rotates the bitmap based on
        // the orientation of the given camera id
        Bitmap bitmap = CamUtils.decodeAndRotatePicture(data, camSurfaceView.getCameraId(config.getFacing()));
        // imagePath is null when the file could not be written, and it is still put into the
        // result.
        Uri imagePath = storeImageToFile(bitmap, storagePath);

        // the result carries the image path and a thumbnail instead of the full bitmap
        Intent resData = new Intent();
        Bitmap thumbnail = CamUtils.createThumbnail(bitmap);
        resData.putExtra(CamExtras.THUMBNAIL_EXTRA, thumbnail);
        resData.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
        resData.putExtra(CamExtras.CAM_CONFIG_EXTRA, config);

        // The fragment itself implements the callback, so captures and picks are re-delivered to
        // the host in this form.
        getCallbackInstance().onPictureTaken(data, camera, resData);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera, List<PointF> edgePointFs) {
        // Same flow as the three-argument overload, but it also forwards the detected document
        // edge points.
        Bitmap bitmap = CamUtils.decodeAndRotatePicture(data, camSurfaceView.getCameraId(config.getFacing()));
        Uri imagePath = storeImageToFile(bitmap, storagePath);

        Intent resData = new Intent();
        Bitmap thumbnail = CamUtils.createThumbnail(bitmap);
        resData.putExtra(CamExtras.THUMBNAIL_EXTRA, thumbnail);
        resData.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
        resData.putExtra(CamExtras.CAM_CONFIG_EXTRA, config);
        // The cast requires the caller to pass an ArrayList, since the Intent extra needs one.
        resData.putParcelableArrayListExtra(CamExtras.DOC_EDGE_POINTS_EXTRA, (ArrayList<PointF>) edgePointFs);

        getCallbackInstance().onPictureTaken(data, camera, edgePointFs, resData);
    }

    @Override
    public void onPictureSelected(Uri picturePath) {
        getCallbackInstance().onPictureSelected(picturePath);
    }

    /**
     * Returns the Uri that was written, or null when the directory or the file could not be
     * created. mkdir creates only the last directory level, so its parent must already exist.
     */
    private Uri storeImageToFile(Bitmap bitmap, Uri storagePath) {
        if (storagePath == null) {
            File defaultStorageDir = CamUtils.DEFAULT_PIC_STORAGE_DIR;
            if (!defaultStorageDir.exists() && !defaultStorageDir.mkdir()) {
                return null;
            }

            // timestamped file name in the default directory
            storagePath = new Uri.Builder()
                    .path(defaultStorageDir.getPath() + File.separator + System.currentTimeMillis() + ".jpg").build();
        }

        return CamUtils.storeImageToFile(bitmap, storagePath.getPath()) ?
                storagePath : null;
    }

    /**
     * Implemented by the host activity or parent fragment that receives the results.
     */
    interface ResultCallback {
        void onPictureTaken(byte[] data, Camera camera, Intent resData);
        void onPictureTaken(byte[] data, Camera camera, List<PointF> boundingRect, Intent resData);
        void onPictureSelected(Uri path);
    }
}
