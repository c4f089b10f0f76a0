package com.zebra.rfid.api3;

/**
 * The kinds of event listener an application registers with a reader connection.
 */
public enum Events {
    STATUS_EVENT
}
