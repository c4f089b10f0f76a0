package com.zebra.rfid.api3;

/**
 * Spectral mask a link profile meets: single, multi or dense interrogator, or unknown.
 */
public enum SPECTRAL_MASK_INDICATOR {
    SMI_UNKNOWN,
    SMI_SI,
    SMI_MI,
    SMI_DI
}
