/*
 * Adds prefilters through ProtocolQC, reads them back with getPreFilterList, and deletes them
 * singly and all at once. After each change it runs a short inventory whose read EPCs must match
 * the filters. The three tags differ only in their last 16 EPC bits, 0001, 0002 and 0003, which is
 * the word every filter here matches.
 */
package com.zebra.rfid.api3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.qti.qrs.SimulatedQRSService;
import com.zebra.rfidhost.RfidHostService;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Prefilters added, listed and deleted; an inventory reads only the tags they select. */
@RunWith(RobolectricTestRunner.class)
public class PreFilterTest {
    private static final String A = "300833B2DDD9014000000001";
    private static final String B = "300833B2DDD9014000000002";
    private static final String C = "300833B2DDD9014000000003";
    private final SimulatedQRSService reader = SimulatedQRSService.getInstance();

    @Before
    public void setUp() {
        reader.reset();
        RfidHostService.reset();
        reader.setTags(new SimulatedQRSService.Tag(A), new SimulatedQRSService.Tag(B), new SimulatedQRSService.Tag(C));
    }

    @Test(timeout = 30000)
    public void prefiltersSelectTheTagsAnInventoryReads() throws InterruptedException {
        ProtocolQC protocol = new ProtocolQC();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.Connect("", 0));
        // AddPreFilter and DeletePreFilter return int, so their results are compared with this
        // value.
        int success = RFIDResults.RFID_API_SUCCESS.getValue();

        // A one-element array through which AddPreFilter hands back the new filter's index, 0 for
        // the first.
        int[] index = new int[1];
        assertEquals(success, protocol.AddPreFilter(0, (short) 0, epcEndingIn(0x02), index));
        assertEquals(0, index[0]);
        ArrayList<PreFilters.PreFilter> list = new ArrayList<>();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.getPreFilterList(list));
        assertEquals(1, list.size());
        assertEquals(MEMORY_BANK.MEMORY_BANK_EPC, list.get(0).getMemoryBank());
        // 112 is the 32 + 80 set by epcEndingIn, and "0002" is the pattern bytes 0x00, 0x02
        // written as hex.
        assertEquals(112, list.get(0).getBitOffset());
        assertEquals("0002", list.get(0).getTagPattern());
        assertArrayEquals(new String[] {B}, inventory(protocol));

        // Deleting a prefilter that was never added is refused and keeps the one there.
        assertEquals(RFIDResults.RFID_FILTER_INVALID_INDEX.getValue(), protocol.DeletePreFilter(0, (short) 0, 1));
        assertArrayEquals(new String[] {B}, inventory(protocol));
        assertEquals(success, protocol.DeletePreFilter(0, (short) 0, 0));
        list.clear();
        // With no filters left, the list call reports a failed get rather than success with an
        // empty list.
        assertEquals(RFIDResults.RFID_CONFIG_GET_FAILED, protocol.getPreFilterList(list));
        assertEquals(0, list.size());

        // Two at once: the second (action 1: matching tags asserted, others kept) adds B to A.
        PRE_FILTER alsoB = epcEndingIn(0x02);
        alsoB.action = 1;
        assertEquals(success, protocol.AddPreFilter(0, new PRE_FILTER[] {epcEndingIn(0x01), alsoB}, null));
        assertArrayEquals(new String[] {A, B}, inventory(protocol));
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.DeleteAllPreFilters(0));
        assertArrayEquals(new String[] {A, B, C}, inventory(protocol));
        protocol.Disconnect();
    }

    /** The EPCs an inventory reads between its start and stop events. */
    private static String[] inventory(ProtocolQC protocol) throws InterruptedException {
        // Waits for the first tag read, then 150 ms more so further tags can come in before
        // stopping, then drains events up to the stop.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.PerformInventory(0, null, null, null));
        while (protocol.WaitForEventNotification() != RFID_EVENT_TYPE.TAG_READ_EVENT.getValue()) {
        }
        Thread.sleep(150);
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.StopInventory(0));
        while (protocol.WaitForEventNotification() != RFID_EVENT_TYPE.INVENTORY_STOP_EVENT.getValue()) {
        }
        // A TreeSet drops repeat reads and sorts, so the result compares in A, B, C order.
        Set<String> epcs = new TreeSet<>();
        for (TagData tag : protocol.GetReadTags(0, null, 1000, false))
            epcs.add(tag.getTagID());
        return epcs.toArray(new String[0]);
    }

    /** A prefilter on the tags whose EPC's last word is lastWord. */
    private static PRE_FILTER epcEndingIn(int lastWord) {
        PRE_FILTER filter = new PRE_FILTER();
        // In the EPC memory bank the EPC begins after the 32 bits of CRC and PC; 80 more bits
        // reach the last 16-bit word of a 96-bit EPC.
        filter.tagPattern.setBitOffset(32 + 80);
        // Splits the word high byte first: lastWord 0x02 gives the bytes 0x00, 0x02.
        filter.tagPattern.setTagPattern(new byte[] {(byte) (lastWord >> 8), (byte) lastWord});
        filter.tagPattern.setTagPatternBitCount(16);
        return filter;
    }
}
