package com.zebra.rfid.api3;

/**
 * Tag-to-reader encoding of a link profile: FM0 or Miller with 2, 4 or 8 subcarrier cycles.
 */
public enum MODULATION {
    MV_FM0,
    MV_2,
    MV_4,
    MV_8
}
