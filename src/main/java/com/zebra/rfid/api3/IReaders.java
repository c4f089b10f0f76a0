package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * The readers this terminal can connect to. The protocol reports here when its device goes away
 * (battery swap) and when it comes back.
 */
public class IReaders {
    private static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("IReaders");
    private static IReaders instance;

    private final List<String> availableReaders = new ArrayList<>();

    public static synchronized IReaders getInstance() {
        if (instance == null)
            instance = new IReaders();
        return instance;
    }

    public synchronized void QCDeviceAttached(String readerName) {
        LOGGER.log(Level.INFO, "Reader available: " + readerName);
        if (!availableReaders.contains(readerName))
            availableReaders.add(readerName);
    }

    public synchronized void QCDeviceDetached(String readerName) {
        LOGGER.log(Level.INFO, "Reader unavailable: " + readerName);
        availableReaders.remove(readerName);
    }

    /** The names of the readers available now. */
    public synchronized List<String> getAvailableReaders() {
        return new ArrayList<>(availableReaders);
    }
}
