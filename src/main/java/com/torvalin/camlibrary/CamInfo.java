/*
 * Answers questions about a camera's preview ratio from its parameters and the list of supported
 * ratios. It also forwards a ratio choice to the wrapped CamSettingsCallback.
 */
package com.torvalin.camlibrary;

import android.hardware.Camera;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * camera information
 */

public class CamInfo implements CamSettingsCallback {

    private Camera.Parameters camParams;
    private CamSettingsCallback callback;
    private List<CamConfig.Ratio> supportedRatios;

    public CamInfo(Camera.Parameters params, CamSettingsCallback callback, List<CamConfig.Ratio> supportedRatios) {
        camParams = params;
        this.callback = callback;
        this.supportedRatios = supportedRatios;
    }

    public boolean isPreviewRatioSupported(CamConfig.Ratio ratio) {
        // False for a null or empty list or a null ratio.
        return !CollectionUtils.isEmpty(supportedRatios) && ratio != null && supportedRatios.contains(ratio);
    }

    public boolean isCurrentRatio(CamConfig.Ratio ratio) {
        Camera.Size currentRatio = camParams.getPreviewSize();
        // Maps the current preview size to its nearest Ratio and compares it by identity.
        return ratio == CamConfig.Ratio.closestToSize(currentRatio.width, currentRatio.height);
    }

    @Override
    public void onSetPreviewRatio(CamConfig.Ratio ratio) {
        callback.onSetPreviewRatio(ratio);
    }
}
