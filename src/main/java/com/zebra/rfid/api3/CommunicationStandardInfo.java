package com.zebra.rfid.api3;

/**
 * A region's communication standard; this reader has no standard list.
 */
public class CommunicationStandardInfo {
}
