/*
 * Tests TagActivity, which takes a plate through the SELECTED_VEHICLE_REG extra, loads the
 * document categories and starts CameraActivity with the chosen one. The first test checks the
 * plate title, the step bar, the category list, the search filter and the intent handed to the
 * camera. The second test checks three cases: an empty or missing plate only shows a toast and
 * sends nothing, and a refused session leaves the list without an adapter and shows the category
 * error.
 */
package com.torvalin.mobilepic;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvalin.mobilepic.activities.CameraActivity;
import com.torvalin.mobilepic.activities.TagActivity;
import com.torvalin.mobilepic.utils.Constants;
import com.torvalin.mobilepic.utils.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TagSelectionTest extends AppTest {

    /**
     * Runs the screen through its full lifecycle with the given plate; passing null gives an
     * intent whose plate extra is null.
     */
    private static TagActivity start(String plate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagActivity.class)
                .putExtra(Constants.SELECTED_VEHICLE_REG, plate);
        return Robolectric.buildActivity(TagActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheDocumentCategoriesAndChoosingOneOpensTheCamera() throws Exception {
        storeLogin();
        TagActivity activity = start("KX904LM");
        RecyclerView list = activity.findViewById(R.id.rv_tags);
        waitFor(() -> list.getAdapter() != null);

        assertEquals("KX904LM", ((TextView) activity.findViewById(R.id.app_logo_1)).getText().toString());
        VehicleSelectionTest.assertSteps(activity, R.id.progress_view_tag);
        // The rows are read from tv_tag_category in drawn order, so the order of the categories is
        // part of what is asserted.
        assertEquals(Arrays.asList("Damage", "Fuel receipt", "Tyres", "Documents", "Service"),
                VehicleSelectionTest.rows(list, R.id.tv_tag_category));
        TextView search = activity.findViewById(R.id.et_search_input);
        // "RE" keeps "Fuel receipt" and "Tyres" and drops "Service", whose letters give "er"
        // rather than "re". This shows the filter is a case-insensitive substring match.
        search.setText("RE");
        assertEquals(Arrays.asList("Fuel receipt", "Tyres"), VehicleSelectionTest.rows(list, R.id.tv_tag_category));
        search.setText("");
        // Emptying the search restores all five rows.
        assertEquals(5, VehicleSelectionTest.rows(list, R.id.tv_tag_category).size());

        // Child 2 is the third drawn row, Tyres, which is why key "3" and name "Tyres" are
        // expected below.
        list.getChildAt(2).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("KX904LM", camera.getStringExtra(Constants.SELECTED_VEHICLE_REG));
        assertEquals("3", camera.getStringExtra(Constants.CATEGORY_KEY));
        assertEquals("Tyres", camera.getStringExtra(Constants.CATEGORY_NAME));
        // The tag screen finishes itself after starting the camera, so going back skips it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyPlateSendsNoRequestAndAFailedLoadSaysSo() throws Exception {
        storeLogin();
        TagActivity empty = start("");
        // Runs the main looper's queued tasks so that a toast posted during setup is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(empty.getString(R.string.please_select_vehicle), ShadowToast.getTextOfLatestToast());
        // a request would have put its progress overlay over the layout
        assertEquals(1, ((ViewGroup) empty.findViewById(android.R.id.content)).getChildCount());
        assertNull(((RecyclerView) empty.findViewById(R.id.rv_tags)).getAdapter());
        // Clears the recorded toast so the null-plate check cannot pass on the previous toast.
        ShadowToast.reset();
        // A missing extra must behave like an empty plate.
        start(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(empty.getString(R.string.please_select_vehicle), ShadowToast.getTextOfLatestToast());

        // refused: the stored password is wrong and the token stale, so the session can't be renewed
        PreferenceManager preferences = storeLogin();
        preferences.setStringPrefs(PreferenceManager.PASSWORD, "wrong");
        preferences.setStringPrefs(PreferenceManager.APP_TOKEN, "stale");
        TagActivity refused = start("KX904LM");
        String error = refused.getString(R.string.error_categories);
        // The toast is polled because the failure appears only after the asynchronous login
        // attempt ends.
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // A failed load leaves the list without any adapter.
        assertNull(((RecyclerView) refused.findViewById(R.id.rv_tags)).getAdapter());
    }
}
