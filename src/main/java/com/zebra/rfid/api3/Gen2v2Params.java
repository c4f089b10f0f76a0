package com.zebra.rfid.api3;

/**
 * Gen2v2 crypto operation settings; this reader has no Gen2v2 operations.
 */
public class Gen2v2Params {
}
