// Stands in for com.qti.qrs.QRSOtherParam (reader chip service data type; the device cannot be had
// here): the parameters of a kill, lock, block write, block erase or block permalock.
// Lock: lockMask and lockAction are the Gen2 lock payload, 10 bits each; field k (0 kill password,
// 1 access password, 2 EPC, 3 TID, 4 user) owns bit 9-2k (write lock, read/write for the
// passwords) and bit 8-2k (permanent); a field changes only where its mask bits are set.
// Block permalock: blockMask bits (bytes, most significant bit first) from block blockMaskBitCount
// on, one word per block, over blockRange words of mask.
package com.qti.qrs;

import java.io.Serializable;
import java.util.List;

public class QRSOtherParam implements Serializable {
    private QRSOpcode qRSOpcode;
    private QRSMemoryBank qRSMemoryBank;
    private long accessPassword;
    private long killPassword;
    private int wordPtr;
    private int wordCount;
    private List<Integer> write_data;
    private int lockMask;
    private int lockAction;
    private List<Integer> blockMask;
    private int blockMaskBitCount;
    private int blockRange;

    public QRSOpcode getqRSOpcode() {
        return qRSOpcode;
    }

    public void setqRSOpcode(QRSOpcode qRSOpcode) {
        this.qRSOpcode = qRSOpcode;
    }

    public QRSMemoryBank getqRSMemoryBank() {
        return qRSMemoryBank;
    }

    public void setqRSMemoryBank(QRSMemoryBank qRSMemoryBank) {
        this.qRSMemoryBank = qRSMemoryBank;
    }

    public long getAccessPassword() {
        return accessPassword;
    }

    public void setAccessPassword(long accessPassword) {
        this.accessPassword = accessPassword;
    }

    public long getKillPassword() {
        return killPassword;
    }

    public void setKillPassword(long killPassword) {
        this.killPassword = killPassword;
    }

    public int getWordPtr() {
        return wordPtr;
    }

    public void setWordPtr(int wordPtr) {
        this.wordPtr = wordPtr;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    /** The words a block write writes (16 bits each). */
    public List<Integer> getWrite_data() {
        return write_data;
    }

    public void setWrite_data(List<Integer> write_data) {
        this.write_data = write_data;
    }

    public int getLockMask() {
        return lockMask;
    }

    public void setLockMask(int lockMask) {
        this.lockMask = lockMask;
    }

    public int getLockAction() {
        return lockAction;
    }

    public void setLockAction(int lockAction) {
        this.lockAction = lockAction;
    }

    public List<Integer> getBlockMask() {
        return blockMask;
    }

    public void setBlockMask(List<Integer> blockMask) {
        this.blockMask = blockMask;
    }

    public int getBlockMaskBitCount() {
        return blockMaskBitCount;
    }

    public void setBlockMaskBitCount(int blockMaskBitCount) {
        this.blockMaskBitCount = blockMaskBitCount;
    }

    public int getBlockRange() {
        return blockRange;
    }

    public void setBlockRange(int blockRange) {
        this.blockRange = blockRange;
    }
}
