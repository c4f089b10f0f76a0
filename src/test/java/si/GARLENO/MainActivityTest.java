/*
 * Builds MainActivity through setup and checks its settings rows and the start of the scan
 * service. The rows are found by walking the whole view tree, and a LinkedHashMap keeps them in
 * the order they were visited, so the assertion checks both which rows exist and their order. The
 * service start is checked once after setup and again after recreate, where no new start is
 * expected.
 */
package si.GARLENO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import si.GARLENO.Services.BarcodeScanService;
import si.GARLENO.SettingsViews.SettingsInputItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsTheSettingsRowsAndStartsTheScanServiceOnce() {
        // Stored before the activity is built, so the domain row must show the saved value rather
        // than a default.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("web_service_domain", "server.local").commit();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        Map<String, SettingsInputItem> rows = new LinkedHashMap<>();
        // The walk starts at the root view, so it finds rows anywhere on the screen, not just next
        // to the barcode view.
        collectRows(activity.findViewById(R.id.main_barcode).getRootView(), rows);
        assertEquals("[web_service_domain, web_service_path, web_service_name, web_service_user, web_service_pass,"
                + " web_service_timeout, terminalIdx, selected_database, wcf_demo_address]", rows.keySet().toString());
        assertEquals("Web service domain", rows.get("web_service_domain").getTitle());
        assertEquals("server.local", rows.get("web_service_domain").getValue());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_barcode).getVisibility());
        // getNextStartedService takes the recorded start off the queue, so the later null check
        // sees only starts made after this point.
        assertEquals(BarcodeScanService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // recreate destroys the activity and builds a new one. The null shows that the new
        // instance did not start the service again.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedService());
    }

    /**
     * Walks the tree depth first. A SettingsInputItem is recorded under its preference name and
     * its children are not searched. If two rows share a name, the map keeps the first position
     * but the last view.
     */
    private static void collectRows(View view, Map<String, SettingsInputItem> rows) {
        if (view instanceof SettingsInputItem) {
            rows.put(((SettingsInputItem) view).getPreferenceName(), (SettingsInputItem) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRows(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }
}
