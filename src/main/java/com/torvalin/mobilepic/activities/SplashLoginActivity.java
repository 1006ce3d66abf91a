/*
 * Decides at launch between an automatic sign-in and a manual login form, based on whether a
 * username and password are already stored in preferences. With stored credentials it plays a logo
 * fade-in while it posts an auth request. Only when the request has answered and the fade has
 * ended does moveToNextActivity pick the next screen; the three boolean fields are the state those
 * callbacks share. Without stored credentials it slides the logo up and fades in the form. The
 * login button then validates the typed values and sends the same auth request; on an accepted
 * reply it saves the token, refresh time and credentials before opening StartActivity.
 */
package com.torvalin.mobilepic.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.torvalin.mobilepic.R;
import com.torvalin.mobilepic.callbacks.OnHTTPTaskCompleted;
import com.torvalin.mobilepic.networking.HTTPAsync;
import com.torvalin.mobilepic.networking.HTTPRequest;
import com.torvalin.mobilepic.networking.models.request.AuthRequestRequestModel;
import com.torvalin.mobilepic.networking.models.response.AuthResponseModel;
import com.torvalin.mobilepic.utils.PreferenceManager;
import com.torvalin.mobilepic.utils.Utils;

public class SplashLoginActivity extends BaseActivity {

    @BindView(R.id.ll_splash_title)
    LinearLayout ll_splash_title;
    @BindView(R.id.ll_logo_view)
    LinearLayout ll_logo_view;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.et_username)
    EditText et_username;
    @BindView(R.id.im_splash_logo)
    ImageView im_splash_logo;
    @BindView(R.id.login_layout_view)
    LinearLayout login_layout_view;
    /**
     * Stays true unless the automatic sign-in gets an accepted reply; moveToNextActivity reads it
     * to choose between starting this screen again and opening StartActivity.
     */
    private boolean startLoginActivity = true;
    /**
     * Set by the automatic sign-in callbacks on success or error; together with animationDone it
     * gates moveToNextActivity, so whichever of the two finishes last triggers navigation.
     */
    private boolean loginDone = false;
    /**
     * Set when the splash fade ends. moveToNextActivity is only called on the stored-credentials
     * path, so neither flag matters while the login form is in use.
     */
    private boolean animationDone = false;

    /* *************************************************************** */
    //region Actions

    @OnClick(R.id.btn_login)
    public void login() {

        loginAction();
    }

    //endregion
    /* *************************************************************** */
    //region Overrides

    @Override
    protected int getLayoutResource() {

        return R.layout.splash_login_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        startLoginActivity();
    }
    //endregion
    /* *************************************************************** */
    //region Private
    private void animateSplashScreen() {

        // Fades the logo from 10% to full opacity, accelerating toward the end; with a 200 ms
        // start offset and 1000 ms duration it ends about 1200 ms after starting, and setFillAfter
        // keeps it opaque afterwards.
        Animation fadeIn = new AlphaAnimation(0.1f, 1);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setStartOffset(200);
        fadeIn.setDuration(1000);
        fadeIn.setFillAfter(true);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The flag is set before the call. If the auth reply already arrived, for example
                // after 800 ms, this end at about 1200 ms triggers navigation; otherwise the reply
                // callback will.
                animationDone = true;
                moveToNextActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        ll_logo_view.startAnimation(fadeIn);
    }

    private void animateLoginScreen() {

        // The logo's screen position is only known after layout, so the slide is set up in the
        // first global layout pass.
        ll_logo_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed at once so the slide is set up only one time, even though layout passes
                // repeat.
                ll_logo_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int[] locations = new int[2];
                ll_logo_view.getLocationOnScreen(locations);
                int y = locations[1];

                AnimationSet animationSet = new AnimationSet(true);
                animationSet.setFillAfter(true);

                // translationY is relative to the laid-out position, so subtracting the current
                // screen y and adding the offset puts the logo's top at the offset from the screen
                // top. For y = 600 px and an offset of 48 px, newYPos is -552 and the logo ends at
                // 48 px.
                float newYPos = -y + getResources().getDimension(R.dimen.top_logo_offset);

                // The form fades in over 2000 ms after a 1500 ms delay, so it is fully shown about
                // 3500 ms in; the logo slide runs from 1500 to 2500 ms.
                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(2000);
                fadeIn.setFillAfter(true);
                fadeIn.setStartOffset(1500);

                login_layout_view.setVisibility(View.VISIBLE);
                login_layout_view.startAnimation(fadeIn);

                ll_logo_view.animate().translationY(newYPos).setDuration(1000).setStartDelay(1500).start();

                ll_logo_view.startAnimation(animationSet);
                // Raises the login button above its siblings in drawing order.
                btn_login.bringToFront();
            }
        });
    }

    private void startLoginActivity() {

        // Both stored values must be non-empty to try an automatic sign-in; TextUtils.isEmpty also
        // treats null as empty, so a missing value in either shows the login form.
        String username = preferenceManager.getStringPrefs(PreferenceManager.USER_NAME);
        String password = preferenceManager.getStringPrefs(PreferenceManager.PASSWORD);

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {

            animateLoginScreen();
        } else {

            // The fade and the request start together and finish independently; moveToNextActivity
            // waits for both flags.
            animateSplashScreen();
            AuthRequestRequestModel loginModel = new AuthRequestRequestModel(username,
                    password,
                    "MOBILEAPPS\\MOBILEPIC",
                    connectionUtils.generateAuthLoginMetadata());

            new HTTPAsync(this,
                    loginModel,
                    HTTPRequest.AUTH_URL,
                    AuthResponseModel.class,
                    false,
                    new OnHTTPTaskCompleted() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public <T> void onSuccess(T responseModel) {

                            AuthResponseModel response = (AuthResponseModel) responseModel;

                            // All three must hold: service status and auth status both "ok"
                            // ignoring case, and a non-empty token. Any other reply leaves
                            // startLoginActivity true.
                            if (response.serviceStatus.equalsIgnoreCase("ok") &&
                                    response.data.authStatus.equalsIgnoreCase("ok") &&
                                    !TextUtils.isEmpty(response.data.authToken)) {

                                // Stores the token with the current time in milliseconds as its
                                // refresh time, and writes back the credentials that were used.
                                preferenceManager.setStringPrefs(PreferenceManager.APP_TOKEN, response.data.authToken);
                                preferenceManager.setLongPrefs(PreferenceManager.LAST_TIME_TOKEN_REFRESH, System.currentTimeMillis());
                                preferenceManager.setStringPrefs(PreferenceManager.USER_NAME, username);
                                preferenceManager.setStringPrefs(PreferenceManager.PASSWORD, password);

                                // Only this branch sends the flow on to StartActivity.
                                startLoginActivity = false;
                            }

                            // Set whether the reply was accepted or refused, so a refusal still
                            // ends the wait.
                            loginDone = true;
                            moveToNextActivity();
                        }

                        @Override
                        public void onError(String message) {
                            // as a refused login: the login form shows
                            loginDone = true;
                            moveToNextActivity();
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        }
    }

    private void moveToNextActivity() {

        if (loginDone && animationDone) {
            // After a refused automatic sign-in, the stored password is blanked before this screen
            // is started again. The new instance then finds an empty password and shows the login
            // form instead of retrying.
            if (startLoginActivity) {
                preferenceManager.setStringPrefs(PreferenceManager.PASSWORD, "");
                startActivity(new Intent(getApplicationContext(), SplashLoginActivity.class));
            } else {
                startActivity(new Intent(getApplicationContext(), StartActivity.class));
            }
        }
    }

    private void loginAction() {

        // Values are read as typed, without trimming, so surrounding spaces count in the emptiness
        // and email checks.
        final String username = et_username.getEditableText().toString();
        final String password = et_password.getEditableText().toString();

        // Emptiness is checked before email format, so a blank username gets the combined message
        // rather than the email one.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showAlertDialog(this,
                    getString(R.string.error),
                    getString(R.string.error_not_valid_email_and_pw),
                    getString(R.string.ok),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {
                            // Only closes the alert; no state changes.
                            dialogInterface.cancel();
                            dialogInterface.dismiss();
                        }
                    },
                    null);

        } else if (!Utils.isValidEmail(username)) {
            // Same alert shape as above, with the invalid-email message.
            showAlertDialog(this,
                    getString(R.string.error),
                    getString(R.string.error_not_valid_email),
                    getString(R.string.ok),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {
                            dialogInterface.cancel();
                            dialogInterface.dismiss();
                        }
                    },
                    null);
        } else {

            // Same request body as the automatic sign-in; unlike that call, this HTTPAsync is
            // built without the boolean argument.
            AuthRequestRequestModel loginModel = new AuthRequestRequestModel(username,
                    password,
                    "MOBILEAPPS\\MOBILEPIC",
                    connectionUtils.generateAuthLoginMetadata());

            new HTTPAsync(this, loginModel,
                    HTTPRequest.AUTH_URL,
                    AuthResponseModel.class, new OnHTTPTaskCompleted() {
                @Override
                public void onStart() {

                }

                @Override
                public <T> void onSuccess(T responseModel) {


                    AuthResponseModel response = (AuthResponseModel) responseModel;

                    // Same acceptance test as the automatic sign-in. On success the credentials
                    // typed here become the stored ones, so the next launch signs in
                    // automatically.
                    if (response.serviceStatus.equalsIgnoreCase("ok") &&
                            response.data.authStatus.equalsIgnoreCase("ok") &&
                            !TextUtils.isEmpty(response.data.authToken)) {

                        preferenceManager.setStringPrefs(PreferenceManager.APP_TOKEN, response.data.authToken);
                        preferenceManager.setLongPrefs(PreferenceManager.LAST_TIME_TOKEN_REFRESH, System.currentTimeMillis());
                        preferenceManager.setStringPrefs(PreferenceManager.USER_NAME, username);
                        preferenceManager.setStringPrefs(PreferenceManager.PASSWORD, password);
                        startActivity(StartActivity.class);
                    } else {
                        // A reply that arrives but is not accepted shows a generic error and
                        // leaves the form in place for another try.
                        showAlertDialog(SplashLoginActivity.this,
                                getString(R.string.error),
                                getString(R.string.general_error),
                                getString(R.string.ok),
                                null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface,
                                                        int i) {
                                        dialogInterface.cancel();
                                        dialogInterface.dismiss();
                                    }
                                },
                                null);
                    }
                }

                @Override
                public void onError(final String message) {

                    // Posts the alert through runOnUiThread so it is shown on the UI thread,
                    // carrying the message passed to onError.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Title and button text here are literals, not string resources as in
                            // the other alerts.
                            showAlertDialog(SplashLoginActivity.this,
                                    "Error",
                                    message,
                                    "OK",
                                    null,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface,
                                                            int i) {
                                            dialogInterface.cancel();
                                            dialogInterface.dismiss();
                                        }
                                    },
                                    null);
                        }
                    });
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }


    //endregion
}
