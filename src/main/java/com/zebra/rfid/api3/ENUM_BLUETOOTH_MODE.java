package com.zebra.rfid.api3;

/**
 * Bluetooth modes; this reader has no Bluetooth.
 */
public enum ENUM_BLUETOOTH_MODE {
}
