// Stands in for com.qti.qrs.QRSReport (reader chip service data type; the device cannot be had
// here): one tag seen by the reader — EPC (hex text and its bytes as UII data), PC, peak RSSI (dBm),
// antenna, how often it was seen and, after an access, the result of each operation of the access
// in order.
package com.qti.qrs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QRSReport implements Serializable {
    private final String epc;
    private final List<Integer> uii_data;
    private final int pc;
    private final int peak_rssi;
    private final int antenna_id;
    private final int tag_found_count;
    private final List<QRSAccessOpResult> qRSOpResult;

    public QRSReport(String epc, List<Integer> uii_data, int pc, int peak_rssi, int antenna_id, int tag_found_count,
                     List<QRSAccessOpResult> qRSOpResult) {
        this.epc = epc;
        this.uii_data = new ArrayList<>(uii_data);
        this.pc = pc;
        this.peak_rssi = peak_rssi;
        this.antenna_id = antenna_id;
        this.tag_found_count = tag_found_count;
        this.qRSOpResult = new ArrayList<>(qRSOpResult);
    }

    /** The EPC as upper-case hex text. */
    public String getEpc() {
        return epc;
    }

    /** The EPC's bytes. */
    public List<Integer> get_Uii_data() {
        return uii_data;
    }

    public int getPc() {
        return pc;
    }

    public int getPeak_rssi() {
        return peak_rssi;
    }

    public int getAntenna_id() {
        return antenna_id;
    }

    public int getTag_found_count() {
        return tag_found_count;
    }

    /** One result per operation of the access; empty for an inventory report. */
    public List<QRSAccessOpResult> get_qRSOpResult() {
        return qRSOpResult;
    }
}
