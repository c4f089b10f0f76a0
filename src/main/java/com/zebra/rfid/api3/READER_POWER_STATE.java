package com.zebra.rfid.api3;

/**
 * Reader power states; the host manages this reader's power.
 */
public enum READER_POWER_STATE {
}
