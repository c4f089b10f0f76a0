package com.zebra.rfid.api3;

import com.zebra.rfidhost.QCRfidService;

/**
 * Small checks about the terminal the library runs on.
 */
public class GenericUtil {

    /** A QC device is one whose host offers the QC RFID service. */
    public static boolean isQCDevice() {
        return QCRfidService.getQCRfidService() != null;
    }
}
