package com.zebra.rfid.api3;

/**
 * A bit pattern to look for in a tag's memory: the bank, the bit offset it starts at, the pattern
 * bytes and how many of their bits count.
 */
public class TagPatternBase {
    private MEMORY_BANK memoryBank = MEMORY_BANK.MEMORY_BANK_EPC;
    private int bitOffset;
    private byte[] tagPattern = new byte[0];
    private int tagPatternBitCount;

    public MEMORY_BANK getMemoryBank() {
        return memoryBank;
    }

    public void setMemoryBank(MEMORY_BANK memoryBank) {
        this.memoryBank = memoryBank;
    }

    public int getBitOffset() {
        return bitOffset;
    }

    public void setBitOffset(int bitOffset) {
        this.bitOffset = bitOffset;
    }

    public byte[] getTagPattern() {
        return tagPattern;
    }

    public void setTagPattern(byte[] tagPattern) {
        this.tagPattern = tagPattern;
    }

    public int getTagPatternBitCount() {
        return tagPatternBitCount;
    }

    public void setTagPatternBitCount(int tagPatternBitCount) {
        this.tagPatternBitCount = tagPatternBitCount;
    }
}
