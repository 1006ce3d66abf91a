/*
 * Shared parent of the response models, giving each one the top-level serviceStatus string.
 */
package com.torvalin.mobilepic.networking.models.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponseModel {
    @SerializedName("serviceStatus")
    public String serviceStatus;
}
