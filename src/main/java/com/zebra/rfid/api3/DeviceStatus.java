package com.zebra.rfid.api3;

/**
 * Device status query flags; this reader answers device status through events.
 */
public class DeviceStatus {
}
