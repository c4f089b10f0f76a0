package com.zebra.rfid.api3;

import java.util.ArrayList;

/**
 * The regions the reader may be set to.
 */
public class SupportedRegions {
    public ArrayList<RegionInfo> m_SupportedRegions = new ArrayList<>();

    public int length() {
        return m_SupportedRegions.size();
    }

    public RegionInfo getRegionInfo(int index) {
        return m_SupportedRegions.get(index);
    }
}
