/*
 * Checks how VehicleSelectionActivity behaves when its stored token is no longer accepted. The
 * first test stores a token the backend never issued and expects the vehicle list to load anyway,
 * with a new token saved in its place. The second test also stores a wrong password, so renewal
 * must fail. It then expects the login screen to be started, the old token to remain stored and
 * the empty-list error text to be shown.
 */
package com.torvalin.mobilepic;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.torvalin.mobilepic.activities.SplashLoginActivity;
import com.torvalin.mobilepic.activities.VehicleSelectionActivity;
import com.torvalin.mobilepic.utils.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A token the backend does not know, as after its restart: the request is answered "error".
 */
public class SessionRenewalTest extends AppTest {

    @Test
    public void forgottenTokenIsRenewedAndTheRequestRepeated() throws Exception {
        PreferenceManager preferences = storeLogin();
        // Overwrites the token saved by storeLogin, so the first vehicle request carries a token
        // the backend does not know.
        preferences.setStringPrefs(PreferenceManager.APP_TOKEN, "forgotten");

        Activity activity = Robolectric.buildActivity(VehicleSelectionActivity.class).setup().get();
        RecyclerView vehicles = activity.findViewById(R.id.rv_vehicles);
        waitFor(() -> vehicles.getAdapter() != null && vehicles.getAdapter().getItemCount() > 0);

        // Three rows is the same user's full list (ALL in VehicleSelectionTest), so the repeated
        // request was answered.
        assertEquals(3, vehicles.getAdapter().getItemCount());
        String token = preferences.getStringPrefs(PreferenceManager.APP_TOKEN);
        // An empty or unchanged value would mean no renewed token was stored.
        assertFalse(token.isEmpty() || token.equals("forgotten"));
    }

    @Test
    public void refusedRenewalReturnsToTheLoginScreen() throws Exception {
        PreferenceManager preferences = storeLogin();
        preferences.setStringPrefs(PreferenceManager.APP_TOKEN, "forgotten");
        // With the wrong password the renewal login is refused as well.
        preferences.setStringPrefs(PreferenceManager.PASSWORD, "changed");

        Activity activity = Robolectric.buildActivity(VehicleSelectionActivity.class).setup().get();
        // Started intents are polled until one targets SplashLoginActivity, because the redirect
        // comes only after the asynchronous renewal attempt.
        waitFor(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            return started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(SplashLoginActivity.class.getName());
        });
        // A refused renewal leaves the old token in place rather than clearing it.
        assertEquals("forgotten", preferences.getStringPrefs(PreferenceManager.APP_TOKEN));
        // the request is not repeated with the old token: it ends as a failed load
        waitFor(activity.findViewById(R.id.tv_empty_vehicle_error)::isShown);
    }
}
