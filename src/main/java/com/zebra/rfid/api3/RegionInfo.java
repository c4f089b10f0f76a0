package com.zebra.rfid.api3;

/**
 * A regulatory region: its index in the region list, country code, name, standard, mobile country
 * code, whether hopping is configurable and its channels in kHz.
 */
public class RegionInfo {
    public int m_index;
    public String m_sRegionCode;
    public String m_sName;
    public String standardName;
    public int m_mcc;
    public boolean m_bHoppingConfigurable;
    public int[] m_SupportedChannels;
}
