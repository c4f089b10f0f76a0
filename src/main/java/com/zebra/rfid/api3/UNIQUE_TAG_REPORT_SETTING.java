package com.zebra.rfid.api3;

/**
 * Whether an inventory reports each tag once (ENABLE) or every time it is seen (DISABLE).
 */
public enum UNIQUE_TAG_REPORT_SETTING {
    ENABLE,
    DISABLE
}
