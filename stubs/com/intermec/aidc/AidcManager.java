// Stand-in for the Intermec scanner SDK (com.intermec.aidc), a device library that cannot be had here:
// connects at once to the simulated scanner service.
package com.intermec.aidc;

import android.content.Context;

public class AidcManager {
    public interface IServiceListener {
        void onConnect();

        void onDisconnect();
    }

    private static IServiceListener serviceListener;

    public static void connectService(Context context, IServiceListener listener) {
        serviceListener = listener;
        listener.onConnect();
    }

    public static void disconnectService() {
        if (serviceListener != null) {
            serviceListener.onDisconnect();
            serviceListener = null;
        }
    }
}
