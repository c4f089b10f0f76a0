package com.zebra.rfid.api3;

/**
 * Whether the handheld trigger was released (0) or pressed (1).
 */
public enum HANDHELD_TRIGGER_EVENT_TYPE {
    HANDHELD_TRIGGER_RELEASED(0),
    HANDHELD_TRIGGER_PRESSED(1);

    private final int value;

    HANDHELD_TRIGGER_EVENT_TYPE(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The event type with the given number, or null for a number that is none.
     */
    public static HANDHELD_TRIGGER_EVENT_TYPE GetHandleTriggerEventTypeValue(int value) {
        for (HANDHELD_TRIGGER_EVENT_TYPE type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
