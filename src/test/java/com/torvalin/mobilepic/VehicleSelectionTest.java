/*
 * Tests VehicleSelectionActivity. The cases are: the permissions it requests on start, the vehicle
 * list and its search, the error text and refresh when the backend cannot be reached, and opening
 * TagActivity for a chosen plate. They also cover the snackbar route to app settings when a
 * permission is denied, and the storing of location updates. The static helpers rows and
 * assertSteps are also called from TagSelectionTest, so a change to them affects both files.
 */
package com.torvalin.mobilepic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvalin.mobilepic.activities.TagActivity;
import com.torvalin.mobilepic.activities.VehicleSelectionActivity;
import com.torvalin.mobilepic.database.Image;
import com.torvalin.mobilepic.database.ImageDao;
import com.torvalin.mobilepic.utils.Constants;
import com.torvalin.mobilepic.utils.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VehicleSelectionTest extends AppTest {
    /**
     * The full plate list of the stored user in drawn order; the search and refresh checks compare
     * against it.
     */
    private static final List<String> ALL = Arrays.asList("AB123CD", "KX904LM", "ZG7781TR");

    /** The texts of the list's rows as drawn, read from the view with the given id in each row. */
    static List<String> rows(RecyclerView list, int id) {
        // Advancing the main looper by 100 ms lets pending adapter updates and layout run, so the
        // children read below reflect the latest filter. Only attached children are read, so rows
        // scrolled out of view would be missing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The step progress view is shown with one item per step. */
    static void assertSteps(Activity activity, int progressViewId) {
        // The step bar is looked up inside the given progress view, so each screen's own instance
        // is checked; three children means three steps.
        ViewGroup steps = activity.findViewById(progressViewId).findViewById(R.id.ll_progress_top);
        assertTrue(steps.isShown());
        assertEquals(3, steps.getChildCount());
    }

    private static ImageDao images() {
        // Uses the application's own DAO session, so rows inserted here are the ones the activity
        // sees.
        return ((MobilePICApplication) RuntimeEnvironment.getApplication()).getDaoSession().getImageDao();
    }

    private static VehicleSelectionActivity start() {
        return Robolectric.buildActivity(VehicleSelectionActivity.class).setup().get();
    }

    private static RecyclerView loaded(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_vehicles);
        // Waits only for an adapter to be set; rows() idles the looper again before reading.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static void type(Activity activity, String text) {
        ((TextView) activity.findViewById(R.id.et_search_input)).setText(text);
    }

    @Test
    public void listsTheUsersVehiclesAfterAskingForPermissionsAndDropsStoredImages() throws Exception {
        storeLogin();
        // A leftover image row, which starting the screen must delete.
        images().insert(new Image(null, "/pictures/old.jpg", "0", "0", "2024-01-01", "AB123CD", "1", "Damage"));

        VehicleSelectionActivity activity = start();

        // All four permissions must be asked for in one request and in this order.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(ALL, rows(loaded(activity), R.id.id_program_name));
        // The old image row has been removed after a successful load.
        assertEquals(0, images().count());
        assertSteps(activity, R.id.progress_view_vehicle);
    }

    @Test
    public void searchNarrowsByPlateIgnoringCaseAndEmptyTextOrClearRestoresTheList() throws Exception {
        storeLogin();
        VehicleSelectionActivity activity = start();
        RecyclerView list = loaded(activity);
        View search = activity.findViewById(R.id.et_vehicle_search);

        // The search field appears only after the search action is tapped.
        activity.findViewById(R.id.btn_search_action).performClick();
        assertTrue(search.isShown());
        // Lower-case "kx9" matches KX904LM, and "B12" matches inside AB123CD, so the search
        // ignores case and matches anywhere in the plate.
        type(activity, "kx9");
        assertEquals(Collections.singletonList("KX904LM"), rows(list, R.id.id_program_name));
        type(activity, "B12");
        assertEquals(Collections.singletonList("AB123CD"), rows(list, R.id.id_program_name));
        type(activity, "");
        assertEquals(ALL, rows(list, R.id.id_program_name));
        // "tr" matches only the end of ZG7781TR.
        type(activity, "tr");
        assertEquals(Collections.singletonList("ZG7781TR"), rows(list, R.id.id_program_name));
        // The clear button empties the query and brings back all three rows.
        activity.findViewById(R.id.et_search_clear).performClick();
        assertEquals(ALL, rows(list, R.id.id_program_name));
    }

    @Test
    public void unreachableBackendShowsTheErrorTextKeepingImagesAndRefreshLoadsAgain() throws Exception {
        storeLogin();
        images().insert(new Image(null, "/pictures/old.jpg", "0", "0", "2024-01-01", "AB123CD", "1", "Damage"));
        // The screen is started inside whileUnreachable, whose result here is the started screen,
        // so the first load fails.
        VehicleSelectionActivity activity = whileUnreachable(() -> {
            VehicleSelectionActivity started = start();
            waitFor(started.findViewById(R.id.tv_empty_vehicle_error)::isShown);
            return started;
        });
        View error = activity.findViewById(R.id.tv_empty_vehicle_error);
        RecyclerView list = activity.findViewById(R.id.rv_vehicles);
        // The list is hidden while the error text is shown.
        assertEquals(View.GONE, list.getVisibility());
        // Unlike a successful load, the failed one keeps the stored image row.
        assertEquals(1, images().count());

        // Refresh runs outside whileUnreachable, so this load can succeed.
        activity.findViewById(R.id.btn_refresh_action).performClick();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(ALL, rows(list, R.id.id_program_name));
    }

    @Test
    public void choosingAVehicleOpensItsCategoriesUnlessAPermissionWasDenied() throws Exception {
        storeLogin();
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // All four permissions are granted up front, so tapping a row goes straight through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        VehicleSelectionActivity granted = start();
        // Child 1 is the second row, KX904LM.
        loaded(granted).getChildAt(1).performClick();
        Intent next = shadowOf(granted).getNextStartedActivity();
        assertEquals(TagActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("KX904LM", next.getStringExtra(Constants.SELECTED_VEHICLE_REG));

        // Only the camera permission is denied for the second screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<VehicleSelectionActivity> controller = Robolectric.buildActivity(VehicleSelectionActivity.class).setup();
        VehicleSelectionActivity denied = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        // Drains the intent queued by the permission request, so the null check after the click
        // sees only what the click started.
        shadowOf(denied).getNextStartedActivity(); // the permission dialog
        // The result is delivered by hand, with a single denied entry for the requested list.
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        loaded(denied).getChildAt(1).performClick();
        // Lets the snackbar be posted before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(denied).getNextStartedActivity());
        TextView message = denied.findViewById(R.id.snackbar_text);
        assertEquals(denied.getString(R.string.title_permission_set), message.getText().toString());

        denied.findViewById(R.id.snackbar_action).performClick();
        // Read from the application's shadow rather than the activity's.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The package URI makes settings open this app's own details page.
        assertEquals("package:com.torvalin.mobilepic", settings.getDataString());

        // granted there, and back on this screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Pausing and resuming lets the screen notice the newly granted camera permission, after
        // which the same row opens TagActivity.
        controller.pause().resume();
        ((RecyclerView) denied.findViewById(R.id.rv_vehicles)).getChildAt(1).performClick();
        assertEquals(TagActivity.class.getName(), shadowOf(denied).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationUpdatesAreStoredOnceLocationIsAllowed() throws Exception {
        storeLogin();
        VehicleSelectionActivity activity = start();
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(45.815);
        location.setLongitude(15.982);
        location.setTime(System.currentTimeMillis());

        shadowOf(locationManager).simulateLocation(location);
        // Before location is allowed, an update stores nothing and LAST_LAT reads as an empty
        // string.
        assertEquals("", activity.preferenceManager.getStringPrefs(PreferenceManager.LAST_LAT));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One granted result for each requested permission, matching the request's length.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(locationManager).simulateLocation(location);
        // Runs queued work so the update is stored before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The coordinates are stored as strings in the decimal form they were given in.
        assertEquals("45.815", activity.preferenceManager.getStringPrefs(PreferenceManager.LAST_LAT));
        assertEquals("15.982", activity.preferenceManager.getStringPrefs(PreferenceManager.LAST_LON));
    }
}
