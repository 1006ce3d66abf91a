package com.torvalin.mobilepic;

import android.os.Looper;
import android.view.View;

import com.torvalin.mobilepic.utils.PreferenceManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs once for the whole run on loopback, and the
 * app's API base setting points at it before any app class reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String USER = "driver@example.com";
    protected static final String PASSWORD = "secret1";
    protected static final File UPLOADS;
    protected static final BackendServer BACKEND;

    static {
        try {
            UPLOADS = Files.createTempDirectory("uploads").toFile();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        BACKEND = BackendServer.start(UPLOADS);
        System.setProperty("mobilepic.api.base", BACKEND.baseUrl());
    }

    /**
     * Runs what a test's last click left on the main looper: ButterKnife re-enables clicks there,
     * for every later test of the run.
     */
    @After
    public void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks as a person does and lets the frame end: ButterKnife takes no other click until a
     * reset it posts to the main looper has run.
     */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper run until the condition holds: the app's requests run on background
     * threads and report back through it.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the action while the server cannot be reached: every connection of the app goes through
     * a proxy on a closed loopback port, so it fails with a connect error as when the host is down.
     */
    protected static <T> T whileUnreachable(Callable<T> action) throws Exception {
        InetSocketAddress closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = new InetSocketAddress(InetAddress.getLoopbackAddress(), socket.getLocalPort());
        }
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, closed));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            return action.call();
        } finally {
            ProxySelector.setDefault(system);
        }
    }

    /**
     * Stores what a finished login leaves: the credentials and a token from the backend.
     */
    protected static PreferenceManager storeLogin() throws Exception {
        MultipartBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("Username", USER).addFormDataPart("Password", PASSWORD)
                .addFormDataPart("PermissionKey", "MOBILEAPPS\\MOBILEPIC").addFormDataPart("MetaData", "")
                .build();
        String reply = new OkHttpClient().newCall(new Request.Builder()
                .url(BACKEND.baseUrl() + "AuthenticationAPI/AuthenticateInternal/json").post(form).build())
                .execute().body().string();
        String token = new org.json.JSONObject(reply).getJSONObject("data").getString("authToken");
        PreferenceManager preferences = new PreferenceManager(RuntimeEnvironment.getApplication());
        preferences.setStringPrefs(PreferenceManager.USER_NAME, USER);
        preferences.setStringPrefs(PreferenceManager.PASSWORD, PASSWORD);
        preferences.setStringPrefs(PreferenceManager.APP_TOKEN, token);
        return preferences;
    }
}
