package com.zebra.rfid.api3;

import com.qti.qrs.SimulatedQRSService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's RFID example: creates ProtocolQC, connects to the reader stand-in and prints the
 * capabilities it reads. Run: mvn -q test -Dtest=RfidExample
 */
@RunWith(RobolectricTestRunner.class)
public class RfidExample {
    @Test
    public void connectAndPrintCapabilities() {
        SimulatedQRSService.getInstance().reset();
        ProtocolQC reader = new ProtocolQC();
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
        System.out.println("hopping " + caps.isHoppingEnabled() + ", hop tables (kHz) " + caps.FrequencyHopInfo.m_FrepuencyHopTables);
        for (RegionInfo region : caps.SupportedRegions.m_SupportedRegions)
            System.out.println("region " + region.m_sRegionCode + " " + region.m_sName);

        reader.Disconnect();
        System.out.println("Disconnected");
    }
}
