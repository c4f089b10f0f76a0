// Stand-in for the Intermec scanner SDK (com.intermec.aidc), a device library that cannot be had here:
// the data of one scan.
package com.intermec.aidc;

public class BarcodeReadEvent {
    private final String barcodeData;

    public BarcodeReadEvent(String barcodeData) {
        this.barcodeData = barcodeData;
    }

    public String getBarcodeData() {
        return barcodeData;
    }
}
