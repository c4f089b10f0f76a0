package com.zebra.rfid.api3;

/**
 * Network DHCP state; this reader has no network interface.
 */
public class DhcpStatus {
}
