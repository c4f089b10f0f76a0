package com.zebra.rfid.api3;

/**
 * User duty cycles; this reader has no duty cycle setting.
 */
public enum ENUM_DUTY_CYCLE {
}
