package com.zebra.rfid.api3;

/**
 * One link profile of the reader: data rate, tari range, PIE and its modulation figures.
 */
public class RFModeTableEntry {
    public long modeIdentifier;
    public long bdrValue;
    public long minTariValue;
    public long maxTariValue;
    public long stepTariValue;
    public long pieValue;
    public MODULATION modulation;
    public DIVIDE_RATIO divideRatio;
    public FORWARD_LINK_MODULATION forwardLinkModulationType;
    public SPECTRAL_MASK_INDICATOR spectralMaskIndicator;
}
