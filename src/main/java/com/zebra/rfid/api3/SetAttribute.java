package com.zebra.rfid.api3;

/**
 * A reader attribute to set, with its value as text.
 */
public class SetAttribute {
    private String attvalue;

    public String getAttvalue() {
        return attvalue;
    }

    public void setAttvalue(String attvalue) {
        this.attvalue = attvalue;
    }
}
