package com.zebra.rfid.api3;

/**
 * Reader name and location; this reader stores neither.
 */
public class ReaderInfo {
}
