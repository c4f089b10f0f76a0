package com.zebra.rfid.api3;

/**
 * What a lock does to one part of a tag: leave it (NONE), make it writable (UNLOCK), writable only
 * with the access password (READ_WRITE), or fix either state for good.
 */
public enum LOCK_PRIVILEGE {
    LOCK_PRIVILEGE_NONE,
    LOCK_PRIVILEGE_UNLOCK,
    LOCK_PRIVILEGE_READ_WRITE,
    LOCK_PRIVILEGE_PERMA_UNLOCK,
    LOCK_PRIVILEGE_PERMA_LOCK
}
