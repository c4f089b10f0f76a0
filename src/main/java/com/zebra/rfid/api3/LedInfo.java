package com.zebra.rfid.api3;

/**
 * Reader LED settings; this reader's LED is driven by the host.
 */
public class LedInfo {
}
