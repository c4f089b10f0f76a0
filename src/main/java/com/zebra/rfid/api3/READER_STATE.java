package com.zebra.rfid.api3;

/**
 * What the reader is busy with. Configuration and new operations are refused while an inventory,
 * access or locating operation is in progress.
 */
public enum READER_STATE {
    IDLE,
    SCANNING,
    INVENTORY_OPERATION_IN_PROGRESS,
    ACCESS_OPERATION_IN_PROGRESS,
    TAG_LOCATING_OPERATION_IN_PROGRESS
}
