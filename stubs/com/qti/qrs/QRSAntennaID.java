// Stands in for com.qti.qrs.QRSAntennaID (reader chip service data type; the device cannot be had
// here): the antenna a command applies to.
package com.qti.qrs;

import java.io.Serializable;

public class QRSAntennaID implements Serializable {
    private int antenna_id;

    public void setAntenna_id(int antenna_id) {
        this.antenna_id = antenna_id;
    }
}
