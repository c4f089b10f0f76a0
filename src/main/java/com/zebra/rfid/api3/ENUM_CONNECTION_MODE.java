package com.zebra.rfid.api3;

/**
 * How the reader is opened: for RFID only, or sharing the radio with the cellular modem.
 */
public enum ENUM_CONNECTION_MODE {
    RFID_ONLY,
    RFID_WWAN
}
