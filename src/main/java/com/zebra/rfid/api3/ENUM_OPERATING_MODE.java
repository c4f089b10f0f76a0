package com.zebra.rfid.api3;

/**
 * Fixed reader operating modes; this reader is handheld.
 */
public enum ENUM_OPERATING_MODE {
}
