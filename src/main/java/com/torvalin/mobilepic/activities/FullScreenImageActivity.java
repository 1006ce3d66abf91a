/*
 * Full-screen view of one stored image, with the path and vehicle registration taken from intent
 * extras. The toolbar shows a preview title and the registration, and the file loads into the
 * image view through Picasso. Both the toolbar back button and the close button just finish.
 */
package com.torvalin.mobilepic.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torvalin.mobilepic.R;
import com.torvalin.mobilepic.utils.Constants;
import com.torvalin.mobilepic.utils.FileUtils;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.squareup.picasso.Picasso;

import java.io.File;

public class FullScreenImageActivity extends BaseActivity {

    @BindView(R.id.app_logo_1) TextView app_logo_1;
    @BindView(R.id.app_logo_2) TextView app_logo_2;
    @BindView(R.id.btn_back_toolbar) ImageButton btn_back_toolbar;
    @BindView(R.id.ib_close_image_preview) ImageButton ib_close_image_preview;
    @BindView(R.id.im_preview_full_screen) AdjustableImageView im_preview_full_screen;


    private Animation scaleAnimation;
    private String imagePath = "";
    private String vehicleRegNumber = "";

    @OnClick(R.id.btn_back_toolbar)
    void onBackClick(){
        finish();
    }

    @OnClick(R.id.ib_close_image_preview)
    protected void closeImagePreview(){
        finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.full_screen_image_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras leave these null, replacing the empty-string defaults.
        imagePath = getIntent().getStringExtra(Constants.IMAGE_PATH_FULL_SCREEN);
        vehicleRegNumber = getIntent().getStringExtra(Constants.VEHICLE_FULL_SCREEN);
        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.full_screen_image_animation);
        btn_back_toolbar.setVisibility(View.VISIBLE);
        // The first logo line always shows the preview title; the second keeps its layout text
        // unless a registration was passed.
        app_logo_1.setText(R.string.title_image_preview);

        if(!TextUtils.isEmpty(vehicleRegNumber)) {
            app_logo_2.setText(vehicleRegNumber);
        }

        // The image view stays empty when FileUtils reports the file unavailable; otherwise
        // Picasso decodes it off the main thread.
        if(FileUtils.isFileAvailable(imagePath)) {
            Picasso.with(getApplicationContext())
                    .load(new File(imagePath))
                    .into(im_preview_full_screen);
        }
    }
}
