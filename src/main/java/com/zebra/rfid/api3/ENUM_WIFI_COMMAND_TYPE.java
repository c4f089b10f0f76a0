package com.zebra.rfid.api3;

/**
 * Wi-Fi commands; this reader has no Wi-Fi.
 */
public enum ENUM_WIFI_COMMAND_TYPE {
}
