/*
 * Holds a CodeListType value and an auth token for a request. toRequestBody sends both fields as
 * form parts, while toJSON builds an object with the AuthToken key only.
 */
package com.torvalin.mobilepic.networking.models.request;

import com.torvalin.mobilepic.networking.models.BaseRequestModel;
import com.google.gson.annotations.SerializedName;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TagRequestModel extends BaseRequestModel {

    @SerializedName("CodeListType")
    public String CodeListType;

    @SerializedName("AuthToken")
    public String AuthToken;

    /**
     * The constructor takes the code list type first and the token second, the reverse of the form
     * part order.
     */
    public TagRequestModel(String codeListType, String authToken) {
        CodeListType = codeListType;
        AuthToken = authToken;
    }

    @Override
    public JSONObject toJSON() {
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
                .addFormDataPart("CodeListType", CodeListType)
                .build();
    }

    /**
     * Replaces the token that both renderings read on their next call.
     */
    @Override
    public void setAuthToken(String token) {
        this.AuthToken = token;
    }

}
