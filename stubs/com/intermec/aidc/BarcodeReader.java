// Stand-in for the Intermec scanner SDK (com.intermec.aidc), a device library that cannot be had here:
// a scanner whose scans a run makes with triggerScan; enabled, open readers deliver them to their
// listeners on the calling thread, as the device does on its own thread.
package com.intermec.aidc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BarcodeReader {
    private static final List<BarcodeReader> open = new CopyOnWriteArrayList<>();
    private final List<BarcodeReadListener> listeners = new CopyOnWriteArrayList<>();
    private boolean enabled;

    public BarcodeReader() throws BarcodeReaderException {
        open.add(this);
    }

    /** Makes every open, enabled scanner read data. */
    public static void triggerScan(String data) {
        for (BarcodeReader reader : open) {
            if (reader.enabled) {
                for (BarcodeReadListener listener : reader.listeners) {
                    listener.barcodeRead(new BarcodeReadEvent(data));
                }
            }
        }
    }

    public void setScannerEnable(boolean enable) throws BarcodeReaderException {
        enabled = enable;
    }

    public void addBarcodeReadListener(BarcodeReadListener listener) {
        listeners.add(listener);
    }

    public void close() {
        open.remove(this);
        listeners.clear();
    }
}
