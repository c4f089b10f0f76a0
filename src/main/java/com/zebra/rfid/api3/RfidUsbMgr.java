package com.zebra.rfid.api3;

import android.content.Context;

import java.util.HashMap;
import java.util.logging.Level;

import vendor.zebra.hardware.rfidserial.IPort;

/**
 * The serial connection to one reader, by name ("longRange"): ready while it holds the serial port,
 * and the listener of the I/O manager that works that port.
 */
public class RfidUsbMgr implements SerialInputOutputManager.Listener {
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("API3");
    private static final HashMap<String, RfidUsbMgr> instances = new HashMap<>();

    private final String mName;
    private volatile IPort mPort = null;

    /** Becomes the instance that getInstance(name) answers. */
    RfidUsbMgr(String name) {
        mName = name;
        synchronized (RfidUsbMgr.class) {
            instances.put(name, this);
        }
    }

    public static synchronized RfidUsbMgr getInstance(String name) {
        RfidUsbMgr mgr = instances.get(name);
        return mgr != null ? mgr : new RfidUsbMgr(name);
    }

    public boolean isReady() {
        return mPort != null;
    }

    /**
     * Takes the serial port again. FALSE when the terminal has no serial port service, so there is
     * nothing to wait for.
     */
    public Boolean reConnect(Context context) {
        IPort port = IPort.getService();
        if (port == null) {
            LOGGER.log(Level.WARNING, mName + " reConnect: no serial port");
            return Boolean.FALSE;
        }
        mPort = port;
        LOGGER.log(Level.INFO, mName + " reConnect: port ready");
        return Boolean.TRUE;
    }

    @Override
    public Boolean isConnected() {
        return isReady();
    }

    @Override
    public void onNewData(byte[] data) {
        LOGGER.log(Level.INFO, mName + " <<<<<< " + new String(data));
    }

    /** A failed write or read drops the port; after a write the I/O manager waits and reconnects, a read ends its run. */
    @Override
    public void onRunError(Exception e) {
        LOGGER.log(Level.WARNING, mName + " run error: " + e.getMessage());
        mPort = null;
    }
}
