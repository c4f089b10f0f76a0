/*
 * Checks tag locating end to end: one EPC of a two-tag field is located, and its relative distance
 * follows the RSSI set on that tag. Reports arrive between GetReadTags calls, so the sleeps give
 * reports time to queue, and extra calls drain reports that are stale.
 */
package com.zebra.rfid.api3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qti.qrs.SimulatedQRSService;
import com.zebra.rfidhost.RfidHostService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Locating one tag of the stand-in's field gives its relative distance from the RSSI seen. */
@RunWith(RobolectricTestRunner.class)
public class TagLocationingTest {
    private static final String EPC = "300833B2DDD9014000000001";

    @Test
    public void locatedTagReportsItsDistanceUntilStopped() throws InterruptedException {
        SimulatedQRSService reader = SimulatedQRSService.getInstance();
        reader.reset();
        RfidHostService.reset();
        SimulatedQRSService.Tag located = new SimulatedQRSService.Tag(EPC).rssi(-45);
        // The second tag has a different EPC, so the loop's EPC check shows locating reports only
        // the requested tag.
        reader.setTags(located, new SimulatedQRSService.Tag("300833B2DDD9014000000002").rssi(-60));
        ProtocolQC protocol = new ProtocolQC();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.Connect("", 0));
        // A null EPC is refused with a parameter error before any locating starts.
        assertEquals(RFIDResults.RFID_API_PARAM_ERROR, protocol.PerformTagLocationing(0, null, null, null));

        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.PerformTagLocationing(0, EPC, null, null));
        Thread.sleep(350);
        TagData[] seen = protocol.GetReadTags(0, null, 100, false);
        assertNotNull(seen);
        for (TagData tag : seen) {
            assertEquals(EPC, tag.getTagID());
            assertTrue(tag.isContainsLocationInfo());
            assertEquals(75, tag.LocationInfo.getRelativeDistance());  // (-45 + 90) * 100 / 60
        }

        // After this change the same formula gives (-75 + 90) * 100 / 60 = 25.
        located.rssi(-75);
        Thread.sleep(150);
        // Drains reports queued so far, which may still carry the earlier -45 reading, so the next
        // batch reflects the new RSSI.
        protocol.GetReadTags(0, null, 100, false);
        Thread.sleep(350);
        seen = protocol.GetReadTags(0, null, 100, false);
        // Only the newest report is checked, since the batch may begin with reports from before
        // the change.
        assertEquals(25, seen[seen.length - 1].LocationInfo.getRelativeDistance());

        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.StopTagLocationing(0));
        // Drains what was queued before the stop, so the null after the wait shows no report was
        // produced once stopped.
        protocol.GetReadTags(0, null, 100, false);
        Thread.sleep(300);
        assertNull(protocol.GetReadTags(0, null, 100, false));
    }
}
