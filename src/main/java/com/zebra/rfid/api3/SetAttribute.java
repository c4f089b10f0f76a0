package com.zebra.rfid.api3;

/**
 * A reader attribute to set, with its value as text.
 */
public class SetAttribute {
    private int attnum;
    private String attvalue;

    public int getAttnum() {
        return attnum;
    }

    public void setAttnum(int attnum) {
        this.attnum = attnum;
    }

    public String getAttvalue() {
        return attvalue;
    }

    public void setAttvalue(String attvalue) {
        this.attvalue = attvalue;
    }
}
