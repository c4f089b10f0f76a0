package com.zebra.rfid.api3;

/**
 * One tag as a report gives it: its id (EPC, hex), the antenna and peak RSSI it was seen with,
 * its PC word and seen count, and for an access the operation, its status, the bank and hex data
 * read and the words written. While a tag is being located, LocationInfo holds its relative
 * distance.
 */
public class TagData {

    /**
     * How near the located tag is, from 0 (far) to 100 (at the antenna).
     */
    public static class TagLocationInfo {
        private short relativeDistance;

        public short getRelativeDistance() {
            return relativeDistance;
        }

        public void setRelativeDistance(short relativeDistance) {
            this.relativeDistance = relativeDistance;
        }
    }

    public String m_sTagID = "";
    public short m_nAntennaID;
    public short m_nPeakRSSI;
    public int m_nPC;
    public int m_nTagSeenCount;
    public ProtocolAbstract.ACCESS_OPERATION_CODE m_eOpCode;
    public ACCESS_OPERATION_STATUS m_eOpStatus;
    public MEMORY_BANK m_eMemoryBank;
    public String m_sMemoryBankData;
    public int m_nMemoryBankDataOffset;
    public int m_nNumWordsWritten;
    public boolean m_bContainsLocationInfo;
    public final TagLocationInfo LocationInfo = new TagLocationInfo();

    public String getTagID() {
        return m_sTagID;
    }

    public short getAntennaID() {
        return m_nAntennaID;
    }

    public short getPeakRSSI() {
        return m_nPeakRSSI;
    }

    public int getPC() {
        return m_nPC;
    }

    public int getTagSeenCount() {
        return m_nTagSeenCount;
    }

    public ProtocolAbstract.ACCESS_OPERATION_CODE getOpCode() {
        return m_eOpCode;
    }

    public ACCESS_OPERATION_STATUS getOpStatus() {
        return m_eOpStatus;
    }

    public MEMORY_BANK getMemoryBank() {
        return m_eMemoryBank;
    }

    public String getMemoryBankData() {
        return m_sMemoryBankData;
    }

    public int getMemoryBankDataOffset() {
        return m_nMemoryBankDataOffset;
    }

    public int getNumberOfWords() {
        return m_nNumWordsWritten;
    }

    public boolean isContainsLocationInfo() {
        return m_bContainsLocationInfo;
    }
}
