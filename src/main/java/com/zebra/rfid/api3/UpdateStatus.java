package com.zebra.rfid.api3;

/**
 * Firmware update progress; this reader takes no firmware update.
 */
public class UpdateStatus {
}
