package com.zebra.rfid.api3;

/**
 * The parameters of each access operation on a tag, and the access sequence that runs several
 * operations on every tag in turn. Offsets and counts are in 16-bit words; write data is hex text;
 * passwords are the 32-bit Gen2 passwords.
 */
public class TagAccess {

    /**
     * Reads count words from offset of a bank; a count of 0 reads to the end of the bank.
     */
    public class ReadAccessParams {
        private MEMORY_BANK memoryBank = MEMORY_BANK.MEMORY_BANK_EPC;
        private int offset;
        private int count;
        private long accessPassword;

        public MEMORY_BANK getMemoryBank() {
            return memoryBank;
        }

        public void setMemoryBank(MEMORY_BANK memoryBank) {
            this.memoryBank = memoryBank;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public long getAccessPassword() {
            return accessPassword;
        }

        public void setAccessPassword(long accessPassword) {
            this.accessPassword = accessPassword;
        }
    }

    /**
     * Writes hex data from offset of a bank; the data length is its number of words.
     */
    public class WriteAccessParams {
        private MEMORY_BANK memoryBank = MEMORY_BANK.MEMORY_BANK_EPC;
        private int offset;
        private String writeData = "";
        private int writeDataLength;
        private long accessPassword;

        public MEMORY_BANK getMemoryBank() {
            return memoryBank;
        }

        public void setMemoryBank(MEMORY_BANK memoryBank) {
            this.memoryBank = memoryBank;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public String getStringWriteData() {
            return writeData;
        }

        /** Sets the hex data and its length in words (four hex digits a word). */
        public void setWriteData(String writeData) {
            this.writeData = writeData;
            this.writeDataLength = writeData.length() / 4;
        }

        public int getWriteDataLength() {
            return writeDataLength;
        }

        public long getAccessPassword() {
            return accessPassword;
        }

        public void setAccessPassword(long accessPassword) {
            this.accessPassword = accessPassword;
        }
    }

    /**
     * Sets the lock privilege of each part of a tag; parts left out keep their state.
     */
    public class LockAccessParams {
        private final LOCK_PRIVILEGE[] privileges = new LOCK_PRIVILEGE[LOCK_DATA_FIELD.values().length];
        private long accessPassword;

        public LockAccessParams() {
            java.util.Arrays.fill(privileges, LOCK_PRIVILEGE.LOCK_PRIVILEGE_NONE);
        }

        public LOCK_PRIVILEGE getLockPrivilege(LOCK_DATA_FIELD field) {
            return privileges[field.ordinal()];
        }

        public void setLockPrivilege(LOCK_DATA_FIELD field, LOCK_PRIVILEGE privilege) {
            privileges[field.ordinal()] = privilege;
        }

        public long getAccessPassword() {
            return accessPassword;
        }

        public void setAccessPassword(long accessPassword) {
            this.accessPassword = accessPassword;
        }
    }

    /**
     * Kills a tag with its kill password.
     */
    public class KillAccessParams {
        private long killPassword;

        public long getKillPassword() {
            return killPassword;
        }

        public void setKillPassword(long killPassword) {
            this.killPassword = killPassword;
        }
    }

    /**
     * Writes hex data from offset of a bank in blocks.
     */
    public class BlockWriteAccessParams extends WriteAccessParams {
    }

    /**
     * Erases count words from offset of a bank.
     */
    public class BlockEraseAccessParams extends ReadAccessParams {
        public BlockEraseAccessParams() {
            setMemoryBank(MEMORY_BANK.MEMORY_BANK_USER);
        }
    }

    /**
     * Permalocks the blocks of a bank that the mask marks, in count words of mask starting at
     * block offset.
     */
    public class BlockPermaLockAccessParams extends ReadAccessParams {
        private byte[] mask = new byte[0];

        public BlockPermaLockAccessParams() {
            setMemoryBank(MEMORY_BANK.MEMORY_BANK_USER);
        }

        public byte[] getMask() {
            return mask;
        }

        public void setMask(byte[] mask) {
            this.mask = mask;
        }
    }

    /**
     * Parameters of a specific field write, which this reader does not offer.
     */
    public class WriteSpecificFieldAccessParams {
    }

    /**
     * The access sequence: operations run one after another on every tag accessed.
     */
    public class Sequence {

        /**
         * One step of the sequence: its operation code and that operation's parameters.
         */
        public class Operation {
            private ProtocolAbstract.ACCESS_OPERATION_CODE accessOperationCode;
            public ReadAccessParams ReadAccessParams = new ReadAccessParams();
            public WriteAccessParams WriteAccessParams = new WriteAccessParams();
            public LockAccessParams LockAccessParams = new LockAccessParams();
            public KillAccessParams KillAccessParams = new KillAccessParams();
            public BlockWriteAccessParams BlockWriteAccessParams = new BlockWriteAccessParams();
            public BlockEraseAccessParams BlockEraseAccessParams = new BlockEraseAccessParams();
            public BlockPermaLockAccessParams BlockPermaLockAccessParams = new BlockPermaLockAccessParams();

            public ProtocolAbstract.ACCESS_OPERATION_CODE getAccessOperationCode() {
                return accessOperationCode;
            }

            public void setAccessOperationCode(ProtocolAbstract.ACCESS_OPERATION_CODE accessOperationCode) {
                this.accessOperationCode = accessOperationCode;
            }
        }
    }
}
