/*
 * Fetches the vehicle list from the server using the stored app token, shows it in a searchable
 * RecyclerView, and opens TagActivity with the plate the user picks. onCreate asks for any missing
 * permissions and then calls loadVehicles, and the refresh button calls loadVehicles again.
 * permissionGranted is shared state: onRequestPermissionsResult clears it on a denial, onResume
 * re-checks all four permissions while it is false, and onVehicleSelected moves on only while it
 * is true, otherwise offering the app's settings screen. onLocationChanged writes each location
 * update to preferences as latitude and longitude strings.
 */
package com.torvalin.mobilepic.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torvalin.mobilepic.R;
import com.torvalin.mobilepic.adapters.VehicleAdapter;
import com.torvalin.mobilepic.callbacks.OnHTTPTaskCompleted;
import com.torvalin.mobilepic.callbacks.OnVehicleSelectedListener;
import com.torvalin.mobilepic.networking.HTTPAsync;
import com.torvalin.mobilepic.networking.HTTPRequest;
import com.torvalin.mobilepic.networking.models.request.VehicleListRequestModel;
import com.torvalin.mobilepic.networking.models.response.vehicle.VehicleModel;
import com.torvalin.mobilepic.networking.models.response.vehicle.VehicleResponseModel;
import com.torvalin.mobilepic.utils.Constants;
import com.torvalin.mobilepic.utils.PreferenceManager;
import com.torvalin.mobilepic.views.CVSSearchView;
import com.torvalin.mobilepic.views.CVSStepProgressView;
import com.torvalin.mobilepic.views.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @DESCRIPTION this is the vehicle selection view controller,
 * responsible to show vehicles for current user driver and help to select one of them
 */
@SuppressWarnings( {"ResultOfMethodCallIgnored", "ConstantConditions", "unused"})
public class VehicleSelectionActivity extends BaseLocationActivity implements OnVehicleSelectedListener, TextWatcher {

    //region basicUI
    @BindView(R.id.rv_vehicles)
    RecyclerView rv_vehicles;

    // Hidden at start and toggled by onSearchClick; each text change filters the current adapter
    // through onTextChanged.
    @BindView(R.id.et_vehicle_search)
    CVSSearchView et_vehicle_search;

    // Shown and hidden together with the search field, in onCreate and in onSearchClick.
    @BindView(R.id.et_vehicle_search_shadow)
    View et_vehicle_search_shadow;

    // Takes the list's place when the vehicle request fails, and loadVehicles hides it again at
    // the start of each request.
    @BindView(R.id.tv_empty_vehicle_error)
    TextView tv_empty_vehicle_error;

    @BindView(R.id.btn_refresh_action)
    ImageButton btn_refresh_action;

    // Reruns the whole load, which first resets the list and error visibility and clears the
    // search text.
    @OnClick(R.id.btn_refresh_action) void onRefreshClick(){
        loadVehicles();
    }
    @BindView(R.id.toolbar_tools)
    LinearLayout toolbar_tools;
    @BindView(R.id.btn_search_action)
    ImageButton btn_search_action;


    // Hiding the bar clears its query first, so no filter text is left behind in a hidden field.
    // Showing it opens the keyboard and moves focus into the field.
    @OnClick(R.id.btn_search_action) void onSearchClick(){
        if(et_vehicle_search.getVisibility() == View.VISIBLE){
            et_vehicle_search.clearSearch();
            et_vehicle_search.setVisibility(View.GONE);
            et_vehicle_search_shadow.setVisibility(View.GONE);
        }
        else {
            this.showKeyboard();
            et_vehicle_search.setVisibility(View.VISIBLE);
            et_vehicle_search.requestFocus();
            et_vehicle_search_shadow.setVisibility(View.VISIBLE);
        }
    }


    @BindView(R.id.app_logo_1)
    TextView app_logo_1;
    @BindView(R.id.app_logo_2)
    TextView app_logo_2;

