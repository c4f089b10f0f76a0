package com.zebra.rfid.api3;

/**
 * Specific field write codes; this reader has no specific field write.
 */
public enum WRITE_FIELD_CODE {
}
