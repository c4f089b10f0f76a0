// Stands in for com.qti.qrs.QRSWriteParam (reader chip service data type; the device cannot be had
// here): a write of write_data (16-bit words) from word_ptr of a memory bank.
package com.qti.qrs;

import java.io.Serializable;
import java.util.List;

public class QRSWriteParam implements Serializable {
    private QRSMemoryBank memBank;
    private int word_ptr;
    private List<Integer> write_data;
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

    public List<Integer> getWrite_data() {
        return write_data;
    }

    public void setWrite_data(List<Integer> write_data) {
        this.write_data = write_data;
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
