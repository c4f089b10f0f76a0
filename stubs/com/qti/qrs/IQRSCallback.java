// Stands in for com.qti.qrs.IQRSCallback, the status listener a client of the reader chip service
// (com.qti.qrs, which cannot be had here) gives it with getstatus: the service reports there the
// outcome of its service-level commands (status check, activate, deactivate, capabilities).
package com.qti.qrs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQRSCallback extends IInterface {
    void onRegister(QRSStatus qrsStatus) throws RemoteException;

    /** The status's attachment is the QRSReaderCapabilities. */
    void onReaderCap(QRSStatus qrsStatus) throws RemoteException;

    void onFetchConfig(QRSStatus qrsStatus) throws RemoteException;

    void onApplyConfigCommand(QRSStatus qrsStatus) throws RemoteException;

    void onActivate(QRSStatus qrsStatus) throws RemoteException;

    void onDeactivate(QRSStatus qrsStatus) throws RemoteException;

    void onGetStatus(QRSStatus qrsStatus) throws RemoteException;

    /** The listener's local binder side. */
    abstract class Stub extends Binder implements IQRSCallback {
        private static final String DESCRIPTOR = "com.qti.qrs.IQRSCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
