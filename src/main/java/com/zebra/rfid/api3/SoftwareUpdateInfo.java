package com.zebra.rfid.api3;

/**
 * Software update settings; this reader takes no software update.
 */
public class SoftwareUpdateInfo {
}
