// Stands in for com.zebra.rfidhost.QCRfidService, the terminal's RFID host service that hands out
// the binder of the QC reader chip service (com.qti.qrs; the device cannot be had here). Its
// binder is the simulated reader, com.qti.qrs.SimulatedQRSService.
package com.zebra.rfidhost;

import android.os.IBinder;

import com.qti.qrs.SimulatedQRSService;

public class QCRfidService {
    private static final QCRfidService INSTANCE = new QCRfidService();

    /** The host's QC RFID service; this terminal always has one. */
    public static QCRfidService getQCRfidService() {
        return INSTANCE;
    }

    public IBinder getBinder() {
        return SimulatedQRSService.getInstance();
    }
}
