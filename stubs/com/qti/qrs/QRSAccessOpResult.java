// Stands in for com.qti.qrs.QRSAccessOpResult (reader chip service data type; the device cannot be
// had here): the outcome of one access operation on one tag — its opcode, result code, the words
// read and the number of words written.
package com.qti.qrs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QRSAccessOpResult implements Serializable {
    /** Gen2 tag error: the operation went past the end of the memory bank. */
    public static final int MEMORY_OVERRUN = 3;
    /** Gen2 tag error: the memory is locked (or permalocked) against the operation. */
    public static final int MEMORY_LOCKED = 4;
    /** Gen2 tag error with no more specific cause. */
    public static final int NON_SPECIFIC_ERROR = 15;
    /** The tag did not take the access or kill password. */
    public static final int INCORRECT_PASSWORD = 17;
    /** The operation succeeded. */
    public static final int SUCCESS = 24;

    private final QRSOpcode qRSOpcode;
    private final int result;
    private final List<Integer> read_data;
    private final int words_written;

    public QRSAccessOpResult(QRSOpcode qRSOpcode, int result, List<Integer> read_data, int words_written) {
        this.qRSOpcode = qRSOpcode;
        this.result = result;
        this.read_data = new ArrayList<>(read_data);
        this.words_written = words_written;
    }

    public QRSOpcode getqRSOpcode() {
        return qRSOpcode;
    }

    public int getResult() {
        return result;
    }

    /** The words (16 bits each) a read gave; empty for other operations and on failure. */
    public List<Integer> getRead_data() {
        return read_data;
    }

    public int getWords_written() {
        return words_written;
    }
}
