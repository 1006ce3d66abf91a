/*
 * Parsed upload reply whose payload sits under a capitalised Data key, holding status and
 * serviceStatus strings of its own.
 */
package com.torvalin.mobilepic.networking.models.response;

import com.google.gson.annotations.SerializedName;

public class UploadImageResponseModel extends BaseResponseModel {
    @SerializedName("Data")
    public UploadDataResponseModel data;

    public class UploadDataResponseModel{
        @SerializedName("status")
        String status;
        @SerializedName("serviceStatus")
        String serviceStatus;
    }
}
