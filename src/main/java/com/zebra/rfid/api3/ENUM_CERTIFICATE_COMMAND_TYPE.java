package com.zebra.rfid.api3;

/**
 * Certificate commands; this reader has no certificates.
 */
public enum ENUM_CERTIFICATE_COMMAND_TYPE {
}
