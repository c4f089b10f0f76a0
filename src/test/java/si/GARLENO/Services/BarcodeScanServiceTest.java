/*
 * Runs BarcodeScanService beside a live MainActivity. Scans come from broadcasts and from the
 * Honeywell and Intermec reader classes, and the test checks they reach the main_barcode text
 * trimmed, or reach a listener added with the static start. Before each test an activity is built
 * and the service is created and started once. Afterwards the service is destroyed unless the test
 * already did so, and the static stop is called. shown() runs pending main-looper work before
 * reading, because scans are posted to the UI thread.
 */
package si.GARLENO.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import si.GARLENO.MainActivity;
import si.GARLENO.R;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScanServiceTest {
    private MainActivity activity;
    private ServiceController<BarcodeScanService> service;
    /**
     * Set by tests that destroy the service themselves, so teardown does not destroy it a second
     * time.
     */
    private boolean destroyed;

    @Before
    public void startAppAndService() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Start flags 0 and start id 1; a later test sends start id 2 as a second start.
        service = Robolectric.buildService(BarcodeScanService.class).create().startCommand(0, 1);
    }

    @After
    public void stopService() {
        if (!destroyed) {
            service.destroy();
        }
        // Called even after destroy, so each test ends with the static stop applied.
        BarcodeScanService.stop();
    }

    private String shown() {
        // Runs the tasks posted to the main looper; without this the text would still hold the
        // value from before the scan.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.main_barcode)).getText().toString();
    }

    private void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    @Test
    public void broadcastScansReachTheScreenTrimmed() {
        // Each broadcast uses a different action and extra key, and each value arrives with spaces
        // or a newline stripped.
        broadcast(new Intent("si.garleno.action.RECVR")
                .putExtra("com.motorolasolutions.emdk.datawedge.source", "scanner")
                .putExtra("com.motorolasolutions.emdk.datawedge.data_string", " DW1 "));
        assertEquals("DW1", shown());
        broadcast(new Intent("com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA").putExtra("Decoder_Data", "CL1\n"));
        assertEquals("CL1", shown());
        broadcast(new Intent("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP").putExtra("Decoder_Data", " CL2"));
        assertEquals("CL2", shown());
        broadcast(new Intent("si.garleno.action.RECVR").putExtra("data", "G1 "));
        assertEquals("G1", shown());
        broadcast(new Intent("si.garleno.action.RECVR").putExtra("Decoder_Data", "G2"));
        assertEquals("G2", shown());
        broadcast(new Intent("si.garleno.action.RECVR").putExtra(
                "com.densowave.bhtsdk.barcode.outputsettings.intent.extra.BARCODE_DATA", new String[] {" D1", "D2"}));
        assertEquals("D1", shown());
        broadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("m3scannerdata", "M3 "));
        assertEquals("M3", shown());
    }

    @Test
    public void emptyOrMissingDataAndStoppedScreensAreIgnored() {
        broadcast(new Intent("si.garleno.action.RECVR").putExtra("data", "KEEP"));
        assertEquals("KEEP", shown());
        // An empty value, a missing extra, or a DataWedge source with no data string all leave the
        // text unchanged.
        broadcast(new Intent("si.garleno.action.RECVR").putExtra("data", ""));
        broadcast(new Intent("si.garleno.action.RECVR"));
        broadcast(new Intent("com.android.server.scannerservice.broadcast"));
        broadcast(new Intent("si.garleno.action.RECVR")
                .putExtra("com.motorolasolutions.emdk.datawedge.source", "scanner"));
        assertEquals("KEEP", shown());

        // After the static stop, broadcasts no longer reach the screen even though the service has
        // not been destroyed.
        BarcodeScanService.stop();
        broadcast(new Intent("si.garleno.action.RECVR").putExtra("data", "LATE"));
        assertEquals("KEEP", shown());
    }

    @Test
    public void deviceScansReachTheScreenOnTheUiThreadAndDestroyReleasesTheReaders() throws Exception {
        Thread scanner = new Thread(() -> com.honeywell.aidc.BarcodeReader.triggerScan(" HW1 "));
        scanner.start();
        scanner.join();
        TextView barcode = activity.findViewById(R.id.main_barcode);
        // After join the scan has been posted but not yet run, so the text is still empty until
        // shown() idles the looper.
        assertEquals("posted to the UI thread, not set from the scanner's", "", barcode.getText().toString());
        assertEquals("HW1", shown());
        scanner = new Thread(() -> com.intermec.aidc.BarcodeReader.triggerScan("IM1 "));
        scanner.start();
        scanner.join();
        assertEquals("IM1", shown());

        // After destroy, neither reader class nor a broadcast changes the text, which stays at the
        // last scan.
        service.destroy();
        destroyed = true;
        com.honeywell.aidc.BarcodeReader.triggerScan("HW2");
        com.intermec.aidc.BarcodeReader.triggerScan("IM2");
        broadcast(new Intent("si.garleno.action.RECVR").putExtra("data", "B2"));
        assertEquals("IM1", shown());
    }

    @Test
    public void aSecondStartDispatchesEachScanOnceAndDestroyReleasesAll() {
        // A second start followed by the static start with a listener still delivers each scan
        // once, in arrival order, so the second start does not register a second set of receivers.
        service.startCommand(0, 2);
        List<String> scans = new ArrayList<>();
        BarcodeScanService.start(activity, scans::add);
        broadcast(new Intent("si.garleno.action.RECVR").putExtra("data", "B1"));
        shown();
        com.honeywell.aidc.BarcodeReader.triggerScan("HW1");
        com.intermec.aidc.BarcodeReader.triggerScan("IM1");
        shown();
        assertEquals(List.of("B1", "HW1", "IM1"), scans);

        service.destroy();
        destroyed = true;
        broadcast(new Intent("si.garleno.action.RECVR").putExtra("data", "B2"));
        com.honeywell.aidc.BarcodeReader.triggerScan("HW2");
        com.intermec.aidc.BarcodeReader.triggerScan("IM2");
        shown();
        // After destroy the list stays at three entries, so the listener no longer gets scans
        // either.
        assertEquals(List.of("B1", "HW1", "IM1"), scans);
    }

    @Test
    public void runsInTheForegroundUntilItsTaskIsRemoved() {
        // Starting the service puts it in the foreground with this title and text, on a channel
        // registered with the NotificationManager.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Barcode scanner", shadowOf(notification).getContentTitle().toString());
        assertEquals("Listening for barcode scans", shadowOf(notification).getContentText().toString());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));

        // Removing the task makes the service stop itself, leave the foreground and remove its
        // notification.
        service.get().onTaskRemoved(new Intent());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).getNotificationShouldRemoved());
    }
}
