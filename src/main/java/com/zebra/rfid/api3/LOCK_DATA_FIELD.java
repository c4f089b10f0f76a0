package com.zebra.rfid.api3;

/**
 * The parts of a tag a lock acts on, in the order of the Gen2 lock payload.
 */
public enum LOCK_DATA_FIELD {
    LOCK_KILL_PASSWORD,
    LOCK_ACCESS_PASSWORD,
    LOCK_EPC_MEMORY,
    LOCK_TID_MEMORY,
    LOCK_USER_MEMORY
}
