package com.torvalin.camlibrary;

import android.content.Intent;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Example of an app that shows {@link CamFragment} in its own screen instead of starting
 * {@link CamActivity}. Start it with the extras MediaStore.EXTRA_OUTPUT (where the picture goes)
 * and {@link CamExtras#CAM_CONFIG_EXTRA}; it keeps the last result the fragment hands over.
 */
public class CamFragmentHostActivity extends FragmentActivity implements CamFragment.ResultCallback {
    private static final int CONTAINER_ID = 0x0ca0f001;

    public Intent lastResult;
    public Uri lastSelectedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);

        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putParcelable(MediaStore.EXTRA_OUTPUT, getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            args.putParcelable(CamExtras.CAM_CONFIG_EXTRA, getIntent().getParcelableExtra(CamExtras.CAM_CONFIG_EXTRA));
            CamFragment camFragment = new CamFragment();
            camFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, camFragment).commit();
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera, Intent resData) {
        lastResult = resData;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera, List<PointF> boundingRect, Intent resData) {
        lastResult = resData;
    }

    @Override
    public void onPictureSelected(Uri path) {
        lastSelectedPath = path;
    }
}
