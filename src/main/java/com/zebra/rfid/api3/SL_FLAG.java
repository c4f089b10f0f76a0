package com.zebra.rfid.api3;

/**
 * Which SL flag the tags to read must have; SL_ALL reads them whatever their flag.
 */
public enum SL_FLAG {
    SL_FLAG_ASSERTED(0),
    SL_FLAG_DEASSERTED(1),
    SL_ALL(2);

    private final int value;

    SL_FLAG(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
