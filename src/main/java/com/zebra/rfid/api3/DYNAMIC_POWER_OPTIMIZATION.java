package com.zebra.rfid.api3;

/**
 * Dynamic power optimization states; this reader has none.
 */
public enum DYNAMIC_POWER_OPTIMIZATION {
}
