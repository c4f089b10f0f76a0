package com.zebra.rfid.api3;

/**
 * Networked reader types for login; this reader needs no login.
 */
public enum READER_TYPE {
}
