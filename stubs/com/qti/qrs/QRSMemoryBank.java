// Stands in for com.qti.qrs.QRSMemoryBank (reader chip service data type; the device cannot be had
// here): a Gen2 memory bank, 0 reserved (passwords), 1 EPC, 2 TID, 3 user.
package com.qti.qrs;

import java.io.Serializable;

public class QRSMemoryBank implements Serializable {
    public static final int RESERVED = 0;
    public static final int EPC = 1;
    public static final int TID = 2;
    public static final int USER = 3;

    private final int value;

    public QRSMemoryBank(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
