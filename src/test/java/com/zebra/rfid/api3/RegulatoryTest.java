/*
 * Checks how ProtocolQC handles regulatory settings against the simulated reader and host
 * services. It covers the supported region list, the active region's standard, power range,
 * hopping and enabled channels, per-region channel info, and how setting a region or its channels
 * is stored. Each test resets both services, sets the host SKU to "WR" and connects afresh, so no
 * region setting carries from one test to the next. Region changes are checked through
 * GetRegulatoryConfig and through the "$"-separated string the host keeps under key "27", whose
 * last field is the region code.
 */
package com.zebra.rfid.api3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qti.qrs.SimulatedQRSService;
import com.zebra.rfidhost.RfidHostService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Regions of the host's SKU, the region set on the reader stand-in, its channels and power. */
@RunWith(RobolectricTestRunner.class)
public class RegulatoryTest {
    /**
     * Connected anew before every test and never disconnected by these tests.
     */
    private ProtocolQC protocol;

    @Before
    public void connect() {
        // Reset comes before the SKU is set, so the connection reads "WR" and not a value left by
        // an earlier test.
        SimulatedQRSService.getInstance().reset();
        RfidHostService.reset();
        RfidHostService.setRfidRegulatory("WR");
        protocol = new ProtocolQC();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.Connect("", 0));
    }

    @Test
    public void regionsAreListedSetAndReadBack() {
        ReaderCapabilities caps = new ReaderCapabilities();
        // The region list is read from the reader capabilities, not from the regulatory config.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetReaderCaps(0, caps));
        List<String> codes = new ArrayList<>();
        for (RegionInfo region : caps.SupportedRegions.m_SupportedRegions)
            codes.add(region.m_sRegionCode);
        // List equality is order-sensitive, so this pins the order as well as the members.
        assertEquals(List.of("US", "CA", "DE", "IN"), codes);

        RegulatoryConfig config = new RegulatoryConfig();
        // Before any set, the connection reports US under FCC with a 10 to 30 power range and
        // hopping on.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetRegulatoryConfig(0, config));
        assertEquals("US", config.getRegion());
        assertEquals("FCC", config.getStandardName());
        assertEquals(30, config.getMaxTransmitPowerLevelValue());
        assertEquals(10, config.getMinTransmitPowerLevelValue());
        assertTrue(config.isHoppingon());

        RegionInfo india = new RegionInfo();
        india.m_sRegionCode = "IN";
        // GetRegionInfo looks the region up by the code already placed in the object and fills in
        // the rest.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetRegionInfo(0, india));
        assertEquals("India", india.m_sName);
        assertEquals(404, india.m_mcc);
        assertArrayEquals(new int[] {865700, 866300, 866900}, india.m_SupportedChannels);
        RegionInfo unknown = new RegionInfo();
        unknown.m_sRegionCode = "XX";
        // An unknown code still returns success and leaves the name null, so the name has to be
        // checked rather than the result.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetRegionInfo(0, unknown));
        assertNull(unknown.m_sName);

        RegulatoryConfig germany = new RegulatoryConfig();
        germany.setRegion("DE");
        germany.setStandardName("ETSI EN 302 208");
        // The channels are given out of order; the read-back below returns them ascending.
        germany.setEnabledChannels(new String[] {"867500", "866300"});
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetRegulatoryConfig(0, germany));
        // The stored string carries the short "ETSI" rather than the full standard name passed in.
        assertEquals("262$ETSI$DE", RfidHostService.getServiceConfig("27"));
        config = new RegulatoryConfig();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetRegulatoryConfig(0, config));
        assertEquals("DE", config.getRegion());
        // Switching to DE raises the maximum power to 33 and turns hopping off, so both follow the
        // region.
        assertEquals(33, config.getMaxTransmitPowerLevelValue());
        assertFalse(config.isHoppingon());
        assertArrayEquals(new String[] {"866300", "867500"}, config.getEnabledchannels());

        // With hopping off, a single channel replaces the enabled list and keeps the region.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetFrequencySetting(0, false, new int[] {865700}));
        // The earlier config object is reused; the get overwrites its region and channels.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetRegulatoryConfig(0, config));
        assertEquals("DE", config.getRegion());
        assertArrayEquals(new String[] {"865700"}, config.getEnabledchannels());
        // An empty channel array is refused with a parameter error.
        assertEquals(RFIDResults.RFID_API_PARAM_ERROR, protocol.SetFrequencySetting(0, false, new int[0]));

        // SetActiveRegion takes the code and standard directly: IN stores a string that begins
        // with its m_mcc of 404, and "WPC" is read back as given.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetActiveRegion("IN", "WPC"));
        assertEquals("404$IND$IN", RfidHostService.getServiceConfig("27"));
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetRegulatoryConfig(0, config));
        assertEquals("IN", config.getRegion());
        assertEquals("WPC", config.getStandardName());
    }

    @Test
    public void regionWithoutHoppingIsSetWithNoChannelList() {
        RegulatoryConfig germany = new RegulatoryConfig();
        germany.setRegion("DE");
        germany.setStandardName("ETSI EN 302 208");
        // A null channel list is accepted and stores the same string as the call with channels.
        germany.setEnabledChannels(null);
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetRegulatoryConfig(0, germany));
        assertEquals("262$ETSI$DE", RfidHostService.getServiceConfig("27"));
    }

    /**
     * If the failed call left the API lock held, the later call would block and the timeout would
     * fail the test instead of letting it hang.
     */
    @Test(timeout = 60000)
    public void aRegionSettingWithTooFewFieldsLeavesTheApiFreeForOtherCalls() throws InterruptedException {
        // Only two fields, so the region code field is absent.
        RfidHostService.setServiceConfig("27", "310$FCC");
        try {
            // Whether this throws or returns is not asserted; only the lock's release matters
            // here.
            protocol.GetRegulatoryConfig(0, new RegulatoryConfig());
        } catch (RuntimeException missingField) {
            // the country field it looks up is not there
        }

        RfidHostService.setServiceConfig("27", "310$FCC$US");
        // From another thread, as the API lock lets its holder in again.
        RFIDResults[] result = new RFIDResults[1];
        Thread other = new Thread(() -> result[0] = protocol.GetRegulatoryConfig(0, new RegulatoryConfig()));
        other.start();
        // Join has no limit of its own; the test timeout bounds it.
        other.join();
        assertEquals(RFIDResults.RFID_API_SUCCESS, result[0]);
    }
}
