// Stand-in for the Honeywell scanner SDK (com.honeywell.aidc), a device library that cannot be had here:
// hands out the one simulated scanner at once.
package com.honeywell.aidc;

import android.content.Context;

public class AidcManager {
    public interface CreatedCallback {
        void onCreated(AidcManager aidcManager);
    }

    public static void create(Context context, CreatedCallback callback) {
        callback.onCreated(new AidcManager());
    }

    public BarcodeReader createBarcodeReader() {
        return new BarcodeReader();
    }
}
