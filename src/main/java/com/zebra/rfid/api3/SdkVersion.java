package com.zebra.rfid.api3;

/**
 * The version of this RFID library, as GetDllVersionInfo reports it.
 */
public class SdkVersion {
    public static final String sdk_version = "1.0";
}
