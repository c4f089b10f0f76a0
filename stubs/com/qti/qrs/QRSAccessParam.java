// Stands in for com.qti.qrs.QRSAccessParam (reader chip service data type; the device cannot be had
// here): which tags an access goes to. With no mask (null or zero bits) every tag the inventory
// selects is accessed; otherwise only tags whose memory bank, from bit msbPtr on, matches
// tagMaskToCompare (bytes, most significant bit first) over tagMaskToCompareBitCount bits.
package com.qti.qrs;

import java.io.Serializable;
import java.util.List;

public class QRSAccessParam implements Serializable {
    private boolean is_multi_tag;
    private QRSMemoryBank qRSMemoryBank;
    private int msbPtr;
    private List<Integer> tagMaskToCompare;
    private int tagMaskToCompareBitCount;

    public boolean isIs_multi_tag() {
        return is_multi_tag;
    }

    public void setIs_multi_tag(boolean is_multi_tag) {
        this.is_multi_tag = is_multi_tag;
    }

    public QRSMemoryBank getqRSMemoryBank() {
        return qRSMemoryBank;
    }

    public void setqRSMemoryBank(QRSMemoryBank qRSMemoryBank) {
        this.qRSMemoryBank = qRSMemoryBank;
    }

    public int getMsbPtr() {
        return msbPtr;
    }

    public void setMsbPtr(int msbPtr) {
        this.msbPtr = msbPtr;
    }

    public List<Integer> getTagMaskToCompare() {
        return tagMaskToCompare;
    }

    public void setTagMaskToCompare(List<Integer> tagMaskToCompare) {
        this.tagMaskToCompare = tagMaskToCompare;
    }

    public int getTagMaskToCompareBitCount() {
        return tagMaskToCompareBitCount;
    }

    public void setTagMaskToCompareBitCount(int tagMaskToCompareBitCount) {
        this.tagMaskToCompareBitCount = tagMaskToCompareBitCount;
    }
}
