package com.zebra.rfid.api3;

/**
 * User application run states; this reader runs no user applications.
 */
public enum RUN_STATUS {
}
