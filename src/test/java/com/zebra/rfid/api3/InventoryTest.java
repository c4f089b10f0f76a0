/*
 * Starts inventories over tags placed on the reader and checks the events in their order and the
 * tag data read. It also checks the refusals: a second start while one runs, a start or stop
 * before connecting, and a stop with nothing running. A stop trigger that ends an inventory by
 * itself must leave the protocol free to start the next one.
 */
package com.zebra.rfid.api3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qti.qrs.SimulatedQRSService;
import com.zebra.rfidhost.RfidHostService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Inventory of the stand-in's tag field, tag reads, stop, and the events in order. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {
    private final SimulatedQRSService reader = SimulatedQRSService.getInstance();

    @Before
    public void setUp() {
        reader.reset();
        RfidHostService.reset();
    }

    @Test(timeout = 30000)
    public void inventoryReadsTheFieldsTagsAndStopEndsIt() throws InterruptedException {
        // The killed third tag is not read: the expected map below holds only the first two, with
        // their RSSI of -48 and -63 as peak RSSI.
        reader.setTags(new SimulatedQRSService.Tag("300833B2DDD9014000000001").rssi(-48),
                new SimulatedQRSService.Tag("300833B2DDD9014000000002").rssi(-63),
                new SimulatedQRSService.Tag("300833B2DDD9014000000003").killed(true));
        ProtocolQC protocol = new ProtocolQC();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.Connect("", 0));
        // RegisterEventNotification returns a plain int, so it is compared with the enum's value.
        assertEquals(RFIDResults.RFID_API_SUCCESS.getValue(),
                protocol.RegisterEventNotification(0, RFID_EVENT_TYPE.TAG_READ_EVENT, 0));

        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.PerformInventory(0, null, null, null));
        assertEquals(RFID_EVENT_TYPE.INVENTORY_START_EVENT.getValue(), protocol.WaitForEventNotification());
        assertEquals(RFID_EVENT_TYPE.TAG_READ_EVENT.getValue(), protocol.WaitForEventNotification());
        // A second start while the first runs is refused before it reaches the reader.
        assertEquals(RFIDResults.RFID_COMM_SEND_ERROR, protocol.PerformInventory(0, null, null, null));
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.StopInventory(0));

        List<Integer> events = new ArrayList<>();
        int event;
        // Everything between StopInventory and the stop event must be a tag read; no other event
        // may slip in.
        while ((event = protocol.WaitForEventNotification()) != RFID_EVENT_TYPE.INVENTORY_STOP_EVENT.getValue())
            events.add(event);
        for (int e : events)
            assertEquals(RFID_EVENT_TYPE.TAG_READ_EVENT.getValue(), e);

        // A TreeMap makes the comparison independent of read order, and a tag read more than once
        // keeps one entry.
        Map<String, Short> rssiByEpc = new TreeMap<>();
        TagData[] tags = protocol.GetReadTags(0, null, 1000, false);
        for (TagData tag : tags) {
            rssiByEpc.put(tag.getTagID(), tag.getPeakRSSI());
            assertEquals(1, tag.getAntennaID());
            assertNull(tag.getMemoryBankData());
        }
        Map<String, Short> expected = new TreeMap<>();
        expected.put("300833B2DDD9014000000001", (short) -48);
        expected.put("300833B2DDD9014000000002", (short) -63);
        assertEquals(expected, rssiByEpc);
        // GetReadTags above drained the buffer, so a single read finds nothing.
        assertEquals(RFIDResults.RFID_NO_READ_TAGS, protocol.GetReadTag(0, new TagData(), 0, false));
        // The host logs this reader action once the inventory has stopped.
        assertTrue(RfidHostService.readerActions().contains("action 6"));

        // A stop with nothing running: the reader answers that the scan did not stop.
        assertEquals(RFIDResults.RFID_DEVICE_SCANNING_STOP_FAILED, protocol.StopInventory(0));
        protocol.Disconnect();
    }

    @Test
    public void inventoryBeforeConnectFailsAndTellsWhy() {
        ProtocolQC protocol = new ProtocolQC();

        assertEquals(RFIDResults.RFID_COMM_SEND_ERROR, protocol.PerformInventory(0, null, null, null));
        ERROR_INFO error = new ERROR_INFO();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetLastErrorInfo(0, error));
        // Without a connection the start call to the reader fails, and its status goes into the
        // vendor message.
        assertEquals("startScan failed: status 20", error.vendorMessage);
        // Before connecting, stop fails to send, rather than reporting a failed scan stop as it
        // does when connected.
        assertEquals(RFIDResults.RFID_COMM_SEND_ERROR, protocol.StopInventory(0));
    }

    @Test(timeout = 30000)
    public void inventoryEndedByItsStopTriggerLetsTheNextOneStart() throws InterruptedException {
        reader.setTags(new SimulatedQRSService.Tag("300833B2DDD9014000000001"),
                new SimulatedQRSService.Tag("300833B2DDD9014000000002"));
        ProtocolQC protocol = new ProtocolQC();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.Connect("", 0));
        StopTrigger stop = new StopTrigger();
        // Ends the inventory after 2 tags are observed or after a 5000 timeout; the two tags
        // placed above can satisfy the count before the timeout.
        stop.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT);
        stop.TagObservation.setN((short) 2);
        stop.TagObservation.setTimeout(5000);
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetStopTriggerSettings(0, stop));

        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.PerformInventory(0, null, null, null));
        while (protocol.WaitForEventNotification() != RFID_EVENT_TYPE.INVENTORY_STOP_EVENT.getValue()) {
        }
        assertEquals(2, protocol.GetReadTags(0, null, 100, false).length);
        // Succeeds only because the trigger's stop cleared the running inventory; a start while
        // one runs is refused, as the first test shows.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.PerformInventory(0, null, null, null));
        protocol.Disconnect();
    }
}
