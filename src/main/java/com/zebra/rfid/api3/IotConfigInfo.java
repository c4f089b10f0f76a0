package com.zebra.rfid.api3;

/**
 * IoT endpoint settings; this reader has no IoT endpoints.
 */
public class IotConfigInfo {
}
