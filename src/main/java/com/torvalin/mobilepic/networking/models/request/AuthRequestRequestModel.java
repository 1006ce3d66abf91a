/*
 * Carries login credentials and an extra metadata string, and renders them either as a JSON object
 * or as a multipart form. Both use the same four keys as the Gson names.
 */
package com.torvalin.mobilepic.networking.models.request;

import com.torvalin.mobilepic.networking.models.BaseRequestModel;
import com.google.gson.annotations.SerializedName;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequestRequestModel extends BaseRequestModel{

    @SerializedName("Username")
    String Username;

    @SerializedName("Password")
    String Password;

    @SerializedName("PermissionKey")
    String PermissionKey;

    @SerializedName("MetaData")
    String MetaData;

    public AuthRequestRequestModel(String username, String password, String permissionKey, String metaData) {
        Username = username;
        Password = password;
        PermissionKey = permissionKey;
        MetaData = metaData;
    }

    /**
     * Does nothing, since this request has no token field, so a token set through the base type is
     * dropped.
     */
    @Override
    public void setAuthToken(String token) {
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed, so the object returned may lack the keys after the
        // failing put, and a null value leaves its key out.
        try {
            jsonObject.put("Username", Username);
            jsonObject.put("Password", Password);
            jsonObject.put("PermissionKey", PermissionKey);
            jsonObject.put("MetaData", MetaData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public RequestBody toRequestBody() {
        // Each field becomes a form part of the same name, in the order listed.
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Username", Username)
                .addFormDataPart("Password", Password)
                .addFormDataPart("PermissionKey", PermissionKey)
                .addFormDataPart("MetaData", MetaData)

                .build();
    }
}
