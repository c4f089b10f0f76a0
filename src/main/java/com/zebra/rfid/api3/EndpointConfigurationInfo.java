package com.zebra.rfid.api3;

/**
 * IoT endpoint configuration; this reader has no IoT endpoints.
 */
public class EndpointConfigurationInfo {
}
