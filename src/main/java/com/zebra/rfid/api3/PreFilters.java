package com.zebra.rfid.api3;

/**
 * The reader's prefilters, each selecting the tags an inventory reads.
 */
public class PreFilters {

    /**
     * One prefilter: the tag pattern it selects, the Gen2 select target (4 is the SL flag, 0 to 3
     * the inventoried flag of sessions S0 to S3) and the select action (0 to 7).
     */
    public class PreFilter {
        private MEMORY_BANK memoryBank = MEMORY_BANK.MEMORY_BANK_EPC;
        private int bitOffset;
        private String tagPattern = "";
        private int tagPatternBitCount;
        private int target = 4;
        private int action;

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

        /** The pattern as hex text. */
        public String getTagPattern() {
            return tagPattern;
        }

        public void setTagPattern(String tagPattern) {
            this.tagPattern = tagPattern;
        }

        public int getTagPatternBitCount() {
            return tagPatternBitCount;
        }

        public void setTagPatternBitCount(int tagPatternBitCount) {
            this.tagPatternBitCount = tagPatternBitCount;
        }

        public int getTarget() {
            return target;
        }

        public void setTarget(int target) {
            this.target = target;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }
    }
}
