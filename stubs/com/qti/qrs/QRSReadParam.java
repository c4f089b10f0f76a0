// Stands in for com.qti.qrs.QRSReadParam (reader chip service data type; the device cannot be had
// here): a read of word_count words (0: to the end of the bank) from word_ptr of a memory bank.
package com.qti.qrs;

import java.io.Serializable;

public class QRSReadParam implements Serializable {
    private QRSMemoryBank memBank;
    private int word_ptr;
    private int word_count;
    private long access_password;
    private QRSOpcode opCode;

    public QRSMemoryBank getMemBank() {
        return memBank;
    }

    public void setMemBank(QRSMemoryBank memBank) {
        this.memBank = memBank;
    }

    public int getWord_ptr() {
        return word_ptr;
    }

    public void setWord_ptr(int word_ptr) {
        this.word_ptr = word_ptr;
    }

    public int getWord_count() {
        return word_count;
    }

    public void setWord_count(int word_count) {
        this.word_count = word_count;
    }

    public long getAccess_password() {
        return access_password;
    }

    public void setAccess_password(long access_password) {
        this.access_password = access_password;
    }

    public QRSOpcode getOpCode() {
        return opCode;
    }

    public void setOpCode(QRSOpcode opCode) {
        this.opCode = opCode;
    }
}
