/*
 * Request holding only an auth token, rendered as a one-key JSON object or a one-part multipart
 * form.
 */
package com.torvalin.mobilepic.networking.models.request;

import com.torvalin.mobilepic.networking.models.BaseRequestModel;
import com.google.gson.annotations.SerializedName;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleListRequestModel extends BaseRequestModel{

    @SerializedName("AuthToken")
    public String AuthToken;

    public VehicleListRequestModel(String authToken) {
        AuthToken = authToken;
    }

    @Override
    public JSONObject toJSON() {
        // If the put throws, the exception is printed and an empty object is returned, and a null
        // token also yields an empty object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AuthToken", AuthToken);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public RequestBody toRequestBody() {
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("AuthToken", AuthToken)
                .build();
    }

    /**
     * Replaces the token used by later toJSON and toRequestBody calls.
     */
    @Override
    public void setAuthToken(String token) {
        this.AuthToken = token;
    }

}
