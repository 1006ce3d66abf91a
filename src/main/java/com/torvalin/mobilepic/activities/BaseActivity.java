/*
 * Base for the app's screens: onCreate inflates the subclass layout, binds annotated views and
 * then creates the networking, preference and connectivity helpers. Subclasses can use those
 * helpers once super.onCreate returns. It adds shared UI pieces, namely a full-screen fading
 * progress overlay, toolbar fonts and alert dialogs, plus task and network checks. The overlay is
 * held in one field, so showProgressDialog and closeProgressDialog act only on the latest overlay.
 */
package com.torvalin.mobilepic.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torvalin.mobilepic.MobilePICApplication;
import com.torvalin.mobilepic.R;
import com.torvalin.mobilepic.database.ImageDao;
import com.torvalin.mobilepic.networking.HTTPRequest;
import com.torvalin.mobilepic.utils.ConnectionUtils;
import com.torvalin.mobilepic.utils.FormatUtils;
import com.torvalin.mobilepic.utils.PreferenceManager;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    private final static String TAG = BaseActivity.class.getSimpleName();
    private LinearLayout progressLayout;
    private ProgressBar progressWidget;
    /**
     * These three helpers are built in init during onCreate, so they are null until super.onCreate
     * returns.
     */
    public ConnectionUtils connectionUtils;
    public HTTPRequest httpRequest;
    public PreferenceManager preferenceManager;

    public ImageDao getImageDao() {
        // Works only when the application object is a MobilePICApplication; any other class fails
        // the cast.
        return ((MobilePICApplication) getApplication()).getDaoSession().getImageDao();
    }

    protected abstract int getLayoutResource();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because views are looked up in the content view.
        setContentView(getLayoutResource());
        ButterKnife.bind(this);
        init();

    }

    private void init() {
        httpRequest = new HTTPRequest();
        preferenceManager = new PreferenceManager(getApplicationContext());
        connectionUtils = new ConnectionUtils(getApplicationContext());
    }

    public void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard, so a second call while it is shown hides it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void startActivity(Class _target) {
        // Built on the application context and carries no extras or flags.
        Intent openIntent = new Intent(getApplicationContext(), _target);
        startActivity(openIntent);
    }

    public void closeProgressDialog() {
        // Fades the current overlay to transparent over 500 ms; nothing happens if no overlay was
        // ever shown.
        if (progressLayout != null) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(progressLayout, "alpha", 0f);
            anim.setDuration(500);
            anim.start();
        }
    }

    public void showProgressDialog() {

        // A visible previous overlay is faded out, then the field is replaced by a fresh one.
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
            closeProgressDialog();
        }

        progressLayout = new LinearLayout(BaseActivity.this);
        progressWidget = new ProgressBar(BaseActivity.this, null, android.R.attr.progressBarStyleLarge);
        progressLayout.setVisibility(View.VISIBLE);
        // Starts transparent so the 500 ms animation below fades it in.
        progressLayout.setAlpha(0);

        ObjectAnimator anim = ObjectAnimator.ofFloat(progressLayout, "alpha", 1f);
        anim.setDuration(500);
        anim.start();

        int actionBarHeight = 0;

        TypedValue tv = new TypedValue();
        // The top margin equals the theme's action bar height, or 0 if the attribute is absent, so
        // the overlay leaves the toolbar area uncovered.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        LLParams.gravity = Gravity.CENTER;
        LLParams.setMargins(0, actionBarHeight, 0, 0);

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER;

        // The spinner is a fixed 160 by 160 pixels, not scaled by density.
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(160, 160);
        progressParams.gravity = Gravity.CENTER;


        progressWidget.setLayoutParams(progressParams);

        progressLayout.addView(progressWidget);
        progressLayout.setGravity(Gravity.CENTER);
        progressLayout.setBackgroundColor(this.getResources().getColor(R.color.white_transparent_2));
        progressLayout.setOrientation(LinearLayout.VERTICAL);

        // Added on top of the existing content rather than replacing it.
        addContentView(progressLayout, LLParams);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subclasses whose toolbar uses another id find nothing here and must call
        // applyToolbarFont themselves.
        applyToolbarFont(findViewById(R.id.toolbar));
    }

    public void applyToolbarFont(View _toolbar) {

        // The argument only gates the work: the logo views are found anywhere in the activity, and
        // both fonts are loaded from assets on every call.
        if (_toolbar != null) {
            TextView logo1 = (TextView) findViewById(R.id.app_logo_1);
            TextView logo2 = (TextView) findViewById(R.id.app_logo_2);
            Typeface tf_regular = Typeface.createFromAsset(getAssets(), "fonts/MavenProRegular.ttf");
            Typeface tf_bold = Typeface.createFromAsset(getAssets(), "fonts/MavenProBold.ttf");

            FormatUtils.applyTypeFace(logo1, tf_bold);
            FormatUtils.applyTypeFace(logo2, tf_regular);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void openActivity(Context context, Class _target) {
        Intent startIntent = new Intent(context, _target);
        // The new-task flag lets a non-activity context start the screen.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startIntent);

    }

    protected boolean isLastActivity() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 1024 tasks and decides by the first whose base activity belongs to this
        // package. It returns true only if that task holds exactly one activity, and false when no
        // such task is found.
        final List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1024);

        final String ourAppPackageName = getPackageName();

        final int size = tasksInfo.size();

        int loop = 0;

        while (loop < size) {
            final ActivityManager.RunningTaskInfo taskInfo = tasksInfo.get(loop);
            if (ourAppPackageName.equals(taskInfo.baseActivity.getPackageName())) {
                return taskInfo.numActivities == 1;
            }
            ++ loop;
        }

        return false;
    }

    public void showAlertDialog(Activity currentActivity, String title, String message,
                                   String positiveButtonTxt, String negativeButtonTxt,
                                   DialogInterface.OnClickListener onPositiveClick,
                                   DialogInterface.OnClickListener onNegativeClick) {
        // A null activity shows nothing; each button is added only when its label is non-empty, so
        // the dialog can have zero, one or two buttons.
        if (currentActivity != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
            builder.setTitle(title);
            builder.setMessage(message);

            if (!TextUtils.isEmpty(positiveButtonTxt)) {
                builder.setPositiveButton(positiveButtonTxt, onPositiveClick);
            }

            if (!TextUtils.isEmpty(negativeButtonTxt)) {
                builder.setNegativeButton(negativeButtonTxt, onNegativeClick);
            }

            builder.show();
        }
    }

    public boolean isNetworkConnected() {
        boolean outcome = false;
        if (getApplicationContext() != null) {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            // Becomes true as soon as any network reports connected.
            for (NetworkInfo tempNetworkInfo : networkInfos) {
                if (tempNetworkInfo.isConnected()) {
                    outcome = true;
                    break;
                }
            }
        }
        // On failure it shows a dialog whose positive button opens the Wi-Fi picker and whose
        // negative button dismisses. The method returns false at once, without waiting for the
        // user.
        if (!outcome) {
            showAlertDialog(this, getString(R.string.network_error_title), getString(R.string.network_error_message),
                    getString(R.string.network_error_open_settings), getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity( new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
        }
        return outcome;
    }

}
