/*
 * Connects a new ProtocolQC to the freshly reset reader before every test, then sets each kind of
 * configuration and reads it back. Most values return as set. The test also pins the cases where
 * the reader changes or refuses a value: the link profile and tari it keeps, a power index above
 * range, the tag field order, and an attribute value stored differently. A second test checks that
 * setting the start or the stop trigger leaves the other as it was.
 */
package com.zebra.rfid.api3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.qti.qrs.SimulatedQRSService;
import com.zebra.rfidhost.RfidHostService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each configuration set on the reader stand-in comes back from its get. */
@RunWith(RobolectricTestRunner.class)
public class ReaderConfigTest {
    /**
     * Built anew for each test by connect, so settings never carry over between tests.
     */
    private ProtocolQC protocol;

    @Before
    public void connect() {
        SimulatedQRSService.getInstance().reset();
        RfidHostService.reset();
        protocol = new ProtocolQC();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.Connect("", 0));
    }

    @Test
    public void setThenGetReturnsWhatWasSet() {
        // Power: the US record allows 30 dBm; the link profile's tari is the highest of the mode.
        Antennas.AntennaRfConfig rf = new Antennas.AntennaRfConfig();
        rf.setTransmitPowerIndex((short) 22);
        rf.setrfModeTableIndex(1);
        rf.setTari(25000);
        // Only the RF config is given; the other two config arguments are null.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetAntennaConfig(1, (short) 1, null, rf, null));
        Antennas.AntennaRfConfig rfRead = new Antennas.AntennaRfConfig();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetAntennaConfig(1, (short) 1, null, rfRead, null));
        // The read shows power 22 kept, but not the requested mode index 1 or tari 25000: the
        // answer is mode 0 with tari 6250.
        assertEquals(22, rfRead.getTransmitPowerIndex());
        assertEquals(6250, rfRead.getTari());
        assertEquals(0, rfRead.getrfModeTableIndex());
        // Power goes through the general antenna config this time; index 31 is refused as out of
        // range, where 22 was accepted.
        Antennas.Config tooStrong = new Antennas.Config();
        tooStrong.setTransmitPowerIndex((short) 31);
        assertEquals(RFIDResults.RFID_API_PARAM_OUT_OF_RANGE, protocol.SetAntennaConfig(1, (short) 1, tooStrong, null, null));

        Antennas.SingulationControl singulation = new Antennas.SingulationControl();
        singulation.setSession(SESSION.SESSION_S2);
        singulation.setTagPopulation((short) 50);
        singulation.setTagTransitTime((short) 10);
        singulation.Action.setInventoryState(INVENTORY_STATE.INVENTORY_STATE_B);
        singulation.Action.setSLFlag(SL_FLAG.SL_FLAG_DEASSERTED);
        // Session, population, transit time, and the inventory-state and SL-flag action all come
        // back as set.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetSingulationControl(1, (short) 1, singulation));
        Antennas.SingulationControl singulationRead = new Antennas.SingulationControl();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetSingulationControl(1, (short) 1, singulationRead));
        assertEquals(SESSION.SESSION_S2, singulationRead.getSession());
        assertEquals(50, singulationRead.getTagPopulation());
        assertEquals(10, singulationRead.getTagTransitTime());
        assertEquals(INVENTORY_STATE.INVENTORY_STATE_B, singulationRead.Action.getInventoryState());
        assertEquals(SL_FLAG.SL_FLAG_DEASSERTED, singulationRead.Action.getSLFlag());

        StartTrigger start = new StartTrigger();
        start.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_PERIODIC);
        start.Periodic.setPeriod(500);
        // A periodic start with period 500 round-trips together with its type.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetStartTriggerSettings(1, start));
        StartTrigger startRead = new StartTrigger();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetStartTriggerSettings(1, startRead));
        assertEquals(START_TRIGGER_TYPE.START_TRIGGER_TYPE_PERIODIC, startRead.getTriggerType());
        assertEquals(500, startRead.Periodic.getPeriod());

        StopTrigger stop = new StopTrigger();
        stop.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT);
        stop.TagObservation.setN((short) 5);
        stop.TagObservation.setTimeout(2000);
        // A tag-observation stop with N of 5 and a timeout of 2000 returns both values.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetStopTriggerSettings(1, stop));
        StopTrigger stopRead = new StopTrigger();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetStopTriggerSettings(1, stopRead));
        assertEquals(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT, stopRead.getTriggerType());
        assertEquals(5, stopRead.TagObservation.getN());
        assertEquals(2000, stopRead.TagObservation.getTimeout());

        TagStorageSettings storage = new TagStorageSettings();
        storage.setTagFields(new TAG_FIELD[] {TAG_FIELD.PEAK_RSSI, TAG_FIELD.PC, TAG_FIELD.TAG_SEEN_COUNT});
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetTagStorageSettings(1, storage));
        TagStorageSettings storageRead = new TagStorageSettings();
        // GetTagStorageSettings takes no reader index; the three fields come back in the reverse
        // of the order set, and the check fixes that order.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetTagStorageSettings(storageRead));
        assertArrayEquals(new TAG_FIELD[] {TAG_FIELD.TAG_SEEN_COUNT, TAG_FIELD.PC, TAG_FIELD.PEAK_RSSI},
                storageRead.getTagFields());

        // A one-element array filled by GetUniqueTagReport; enabling and then disabling checks
        // that each call overwrites it.
        UNIQUE_TAG_REPORT_SETTING[] unique = new UNIQUE_TAG_REPORT_SETTING[1];
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetUniqueTagReport(1, true));
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetUniqueTagReport(1, unique));
        assertEquals(UNIQUE_TAG_REPORT_SETTING.ENABLE, unique[0]);
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetUniqueTagReport(1, false));
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetUniqueTagReport(1, unique));
        assertEquals(UNIQUE_TAG_REPORT_SETTING.DISABLE, unique[0]);

        SetAttribute attribute = new SetAttribute();
        AttributeInfo attributeRead = new AttributeInfo();
        attribute.setAttvalue("0");
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetAttribute(1, attribute));
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetAttribute(1, 1, attributeRead));
        assertEquals("0", attributeRead.getValue());
        attribute.setAttvalue("7");
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetAttribute(1, attribute));
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetAttribute(1, 1, attributeRead));
        // A set of "7" reads back as "3", so the attribute does not echo every value, while "0"
        // does round-trip.
        assertEquals("3", attributeRead.getValue());
    }

    @Test
    public void startAndStopTriggersEachKeepTheOther() {
        StartTrigger start = new StartTrigger();
        start.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_PERIODIC);
        start.Periodic.setPeriod(500);
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetStartTriggerSettings(1, start));
        StopTrigger stop = new StopTrigger();
        stop.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_DURATION);
        stop.setDurationMilliSeconds(700);
        // Setting the stop trigger after the start must not reset the periodic start set just
        // before.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetStopTriggerSettings(1, stop));
        StartTrigger startRead = new StartTrigger();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetStartTriggerSettings(1, startRead));
        assertEquals(START_TRIGGER_TYPE.START_TRIGGER_TYPE_PERIODIC, startRead.getTriggerType());
        assertEquals(500, startRead.Periodic.getPeriod());

        start.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE);
        // Changing only the start trigger must keep the duration stop of 700 set earlier.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetStartTriggerSettings(1, start));
        StopTrigger stopRead = new StopTrigger();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetStopTriggerSettings(1, stopRead));
        assertEquals(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_DURATION, stopRead.getTriggerType());
        assertEquals(700, stopRead.getDurationMilliSeconds());
    }
}
