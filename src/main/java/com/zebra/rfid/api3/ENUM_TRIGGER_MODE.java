package com.zebra.rfid.api3;

/**
 * Trigger modes; the host owns this reader's trigger.
 */
public enum ENUM_TRIGGER_MODE {
}
