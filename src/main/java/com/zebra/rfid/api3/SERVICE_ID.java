package com.zebra.rfid.api3;

/**
 * Reader service ids of a health query; this reader has no health query.
 */
public enum SERVICE_ID {
}
