/*
 * Drives SerialInputOutputManager on its own thread over an IPort registered as the port service,
 * with an RfidUsbMgr subclass that records the data and errors it receives. The first test feeds
 * chunks in, checks that a second run() is refused, and checks that direct writes and commands
 * queued on the shared RFIDCommMgr reach the port in order. It then ends the run with a refused
 * write while no port service is registered. The second test makes the port's read fail and checks
 * that the run stops and the listener gets the wrapped RemoteException.
 */
package com.zebra.rfid.api3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vendor.zebra.hardware.rfidserial.IPort;

/** The I/O manager over the serial port stand-in, from run() to the reConnect that stops it. */
@RunWith(RobolectricTestRunner.class)
public class SerialInputOutputManagerTest {

    @Test
    public void movesPortDataAndQueuedWritesThenStops() throws Exception {
        IPort port = new IPort();
        IPort.setService(port);
        // CopyOnWriteArrayList, because the receiver thread adds while the test thread reads.
        List<byte[]> got = new CopyOnWriteArrayList<>();
        List<Exception> errors = new CopyOnWriteArrayList<>();
        RfidUsbMgr listener = new RfidUsbMgr("longRange") {
            @Override public void onNewData(byte[] data) { got.add(data); }
            // The override calls through to super, so the manager's usual error handling still
            // follows the capture.
            @Override public void onRunError(Exception e) { errors.add(e); super.onRunError(e); }
        };
        SerialInputOutputManager manager = new SerialInputOutputManager(RuntimeEnvironment.getApplication(), port, listener);
        Thread receiver = new Thread(manager);
        receiver.start();

        // Each feed arrives as its own onNewData call rather than merged, so two feeds give two
        // entries.
        port.feed("ABC".getBytes());
        port.feed("de".getBytes());
        waitFor(() -> got.size() == 2);
        assertArrayEquals("ABC".getBytes(), got.get(0));
        assertArrayEquals("de".getBytes(), got.get(1));
        try {
            // This call is made on the test thread while the receiver is inside run(), so the
            // state check throws.
            manager.run();
            fail("second run() while running");
        } catch (IllegalStateException expected) {
        }

        RFIDCommMgr.getRfidCommMgr().addCommand("cmd1");
        RFIDCommMgr.getRfidCommMgr().addCommand("cmd2");
        // Although added after the two commands, the writeAsync data reaches the port first; the
        // commands follow in the order they were added.
        manager.writeAsync("w1".getBytes());
        // waitFor does not fail on timeout; the assertions after it do.
        waitFor(() -> port.written().size() == 3);
        assertEquals("w1", new String(port.written().get(0)));
        assertEquals("cmd1", new String(port.written().get(1)));
        assertEquals("cmd2", new String(port.written().get(2)));

        // A refused write reaches onRunError; with the port service gone, reConnect answers FALSE and the run ends.
        IPort.setService(null);
        // Only the next write is refused, so the count of written buffers stays at 3.
        port.refuseNextWrite();
        manager.writeAsync("w2".getBytes());
        // Join waits at most 5 s; isAlive then shows whether the run really ended.
        receiver.join(5000);
        assertFalse(receiver.isAlive());
        assertEquals("writefailed", errors.get(0).getMessage());
        // Exactly one error reaches the listener, so the failure is not reported twice.
        assertEquals(1, errors.size());
        assertEquals(3, port.written().size());
        assertEquals(SerialInputOutputManager.State.STOPPED, manager.getState());
    }

    @Test
    public void aFailedReadEndsTheRunAndReachesTheListener() throws Exception {
        IPort port = new IPort();
        IPort.setService(port);
        List<Exception> errors = new CopyOnWriteArrayList<>();
        RfidUsbMgr listener = new RfidUsbMgr("longRange") {
            @Override public void onRunError(Exception e) { errors.add(e); super.onRunError(e); }
        };
        SerialInputOutputManager manager = new SerialInputOutputManager(RuntimeEnvironment.getApplication(), port, listener);
        Thread receiver = new Thread(manager);
        receiver.start();
        try {
            // die makes the port's read fail under the running receiver.
            port.die();
            receiver.join(5000);
            assertFalse(receiver.isAlive());
            assertEquals(1, errors.size());
            // The manager wraps the port's RemoteException rather than passing it on bare.
            assertTrue(errors.get(0).getCause() instanceof RemoteException);
            assertEquals(SerialInputOutputManager.State.STOPPED, manager.getState());
        } finally {
            // Stopping and joining in finally keeps a failed assertion from leaving the receiver
            // thread running into later tests.
            manager.stop();
            receiver.join(5000);
        }
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s in all, and returns quietly on timeout, leaving
     * any failure to the assertions that follow.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }
}
