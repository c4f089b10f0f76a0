package com.zebra.rfid.api3;

/**
 * GPI port states; this reader has no GPI ports.
 */
public enum GPI_PORT_STATE {
}
