package com.zebra.rfid.api3;

/**
 * System figures of a networked reader; this reader reports none.
 */
public class SystemInfo {
}
