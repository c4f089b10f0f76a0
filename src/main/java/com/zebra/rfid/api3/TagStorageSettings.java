package com.zebra.rfid.api3;

/**
 * Which fields the reader adds to each tag report.
 */
public class TagStorageSettings {
    private TAG_FIELD[] tagFields = new TAG_FIELD[0];

    public TAG_FIELD[] getTagFields() {
        return tagFields;
    }

    public void setTagFields(TAG_FIELD[] tagFields) {
        this.tagFields = tagFields;
    }
}
