package com.zebra.rfid.api3;

/**
 * Filter applied to inventory reports; this reader's inventory takes none.
 */
public class PostFilter {
}
