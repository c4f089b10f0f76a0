package com.zebra.rfid.api3;

/**
 * Events an application can register for. getValue() is the number that event registration and
 * WaitForEventNotification use.
 */
public enum RFID_EVENT_TYPE {
    TAG_READ_EVENT(1),
    INVENTORY_START_EVENT(2),
    GPI_EVENT(3),
    INVENTORY_STOP_EVENT(4),
    ACCESS_START_EVENT(5),
    ACCESS_STOP_EVENT(6),
    DISCONNECTION_EVENT(7),
    ANTENNA_EVENT(8),
    BATTERY_EVENT(9),
    BUFFER_FULL_WARNING_EVENT(10),
    BUFFER_FULL_EVENT(11),
    HANDHELD_TRIGGER_EVENT(12),
    READER_EXCEPTION_EVENT(13),
    TEMPERATURE_ALARM_EVENT(14),
    NXP_EAS_ALARM_EVENT(15),
    OPERATION_END_SUMMARY_EVENT(16),
    POWER_EVENT(17),
    TAG_LOCATE_EVENT(18);

    private final int value;

    RFID_EVENT_TYPE(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
