package com.zebra.rfid.api3;

import java.util.ArrayList;

/**
 * The link profiles the reader supports.
 */
public class RFModeTable {
    public ArrayList<RFModeTableEntry> m_RFModeTableEntries = new ArrayList<>();
}
