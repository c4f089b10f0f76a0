// Stands in for com.qti.qrs.QRSPreFilterParam (reader chip service data type; the device cannot be
// had here): a Gen2 Select. A tag matches when its memory bank, from bit msbPtr on, equals
// tagMaskToCompare (bytes, most significant bit first) over tagMaskToCompareBitCount bits. target:
// 0-3 inventoried flag of session S0-S3, 4 SL flag; action 0-7 as in Gen2 (0: matching tags
// assert SL / go to A, the others deassert / go to B).
package com.qti.qrs;

import java.io.Serializable;
import java.util.List;

public class QRSPreFilterParam implements Serializable {
    private QRSMemoryBank qRSMemoryBank;
    private int msbPtr;
    private List<Integer> tagMaskToCompare;
    private int tagMaskToCompareBitCount;
    private int target;
    private int action;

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
