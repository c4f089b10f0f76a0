package com.zebra.rfid.api3;

/**
 * Trigger key layouts; the host owns this reader's keys.
 */
public enum ENUM_NEW_KEYLAYOUT_TYPE {
}
