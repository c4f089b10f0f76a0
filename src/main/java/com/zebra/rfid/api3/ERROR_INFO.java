package com.zebra.rfid.api3;

/**
 * The last error a reader call recorded: its result, the result's number and name, the reader's
 * own message and when it happened. The time stamp exists from construction, so the error can be
 * copied into it.
 */
public class ERROR_INFO {
    public SYSTEMTIME errorTimeStamp = new SYSTEMTIME();
    public int enumRfidStatusCode;
    public RFIDResults rfidStatusCode;
    public String statusDesc;
    public String vendorMessage;
}
