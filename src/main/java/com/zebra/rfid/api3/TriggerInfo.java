package com.zebra.rfid.api3;

/**
 * When an operation starts and stops.
 */
public class TriggerInfo {
    public StartTrigger StartTrigger = new StartTrigger();
    public StopTrigger StopTrigger = new StopTrigger();
}
