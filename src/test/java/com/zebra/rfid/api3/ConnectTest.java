/*
 * Exercises ProtocolQC.Connect against the shared SimulatedQRSService singleton and the static
 * RfidHostService. setUp resets both before every test, so capabilities, refusals, status results
 * and serial numbers never leak between tests. The tests check that capabilities configured on the
 * reader surface in ReaderCapabilities and that a disconnect leaves later calls failing. They also
 * check that a capability change made after connecting is seen by a later GetReaderCaps even when
 * the reader answers slowly. Each refused setup step, failed status check or missing binder must
 * fail Connect and record a reason.
 */
package com.zebra.rfid.api3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qti.qrs.QRSCallback;
import com.qti.qrs.QRSPhyModeTable;
import com.qti.qrs.QRSReaderCapabilities;
import com.qti.qrs.QRSRegionDomainBasedCapability;
import com.qti.qrs.SimulatedQRSService;
import com.zebra.rfidhost.QCRfidService;
import com.zebra.rfidhost.RfidHostService;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Connect to the reader stand-in, read its capabilities, disconnect; a failing status check. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private final SimulatedQRSService reader = SimulatedQRSService.getInstance();

    @Before
    public void setUp() {
        reader.reset();
        RfidHostService.reset();
    }

    @Test
    public void connectReadsTheReadersCapabilitiesAndDisconnectLeavesIt() {
        // Set before Connect, so these values, not the reader's defaults, are in place when the
        // protocol connects.
        reader.setReaderCapabilities(otherCapabilities());
        RfidHostService.setSerialNo("SN-19");
        ProtocolQC protocol = new ProtocolQC();

        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.Connect("", 0));
        ReaderCapabilities caps = new ReaderCapabilities();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetReaderCaps(0, caps));
        assertEquals("SN-19", caps.getSerialNumber());
        assertFalse(caps.isBlockEraseSupported());
        assertTrue(caps.isBlockWriteSupported());
        // 3 and 2 are the only such numbers in the air-protocol config that otherCapabilities
        // builds.
        assertEquals(3, caps.getMaxNumOperationsInAccessSequence());
        assertEquals(2, caps.getMaxNumPreFilters());
        // Levels run from the table's lowest to the US record's 30 dBm.
        assertArrayEquals(new int[] {15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30},
                caps.getTransmitPowerLevelValues());
        // One hop table an entry, and one link-profile table holding both profiles.
        assertEquals(Arrays.asList(Arrays.asList(902750, 903250), Arrays.asList(903750)), caps.FrequencyHopInfo.m_FrequencyHopTables);
        // The two QRSPhyModeTable entries arrive as two entries of a single RF mode table.
        assertEquals(1, caps.RFModes.m_RFModeTables.size());
        assertEquals(2, caps.RFModes.m_RFModeTables.get(0).m_RFModeTableEntries.size());

        // After Disconnect the host logs a reader action and the protocol no longer reaches the
        // reader, so a capabilities fetch fails to send.
        protocol.Disconnect();
        assertTrue(RfidHostService.readerActions().contains("action 20"));
        assertEquals(RFIDResults.RFID_COMM_SEND_ERROR, protocol.GetReaderCaps(0, new ReaderCapabilities()));
    }

    /** Capabilities unlike the stand-in's defaults: from 15 dBm, no block erase, two prefilters. */
    private static QRSReaderCapabilities otherCapabilities() {
        // The power list 150, 220, 300 and the region's 300 fit the asserted levels: 15 and 30 are
        // 150 and 300 divided by ten, with every whole value between them, sixteen in all.
        return new QRSReaderCapabilities(
                new QRSReaderCapabilities.QRSAirProtocolConfig(false, true, true, false, false, 3, false, false, true, 2),
                new QRSReaderCapabilities.QRSRegulatoryConfig(0b11, Arrays.asList(150, 220, 300),
                        Collections.singletonList(new QRSRegionDomainBasedCapability(1,
                                Arrays.asList(Arrays.asList(902750, 903250), Arrays.asList(903750)), true, 300, 0b11)),
                        Arrays.asList(new QRSPhyModeTable(0, 640000, Collections.singletonList(6250), 1500, 0, 1, 2, 1),
                                new QRSPhyModeTable(1, 250000, Collections.singletonList(12500), 2000, 2, 1, 0, 2))));
    }

    @Test(timeout = 30000)
    public void capabilitiesFetchedAgainAreTheOnesTheReaderReportsNow() throws InterruptedException {
        ProtocolQC protocol = new ProtocolQC();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.Connect("", 0));
        // Changed only after Connect, so a GetReaderCaps that returned what was read at connect
        // time would show the reader's earlier values.
        reader.setReaderCapabilities(otherCapabilities());
        // A slow reader: its thread is held until this thread waits (timed) for the capabilities.
        Thread caller = Thread.currentThread();
        CountDownLatch held = new CountDownLatch(1);
        // Any call the reader makes on this callback holds the reader's thread until the test
        // thread is in a timed wait, or for at most 500 sleeps of 10 ms, about five seconds.
        reader.registerCallback((QRSCallback) Proxy.newProxyInstance(QRSCallback.class.getClassLoader(),
                new Class<?>[] {QRSCallback.class}, (proxy, method, args) -> {
                    held.countDown();
                    // TIMED_WAITING shows the caller is blocked in a wait with a timeout, here
                    // GetReaderCaps waiting for the reader's answer.
                    for (int i = 0; i < 500 && caller.getState() != Thread.State.TIMED_WAITING; i++)
                        Thread.sleep(10);
                    return null;
                }));
        // Waits until the reader is actually inside the proxy, so its thread is still busy when
        // the protocol's real callback is put back and GetReaderCaps is issued.
        held.await();
        reader.registerCallback(protocol.mReaderCallback);

        ReaderCapabilities caps = new ReaderCapabilities();
        // Succeeds only if GetReaderCaps waits out the held reader instead of failing, and the
        // values checked below are the new ones.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetReaderCaps(0, caps));
        assertFalse(caps.isBlockEraseSupported());
        assertEquals(2, caps.getMaxNumPreFilters());
        assertEquals(15, caps.getTransmitPowerLevelValues()[0]);
    }

    @Test
    public void aRefusedStepAfterConnectingFailsTheConnectAndTellsWhich() {
        // The trigger, report and singulation defaults, then the apply and the fetch that follow
        // them (each the reader's second call of its kind in a connect).
        String[] refused = {"setTriggerParams", "setReportParams", "setSingulationControl", "applyConfig", "fetchConfig"};
        // Gives how many calls of each name are answered before the refusal: 0 refuses the first
        // call, 1 lets the first through and refuses the second.
        int[] answersBefore = {0, 0, 0, 1, 1};
        for (int i = 0; i < refused.length; i++) {
            // Cleared on every pass, so only one step is refused at a time.
            reader.reset();
            reader.refuseCallsAfter(answersBefore[i], refused[i]);
            ProtocolQC protocol = new ProtocolQC();

            assertEquals(refused[i], RFIDResults.RFID_COMM_SEND_ERROR, protocol.Connect("", 0));
            ERROR_INFO error = new ERROR_INFO();
            protocol.GetLastErrorInfo(0, error);
            assertEquals(RFIDResults.RFID_COMM_SEND_ERROR, error.rfidStatusCode);
            // The vendor message begins with the refused call's name, so it tells which step
            // failed.
            assertTrue(error.vendorMessage, error.vendorMessage.startsWith(refused[i]));
        }
    }

    @Test
    public void failingStatusCheckGivesOpenErrorAndTellsWhy() {
        reader.setStatusCheckResult(17);
        ProtocolQC protocol = new ProtocolQC();

        assertEquals(RFIDResults.RFID_COMM_OPEN_ERROR, protocol.Connect("", 0));
        ERROR_INFO error = new ERROR_INFO();
        // GetLastErrorInfo itself returns success while filling in the open error and its message.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.GetLastErrorInfo(0, error));
        assertEquals(RFIDResults.RFID_COMM_OPEN_ERROR, error.rfidStatusCode);
        assertEquals("registering QRSService failed", error.vendorMessage);
    }

    @Test
    public void hostWithoutTheReadersBinderYetGivesOpenError() {
        QCRfidService.setBinderReady(false);
        try {
            assertEquals(RFIDResults.RFID_COMM_OPEN_ERROR, new ProtocolQC().Connect("", 0));
        } finally {
            // Restored in finally, so a failed assertion cannot leave later tests without a ready
            // binder.
            QCRfidService.setBinderReady(true);
        }
    }
}
