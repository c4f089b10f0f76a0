package com.zebra.rfid.api3;

/**
 * Which handheld trigger fired: the RFID one (0), the scan one (1) or a dual trigger (2).
 */
public enum HANDHELD_TRIGGER_TYPE {
    HANDHELD_TRIGGER_RFID(0),
    HANDHELD_TRIGGER_SCAN(1),
    HANDHELD_TRIGGER_DUAL(2);

    private final int value;

    HANDHELD_TRIGGER_TYPE(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The trigger type with the given number, or null for a number that is none.
     */
    public static HANDHELD_TRIGGER_TYPE GetHandleTriggerTypeValue(int value) {
        for (HANDHELD_TRIGGER_TYPE type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
