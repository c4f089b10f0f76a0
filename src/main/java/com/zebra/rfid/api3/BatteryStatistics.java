/*
 * Carries the battery figures of the device as nine plain fields, each read and written through
 * its own getter and setter with no checks, conversion or locking. Until set, text fields are null
 * and numbers 0, so an unset figure cannot be told from a real zero.
 */
package com.zebra.rfid.api3;

/**
 * Battery figures of the device the reader runs on.
 */
public class BatteryStatistics {
    private String modelNumber;
    private String healthState;
    /**
     * Stored exactly as given: nothing keeps it within 0 to 100, so setPercentage(150) or
     * setPercentage(-1) comes back unchanged from getPercentage.
     */
    private int percentage;
    private int temperature;
    private int voltage;
    private int criticalLevel;
    private int fullChargeCapacity;
    /**
     * Free text as the caller sets it; the class compares or parses none of its String fields.
     */
    private String powerSourceType;
    private String currentState;

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getHealthState() {
        return healthState;
    }

    public void setHealthState(String healthState) {
        this.healthState = healthState;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public int getCriticalLevel() {
        return criticalLevel;
    }

    public void setCriticalLevel(int criticalLevel) {
        this.criticalLevel = criticalLevel;
    }

    public int getFullChargeCapacity() {
        return fullChargeCapacity;
    }

    public void setFullChargeCapacity(int fullChargeCapacity) {
        this.fullChargeCapacity = fullChargeCapacity;
    }

    public String getPowerSourceType() {
        return powerSourceType;
    }

    public void setPowerSourceType(String powerSourceType) {
        this.powerSourceType = powerSourceType;
    }

    public String getCurrentState() {
        return currentState;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }
}
