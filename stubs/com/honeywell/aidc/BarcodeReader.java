// Stand-in for the Honeywell scanner SDK (com.honeywell.aidc), a device library that cannot be had here:
// a scanner whose scans a run makes with triggerScan; claimed readers deliver them to their listeners
// on the calling thread, as the device does on its own thread.
package com.honeywell.aidc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BarcodeReader {
    public interface BarcodeListener {
        void onBarcodeEvent(BarcodeReadEvent event);

        void onFailureEvent(BarcodeFailureEvent event);
    }

    private static final List<BarcodeReader> claimed = new CopyOnWriteArrayList<>();
    private final List<BarcodeListener> listeners = new CopyOnWriteArrayList<>();

    /** Makes every claimed scanner read data. */
    public static void triggerScan(String data) {
        for (BarcodeReader reader : claimed) {
            for (BarcodeListener listener : reader.listeners) {
                listener.onBarcodeEvent(new BarcodeReadEvent(data));
            }
        }
    }

    public void addBarcodeListener(BarcodeListener listener) {
        listeners.add(listener);
    }

    public void removeBarcodeListener(BarcodeListener listener) {
        listeners.remove(listener);
    }

    public void claim() throws ScannerUnavailableException {
        if (claimed.contains(this)) {
            throw new ScannerUnavailableException();
        }
        claimed.add(this);
    }

    public void release() {
        claimed.remove(this);
    }

    public void close() {
        release();
        listeners.clear();
    }
}
