/*
 * Exercises StartActivity after a stored login: the user name in the drawer header, the start
 * button, the About entry with the version shown by AboutActivity, and the logout confirmation in
 * both directions. Menu items are triggered with performIdentifierAction instead of opening the
 * drawer. Each started screen is read from the shadow's queue of started intents.
 */
package com.torvalin.mobilepic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.torvalin.mobilepic.activities.AboutActivity;
import com.torvalin.mobilepic.activities.SplashLoginActivity;
import com.torvalin.mobilepic.activities.StartActivity;
import com.torvalin.mobilepic.activities.VehicleSelectionActivity;
import com.torvalin.mobilepic.utils.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartScreenTest extends AppTest {

    @Test
    public void headerShowsUserAndStartOpensVehicleSelection() throws Exception {
        storeLogin();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        NavigationView drawer = activity.findViewById(R.id.nav_view);

        // The drawer header is header view 0, and its name field must hold the stored USER.
        assertEquals(USER, ((TextView) drawer.getHeaderView(0).findViewById(R.id.tv_menu_name)).getText().toString());
        click(activity.findViewById(R.id.btn_start_process));
        assertEquals(VehicleSelectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        storeLogin();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_about, 0);
        // The intent captured from the About entry is reused to build AboutActivity, so that
        // screen gets the same extras it would get in the app.
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The leading space is part of the expected text.
        assertEquals(" v 1.0", ((TextView) screen.findViewById(R.id.splash_version)).getText().toString());
    }

    @Test
    public void logoutAsksThenClearsLoginAndReturnsToLoginScreen() throws Exception {
        PreferenceManager preferences = storeLogin();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        NavigationView drawer = activity.findViewById(R.id.nav_view);

        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // The confirmation is the latest dialog shown, and its body is read from the platform
        // message view so that it matches logout_message exactly.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.logout_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        // Declining must leave the login stored and must start no other screen.
        assertEquals(USER, preferences.getStringPrefs(PreferenceManager.USER_NAME));
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        // The second attempt confirms with the positive button.
        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);

        // All three login keys must read as empty strings afterwards, not just differ from before.
        for (String key : new String[]{PreferenceManager.APP_TOKEN, PreferenceManager.USER_NAME, PreferenceManager.PASSWORD}) {
            assertEquals("", preferences.getStringPrefs(key));
        }
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent must carry CLEAR_TASK, so the existing task holding StartActivity is
        // cleared when the login screen starts.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
