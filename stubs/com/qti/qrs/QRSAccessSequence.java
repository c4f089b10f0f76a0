// Stands in for com.qti.qrs.QRSAccessSequence (reader chip service data type; the device cannot be
// had here): one operation of an access, of command type 0 (read param), 1 (write param) or
// 3 (other param: kill, lock, block operations).
package com.qti.qrs;

import java.io.Serializable;

public class QRSAccessSequence implements Serializable {
    private int accessCmdType;
    private QRSReadParam qRSReadParam;
    private QRSWriteParam qRSWriteParam;
    private QRSOtherParam qRSOtherParam;

    public int getAccessCmdType() {
        return accessCmdType;
    }

    public void setAccessCmdType(int accessCmdType) {
        this.accessCmdType = accessCmdType;
    }

    public QRSReadParam getqRSReadParam() {
        return qRSReadParam;
    }

    public void setqRSReadParam(QRSReadParam qRSReadParam) {
        this.qRSReadParam = qRSReadParam;
    }

    public QRSWriteParam getqRSWriteParam() {
        return qRSWriteParam;
    }

    public void setqRSWriteParam(QRSWriteParam qRSWriteParam) {
        this.qRSWriteParam = qRSWriteParam;
    }

    public QRSOtherParam getqRSOtherParam() {
        return qRSOtherParam;
    }

    public void setqRSOtherParam(QRSOtherParam qRSOtherParam) {
        this.qRSOtherParam = qRSOtherParam;
    }
}
