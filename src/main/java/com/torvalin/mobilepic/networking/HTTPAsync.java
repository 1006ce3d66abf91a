/*
 * Runs one JSON POST off the main thread and hands the reply, parsed into the requested class, to
 * a callback. When the server does not report "ok", it logs in again and retries. The constructor
 * starts the task at once, but only if the activity reports a network connection. onPreExecute
 * shows the optional dialog and calls onStart, doInBackground does the network work, and
 * onPostExecute calls onSuccess or onError and then onFinish. The two halves share one string in
 * which the word "Error" marks failure, and the activity's preference store supplies the stored
 * credentials and keeps the renewed token.
 */
package com.torvalin.mobilepic.networking;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.torvalin.mobilepic.activities.BaseActivity;
import com.torvalin.mobilepic.activities.SplashLoginActivity;
import com.torvalin.mobilepic.callbacks.OnHTTPTaskCompleted;
import com.torvalin.mobilepic.networking.models.BaseRequestModel;
import com.torvalin.mobilepic.networking.models.request.AuthRequestRequestModel;
import com.torvalin.mobilepic.networking.models.response.AuthResponseModel;
import com.torvalin.mobilepic.networking.models.response.BaseResponseModel;
import com.torvalin.mobilepic.utils.PreferenceManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

public class HTTPAsync extends AsyncTask<Void, Integer, String> {
    private static final String TAG = HTTPAsync.class.getSimpleName();
    /**
     * Used only for the final parse in onPostExecute, so it shapes what onSuccess receives; the
     * status check in doInBackground parses into BaseResponseModel instead.
     */
    private Type type;
    private BaseActivity activity;
    private BaseRequestModel requestModel;
    private Gson gson;
    private OnHTTPTaskCompleted onHTTPTaskCompleted;
    private boolean showProgressBar = true;
    private String url;

    public <T> HTTPAsync(BaseActivity activity, BaseRequestModel requestObject, String url, Class<T> responseClass, OnHTTPTaskCompleted onHTTPTaskCompleted) {
        this.activity = activity;
        this.requestModel = requestObject;
        this.url = url;
        this.onHTTPTaskCompleted = onHTTPTaskCompleted;
        this.type = responseClass;
        this.gson = new GsonBuilder().create();
        // Without a connection the task never runs, so no callback fires, not even onStart or
        // onFinish. AsyncTask.execute must be called on the main thread, so this constructor must
        // be called there too.
        if (activity.isNetworkConnected())
            execute();
    }

    public <T> HTTPAsync(BaseActivity activity, BaseRequestModel requestObject, String url, Class<T> responseClass, boolean showProgressBar, OnHTTPTaskCompleted onHTTPTaskCompleted) {
        this.activity = activity;
        this.requestModel = requestObject;
        this.url = url;
        this.onHTTPTaskCompleted = onHTTPTaskCompleted;
        this.type = responseClass;
        this.gson = new GsonBuilder().create();
        this.showProgressBar = showProgressBar;

        if (activity.isNetworkConnected())
            execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgressBar)
            activity.showProgressDialog();
        onHTTPTaskCompleted.onStart();

    }

    @Override
    protected String doInBackground(Void... voids) {
        // Starts as the failure marker, so any exception returns "Error". That includes a reply
        // with no serviceStatus, where the field is left null and the isEmpty call throws.
        String serverResult = "Error";
        try {
            serverResult = mainRequest();
            Log.d(TAG, "doInBackground: " + serverResult);

            BaseResponseModel baseResponseModel = gson.fromJson(serverResult, BaseResponseModel.class);

            boolean isServiceStatusEmpty = baseResponseModel.serviceStatus.isEmpty();
            boolean isServiceStatusOK = baseResponseModel.serviceStatus.equalsIgnoreCase("ok");

            // Re-authenticate and retry once when the service does not report "ok"; a refused
            // renewal, which has started the login screen, ends as an error
            if (isServiceStatusEmpty || !isServiceStatusOK) {
                // authRequest copies the new token into requestModel before mainRequest rebuilds
                // the body, so the retry carries it. Example: a first reply with status "expired"
                // leads to a renewal, and if that succeeds the second reply is returned as it is,
                // whatever its own status.
                serverResult = authRequest() ? mainRequest() : "Error";
            }

        } catch (Exception e) {
            Crashlytics.log("HTTP HTTPAsync "+ e.getMessage());
            Log.d(TAG, "doInBackground: " + e.getMessage());
            serverResult = "Error";
        }
        return serverResult;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (showProgressBar)
            activity.closeProgressDialog();

        // Anything other than the marker is taken as a server body and parsed into type; onError
        // receives the marker string itself.
        if (!s.equalsIgnoreCase("Error")) {
            // Real response from server
            Object object = gson.fromJson(s, type);
            onHTTPTaskCompleted.onSuccess(object);
        } else {
            onHTTPTaskCompleted.onError(s);
        }

        onHTTPTaskCompleted.onFinish();
    }


    @NonNull
    private String mainRequest() throws IOException {
        String serverResult;
        OkHttpClient client = new OkHttpClient();
        /*
        This converts the java object into JSON string.
         */
        RequestBody body = requestModel.toRequestBody();


        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        serverResult = response.body().string(); // This is the server result which was a stringified json

        return serverResult;
    }

    /**
     * Logs in again with the user name and password stored in preferences and reports whether a
     * new token was obtained. Only when serviceStatus and data.authStatus are both "ok" and the
     * token is non-empty does it store the token, the refresh time and the same credentials, and
     * set the token on requestModel. Any other reply opens the login screen and returns false, and
     * exceptions go to the caller's catch.
     */
    private boolean authRequest() throws IOException, JSONException {
        String userName = activity.preferenceManager.getStringPrefs(PreferenceManager.USER_NAME);
        String password = activity.preferenceManager.getStringPrefs(PreferenceManager.PASSWORD);

        AuthRequestRequestModel loginModel = new AuthRequestRequestModel(
                userName,
                password,
                "MOBILEAPPS\\MOBILEPIC",
                activity.connectionUtils.generateAuthLoginMetadata());

        OkHttpClient client = new OkHttpClient();
        /*
        This converts the java object into JSON string.
         */
        RequestBody body = loginModel.toRequestBody();
        Request request = new Request.Builder()
                .url(HTTPRequest.AUTH_URL)
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        String responseString = response.body().string();

        AuthResponseModel authResponseModel = gson.fromJson(responseString, AuthResponseModel.class);

        if (authResponseModel.serviceStatus.equalsIgnoreCase("ok") &&
                authResponseModel.data.authStatus.equalsIgnoreCase("ok")) {
            String authToken = authResponseModel.data.authToken;
            if (!TextUtils.isEmpty(authToken)) {
                activity.preferenceManager.setStringPrefs(PreferenceManager.APP_TOKEN, authToken);
                activity.preferenceManager.setLongPrefs(PreferenceManager.LAST_TIME_TOKEN_REFRESH, System.currentTimeMillis());
                activity.preferenceManager.setStringPrefs(PreferenceManager.USER_NAME, userName);
                activity.preferenceManager.setStringPrefs(PreferenceManager.PASSWORD, password);

                requestModel.setAuthToken(authToken);
                return true;
            } else {
                Crashlytics.log("HTTP call error on auth request!!");
                activity.startActivity(SplashLoginActivity.class);
            }
        } else {
            Crashlytics.log("HTTP call error on auth request!!");
            activity.startActivity(SplashLoginActivity.class);
        }
        return false;
    }
}
