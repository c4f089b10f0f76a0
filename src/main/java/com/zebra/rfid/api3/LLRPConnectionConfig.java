package com.zebra.rfid.api3;

/**
 * LLRP connection settings; this reader speaks no LLRP.
 */
public class LLRPConnectionConfig {
}
