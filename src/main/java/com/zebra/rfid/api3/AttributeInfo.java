package com.zebra.rfid.api3;

/**
 * A reader attribute as read back, with its value as text.
 */
public class AttributeInfo {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
