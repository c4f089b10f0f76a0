// Stands in for com.qti.qrs.QRSReportParams (reader chip service data type; the device cannot be
// had here): which fields a tag report carries, whether each tag is reported once per inventory
// (dup), and after how many events reports are sent. Each field has its setReport_ setter and its
// isEnable_ getter.
package com.qti.qrs;

import java.io.Serializable;

public class QRSReportParams implements Serializable {
    private int trigger_type;
    private int number_of_trigger_event;
    private boolean tag_found_count;
    private boolean first_found_time_stamp;
    private boolean last_found_time_stamp;
    private boolean pc;
    private boolean peak_rssi;
    private boolean crc;
    private boolean xpc;
    private boolean dup;
    private final QRSPostProcessing qRSPostProcessing = new QRSPostProcessing();

    public void setTrigger_type(int trigger_type) {
        this.trigger_type = trigger_type;
    }

    public void setNumber_of_trigger_event(int number_of_trigger_event) {
        this.number_of_trigger_event = number_of_trigger_event;
    }

    public boolean isEnable_tag_found_count() {
        return tag_found_count;
    }

    public void setReport_tag_found_count(boolean enable) {
        tag_found_count = enable;
    }

    public boolean isEnable_first_found_time_stamp() {
        return first_found_time_stamp;
    }

    public void setReport_first_found_time_stamp(boolean enable) {
        first_found_time_stamp = enable;
    }

    public boolean isEnable_last_found_time_stamp() {
        return last_found_time_stamp;
    }

    public void setReport_last_found_time_stamp(boolean enable) {
        last_found_time_stamp = enable;
    }

    public boolean isEnable_pc() {
        return pc;
    }

    public void setReport_pc(boolean enable) {
        pc = enable;
    }

    public boolean isEnable_peak_rssi() {
        return peak_rssi;
    }

    public void setReport_peak_rssi(boolean enable) {
        peak_rssi = enable;
    }

    public boolean isEnable_crc() {
        return crc;
    }

    public void setReport_crc(boolean enable) {
        crc = enable;
    }

    public boolean isEnable_xpc() {
        return xpc;
    }

    public void setReport_xpc(boolean enable) {
        xpc = enable;
    }

    public boolean isEnable_dup() {
        return dup;
    }

    public void setReport_dup(boolean enable) {
        dup = enable;
    }

    public QRSPostProcessing getqRSPostProcessing() {
        return qRSPostProcessing;
    }

    /** Post-processing of the reports; only its tag group is used. */
    public static class QRSPostProcessing implements Serializable {
        private final QRSGroup qRSGroup = new QRSGroup();

        public QRSGroup getqRSGroup() {
            return qRSGroup;
        }
    }

    /** Groups reports of the tags that match a mask (empty: no grouping). */
    public static class QRSGroup implements Serializable {
        private String tagMaskToCompare = "";

        public void setTagMaskToCompare(String tagMaskToCompare) {
            this.tagMaskToCompare = tagMaskToCompare;
        }
    }
}
