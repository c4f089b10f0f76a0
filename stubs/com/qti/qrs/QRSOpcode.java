// Stands in for com.qti.qrs.QRSOpcode (reader chip service data type; the device cannot be had
// here): the access operation, 1 read, 2 write, 3 kill, 4 lock, 5 block erase, 6 block write,
// 7 and 8 block permalock.
package com.qti.qrs;

import java.io.Serializable;

public class QRSOpcode implements Serializable {
    public static final int READ = 1;
    public static final int WRITE = 2;
    public static final int KILL = 3;
    public static final int LOCK = 4;
    public static final int BLOCK_ERASE = 5;
    public static final int BLOCK_WRITE = 6;
    public static final int BLOCK_PERMALOCK = 7;

    private final int value;

    public QRSOpcode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
