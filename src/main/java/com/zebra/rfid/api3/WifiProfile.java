package com.zebra.rfid.api3;

/**
 * A Wi-Fi profile; this reader has no Wi-Fi.
 */
public class WifiProfile {
}
