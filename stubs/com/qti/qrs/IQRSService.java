// Stands in for com.qti.qrs.IQRSService, the binder interface of the terminal's RFID reader chip
// service (com.qti.qrs, which cannot be had here). Each call answers at once with a QRSStatus
// (0: accepted) and reports its outcome later through the client's callbacks. The implementation
// behind it here is SimulatedQRSService.
package com.qti.qrs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IQRSService extends IInterface {
    /** Checks the service and takes the client's status listener; answered by onGetStatus. */
    QRSStatus getstatus(IQRSCallback clientListener) throws RemoteException;

    /** Takes the client's reader callback; answered by onRegistered. */
    QRSStatus registerCallback(QRSCallback callback) throws RemoteException;

    /** Opens the reader (frequencyMode 1 RFID only, 0 RFID with WWAN); answered by onActivate. */
    QRSStatus activate(int frequencyMode, boolean statusMode) throws RemoteException;

    /** Closes the reader; answered by onDeactivate. */
    QRSStatus deactivate() throws RemoteException;

    /** Answered by onReaderCap with the capabilities attached. */
    QRSStatus fetchReaderCap() throws RemoteException;

    /** Answered by the reader callback's onFetchConfig with the applied configuration. */
    QRSStatus fetchConfig(boolean oemLanguageSelection, boolean oemRegulatoryCompliance, boolean oemRfidGen2Settings,
                          boolean oemRfidMultiControlProfile, boolean attachDeviceID) throws RemoteException;

    /** The set calls stage configuration that applyConfig (or setAllConfig) puts in force. */
    QRSStatus setRFConfig(QRSSetReaderConfig rfConfig) throws RemoteException;

    QRSStatus setReportParams(QRSReportParams reportParams) throws RemoteException;

    QRSStatus setPreFilter(List<QRSPreFilterParam> prefilterList) throws RemoteException;

    QRSStatus setSingulationControl(QRSSingulationControl singulationControl) throws RemoteException;

    QRSStatus setTriggerParams(QRSStartStopTriggers startStopTriggers) throws RemoteException;

    /** Answered by onConfigApplied. */
    QRSStatus applyConfig(QRSAntennaID antennaID, boolean activateAntennas) throws RemoteException;

    /** Stages every part at once and applies it; answered by onConfigApplied. */
    QRSStatus setAllConfig(QRSSetReaderConfig rfConfig, List<QRSPreFilterParam> prefilterList,
                           QRSSingulationControl singulationControl, QRSStartStopTriggers startStopTriggers,
                           QRSReportParams reportParams, boolean execution) throws RemoteException;

    /** Inventory: onInventoryStarted, tag reports through sendData, onInventoryStopped. */
    QRSStatus startScan(QRSAntennaID antennaID) throws RemoteException;

    QRSStatus stopScan() throws RemoteException;

    /** Tag search (locating) of the tags the prefilters select, reported like an inventory. */
    QRSStatus startSearchTag(QRSAntennaID antennaID) throws RemoteException;

    QRSStatus stopSearchTag() throws RemoteException;

    /**
     * Access: onAccessOperationStarted, then per accessed tag its report through sendData and
     * onAccessCallback, onAccessOperationStopped when the stop trigger fires or on stopAccess.
     */
    QRSStatus startAccess(List<QRSAccessSequence> sequences, QRSAccessParam accessParam) throws RemoteException;

    QRSStatus stopAccess() throws RemoteException;

    /** The service's local binder side. */
    abstract class Stub extends Binder implements IQRSService {
        private static final String DESCRIPTOR = "com.qti.qrs.IQRSService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder; the simulated service lives in this process. */
        public static IQRSService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            return (IQRSService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
