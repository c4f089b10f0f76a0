package com.zebra.rfid.api3;

/**
 * Service health states; this reader has no health query.
 */
public enum HEALTH_STATUS {
}
