package com.zebra.rfid.api3;

/**
 * Data of a disconnection event: which reader went away and why.
 */
public class DISCONNECTION_EVENT_DATA {
    public DISCONNECTION_EVENT_TYPE eventInfo;
    private String readerName;

    public void setreadername(String readerName) {
        this.readerName = readerName;
    }

    public String getreadername() {
        return readerName;
    }
}
