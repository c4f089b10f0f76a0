package com.zebra.rfid.api3;

import com.zebra.rfidhost.RfidHostService;

import java.util.HashMap;
import java.util.logging.Level;

/**
 * The library's calls into the terminal's RFID host: its service configuration values, the reader
 * actions and feedback (beep, LED) it performs, the device facts it knows (battery, serial number,
 * regulatory SKU) and the host events it queues.
 *
 * Host members called (com.zebra.rfidhost.RfidHostService, all static):
 *   String getServiceConfig(String key); boolean setServiceConfig(String key, String value);
 *   void performReaderAction(int action); void beep(int onTime, int offTime, int count);
 *   void ledBlink(int onTime, int offTime, int color, int count); String getBatteryStatus();
 *   String getRfidRegulatory(); String getSerialNo();
 *   HashMap<Integer, String> takeHostEvents() throws InterruptedException (waits for the next batch);
 *   void disconnect().
 */
public class API3TransportWrapper {
    private static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("API3TransportWrapper");

    public static String getServiceConfig(String key) {
        return RfidHostService.getServiceConfig(key);
    }

    public static boolean setServiceConfig(String key, String value) {
        return RfidHostService.setServiceConfig(key, value);
    }

    public static void performReaderAction(int action) {
        RfidHostService.performReaderAction(action);
    }

    public static void beep(int onTime, int offTime, int count) {
        RfidHostService.beep(onTime, offTime, count);
    }

    public static void LedBlink(int onTime, int offTime, int color, int count) {
        RfidHostService.ledBlink(onTime, offTime, color, count);
    }

    /** The battery state as the host gives it: quoted, escaped JSON text. */
    public static String getBatteryStatus() {
        return RfidHostService.getBatteryStatus();
    }

    public static String getRfidRegulatory() {
        return RfidHostService.getRfidRegulatory();
    }

    public static String getSerialNo(String readerName) {
        return RfidHostService.getSerialNo();
    }

    /**
     * Waits for the next batch of host events (event code to event text); null if the wait is
     * interrupted.
     */
    public static HashMap<Integer, String> queueEvents() {
        try {
            return RfidHostService.takeHostEvents();
        } catch (InterruptedException e) {
            LOGGER.log(Level.INFO, "queueEvents interrupted");
            return null;
        }
    }

    public static void Disconnect() {
        RfidHostService.disconnect();
    }
}
