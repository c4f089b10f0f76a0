package com.zebra.rfid.api3;

/**
 * Why the reader went away.
 */
public enum DISCONNECTION_EVENT_TYPE {
    READER_INITIATED_DISCONNECTION
}
