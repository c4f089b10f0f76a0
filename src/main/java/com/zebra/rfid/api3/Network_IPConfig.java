package com.zebra.rfid.api3;

/**
 * Network IP settings; this reader has no network interface.
 */
public class Network_IPConfig {
}
