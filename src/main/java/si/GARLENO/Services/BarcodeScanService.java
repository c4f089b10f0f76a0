/*
 * Runs as a foreground service that gathers barcode scans from three kinds of source and hands
 * each one to a single BarcodeScanInterface. The sources are broadcast intents from several
 * scanner apps, the com.intermec.aidc reader and the com.honeywell.aidc reader. The callback and
 * its Activity live in static fields that start() sets and stop() clears, so whichever screen
 * calls start() receives scans while the service itself keeps running. Nothing is delivered unless
 * IFC.scanDispatchHookEnabled is true. onStartCommand registers the receiver and connects both
 * SDKs, and onDestroy undoes each of those steps.
 */
package si.GARLENO.Services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReader;
import com.honeywell.aidc.ScannerUnavailableException;
import com.intermec.aidc.AidcManager;
import com.intermec.aidc.BarcodeReadEvent;
import com.intermec.aidc.BarcodeReadListener;
import com.intermec.aidc.BarcodeReaderException;
import com.intermec.aidc.VirtualWedge;
import com.intermec.aidc.VirtualWedgeException;

import si.GARLENO.R;
import si.GARLENO.SupportClasses.IFC;

public class BarcodeScanService extends Service implements BarcodeReadListener, BarcodeReader.BarcodeListener {
    /**
     * Must match the channel registered in onCreate, because the notification built in
     * onStartCommand is posted to this channel.
     */
    private static final String CHANNEL_ID = "barcode_scan_channel";

    /**
     * Static, like barcodeScanInterface, so start() and stop() can change the delivery target
     * without a reference to the running service; the two SDK paths also post through this
     * Activity's UI thread.
     */
    private static Activity activity;
    private static BarcodeScanInterface barcodeScanInterface;

    //Broadcast based scanners
    private BroadcastReceiver scanBroadcastReceiver;
    /**
     * One filter is kept for the service's lifetime, and onStartCommand adds its actions to it on
     * every start.
     */
    IntentFilter intentFilter = new IntentFilter();

    //Intermec
    private static com.intermec.aidc.BarcodeReader bcr;
    /**
     * The readers are static and outlive a single start; each SDK callback closes the reader left
     * from an earlier start before making a new one.
     */
    private static VirtualWedge wedge;

    //Honeywell
    private static BarcodeReader hBcr;

    /**
     * Set in onStartCommand and passed as the listener to both readers, and also used by onDestroy
     * to detach the reader listener.
     */
    public static BarcodeScanService scanService;


