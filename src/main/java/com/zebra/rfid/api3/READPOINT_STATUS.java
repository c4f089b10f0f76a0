package com.zebra.rfid.api3;

/**
 * Read point states; this reader's single read point is always on.
 */
public enum READPOINT_STATUS {
}
