// Stand-in for the Intermec scanner SDK (com.intermec.aidc), a device library that cannot be had here:
// receives scans.
package com.intermec.aidc;

public interface BarcodeReadListener {
    void barcodeRead(BarcodeReadEvent barcodeReadEvent);
}
