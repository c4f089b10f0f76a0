package com.zebra.rfid.api3;

/**
 * The four memory banks of a Gen2 tag. The name of a bank, as toString() gives it, selects the
 * reader's bank.
 */
public enum MEMORY_BANK {
    MEMORY_BANK_RESERVED,
    MEMORY_BANK_EPC,
    MEMORY_BANK_TID,
    MEMORY_BANK_USER
}
