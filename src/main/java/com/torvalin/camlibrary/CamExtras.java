package com.torvalin.camlibrary;

import android.provider.MediaStore;

/**
 * This class includes a set of extras that {@link CamActivity} uses for data passed to it or
 * data returned to the calling app.
 */

public class CamExtras {
    // extra keys
    /**
     * Picture storage path. Passed to {@link CamActivity} by the calling intent and returned
     * to the caller as the path of the stored picture.
     */
    public static final String PICTURE_STORAGE_PATH_EXTRA = MediaStore.EXTRA_OUTPUT;
    /**
     * Thumbnail bitmap returned to the caller app.
     */
    public static final String THUMBNAIL_EXTRA = "data";
    /**
     * Custom Camera Config parameter. This is used by intent that calls
     * {@link CamActivity}. It contains any setting options (ie:
     * if front or rear camera is used)
     */
    public static final String CAM_CONFIG_EXTRA = "com.torvalin.mobilenet.CAM_CONFIG_EXTRA";
    /**
     * Document edge points (list), passed to {@link ScanEditFragment}.
     */
    public static final String DOC_EDGE_POINTS_EXTRA = "com.torvalin.mobilenet.DOC_EDGE_POINTS_EXTRA";
}
