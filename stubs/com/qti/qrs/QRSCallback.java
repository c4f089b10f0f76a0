// Stands in for com.qti.qrs.QRSCallback, the reader callback a client of the reader chip service
// (com.qti.qrs, which cannot be had here) hands it with registerCallback: the reader reports there
// registration, applied and fetched configuration, inventory and access start and stop, tag
// reports (sendData) and the result of each tag access.
package com.qti.qrs;

public interface QRSCallback {
    void onRegistered();

    void onUnregistered();

    void onConfigApplied(QRSAntennaID qrsAntennaID, boolean isSuccess);

    void onFetchConfig(QRSAntennaID qrsAntennaID, QRSConfig qrsConfig, boolean isSuccess);

    void onActivated(boolean isSuccess);

    void onInventoryStarted(boolean isSuccess);

    void onInventoryStopped(boolean isSuccess);

    void onAccessOperationStarted(boolean isSuccess);

    void onAccessOperationStopped(boolean isSuccess);

    void onVendorSpecificMessage(byte[] bytes);

    void onError(boolean isResetCompleted);

    void sendData(QRSReport[] data);

    void onVendorSpecificDataReceived(byte[] bytes);

    void onAccessCallback(QRSReport qrsReport, boolean isSuccess);

    void onRegionCallback(QRSReport qrsReport, boolean b);

    void onMultiRegionCallback(QRSReport qrsReport, boolean b);
}