    // Create a notification channel
    @Override
    public void onCreate() {
        super.onCreate();
        // Create the notification channel
        NotificationChannel channel = new NotificationChannel(
            CHANNEL_ID,
            "Barcode Scan Channel",
            NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setDescription("Channel for barcode scanning notifications");

        // Register the channel with the system
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // Only registers the channel when the system returns a NotificationManager.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("BSS", "onStartCommand");
        //stash the context of this service
        scanService = this;

        // These four actions select the parsing branches in the receiver below; a broadcast
        // carrying the scanner "source" extra is handled by the first branch whatever its action.
        intentFilter.addAction("si.garleno.action.RECVR");
        intentFilter.addAction("com.android.server.scannerservice.broadcast");
        intentFilter.addAction("com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA");
        intentFilter.addAction("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP");

        // Build the notification and start the foreground service
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(scanService.getString(R.string.barcode_scanner_service_notification_title))
            .setContentText(scanService.getString(R.string.barcode_scanner_service_notification_body))
            .setSmallIcon(R.drawable.ic_action_about)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build();

        // Start the service in the foreground
        startForeground(1, notification);

        // A repeated start replaces the receiver, so the one it had registered goes first.
        if (scanBroadcastReceiver != null)
            unregisterReceiver(scanBroadcastReceiver);
        // A receiver registered without a Handler has onReceive called on the main thread, so this
        // path calls the callback directly instead of going through the Activity.
        scanBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Check if it's from Zebra DataWedge
                String source = intent.getStringExtra("com.motorolasolutions.emdk.datawedge.source");

                // The source comparison ignores case, so "Scanner" and "SCANNER" also take this
                // branch.
                if (source != null && source.equalsIgnoreCase("scanner")) {
                    // Handle Zebra DataWedge scan
                    String barcode = intent.getStringExtra("com.motorolasolutions.emdk.datawedge.data_string");
                    // The length is checked before trimming, so a barcode of only spaces such as "
                    // " passes and is delivered as an empty string.
                    if (barcode != null && barcode.length() > 0 && IFC.scanDispatchHookEnabled && barcodeScanInterface != null) {
                        barcodeScanInterface.onBarcodeScanned(barcode.trim());
                    }
                } else {
                    // Handle other devices
                    String data = null;

                    // Handle CipherLab SOFTTRIGGER
                    if (intent.getAction().equals("com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA")) {
                        // Both of the next two actions read the same "Decoder_Data" extra.
                        data = intent.getStringExtra("Decoder_Data"); // CipherLab's key
                    }
                    // Handle CipherLab PASS_DATA
                    else if (intent.getAction().equals("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP")) {
                        data = intent.getStringExtra("Decoder_Data");
                    }
                    // Handle Custom Action (si.garleno.action.RECVR)
                    else if (intent.getAction().equals("si.garleno.action.RECVR")) {
                        // Tries three keys in turn: "data", then "Decoder_Data", then the first
                        // entry of the string-array extra; an intent carrying only the array
                        // ["ABC","DEF"] yields "ABC".
                        data = intent.getStringExtra("data"); // Custom action's key
                        if (data == null) {
                            data = intent.getStringExtra("Decoder_Data");
                        }
                        if (data == null && intent.getStringArrayExtra("com.densowave.bhtsdk.barcode.outputsettings.intent.extra.BARCODE_DATA") != null
                                && intent.getStringArrayExtra("com.densowave.bhtsdk.barcode.outputsettings.intent.extra.BARCODE_DATA").length > 0) {
                            data = intent.getStringArrayExtra("com.densowave.bhtsdk.barcode.outputsettings.intent.extra.BARCODE_DATA")[0]; // DENSO's key
                        }
                    }
                    else if (intent.getAction().equals("com.android.server.scannerservice.broadcast")) {
                        // Reads the single "m3scannerdata" extra; if it is absent, data stays null
                        // and nothing is delivered.
                        data = intent.getStringExtra("m3scannerdata");
                    }
                    else { return; }

                    // Process the scanned barcode
                    if (data != null && data.length() > 0 && IFC.scanDispatchHookEnabled && barcodeScanInterface != null) {
                        barcodeScanInterface.onBarcodeScanned(data.trim());
                    }
                }
            }
        };
        registerReceiver(scanBroadcastReceiver, intentFilter);

