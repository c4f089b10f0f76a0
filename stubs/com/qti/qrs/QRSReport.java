// Stands in for com.qti.qrs.QRSReport (reader chip service data type; the device cannot be had
// here): one tag seen by the reader — EPC (hex text and its bytes as UII data), PC, XPC, CRC, peak
// RSSI (dBm), antenna, how often it was seen and when, and, after an access, the result of each
// operation of the access in order.
package com.qti.qrs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QRSReport implements Serializable {
    private final String epc;
    private final List<Integer> uii_data;
    private final int pc;
    private final int xpc;
    private final int crc;
    private final int peak_rssi;
    private final int antenna_id;
    private final int tag_found_count;
    private final long first_found_time_stamp;
    private final long last_found_time_stamp;
    private final List<QRSAccessOpResult> qRSOpResult;

    public QRSReport(String epc, List<Integer> uii_data, int pc, int xpc, int crc, int peak_rssi, int antenna_id,
                     int tag_found_count, long first_found_time_stamp, long last_found_time_stamp,
                     List<QRSAccessOpResult> qRSOpResult) {
        this.epc = epc;
        this.uii_data = new ArrayList<>(uii_data);
        this.pc = pc;
        this.xpc = xpc;
        this.crc = crc;
        this.peak_rssi = peak_rssi;
        this.antenna_id = antenna_id;
        this.tag_found_count = tag_found_count;
        this.first_found_time_stamp = first_found_time_stamp;
        this.last_found_time_stamp = last_found_time_stamp;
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

    public int getXpc() {
        return xpc;
    }

    public int getCrc() {
        return crc;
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

    public long getFirst_found_time_stamp() {
        return first_found_time_stamp;
    }

    public long getLast_found_time_stamp() {
        return last_found_time_stamp;
    }

    /** One result per operation of the access; empty for an inventory report. */
    public List<QRSAccessOpResult> get_qRSOpResult() {
        return qRSOpResult;
    }
}
