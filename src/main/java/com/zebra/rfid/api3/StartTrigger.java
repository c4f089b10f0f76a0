package com.zebra.rfid.api3;

/**
 * When an inventory starts; a periodic start repeats every period (ms).
 */
public class StartTrigger {

    /**
     * Settings of a periodic start.
     */
    public static class PeriodicTrigger {
        private int period;

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }
    }

    private START_TRIGGER_TYPE triggerType = START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE;
    public final PeriodicTrigger Periodic = new PeriodicTrigger();

    public START_TRIGGER_TYPE getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(START_TRIGGER_TYPE triggerType) {
        this.triggerType = triggerType;
    }
}
