package com.zebra.rfid.api3;

/**
 * Gen2 inventory session; getValue() is the session number.
 */
public enum SESSION {
    SESSION_S0(0),
    SESSION_S1(1),
    SESSION_S2(2),
    SESSION_S3(3);

    private final int value;

    SESSION(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The session with the given number, or null for a number that is none.
     */
    public static SESSION GetSession(short value) {
        for (SESSION session : values()) {
            if (session.value == value) {
                return session;
            }
        }
        return null;
    }
}
