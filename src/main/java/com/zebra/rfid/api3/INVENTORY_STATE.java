package com.zebra.rfid.api3;

/**
 * Which inventoried flag state the tags to read must have: A, B, or A then B in turn.
 */
public enum INVENTORY_STATE {
    INVENTORY_STATE_A(0),
    INVENTORY_STATE_B(1),
    INVENTORY_STATE_AB_FLIP(2);

    private final int value;

    INVENTORY_STATE(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The state with the given number, or null for a number that is none.
     */
    public static INVENTORY_STATE GetInventoryState(short value) {
        for (INVENTORY_STATE state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return null;
    }
}
