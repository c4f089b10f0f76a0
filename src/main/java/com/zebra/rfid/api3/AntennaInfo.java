package com.zebra.rfid.api3;

/**
 * The antennas an operation runs on; this reader has one antenna, so operations take none.
 */
public class AntennaInfo {
}
