/*
 * Parsed reply to a document upload, where the data object's status string lands in dataStatus
 * even though the field names differ.
 */
package com.torvalin.mobilepic.networking.models.response;

import com.google.gson.annotations.SerializedName;

public class DocumentDataResponseModel extends BaseResponseModel{
    @SerializedName("data")
    public DataStatus dataStatus;

    public class DataStatus{
        @SerializedName("status")
        public String status;
    }
}
