package com.zebra.rfid.api3;

/**
 * Native tag buffer handed out by AllocateTag; reports are read into TagData.
 */
public class TAG_DATA {
}
