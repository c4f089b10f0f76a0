package com.zebra.rfid.api3;

/**
 * The operation code of the access sequence step being built.
 */
public class OP_CODE_PARAMS {
    public ProtocolAbstract.ACCESS_OPERATION_CODE opCode;
}
