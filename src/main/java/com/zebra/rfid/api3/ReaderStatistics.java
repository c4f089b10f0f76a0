package com.zebra.rfid.api3;

/**
 * Per-antenna reader statistics; this reader keeps none.
 */
public class ReaderStatistics {
}
