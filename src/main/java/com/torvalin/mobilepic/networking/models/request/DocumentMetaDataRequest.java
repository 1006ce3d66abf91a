/*
 * Describes a document by its auth token, vehicle plate, category, date and coordinates, all as
 * strings. toJSON and toRequestBody each read the current fields, so a token changed through
 * setAuthToken appears in whichever form is built next.
 */
package com.torvalin.mobilepic.networking.models.request;

import com.torvalin.mobilepic.networking.models.BaseRequestModel;
import com.google.gson.annotations.SerializedName;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentMetaDataRequest extends BaseRequestModel {
    @SerializedName("AuthToken")
    public String AuthToken;
    @SerializedName("VehiclePlateNumber")
    public String VehiclePlateNumber;
    @SerializedName("DocumentCategory")
    public String DocumentCategory;
    @SerializedName("DocumentDateTime")
    public String DocumentDateTime;
    /**
     * Lat and Lon are kept as strings, so whatever text the caller passes is sent unchanged.
     */
    @SerializedName("Lat")
    public String Lat;
    @SerializedName("Lon")
    public String Lon;

    public DocumentMetaDataRequest(String authToken, String vehiclePlateNumber, String documentCategory, String documentDateTime, String lat, String lon) {
        AuthToken = authToken;
        VehiclePlateNumber = vehiclePlateNumber;
        DocumentCategory = documentCategory;
        DocumentDateTime = documentDateTime;
        Lat = lat;
        Lon = lon;
    }

    @Override
    public JSONObject toJSON() {
        // A JSONException is printed and the partly filled object is still returned, and keys
        // whose value is null are left out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AuthToken", AuthToken);
            jsonObject.put("VehiclePlateNumber", VehiclePlateNumber);
            jsonObject.put("DocumentCategory", DocumentCategory);
            jsonObject.put("DocumentDateTime", DocumentDateTime);
            jsonObject.put("Lat", Lat);
            jsonObject.put("Lon", Lon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public RequestBody toRequestBody() {
        // Writes six text parts, named as in the Gson annotations, in the same order the
        // constructor takes them.
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("AuthToken", AuthToken)
                .addFormDataPart("VehiclePlateNumber", VehiclePlateNumber)
                .addFormDataPart("DocumentCategory", DocumentCategory)
                .addFormDataPart("DocumentDateTime", DocumentDateTime)
                .addFormDataPart("Lat", Lat)
                .addFormDataPart("Lon", Lon)
                .build();
    }

    /**
     * Overwrites the token given to the constructor.
     */
    @Override
    public void setAuthToken(String token) {
        this.AuthToken = token;
    }

}
