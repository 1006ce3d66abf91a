package com.torvalin.camlibrary;

/**
 * camera settings callback
 */

public interface CamSettingsCallback {
    /**
     * Called with the preview ratio chosen by the user.
     */
    void onSetPreviewRatio(CamConfig.Ratio ratio);
}
