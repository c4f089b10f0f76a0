/*
 * Robolectric tests for the settings rows of MainActivity. Each test launches a fresh activity and
 * finds a SettingsInputItem by its preference name by walking the view tree. It taps the row until
 * an AlertDialog opens, then edits that dialog's EditText. It then checks the value in the default
 * SharedPreferences, the row's shown value, and the dialog's input type, button and dismissal.
 */
package si.GARLENO.SettingsViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import si.GARLENO.MainActivity;
import si.GARLENO.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsInputItemTest {
    /**
     * Set again in start before each test, so no test sees another test's dialogs or row state on
     * the same activity.
     */
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private SettingsInputItem row(String preferenceName) {
        // Searching from the root view of main_barcode covers the whole window rather than that
        // view's subtree. An unknown name gives null, and the test then fails on its first call on
        // the row.
        return find(activity.findViewById(R.id.main_barcode).getRootView(), preferenceName);
    }

    /**
     * A depth-first walk that checks a view before its children. The first match in child order
     * wins, so a name used by two rows finds only the earlier one.
     */
    private static SettingsInputItem find(View view, String preferenceName) {
        if (view instanceof SettingsInputItem && preferenceName.equals(((SettingsInputItem) view).getPreferenceName())) {
            return (SettingsInputItem) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SettingsInputItem found = find(((ViewGroup) view).getChildAt(i), preferenceName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The same walk, matched by class. In a dialog's decor view it returns the first EditText or
     * ImageButton, so a second field of the same class is never reached.
     */
    private static <T extends View> T findIn(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findIn(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row times a click by the wall clock, so a tap that a loaded machine stretches past it is made again. */
    private AlertDialog tap(SettingsInputItem row) {
        // Remembers the current latest dialog so the loop can tell when the tap has opened a new
        // one. After ten tries with no new dialog, the old one (or null) is returned, and the test
        // fails on it.
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 10 && ShadowDialog.getLatestDialog() == before; i++) {
            long now = SystemClock.uptimeMillis();
            // Down and up share one timestamp at point (1,1), so the gesture takes no time in
            // event time.
            row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            // Runs the work the click posted to the main looper, so the dialog exists before the
            // loop checks it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String stored(String key) {
        // Gives null for a key that was never written, so a stored empty string can be told apart
        // from no value.
        return PreferenceManager.getDefaultSharedPreferences(activity).getString(key, null);
    }

    @Test
    public void tapEditsTheValueOkStoresItTrimmedCancelKeepsIt() {
        SettingsInputItem domain = row("web_service_domain");
        AlertDialog dialog = tap(domain);
        assertEquals(true, dialog.isShowing());
        EditText input = findIn(dialog.getWindow().getDecorView(), EditText.class);
        input.setText("  host.local  ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so the work that OK posts has run before preferences and the row are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("host.local", stored("web_service_domain"));
        assertEquals("host.local", domain.getValue());
        assertEquals(View.VISIBLE, domain.getValueVisibility());

        // A fresh dialog opens prefilled with the stored value, as the next assertion shows.
        dialog = tap(domain);
        input = findIn(dialog.getWindow().getDecorView(), EditText.class);
        assertEquals("host.local", input.getText().toString());
        input.setText("other");
        // No idle is needed here, because cancel must leave the stored value and row text as they
        // were.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("host.local", stored("web_service_domain"));
        assertEquals("host.local", domain.getValue());

        dialog = tap(domain);
        input = findIn(dialog.getWindow().getDecorView(), EditText.class);
        input.setText("   ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Whitespace trims to "", and it is stored rather than removed; a missing key would read
        // as null.
        assertEquals("a cleared value is stored", "", stored("web_service_domain"));
        assertEquals("", domain.getValue());
    }

    @Test
    public void doneOnTheKeyboardConfirms() {
        AlertDialog dialog = tap(row("web_service_timeout"));
        EditText input = findIn(dialog.getWindow().getDecorView(), EditText.class);
        // The timeout row must use the plain number class with no flags, since equality with
        // TYPE_CLASS_NUMBER alone is checked.
        assertEquals(InputType.TYPE_CLASS_NUMBER, input.getInputType());
        input.setText("5000");
        // Simulates the keyboard's Done key. This must store the value and dismiss the dialog just
        // as OK does.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5000", stored("web_service_timeout"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void passwordRowShowsTheTextOnlyWhileItsButtonIsHeld() {
        AlertDialog dialog = tap(row("web_service_pass"));
        View custom = dialog.getWindow().getDecorView();
        EditText input = findIn(custom, EditText.class);
        ImageButton eye = findIn(custom, ImageButton.class);
        // The masked state the password field must start in and return to after the button is
        // released.
        int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        assertEquals(hidden, input.getInputType());
        assertEquals("Show password", eye.getContentDescription().toString());

        long now = SystemClock.uptimeMillis();
        // Only the down event is sent at first, so the assertions that follow see the held state:
        // a visible-password variation and the visibility_off icon.
        eye.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, input.getInputType());
        // The shadow tells which drawable resource the button's icon came from, which is how the
        // icon swap is checked.
        assertEquals(R.drawable.ic_visibility_off_24, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(hidden, input.getInputType());
        assertEquals(R.drawable.ic_visibility_24, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }
}
