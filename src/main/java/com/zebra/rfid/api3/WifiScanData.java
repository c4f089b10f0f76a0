package com.zebra.rfid.api3;

/**
 * Wi-Fi scan results; this reader has no Wi-Fi.
 */
public class WifiScanData {
}
