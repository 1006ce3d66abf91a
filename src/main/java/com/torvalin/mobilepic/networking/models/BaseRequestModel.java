package com.torvalin.mobilepic.networking.models;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * A request to the REST API. HTTPAsync posts toRequestBody and, after re-authenticating, hands the
 * new token in through setAuthToken before it retries.
 */
public abstract class BaseRequestModel {

    public abstract JSONObject toJSON();

    public abstract RequestBody toRequestBody();

    public abstract void setAuthToken(String token);
}
