package com.zebra.rfid.api3;

/**
 * Antenna cable loss figures; this reader has no external antennas.
 */
public class CableLossCompensation {
}
