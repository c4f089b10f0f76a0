// Stands in for the RFID host of the terminal (com.zebra.rfidhost; the device cannot be had here),
// the side the RFID library's API3TransportWrapper talks to: the host's service configuration
// values, the reader actions and feedback it performs, what it knows of the device (battery,
// serial number, regulatory SKU) and the host events it queues.
//
// A run drives it: reset(), setServiceConfig(key, value) for the configuration (key 25 connection
// mode, 27 "mcc$mode$country" or DEFAULT, 6 the attribute switch), setBatteryStatus(json),
// setRfidRegulatory(sku), setSerialNo(text), postHostEvent(code, text) (0 reader unavailable, 3
// available, 9 trigger pressed, 10 released, 11 reader restart, 13 head SAR suspend), and
// readerActions() to see the actions, beeps and LED blinks the library asked for.
// Every client that waits for host events since the last reset() gets each event posted since
// then; reset() forgets the clients of an earlier run.
package com.zebra.rfidhost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RfidHostService {
    private static final Map<String, String> serviceConfig = new HashMap<>();
    /** The host events posted since the last reset, and the count of resets (runs). */
    private static final List<HashMap<Integer, String>> hostEvents = new ArrayList<>();
    private static int run;
    /** Per client thread: the run it joined and the index of the next event it gets. */
    private static final ThreadLocal<int[]> client = new ThreadLocal<>();
    private static final List<String> readerActions = new ArrayList<>();
    private static String batteryStatus;
    private static String rfidRegulatory;
    private static String serialNo;

    static {
        reset();
    }

    /** Back to the host's defaults: a configured US region, a battery at 80 %, no events queued. */
    public static synchronized void reset() {
        serviceConfig.clear();
        serviceConfig.put("25", "RFID_ONLY");
        serviceConfig.put("27", "310$FCC$US");
        serviceConfig.put("6", "OFF");
        run++;
        hostEvents.clear();
        readerActions.clear();
        batteryStatus = "{\"Health\":\"Good\",\"Level\":\"80\",\"Temperature\":\"30\",\"Voltage\":\"4100\","
                + "\"Battery Critical Level\":\"10\",\"Scale\":\"100\",\"Plugged\":\"None\",\"Status\":\"discharging\"}";
        rfidRegulatory = "US";
        serialNo = "QC0001";
    }

    public static synchronized String getServiceConfig(String key) {
        return serviceConfig.get(key);
    }

    public static synchronized boolean setServiceConfig(String key, String value) {
        serviceConfig.put(key, value);
        return true;
    }

    public static synchronized void performReaderAction(int action) {
        readerActions.add("action " + action);
    }

    public static synchronized void beep(int onTime, int offTime, int count) {
        readerActions.add("beep " + onTime + "/" + offTime + " x" + count);
    }

    public static synchronized void ledBlink(int onTime, int offTime, int color, int count) {
        readerActions.add("led " + Integer.toHexString(color) + " " + onTime + "/" + offTime + " x" + count);
    }

    public static synchronized List<String> readerActions() {
        return new ArrayList<>(readerActions);
    }

    /** The battery state as the host hands it out: the JSON text quoted, its quotes escaped. */
    public static synchronized String getBatteryStatus() {
        return "\"" + batteryStatus.replace("\"", "\\\"") + "\"";
    }

    /** @param json the battery state as a JSON object of text fields (Level, Status, Health, ...) */
    public static synchronized void setBatteryStatus(String json) {
        batteryStatus = json;
    }

    public static synchronized String getRfidRegulatory() {
        return rfidRegulatory;
    }

    public static synchronized void setRfidRegulatory(String sku) {
        rfidRegulatory = sku;
    }

    public static synchronized String getSerialNo() {
        return serialNo;
    }

    public static synchronized void setSerialNo(String text) {
        serialNo = text;
    }

    /** Queues a batch of one host event. */
    public static synchronized void postHostEvent(int code, String text) {
        HashMap<Integer, String> batch = new HashMap<>();
        batch.put(code, text);
        hostEvents.add(batch);
        RfidHostService.class.notifyAll();
    }

    /**
     * Waits for the next batch of host events (event code to event text). A client of a run before
     * the last reset() waits for good.
     */
    public static synchronized HashMap<Integer, String> takeHostEvents() throws InterruptedException {
        int[] joined = client.get();
        if (joined == null) {
            joined = new int[] {run, 0};
            client.set(joined);
        }
        while (joined[0] != run || joined[1] >= hostEvents.size())
            RfidHostService.class.wait();
        return hostEvents.get(joined[1]++);
    }

    public static synchronized void disconnect() {
        readerActions.add("disconnect");
    }
}
