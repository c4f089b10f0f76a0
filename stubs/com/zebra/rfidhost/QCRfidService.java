// Stands in for com.zebra.rfidhost.QCRfidService, the terminal's RFID host service that hands out
// the binder of the QC reader chip service (com.qti.qrs; the device cannot be had here). Its
// binder is the simulated reader, com.qti.qrs.SimulatedQRSService; a run can say the host has no
// binder yet with setBinderReady(false).
package com.zebra.rfidhost;

import android.os.IBinder;

import com.qti.qrs.SimulatedQRSService;

public class QCRfidService {
    private static final QCRfidService INSTANCE = new QCRfidService();
    private static volatile boolean binderReady = true;

    /** The host's QC RFID service; this terminal always has one. */
    public static QCRfidService getQCRfidService() {
        return INSTANCE;
    }

    /** Whether the host holds the reader chip service's binder yet (null is handed out until then). */
    public static void setBinderReady(boolean ready) {
        binderReady = ready;
    }

    public IBinder getBinder() {
        return binderReady ? SimulatedQRSService.getInstance() : null;
    }
}
