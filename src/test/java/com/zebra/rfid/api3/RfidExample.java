/*
 * Shows the order of calls an application makes on ProtocolQC: connect, read capabilities, start
 * an inventory, take events until a tag is read, stop, take events up to the stop event, then
 * collect the tags and disconnect. Nothing is asserted; each result is printed for someone reading
 * the output. The simulated service is loaded with three tags with distinct RSSI values, so each
 * printed line can be matched to its tag.
 */
package com.zebra.rfid.api3;

import com.qti.qrs.SimulatedQRSService;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's RFID example: creates ProtocolQC, connects to the reader stand-in, prints the
 * capabilities it reads, runs an inventory of the stand-in's tags and prints the tags it read.
 * Run: mvn -q test -Dtest=RfidExample
 */
@RunWith(RobolectricTestRunner.class)
public class RfidExample {
    @Test
    public void connectAndPrintCapabilities() throws InterruptedException {
        // The reset comes first so tags or settings left by other tests in the same run do not
        // change the output.
        SimulatedQRSService.getInstance().reset();
        // The RSSI values -47, -58 and -66 are the peak RSSI each tag's line should print.
        SimulatedQRSService.getInstance().setTags(new SimulatedQRSService.Tag("300833B2DDD9014000000001").rssi(-47),
                new SimulatedQRSService.Tag("300833B2DDD9014000000002").rssi(-58),
                new SimulatedQRSService.Tag("E2801160600002054CC2A11B").rssi(-66));
        ProtocolQC reader = new ProtocolQC();
        // Connect's result is only printed; the later calls run whatever it was.
        System.out.println("Connect: " + reader.Connect("", 0));

        ReaderCapabilities caps = new ReaderCapabilities();
        System.out.println("GetReaderCaps: " + reader.GetReaderCaps(0, caps));
        System.out.println("model " + caps.getModelName() + ", serial " + caps.getSerialNumber()
                + ", antennas " + caps.getNumAntennaSupported());
        System.out.println("block erase " + caps.isBlockEraseSupported() + ", block write " + caps.isBlockWriteSupported()
                + ", block permalock " + caps.isBlockPermalockSupported() + ", locating " + caps.isTagLocationingSupported());
        System.out.println("prefilters " + caps.getMaxNumPreFilters() + ", access sequence operations "
                + caps.getMaxNumOperationsInAccessSequence());
        System.out.println("transmit power levels (dBm) " + Arrays.toString(caps.getTransmitPowerLevelValues()));
        System.out.println("hopping " + caps.isHoppingEnabled() + ", hop tables (kHz) " + caps.FrequencyHopInfo.m_FrequencyHopTables);
        for (RegionInfo region : caps.SupportedRegions.m_SupportedRegions)
            System.out.println("region " + region.m_sRegionCode + " " + region.m_sName);

        // Inventory: start, take events until the first tags are read, stop, take events up to the
        // stop event, then read the tags the reports carried.
        System.out.println("PerformInventory: " + reader.PerformInventory(0, null, null, null));
        // This busy-wait has no timeout: a reader that never reports a tag keeps the loop
        // spinning.
        while (reader.WaitForEventNotification() != RFID_EVENT_TYPE.TAG_READ_EVENT.getValue()) {
        }
        System.out.println("StopInventory: " + reader.StopInventory(0));
        // Taking events up to the stop event before GetReadTags lets the reports queued before the
        // stop reach the read below.
        while (reader.WaitForEventNotification() != RFID_EVENT_TYPE.INVENTORY_STOP_EVENT.getValue()) {
        }
        Map<String, TagData> tags = new TreeMap<>();
        Map<String, Integer> reads = new TreeMap<>();
        TagData[] read = reader.GetReadTags(0, null, 1000, false);
        // A null result is treated as no tags.
        for (TagData tag : read == null ? new TagData[0] : read) {
            // tags keeps the last report for each EPC, while reads counts every report, so a tag
            // read in several rounds prints a count above 1; TreeMap orders both by EPC.
            tags.put(tag.getTagID(), tag);
            reads.merge(tag.getTagID(), 1, Integer::sum);
        }
        for (TagData tag : tags.values())
            System.out.println("tag " + tag.getTagID() + " antenna " + tag.getAntennaID() + " RSSI " + tag.getPeakRSSI()
                    + " dBm, reports " + reads.get(tag.getTagID()));

        reader.Disconnect();
        System.out.println("Disconnected");
    }
}
