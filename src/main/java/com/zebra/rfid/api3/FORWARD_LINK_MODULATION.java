package com.zebra.rfid.api3;

/**
 * Reader-to-tag modulation of a link profile.
 */
public enum FORWARD_LINK_MODULATION {
    FORWARD_LINK_MODULATION_PR_ASK,
    FORWARD_LINK_MODULATION_SSB_ASK,
    FORWARD_LINK_MODULATION_DSB_ASK
}
