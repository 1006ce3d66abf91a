/*
 * Parsed reply to a metadata request, where the ID is read from
 * data.VehicleDocument.VehicleDocumentID, beside data.status and the inherited serviceStatus.
 */
package com.torvalin.mobilepic.networking.models.response;

import com.google.gson.annotations.SerializedName;

public class DocumentMetaDataResponseModel extends BaseResponseModel{
    @SerializedName("data")
    public MetaData data;

    public class VehicleDocument{
        @SerializedName("VehicleDocumentID")
        public String VehicleDocumentID;
    }

    public class MetaData{
        @SerializedName("VehicleDocument")
        public VehicleDocument VehicleDocument;

        @SerializedName("status")
        public String status;
    }
}
