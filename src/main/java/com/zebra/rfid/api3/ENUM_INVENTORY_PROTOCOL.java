package com.zebra.rfid.api3;

/**
 * Air protocols of an inventory; this reader reads Gen2 tags only.
 */
public enum ENUM_INVENTORY_PROTOCOL {
}
