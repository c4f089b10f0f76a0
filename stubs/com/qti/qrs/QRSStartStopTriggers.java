// Stands in for com.qti.qrs.QRSStartStopTriggers (reader chip service data type; the device cannot
// be had here). Start: 0 immediate, 1 periodic (period ms). Stop: 2 on request, 3 after timeout ms,
// 4 with tagFoundtrigger 0 after number_of_tags tags or 2 after num_of_attempts rounds, each
// bounded by timeout ms (0: none).
package com.qti.qrs;

import java.io.Serializable;

public class QRSStartStopTriggers implements Serializable {
    private int startTriggerType;
    private long period;
    private String utctime;
    private int stopTriggerType;
    private long timeout;
    private int tagFoundtrigger;
    private int number_of_tags;
    private int num_of_attempts;

    public int getStartTriggerType() {
        return startTriggerType;
    }

    public void setStartTriggerType(int startTriggerType) {
        this.startTriggerType = startTriggerType;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public void setUtctime(String utctime) {
        this.utctime = utctime;
    }

    public int getStopTriggerType() {
        return stopTriggerType;
    }

    public void setStopTriggerType(int stopTriggerType) {
        this.stopTriggerType = stopTriggerType;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public int getTagFoundtrigger() {
        return tagFoundtrigger;
    }

    public void setTagFoundtrigger(int tagFoundtrigger) {
        this.tagFoundtrigger = tagFoundtrigger;
    }

    public int getNumber_of_tags() {
        return number_of_tags;
    }

    public void setNumber_of_tags(int number_of_tags) {
        this.number_of_tags = number_of_tags;
    }

    public int getNum_of_attempts() {
        return num_of_attempts;
    }

    public void setNum_of_attempts(int num_of_attempts) {
        this.num_of_attempts = num_of_attempts;
    }
}
