/*
 * Main screen after sign-in. It sets up a navigation drawer whose header shows the stored user
 * name, switches the toolbar to the large logo, and gives the start button a press animation; the
 * button opens VehicleSelectionActivity. The drawer menu opens AboutActivity or asks to log out.
 * Confirming logout clears the stored token, refresh time and credentials and restarts
 * SplashLoginActivity in a fresh task, which then shows its login form. The shrink and grow fields
 * are shared by onCreate, onResume and the button's touch listener.
 */
package com.torvalin.mobilepic.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torvalin.mobilepic.R;
import com.torvalin.mobilepic.utils.PreferenceManager;
import com.torvalin.mobilepic.views.TitleTextView;
import com.torvalin.mobilepic.views.ViewUtils;

public class StartActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.btn_start_process_bg)
    View btn_start_process_bg;
    @BindView(R.id.app_logo)
    LinearLayout app_logo;
    @BindView(R.id.title_text_view)
    TitleTextView title_text_view;
    @BindView(R.id.toolbar_start)
    Toolbar toolbar_start;
    @BindView(R.id.btn_start_process)
    ImageButton btn_start_process;
    @BindView(R.id.app_logo_main)
    LinearLayout app_logo_main;
    @BindView(R.id.nav_view)
    NavigationView nav_view;
    @BindView(R.id.app_logo_1_main)
    TextView app_logo_1_main;
    @BindView(R.id.app_logo_2_main)
    TextView app_logo_2_main;
    /**
     * Scales the start button background down to 70% on press.
     */
    private Animation shrink;
    /**
     * Scales the background back to full size; onResume replaces it.
     */
    private Animation grow;

    /**
     * Set in onCreate only when the drawer has a header, so otherwise it stays null.
     */
    TextView tv_menu_email;

    /* *************************************************************** */
    //region Actions

    @Override
    protected int getLayoutResource() {

        return R.layout.main_drawer;
    }
    //endregion
    /* *************************************************************** */
    //region Overrides

    @OnClick(R.id.btn_start_process)
    protected void startProcess() {

        // StartActivity_ViewBinding forwards clicks on the start button here.
        startActivity(VehicleSelectionActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getHeaderView returns null when the drawer has no header at index 0, hence the check.
        View headerLayout = nav_view.getHeaderView(0);

        if (null != headerLayout) {
            tv_menu_email = (TextView) headerLayout.findViewById(R.id.tv_menu_name);
            tv_menu_email.setText(preferenceManager.getStringPrefs(PreferenceManager.USER_NAME));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's navigation icon; syncState matches the icon to the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar_start, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.getDrawerArrowDrawable().setColor(Color.WHITE);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        nav_view.setNavigationItemSelectedListener(this);
        // Hides the small logo and the title in favour of the large main logo.
        app_logo.setVisibility(View.GONE);
        app_logo_main.setVisibility(View.VISIBLE);
        title_text_view.setVisibility(View.GONE);
        ViewUtils.applyFontRegular(this, app_logo_1_main);
        ViewUtils.applyFontBold(this, app_logo_2_main);

        // Pivots of 0.5 relative to self scale around the view's centre. The scale goes from 1 to
        // 0.7 over 200 ms, and fillAfter holds the smaller size until grow runs.
        shrink = new ScaleAnimation(1, 0.7f, 1, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(200);
        shrink.setFillAfter(true);

        grow = new ScaleAnimation(0.7f, 1, 0.7f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        grow.setDuration(100);
        grow.setFillAfter(true);

        // The listener animates btn_start_process_bg, a separate view, so the press feedback shows
        // on the background while the button itself is not scaled.
        btn_start_process.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn_start_process_bg.startAnimation(shrink);
                        break;

                    case MotionEvent.ACTION_BUTTON_PRESS:
                        Log.d("MotionEvent", "onTouch:  ACTION_BUTTON_PRESS");
                        break;
                    // Cancel is handled like release, so a press dragged off the button still
                    // restores the size.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        btn_start_process_bg.startAnimation(grow);
                        break;

                }
                // Returns the activity's own onTouchEvent result, which is usually false; when
                // false, the button goes on handling the event and its click still fires.
                return StartActivity.super.onTouchEvent(event);
            }
        });
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Replaces the 100 ms grow from onCreate with a 1000 ms one. Since onResume follows
        // onCreate and the touch listener reads the field at each touch, releases use this slower
        // version too.
        grow = new ScaleAnimation(0.7f, 1, 0.7f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        grow.setDuration(1000);
        grow.setFillAfter(true);
        // Grows the background from 70% to full size each time the screen comes back to the
        // foreground.
        btn_start_process_bg.startAnimation(grow);
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first, and leaves the screen only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_about) {
            openActivity(this, AboutActivity.class);
        } else if (id == R.id.nav_logout) {
            logout();
        }

        // The drawer closes after any item, and returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    //endregion
    /* *************************************************************** */
    //region Code

    private void logout() {

        // Clearing happens only through the positive button; no listener is given for the cancel
        // button.
        showAlertDialog(this,
                getString(R.string.logout_title),
                getString(R.string.logout_message),
                getString(R.string.ok),
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface,
                                        int i) {

                        // Token and credentials are blanked and the refresh time set to -1, so
                        // SplashLoginActivity finds no stored credentials and shows its login
                        // form.
                        preferenceManager.setStringPrefs(PreferenceManager.APP_TOKEN, "");
                        preferenceManager.setLongPrefs(PreferenceManager.LAST_TIME_TOKEN_REFRESH, -1);
                        preferenceManager.setStringPrefs(PreferenceManager.USER_NAME, "");
                        preferenceManager.setStringPrefs(PreferenceManager.PASSWORD, "");

                        Intent intent = new Intent(StartActivity.this, SplashLoginActivity.class);
                        // CLEAR_TASK together with NEW_TASK drops the existing activities, so Back
                        // from the login screen cannot return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.zoom_activity_transition, R.anim.zoom_activity_transition);
                    }
                },
                null);
    }
    //endregion
}