    @OnClick(R.id.btn_back_toolbar) void onBackClick(){
        finish();
    }
    @BindView(R.id.btn_back_toolbar)
    ImageButton btn_back_toolbar;
    @BindView(R.id.progress_view_vehicle)
    CVSStepProgressView progress_view_vehicle;
    //endregion

    //region BasicVariables
    /**
     * this variable will hold the vehicles list which selected will be referenced to images
     */
    private VehicleAdapter vehicleAdapter;

    /**
     * this variable will hold the status of permission
     */
    private boolean permissionGranted = true;
    //endregion

    @Override
    protected int getLayoutResource() {
        return R.layout.vehicle_activity;
    }

    //region permissions
    /**
     * set this constant to identity the replays of permission requests
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 931;

    /**
     * the permissions the app asks for here
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the permission request, and onRequestPermissionsResult calls it again after
        // each answer.
        this.buildGoogleApiClient();
        this.btn_back_toolbar.setVisibility(View.VISIBLE);
        this.et_vehicle_search.setHint(this.getString(R.string.find_vehicle));
        this.app_logo_1.setText(R.string.app_name);
        this.app_logo_2.setText(R.string.select_vehicle);
        ViewUtils.colorizeApplicationName(this.app_logo_1);
        this.et_vehicle_search.addTextChangedListener(this);
        this.toolbar_tools.setVisibility(View.VISIBLE);
        this.et_vehicle_search.setVisibility(View.GONE);
        this.et_vehicle_search_shadow.setVisibility(View.GONE);
        // askForPermissions repeats this version check, so this outer check only decides whether
        // the call is made.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            askForPermissions();
        }
        // The load starts without waiting for the permission answer, and both results come back
        // later through separate callbacks.
        this.loadVehicles();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A permission denied here may have been granted in the system settings since.
        if (!permissionGranted) {
            // The flag is reset to true and then ANDed with each permission check, so one missing
            // permission leaves it false. Example: camera granted and location denied gives true,
            // then true AND false, which is false, and it stays false through the storage checks.
            permissionGranted = true;
            for (String permission : PERMISSIONS) {
                permissionGranted &= ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
    }


    /**
     * this function will handle asking the permissions the app needs
     */
    public void askForPermissions(){
        // On older versions this method does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            this.askForPermissions(PERMISSIONS, MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }
    /**
     * this method represents the main function to ask for permissions
     * @param permissions which need to ask permissions for it
     * @param requestCode which represent request code used to identify the result
     */
    protected final void askForPermissions(String[] permissions, int requestCode) {
        // Only permissions that are not yet granted are collected. If camera and location are
        // already granted, for example, the dialog lists just the two storage permissions.
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }
        // With nothing missing, no dialog appears and onRequestPermissionsResult is not called, so
        // permissionGranted keeps its current value.
        if (!permissionsToRequest.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This runs on every result, whatever the request code and whatever the user answered.
        this.buildGoogleApiClient();
        // A single denied entry sets permissionGranted to false; onResume sets it back once all are
        // granted. An empty grantResults array leaves the flag unchanged.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                permissionGranted = false;
                return;
            }
        }

    }

    //endregion

    /**
     * this function will responsible to load and show vehicles to the driver in the list
     */
    private void loadVehicles(){
        // Resetting visibility and clearing the search before each request keeps a previous error
        // or filter from outlasting a refresh.
        rv_vehicles.setVisibility(View.VISIBLE);
        tv_empty_vehicle_error.setVisibility(View.GONE);
        et_vehicle_search.clearSearch();
        // The request is authenticated with the token stored under APP_TOKEN.
        VehicleListRequestModel vehicleListRequestModel = new VehicleListRequestModel(preferenceManager.getStringPrefs(PreferenceManager.APP_TOKEN));
        new HTTPAsync(this, vehicleListRequestModel, HTTPRequest.VEHICLE_URL, VehicleResponseModel.class, new OnHTTPTaskCompleted() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String exceptionKey) {
                // On failure the list is hidden and the error text is shown, and the refresh
                // button is the way to retry.
                rv_vehicles.setVisibility(View.GONE);
                tv_empty_vehicle_error.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {

            }

            @Override
            public <T> void onSuccess(T object) {
                // The response is walked level by level through data, vehicles and vehicleModel,
                // with a null check at each step. A missing or empty list shows no error and
                // leaves any previous adapter in place.
                VehicleResponseModel vehicleResponseModel = (VehicleResponseModel) object;
                //check if the received object is not null
                if(vehicleResponseModel != null){
                    //load this into the recyclerview, get data from vehicleResponseModel
                    VehicleResponseModel.VehicleDataModel vehicleDataModel = vehicleResponseModel.data;
                    if(vehicleDataModel != null){
                        //Get new vehicles list from it
                        VehicleResponseModel.VehicleInModel vehicleInModel = vehicleDataModel.vehicles;
                        if(vehicleInModel != null){
                          //get the new vehicles list
                            List<VehicleModel> vehicleModels  = vehicleInModel.vehicleModel;
                            if(CollectionUtils.isNotEmpty(vehicleModels)){
                                // A fresh adapter replaces the old one, so filtering starts from
                                // the full new list.
                                vehicleAdapter = new VehicleAdapter(vehicleModels,
                                        VehicleSelectionActivity.this.getApplicationContext(),
                                        VehicleSelectionActivity.this);
                                rv_vehicles.setAdapter(vehicleAdapter);
                                // Stored image records are deleted only when a non-empty vehicle
                                // list arrives. An error or an empty response leaves them in
                                // place.
                                getImageDao().deleteAll();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onVehicleSelected(String vehiclePlate) {
        //hide the soft keyboard
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // The list's window token is used, so the keyboard is hidden whether or not the search
        // field holds focus.
        inputManager.hideSoftInputFromWindow(rv_vehicles.getWindowToken(), 0);

        // The flag reflects the last permission answer or the last onResume re-check, not a fresh
        // check at tap time.
        if(permissionGranted){
            Intent tagIntent = new Intent(this.getApplicationContext(), TagActivity.class);
            tagIntent.putExtra(Constants.SELECTED_VEHICLE_REG, vehiclePlate);
            this.startActivity(tagIntent);
        }
        else {
            //if permission not granted then show a snackbar message and update permissions
            Snackbar.make(rv_vehicles, R.string.title_permission_set, Snackbar.LENGTH_LONG)
                    .setAction(R.string.change_permission, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens this app's details page in the system settings through a
                            // package URI. NEW_TASK is needed because the start goes through the
                            // application context rather than an activity. NO_HISTORY and
                            // EXCLUDE_FROM_RECENTS keep the settings page out of the back stack
                            // and the recent apps list. On return, onResume re-checks the
                            // permissions.
                            if(VehicleSelectionActivity.this.getApplicationContext() != null) {
                                Intent i = new Intent();
                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                i.setData(Uri.parse("package:" + VehicleSelectionActivity.this.getApplicationContext().getPackageName()));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                VehicleSelectionActivity.this.getApplicationContext().startActivity(i);
                            }
                        }
                    }).show();
        }


    }

    //region on search text changed
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Typing before the first successful load is ignored, because there is no adapter yet to
        // filter.
        if(this.vehicleAdapter != null) this.vehicleAdapter.applySearchFilter(charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    //endregion

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        // A null location stores "0" for both coordinates.
        String lon = "0";
        String lat = "0";
        if(location != null){
            // String concatenation uses Double.toString, so a longitude of 12.5 is stored as
            // "12.5".
            lon = "" + location.getLongitude();
        }
        if(location != null){
            lat = "" + location.getLatitude();
        }
        // Each update overwrites the previous values stored under LAST_LAT and LAST_LON.
        this.preferenceManager.setStringPrefs(PreferenceManager.LAST_LAT, lat);
        this.preferenceManager.setStringPrefs(PreferenceManager.LAST_LON, lon);
    }
}
