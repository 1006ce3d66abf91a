/*
 * Tests SplashLoginActivity's manual and automatic login against the backend that AppTest starts.
 * login() fills the form and clicks without idling, so each test then waits on the main looper for
 * either a started activity or a new dialog; results are read from shared preferences through the
 * preferences field. Tests of automatic login first store a finished login with storeLogin, and
 * whileUnreachable makes every request fail to connect.
 */
package com.torvalin.mobilepic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvalin.mobilepic.activities.SplashLoginActivity;
import com.torvalin.mobilepic.activities.StartActivity;
import com.torvalin.mobilepic.utils.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import stubs.start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * Built on the same application as the activities, so it reads what they store.
     */
    private final PreferenceManager preferences = new PreferenceManager(RuntimeEnvironment.getApplication());

    @Test
    public void loginStoresTokenAndCredentialsAndOpensStartScreen() throws Exception {
        Activity activity = StartApp.launch();
        // Taken before logging in, so the stored refresh time must fall between this moment and
        // the check.
        long before = System.currentTimeMillis();

        login(activity, USER, PASSWORD);
        // peek leaves the intent queued for the getNextStartedActivity call that follows.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        long refreshed = preferences.getLongPrefs(PreferenceManager.LAST_TIME_TOKEN_REFRESH);
        assertTrue(refreshed >= before && refreshed <= System.currentTimeMillis());
        assertFalse(preferences.getStringPrefs(PreferenceManager.APP_TOKEN).isEmpty());
        assertEquals(USER, preferences.getStringPrefs(PreferenceManager.USER_NAME));
        assertEquals(PASSWORD, preferences.getStringPrefs(PreferenceManager.PASSWORD));
    }

    @Test
    public void badInputAndRefusedPasswordShowTheirDialogAndStayOnLoginScreen() throws Exception {
        Activity activity = StartApp.launch();

        // An empty password gives the combined message, and an address without an at sign gives
        // the email message. A well-formed address with a wrong password is refused and gives the
        // general error.
        assertEquals(activity.getString(R.string.error_not_valid_email_and_pw), loginError(activity, USER, ""));
        assertEquals(activity.getString(R.string.error_not_valid_email), loginError(activity, "driver.example.com", PASSWORD));
        assertEquals(activity.getString(R.string.general_error), loginError(activity, USER, "wrong"));
        assertTrue(preferences.getStringPrefs(PreferenceManager.APP_TOKEN).isEmpty());
    }

    @Test
    public void unreachableServerShowsOneErrorDialog() throws Exception {
        Activity activity = StartApp.launch();
        whileUnreachable(() -> {
            login(activity, USER, PASSWORD);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Thread.sleep(500); // a second report of the failure would follow the first at once
            // Runs whatever piled up on the main looper during the sleep, including any second
            // failure report.
            waitFor(() -> true);
            return null;
        });

        // Exactly one dialog over the whole test, although the failure had time to be reported
        // twice.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(preferences.getStringPrefs(PreferenceManager.APP_TOKEN).isEmpty());
    }

    @Test
    public void noNetworkShowsTheNetworkDialogAndSendsNothing() throws Exception {
        Activity activity = StartApp.launch();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // Marks every network the connectivity service reports as disconnected before the click.
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }

        assertEquals(activity.getString(R.string.network_error_message), loginError(activity, USER, PASSWORD));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void autoLoginWithStoredCredentialsOpensStartScreen() throws Exception {
        // The token from storeLogin is kept to show that automatic login fetched a new one.
        String oldToken = storeLogin().getStringPrefs(PreferenceManager.APP_TOKEN);

        Activity activity = StartApp.launch();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(preferences.getStringPrefs(PreferenceManager.APP_TOKEN).equals(oldToken));
        // The form stays hidden while the stored credentials are used.
        assertEquals(View.GONE, activity.findViewById(R.id.login_layout_view).getVisibility());
    }

    /**
     * Stored credentials that the backend refuses lead to the login form, not to another splash
     * that logs in with them again.
     */
    @Test
    public void refusedAutoLoginShowsTheLoginForm() throws Exception {
        // The stored password no longer matches the backend's, so the automatic login is refused.
        storeLogin().setStringPrefs(PreferenceManager.PASSWORD, "changed");

        Activity activity = StartApp.launch();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashLoginActivity.class.getName(), next.getComponent().getClassName());
        // The second splash must show the form and start nothing, so no login loop follows.
        Activity again = Robolectric.buildActivity(SplashLoginActivity.class, next).setup().get();
        waitFor(() -> true);

        assertEquals(View.VISIBLE, again.findViewById(R.id.login_layout_view).getVisibility());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void unreachableServerAtAutoLoginLeadsToTheLoginForm() throws Exception {
        storeLogin();

        // The whole launch runs while the server is unreachable, so the automatic login fails to
        // connect.
        Activity activity = whileUnreachable(() -> {
            Activity started = StartApp.launch();
            waitFor(() -> shadowOf(started).peekNextStartedActivity() != null);
            return started;
        });
        assertEquals(SplashLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The stored password is cleared after the failed attempt.
        assertEquals("", preferences.getStringPrefs(PreferenceManager.PASSWORD));
    }

    private static void login(Activity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(user);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        // performClick is called without idling, so the caller must wait for the result.
        activity.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Logs in and returns the message of the dialog that appears, after checking that no other
     * screen was started; the dialog is then closed.
     */
    private static String loginError(Activity activity, String user, String password) {
        // Kept so that a new dialog can be told from one left by an earlier call, by identity.
        Dialog before = ShadowDialog.getLatestDialog();
        login(activity, user, password);
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Dismissed, and the looper run, so the next call starts with no dialog open.
        dialog.dismiss();
        waitFor(() -> true);
        return message;
    }
}
