package com.zebra.rfid.api3;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The library's logger: a named java.util.logging logger (on a device its records reach logcat).
 */
public class IRFIDLogger {
    private final Logger logger;

    private IRFIDLogger(String name) {
        logger = Logger.getLogger(name);
    }

    public static IRFIDLogger getLogger(String name) {
        return new IRFIDLogger(name);
    }

    public void log(Level level, String msg) {
        logger.log(level, msg);
    }

    public void log(Level level, String msg, Throwable thrown) {
        logger.log(level, msg, thrown);
    }
}
