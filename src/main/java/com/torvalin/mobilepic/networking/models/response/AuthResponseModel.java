/*
 * Gson target for the login reply, holding the inherited serviceStatus plus, under data, an
 * authStatus string and the authToken string.
 */
package com.torvalin.mobilepic.networking.models.response;

import com.google.gson.annotations.SerializedName;

public class AuthResponseModel extends BaseResponseModel{
    @SerializedName("data")
    public AuthDataResponse data;
    public class AuthDataResponse{
        @SerializedName("authStatus")
        public String authStatus;
        @SerializedName("authToken")
        public String authToken;
    }
}
