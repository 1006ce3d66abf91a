/*
 * Holds one document file for upload: its timestamp, document ID, name and data as strings, plus
 * the auth token. toJSON and toRequestBody write the same five keys. setAuthToken lets a caller
 * replace the token after construction, and both renderings pick up the new value because they
 * read the field on each call.
 */
package com.torvalin.mobilepic.networking.models.request;

import com.torvalin.mobilepic.networking.models.BaseRequestModel;
import com.google.gson.annotations.SerializedName;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentAddRequestModel extends BaseRequestModel{
    @SerializedName("AuthToken")
    public String AuthToken;
    @SerializedName("FileDateTime")
    public String FileDateTime;
    @SerializedName("VehicleDocumentID")
    public String VehicleDocumentID;
    @SerializedName("FileName")
    public String FileName;
    @SerializedName("FileData")
    public String FileData;


    public DocumentAddRequestModel(String authToken, String fileDateTime, String vehicleDocumentID, String fileName, String fileData) {
        AuthToken = authToken;
        FileDateTime = fileDateTime;
        VehicleDocumentID = vehicleDocumentID;
        FileName = fileName;
        FileData = fileData;
    }

    /**
     * Builds a fresh object on each call. A JSONException is printed, not thrown, and any key put
     * with a null value is left out.
     */
    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AuthToken", AuthToken);
            jsonObject.put("FileDateTime", FileDateTime);
            jsonObject.put("VehicleDocumentID", VehicleDocumentID);
            jsonObject.put("FileName", FileName);
            jsonObject.put("FileData", FileData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public RequestBody toRequestBody() {
        // FileData is sent as a plain text form part, not as a file part, so its content must
        // already be a string.
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("AuthToken", AuthToken)
                .addFormDataPart("FileDateTime", FileDateTime)
                .addFormDataPart("VehicleDocumentID", VehicleDocumentID)
                .addFormDataPart("FileName", FileName)
                .addFormDataPart("FileData", FileData)
                .build();
    }

    @Override
    public void setAuthToken(String token) {
        this.AuthToken = token;
    }
}
