package com.zebra.rfid.api3;

import java.io.IOException;

/**
 * A serial port reached over USB, as SerialInputOutputManager reads and writes it.
 */
public interface UsbSerialPort {

    /**
     * Reads into dest, waiting up to timeoutMillis (0 waits without limit).
     * @return the number of bytes read, 0 when none came
     */
    int read(byte[] dest, int timeoutMillis) throws IOException;

    /**
     * Writes src, waiting up to timeoutMillis.
     * @return the number of bytes written, 0 when the write failed
     */
    int write(byte[] src, int timeoutMillis) throws IOException;
}
