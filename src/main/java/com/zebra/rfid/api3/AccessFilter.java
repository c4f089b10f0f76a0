package com.zebra.rfid.api3;

/**
 * Selects the tags an access operation acts on: those whose memory matches TagPatternA.
 */
public class AccessFilter {
    public TagPatternBase TagPatternA = new TagPatternBase();
}
