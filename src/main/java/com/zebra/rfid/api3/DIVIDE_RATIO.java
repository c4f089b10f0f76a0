package com.zebra.rfid.api3;

/**
 * Gen2 divide ratio of a link profile: 8 or 64/3.
 */
public enum DIVIDE_RATIO {
    DR_8,
    DR_64_3
}
