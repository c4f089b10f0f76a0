package com.zebra.rfid.api3;

/**
 * Fields a tag report can carry besides the tag id.
 */
public enum TAG_FIELD {
    ANTENNA_ID,
    FIRST_SEEN_TIME_STAMP,
    LAST_SEEN_TIME_STAMP,
    PEAK_RSSI,
    PC,
    CRC,
    XPC,
    TAG_SEEN_COUNT
}
