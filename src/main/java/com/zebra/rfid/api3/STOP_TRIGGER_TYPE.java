package com.zebra.rfid.api3;

/**
 * When an inventory stops: on request, after a duration, after a number of tags or a number of
 * attempts (each with a timeout).
 */
public enum STOP_TRIGGER_TYPE {
    STOP_TRIGGER_TYPE_IMMEDIATE,
    STOP_TRIGGER_TYPE_DURATION,
    STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT,
    STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT
}
