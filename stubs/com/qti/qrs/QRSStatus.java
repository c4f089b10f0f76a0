// Stands in for com.qti.qrs.QRSStatus, the status the reader chip service (com.qti.qrs, which cannot
// be had here) answers each call with: a code (0 accepted), an optional text and an optional
// attachment (the reader capabilities in onReaderCap).
package com.qti.qrs;

import java.io.Serializable;

public class QRSStatus implements Serializable {
    private final int status;
    private final String description;
    private final Object attachment;

    public QRSStatus(int status) {
        this(status, null, null);
    }

    public QRSStatus(int status, String description, Object attachment) {
        this.status = status;
        this.description = description;
        this.attachment = attachment;
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    @SuppressWarnings("unchecked")
    public <T> T getAttachment() {
        return (T) attachment;
    }

    public String statusToString() {
        return description == null ? "status " + status : "status " + status + " (" + description + ")";
    }
}
