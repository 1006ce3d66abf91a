package com.torvalin.mobilepic.callbacks;

/**
 * Interface that will indicate network request status
 */

public interface OnHTTPTaskCompleted {
    void onStart();

    void onFinish();

    /**
     * onError gets message text. Each caller chooses onSuccess's response type T.
     */
    void onError(String errorMessage);

    <T> void onSuccess(T apiResponse);
}
