// Stand-in for the Honeywell scanner SDK (com.honeywell.aidc), a device library that cannot be had here:
// the data of one scan.
package com.honeywell.aidc;

public class BarcodeReadEvent {
    private final String barcodeData;

    public BarcodeReadEvent(String barcodeData) {
        this.barcodeData = barcodeData;
    }

    public String getBarcodeData() {
        return barcodeData;
    }
}
