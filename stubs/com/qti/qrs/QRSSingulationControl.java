// Stands in for com.qti.qrs.QRSSingulationControl (reader chip service data type; the device cannot
// be had here): the inventory's session (0-3), target state (0 A, 1 B), SL selection (0 all,
// 1 SL deasserted, 2 SL asserted), expected tag count and tag transit time.
package com.qti.qrs;

import java.io.Serializable;

public class QRSSingulationControl implements Serializable {
    private int session;
    private int qRSTarget;
    private int qRSSelSl;
    private int tag_count;
    private int tag_in_coverage_time_ms;

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public int getqRSTarget() {
        return qRSTarget;
    }

    public void setqRSTarget(int qRSTarget) {
        this.qRSTarget = qRSTarget;
    }

    public int getqRSSelSl() {
        return qRSSelSl;
    }

    public void setqRSSelSl(int qRSSelSl) {
        this.qRSSelSl = qRSSelSl;
    }

    public int getTag_count() {
        return tag_count;
    }

    public void setTag_count(int tag_count) {
        this.tag_count = tag_count;
    }

    public int getTag_in_coverage_time_ms() {
        return tag_in_coverage_time_ms;
    }

    public void setTag_in_coverage_time_ms(int tag_in_coverage_time_ms) {
        this.tag_in_coverage_time_ms = tag_in_coverage_time_ms;
    }
}
