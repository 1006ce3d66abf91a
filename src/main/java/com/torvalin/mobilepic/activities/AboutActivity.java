/*
 * About screen showing the app name, an about title and the version string. The base class
 * inflates the layout and binds the annotated views before this onCreate body runs.
 */
package com.torvalin.mobilepic.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torvalin.mobilepic.R;
import com.torvalin.mobilepic.utils.Utils;
import com.torvalin.mobilepic.views.ViewUtils;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.app_logo_1) TextView app_logo_1;
    @BindView(R.id.app_logo_2) TextView app_logo_2;
    @BindView(R.id.btn_back_toolbar) ImageButton btn_back_toolbar;
    @BindView(R.id.splash_version) TextView tv_version;

    /**
     * Both the system back key and the toolbar back button finish the screen.
     */
    @OnClick(R.id.btn_back_toolbar)
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.about_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This layout's toolbar id differs from the one the base onResume looks up, so the font is
        // applied here.
        applyToolbarFont(findViewById(R.id.toolbar_about));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btn_back_toolbar.setVisibility(View.VISIBLE);
        app_logo_2.setText(R.string.about_title);
        ViewUtils.colorizeApplicationName(app_logo_1);
        tv_version.setText(" v " + Utils.getVersionName());
    }
}
