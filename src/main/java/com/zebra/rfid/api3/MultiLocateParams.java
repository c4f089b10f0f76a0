package com.zebra.rfid.api3;

/**
 * Multi-tag locating settings; this reader locates one tag at a time.
 */
public class MultiLocateParams {
}
