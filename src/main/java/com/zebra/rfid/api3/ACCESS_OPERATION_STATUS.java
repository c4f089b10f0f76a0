package com.zebra.rfid.api3;

/**
 * How a tag answered one access operation.
 */
public enum ACCESS_OPERATION_STATUS {
    ACCESS_SUCCESS,
    ACCESS_TAG_NON_SPECIFIC_ERROR,
    ACCESS_TAG_MEMORY_OVERRUN_ERROR,
    ACCESS_TAG_MEMORY_LOCKED_ERROR,
    ACCESS_INCORRECT_PASSWORD_ERROR
}
