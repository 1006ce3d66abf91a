/*
 * Starts the app as its launcher entry would and checks that the first screen is
 * SplashLoginActivity, under MobilePICApplication, with the login form showing.
 */
package com.torvalin.mobilepic;

import android.app.Activity;
import android.view.View;

import com.torvalin.mobilepic.activities.SplashLoginActivity;

import org.junit.Test;

import stubs.start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

    @Test
    public void launcherFromTheManifestShowsTheLoginForm() throws Exception {
        Activity activity = StartApp.launch();

        assertEquals(SplashLoginActivity.class, activity.getClass());
        assertTrue(activity.getApplication() instanceof MobilePICApplication);
        for (int id : new int[]{R.id.et_username, R.id.et_password, R.id.btn_login}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
            // isShown also needs every parent to be visible, so a hidden form container fails here
            // even when the fields are VISIBLE.
            assertTrue(activity.findViewById(id).isShown());
        }
    }
}
