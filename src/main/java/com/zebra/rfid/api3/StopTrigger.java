package com.zebra.rfid.api3;

/**
 * When an inventory stops: on request, after a duration (ms), or after N tags or N attempts, each
 * with a timeout (ms).
 */
public class StopTrigger {

    /**
     * A count (tags or attempts) and a timeout that stops the inventory if the count is not
     * reached.
     */
    public static class CountWithTimeout {
        private short n;
        private int timeout;

        public short getN() {
            return n;
        }

        public void setN(short n) {
            this.n = n;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }
    }

    private STOP_TRIGGER_TYPE triggerType = STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE;
    private int durationMilliSeconds;
    public final CountWithTimeout TagObservation = new CountWithTimeout();
    public final CountWithTimeout NumAttempts = new CountWithTimeout();

    public STOP_TRIGGER_TYPE getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(STOP_TRIGGER_TYPE triggerType) {
        this.triggerType = triggerType;
    }

    public int getDurationMilliSeconds() {
        return durationMilliSeconds;
    }

    public void setDurationMilliSeconds(int durationMilliSeconds) {
        this.durationMilliSeconds = durationMilliSeconds;
    }
}
