package com.zebra.rfid.api3;

/**
 * Configuration save modes; this reader saves no configuration.
 */
public enum CONFIG_MODE {
}
