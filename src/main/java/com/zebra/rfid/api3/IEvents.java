/*
 * Groups four event data classes inside an interface, which makes each implicitly public and
 * static, so they are created with plain new IEvents.PowerData() and need no enclosing instance.
 * Each is a mutable holder that a caller creates empty, passes in to be filled, then reads through
 * getters; nothing is validated.
 */
package com.zebra.rfid.api3;

/**
 * The data objects GetEventData fills, one per kind of event that carries data.
 */
public interface IEvents {

    /**
     * Keeps the reference it is given rather than a copy, so later changes to that
     * DISCONNECTION_EVENT_DATA show through getDisconnectionEvent.
     */
    class DisconnectionEventData {
        private DISCONNECTION_EVENT_DATA disconnectionEvent;

        public void setDisconnectionEvent(DISCONNECTION_EVENT_DATA disconnectionEvent) {
            this.disconnectionEvent = disconnectionEvent;
        }

        public DISCONNECTION_EVENT_DATA getDisconnectionEvent() {
            return disconnectionEvent;
        }
    }

    class PowerData {
        private String cause;
        private float voltage;
        private float current;
        private float power;

        /**
         * The only setter replaces all four values together, so a filler must pass every one;
         * getters called before it give null and 0.
         */
        public void setPowerData(String cause, float voltage, float current, float power) {
            this.cause = cause;
            this.voltage = voltage;
            this.current = current;
            this.power = power;
        }

        public String getCause() {
            return cause;
        }

        public float getVoltage() {
            return voltage;
        }

        public float getCurrent() {
            return current;
        }

        public float getPower() {
            return power;
        }
    }

    class BatteryData {
        private String cause;
        private int level;
        private boolean charging;

        public void setBatteryData(String cause, int level, boolean charging) {
            this.cause = cause;
            this.level = level;
            this.charging = charging;
        }

        public String getCause() {
            return cause;
        }

        public int getLevel() {
            return level;
        }

        public boolean getCharging() {
            return charging;
        }
    }

    class HandheldTriggerEventData {
        private HANDHELD_TRIGGER_EVENT_TYPE handheldEvent;
        private HANDHELD_TRIGGER_TYPE triggerType;

        /**
         * Set apart from the trigger type; a number unknown to GetHandleTriggerEventTypeValue
         * yields null there, which is stored as is.
         */
        public void SetHandheldTriggerEventData(HANDHELD_TRIGGER_EVENT_TYPE handheldEvent) {
            this.handheldEvent = handheldEvent;
        }

        public void SetHandheldTriggerTypeData(HANDHELD_TRIGGER_TYPE triggerType) {
            this.triggerType = triggerType;
        }

        public HANDHELD_TRIGGER_EVENT_TYPE getHandheldEvent() {
            return handheldEvent;
        }

        public HANDHELD_TRIGGER_TYPE getTriggerType() {
            return triggerType;
        }
    }
}
