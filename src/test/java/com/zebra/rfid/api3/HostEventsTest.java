/*
 * Posts events through RfidHostService.postHostEvent after a Connect and checks what ProtocolQC
 * turns them into. The results checked are handheld trigger events handed out by
 * WaitForEventNotification and GetEventData, changes to the reader list in IReaders, and the stop
 * of a running inventory. A second test reads battery values from the JSON the host reports, asks
 * for a battery event, and checks the error recorded for an unsupported call. setUp resets both
 * shared singletons and places two tags on the reader.
 */
package com.zebra.rfid.api3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qti.qrs.SimulatedQRSService;
import com.zebra.rfidhost.RfidHostService;

import java.util.Calendar;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Host events reach the application; battery and device status; the last error. */
@RunWith(RobolectricTestRunner.class)
public class HostEventsTest {
    private final SimulatedQRSService reader = SimulatedQRSService.getInstance();

    @Before
    public void setUp() {
        reader.reset();
        RfidHostService.reset();
        // The tags give the inventory in the first test something to read while it waits for its
        // stop.
        reader.setTags(new SimulatedQRSService.Tag("E2000017221101441890AAAA"),
                new SimulatedQRSService.Tag("E2000017221101441890BBBB"));
    }

    @Test(timeout = 30000)
    public void triggerAvailabilityAndHeadSarEventsReachTheApplication() throws InterruptedException {
        ProtocolQC protocol = new ProtocolQC();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.Connect("", 0));

        RfidHostService.postHostEvent(3, "Reader available");
        RfidHostService.postHostEvent(0, "Reader busy");  // unavailable, but no battery swap
        RfidHostService.postHostEvent(9, "");
        // The first notification after the three posts is the trigger event; the two availability
        // messages do not come out ahead of it.
        assertEquals(RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT.getValue(), protocol.WaitForEventNotification());
        IEvents.HandheldTriggerEventData trigger = new IEvents.HandheldTriggerEventData();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetEventData(0, RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT, trigger));
        assertEquals(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED, trigger.getHandheldEvent());
        assertEquals(HANDHELD_TRIGGER_TYPE.HANDHELD_TRIGGER_RFID, trigger.getTriggerType());
        // After "Reader available" the reader is listed as "QC", and the later "Reader busy"
        // leaves it listed.
        assertEquals(Collections.singletonList("QC"), IReaders.getInstance().getAvailableReaders());

        RfidHostService.postHostEvent(0, "Battery Swap Entered");
        RfidHostService.postHostEvent(10, "");
        assertEquals(RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT.getValue(), protocol.WaitForEventNotification());
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetEventData(0, RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT, trigger));
        assertEquals(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED, trigger.getHandheldEvent());
        // Code 0 with "Battery Swap Entered", unlike "Reader busy", empties the reader list.
        assertEquals(Collections.emptyList(), IReaders.getInstance().getAvailableReaders());
        // The trigger data was handed out once.
        assertEquals(RFIDResults.RFID_API_UNKNOWN_ERROR, protocol.GetEventData(0, RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT, trigger));

        // Head SAR suspend stops the running inventory.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.PerformInventory(0, null, null, null));
        // Waiting for the start event makes sure the next host event reaches a running inventory.
        assertEquals(RFID_EVENT_TYPE.INVENTORY_START_EVENT.getValue(), protocol.WaitForEventNotification());
        RfidHostService.postHostEvent(13, "");
        // Each notification before the stop is answered with a GetReadTags call, draining tag
        // reads until the inventory reports its stop.
        while (protocol.WaitForEventNotification() != RFID_EVENT_TYPE.INVENTORY_STOP_EVENT.getValue())
            protocol.GetReadTags(0, null, 100, false);
        // The reader action follows the stop event from the host-event thread.
        for (int i = 0; i < 100 && !RfidHostService.readerActions().contains("action 6"); i++)
            Thread.sleep(20);
        // Reached after polling at most 100 times at 20 ms each, about two seconds.
        assertTrue(RfidHostService.readerActions().contains("action 6"));
        // A fresh inventory starts and stops normally, so the suspend left no running state
        // behind.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.PerformInventory(0, null, null, null));
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.StopInventory(0));
    }

    @Test(timeout = 30000)
    public void batteryAndDeviceStatusComeFromTheDeviceAndUnsupportedCallsRecordTheError() throws InterruptedException {
        // Set before Connect; Level, Temperature, Voltage and Battery Critical Level arrive as
        // text and are read back as the integers 35, 41, 3650 and 5.
        RfidHostService.setBatteryStatus("{\"Health\":\"Poor\",\"Level\":\"35\",\"Temperature\":\"41\",\"Voltage\":\"3650\","
                + "\"Battery Critical Level\":\"5\",\"Scale\":\"100\",\"Plugged\":\"AC\",\"Status\":\"charging\"}");
        ProtocolQC protocol = new ProtocolQC();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.Connect("", 0));

        BatteryStatistics stats = new BatteryStatistics();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetBatteryStats(stats));
        assertEquals("Poor", stats.getHealthState());
        assertEquals(35, stats.getPercentage());
        assertEquals(41, stats.getTemperature());
        assertEquals(3650, stats.getVoltage());
        assertEquals(5, stats.getCriticalLevel());
        assertEquals("AC", stats.getPowerSourceType());
        assertEquals("charging", stats.getCurrentState());

        // With only the first flag true, the one notification that follows is a battery event
        // whose cause marks it as a user request and whose level matches the JSON's 35.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetDeviceStatus(0, true, false, false));
        assertEquals(RFID_EVENT_TYPE.BATTERY_EVENT.getValue(), protocol.WaitForEventNotification());
        IEvents.BatteryData battery = new IEvents.BatteryData();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetEventData(0, RFID_EVENT_TYPE.BATTERY_EVENT, battery));
        assertEquals("User Request", battery.getCause());
        assertEquals(35, battery.getLevel());
        // Charging agrees with the JSON's Status of "charging".
        assertTrue(battery.getCharging());

        // An unsupported call answers so and records the error.
        assertEquals(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, protocol.AdminLogin("admin"));
        ERROR_INFO error = new ERROR_INFO();
        // GetLastErrorInfo returns success itself while handing back the error left by the
        // AdminLogin before it.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetLastErrorInfo(0, error));
        assertEquals(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, error.rfidStatusCode);
        assertEquals("RFID_READER_FUNCTION_UNSUPPORTED", error.statusDesc);
        assertEquals("Feature not supported", error.vendorMessage);
        // Only the year of the timestamp is compared, taken from the clock when the test runs.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), error.errorTimeStamp.Year);
        protocol.Disconnect();
    }
}