        //Intermec setup
        try {
            // onConnect runs once the SDK service is connected, and only then can the reader be
            // built.
            AidcManager.IServiceListener listener = new AidcManager.IServiceListener() {
                @Override
                public void onConnect() {
                    try {
                        // Closing the earlier reader first keeps a repeat start from leaving two
                        // readers open.
                        if (bcr != null)
                            bcr.close();
                        bcr = new com.intermec.aidc.BarcodeReader();

                        wedge = new VirtualWedge();
                        // The wedge stays off while this service owns the reader and is switched
                        // back on in onDestroy.
                        wedge.setEnable(false);
                        try {
                            if (bcr != null) {
                                bcr.setScannerEnable(true);
                                //Setting listener for intermec barcode reader
                                bcr.addBarcodeReadListener(scanService);
                            }
                        }  catch (BarcodeReaderException e) {
                            e.printStackTrace();
                        }
                    }  catch (BarcodeReaderException | VirtualWedgeException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDisconnect() {

                }
            };
            // On devices without this SDK the call throws, and the catch below only logs, so the
            // broadcast and other SDK paths keep working.
            AidcManager.connectService(this.getApplicationContext(), listener );
        } catch (Exception e) { // Probably not running in an intermec device error
            Log.i("BSS", "Intermec AidcManager unhandled exception - code probably not executed on intermec device");
        }

        //Honeywell setup
        com.honeywell.aidc.AidcManager.create(this.getApplicationContext(), new com.honeywell.aidc.AidcManager.CreatedCallback() {

            @Override
            public void onCreated(com.honeywell.aidc.AidcManager aidcManager) {
                // On a repeat start the earlier reader is released and closed before the new one
                // replaces it.
                if (hBcr != null) {
                    hBcr.release();
                    hBcr.close();
                }
                hBcr = aidcManager.createBarcodeReader();
                //Setting listener for honeywell barcode reader
                hBcr.addBarcodeListener(scanService);

                if (hBcr != null) {
                    try {
                        // If claim() fails, the exception is printed and the reader stays
                        // unclaimed; the listener is still attached.
                        hBcr.claim();
                    } catch (ScannerUnavailableException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        Log.i("BSS", "onStartCommand");
        // Returns whatever start mode the base Service chooses.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void barcodeRead(BarcodeReadEvent barcodeReadEvent) {
        // Unlike the broadcast path, there is no length check here, so an empty barcode is still
        // delivered.
        if (IFC.scanDispatchHookEnabled && barcodeScanInterface != null && activity != null) {
            final String barcode = barcodeReadEvent.getBarcodeData().trim();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Update UI here (main thread); stop() may have come in between
                    if (barcodeScanInterface != null)
                        barcodeScanInterface.onBarcodeScanned(barcode);
                }
            });

        }
    }

    @Override
    public void onBarcodeEvent(com.honeywell.aidc.BarcodeReadEvent barcodeReadEvent) {
        // Same dispatch as barcodeRead, but for events from the com.honeywell.aidc reader.
        if (IFC.scanDispatchHookEnabled && barcodeScanInterface != null && activity != null) {
            final String barcode = barcodeReadEvent.getBarcodeData().trim();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Update UI here (main thread); stop() may have come in between
                    if (barcodeScanInterface != null)
                        barcodeScanInterface.onBarcodeScanned(barcode);
                }
            });

        }
    }

    /**
     * Failed reads are ignored and no callback is made.
     */
    @Override
    public void onFailureEvent(BarcodeFailureEvent barcodeFailureEvent) {}

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only ever started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the registration from onStartCommand.
        unregisterReceiver(scanBroadcastReceiver);

        try {
            if (wedge != null) {
                // Gives the wedge back its enabled state before the reader is closed.
                wedge.setEnable(true);
                wedge = null;
            }
            if (bcr != null) {
                bcr.close();
                bcr = null;
            }
        } catch (VirtualWedgeException e) {
            e.printStackTrace();
        }
        // Ends the connection opened by connectService in onStartCommand.
        AidcManager.disconnectService();

        if (hBcr != null) {
            // The reader is released, detached from this service and closed before the static is
            // cleared, so a later start begins with a fresh reader.
            hBcr.release();
            hBcr.removeBarcodeListener(scanService);
            hBcr.close();
            hBcr = null;
        }
    }

    /**
     * Only chooses where scans go; it does not start the service, and a later call replaces the
     * earlier target.
     */
    public static void start(Activity scanActivity, BarcodeScanInterface scanInterface) {
        barcodeScanInterface = scanInterface;
        activity = scanActivity;
    }

    /**
     * Scans that arrive after this are dropped, while the service keeps running and the readers
     * stay claimed.
     */
    public static void stop() {
        activity = null;
        barcodeScanInterface = null;
    }

    // Method to stop the foreground service
    public void stopForegroundService() {
        // Passing true removes the notification; stopSelf then leads to onDestroy, which releases
        // the readers.
        stopForeground(true); // Removes the notification
        stopSelf(); // Stops the service
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Runs when the user removes the app's task, so the readers are freed together with the
        // app.
        stopForegroundService(); // Stop the service when the app is closed
        super.onTaskRemoved(rootIntent);
    }

    /**
     * The single callback through which every source delivers a trimmed barcode string.
     */
    public interface BarcodeScanInterface {
        void onBarcodeScanned(String barcode);
    }
}
