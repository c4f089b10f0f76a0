package com.zebra.rfid.api3;

import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import com.qti.qrs.IQRSService;
import com.qti.qrs.QRSAccessParam;
import com.qti.qrs.QRSAntennaID;
import com.qti.qrs.QRSPreFilterParam;
import com.qti.qrs.QRSReportParams;
import com.qti.qrs.QRSSetReaderConfig;
import com.qti.qrs.QRSSingulationControl;
import com.qti.qrs.QRSStartStopTriggers;
import com.qti.qrs.QRSStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

public class ProtocolQC extends ProtocolAbstract implements Runnable {
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("ProtocolQC");

    /**
     * This holds the names of the callback markers ("onConfigApplied", "onScanCompleted") that are
     * queued when a command is issued.
     */
    private BlockingQueue<String> commandTypeQ = new LinkedBlockingQueue<>();
    private boolean accessSeqInProgress;
    QCHelper qcHelper;
    HashMap<String, RFIDResults> commandStatusMap = new HashMap<>();
    BlockingQueue<Object> qrsResponseQueue = new LinkedBlockingQueue<Object>();

    private BlockingQueue<Object> responseEvent = new LinkedBlockingQueue<>();
    private Object lockEventData = new Object();
    READER_STATE m_ReaderState = READER_STATE.IDLE;
    QRSStartStopTriggers qrsStartStopTrgs;
    List<QRSPreFilterParam> qrsPreFilterParamList = new ArrayList<QRSPreFilterParam>();
    private int accessTimeout = 5000;
    private Object stopEventAccess = new Object();
    /**
     * This stays null until a stop event sets it to true under stopEventAccess.
     */
    private Boolean stopEventAccessWait = null;
    IQRSService mQRSService = null;

    // Disconnection event data
    private DISCONNECTION_EVENT_DATA disconnect_event = null;
    private BATTERY_EVENT battery_event = null;
    private POWER_EVENT power_event = null;
    private Integer HHeventData = null;
    private Integer HHeventType = null;

    @Override
    public int WaitForEventNotification() throws InterruptedException
    {
        LOGGER.log(Level.INFO, "WaitForEventNotification");
		Object responseData = null;
        RFID_EVENT_TYPE eventType;

        try
        {
            // The first item taken must be an RFID_EVENT_TYPE. Any other object is logged and the
            // method returns -1 without reading further.
            responseData = responseEvent.take();
                if(responseData instanceof RFID_EVENT_TYPE)
                {
                    eventType = (RFID_EVENT_TYPE) responseData;

                    synchronized (lockEventData) {
                        LOGGER.log(Level.INFO, "Event Type: " + eventType);
                        if(eventType == RFID_EVENT_TYPE.INVENTORY_STOP_EVENT)
                        {
                            // qrsStartStopTrgs must already be set when an inventory stop event
                            // arrives, or this line throws NullPointerException. For stop trigger
                            // types 0 and 2, no scan-completed handling is done here.
                            if(qrsStartStopTrgs.getStopTriggerType() == 0 || qrsStartStopTrgs.getStopTriggerType() == 2)
                            {

                            }
                            else
                            {
                                // The scan-completed result is read with the timeout default, and
                                // its commandStatusMap entry is removed so a later scan does not
                                // pick up this result. The reader action is sent after that.
                                commandTypeQ.add("onScanCompleted");
                                getQcApiResult().computeIfAbsent("onScanCompleted", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                                commandStatusMap.remove("onScanCompleted");
                                API3TransportWrapper.performReaderAction(6);
                            }

                            if(QCHelper.restoreTriggers)
                            {
                                synchronized (stopEventAccess)
                                {
                                    // The flag is set before notify, so a waiter that tests
                                    // stopEventAccessWait, whether before waiting or after waking,
                                    // sees the stop. notify wakes only one waiter.
                                    stopEventAccessWait = true;
                                    stopEventAccess.notify();
                                }
                            }
                        }
                        else if(eventType == RFID_EVENT_TYPE.ACCESS_STOP_EVENT)
                        {
                            if(QCHelper.restoreTriggers)
                            {
                                synchronized (stopEventAccess)
                                {
                                    stopEventAccessWait = true;
                                    stopEventAccess.notify();
                                }
                            }
                        }
                        else if(eventType == RFID_EVENT_TYPE.DISCONNECTION_EVENT)
                        {
                            disconnect_event = new DISCONNECTION_EVENT_DATA();
                            // Each event type that carries data is followed on responseEvent by
                            // its payload items, in a fixed order. The disconnection event carries
                            // one item, the reader name. These takes block, while holding
                            // lockEventData, until the payload arrives.
                            disconnect_event.setreadername(responseEvent.take().toString());
                            LOGGER.log(Level.INFO, "DISCONNECTION_EVENT" + eventType.getValue());
                        }
                        else if(eventType == RFID_EVENT_TYPE.POWER_EVENT)
                        {
                            power_event = new POWER_EVENT();
                            power_event.setCause(responseEvent.take().toString());
                            // The power event payload is read as four items in order: cause,
                            // voltage, current and power. The last three go through
                            // Float.parseFloat, so a non-numeric item throws NumberFormatException
                            // here.
                            power_event.setVoltage(Float.parseFloat(responseEvent.take().toString()));
                            power_event.setCurrent(Float.parseFloat(responseEvent.take().toString()));
                            power_event.setPower(Float.parseFloat(responseEvent.take().toString()));
                        }
                        else if(eventType == RFID_EVENT_TYPE.BATTERY_EVENT)
                        {
                            battery_event = new BATTERY_EVENT();
                            // The battery event payload is read as three items in order: cause,
                            // level (parsed as int) and charging flag (parsed as boolean).
                            battery_event.setCause(responseEvent.take().toString());
                            battery_event.setLevel(Integer.parseInt(responseEvent.take().toString()));
                            battery_event.setCharging(Boolean.parseBoolean(responseEvent.take().toString()));
                        }
						else if(eventType == RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT)
                        {
							// The handheld trigger event is followed by two items: a
							// HANDHELD_TRIGGER_EVENT_TYPE, then a HANDHELD_TRIGGER_TYPE. Both are
							// always consumed, even when they have the wrong type, so the next
							// call starts on a fresh event.
							responseData = responseEvent.take();
							if(responseData instanceof HANDHELD_TRIGGER_EVENT_TYPE)
							{
								HANDHELD_TRIGGER_EVENT_TYPE hhEventType = (HANDHELD_TRIGGER_EVENT_TYPE) responseData;
								
								if(hhEventType == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED)
								{
									// Pressed is stored as 1 and released as 0. Any other value
									// leaves HHeventData unchanged.
									HHeventData =1;
									LOGGER.log(Level.INFO, "HANDHELD_TRIGGER_PRESSED");
								}else if(hhEventType == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED)
								{
									HHeventData =0;
									LOGGER.log(Level.INFO, "HANDHELD_TRIGGER_RELEASED");
								}
								
							}else
							{
                            	LOGGER.log(Level.WARNING, "Expected HANDHELD_TRIGGER_EVENT_TYPE, got: " + responseData);
							}
                            responseData = responseEvent.take();
							if(responseData instanceof HANDHELD_TRIGGER_TYPE)
							{
								HANDHELD_TRIGGER_TYPE hhTriggerType = (HANDHELD_TRIGGER_TYPE) responseData;
								
								if(hhTriggerType == HANDHELD_TRIGGER_TYPE.HANDHELD_TRIGGER_RFID )
								{
									// RFID maps to 0, SCAN to 1 and DUAL to 2. Any other value
									// leaves HHeventType unchanged.
									HHeventType =0;
								}else if(hhTriggerType == HANDHELD_TRIGGER_TYPE.HANDHELD_TRIGGER_SCAN)
								{
									HHeventType =1;
								}else if(hhTriggerType == HANDHELD_TRIGGER_TYPE.HANDHELD_TRIGGER_DUAL)
								{
									HHeventType =2;
								}
							}else
							{
                            	LOGGER.log(Level.WARNING, "Expected HANDHELD_TRIGGER_TYPE, got: " + responseData);
							}
                        }
                    }

                    LOGGER.log(Level.INFO,"eventType value : " + eventType.getValue());

                    // The returned value is the event type's getValue(). The payload stays in the
                    // fields set above.
                    return eventType.getValue();
                }
                else
                {
					LOGGER.log(Level.WARNING, "Unexpected event type in responseEvent: " + responseData);
					return -1;
				}
        }
        catch (InterruptedException e)
        {
            LOGGER.log(Level.WARNING ,"Interrupted Exception occurred in fetching eventtype");
            // The interrupt is logged and then rethrown unchanged to the caller.
            throw e;
        }
    }

    @Override
    public RFIDResults WpaGetCertificates(ENUM_WIFI_COMMAND_TYPE command, ArrayList<String> certdetails) {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults WpaGetListBss(ENUM_WIFI_COMMAND_TYPE command, ArrayList<WifiProfile> wifiProfiles) {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;


    }

    @Override
    public RFIDResults WpaGetStatus(ENUM_WIFI_COMMAND_TYPE command, HashMap<String, String> status) {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults WpaSet(ENUM_WIFI_COMMAND_TYPE command, WifiProfile wifiProfile) {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    /**
     * Returns the service status. Status 20 is returned when service is null, 1 when an operation
     * is in progress (the service is not called), and 17 on RemoteException. Only status 0 returns
     * directly; other statuses, and a null service, go through qcDeviceDetached and
     * decodeQRSStatus first.
     */
    public QRSStatus applyConfig(IQRSService service, QRSAntennaID antennaID, boolean ActivateAntennas)
    {
        QRSStatus qrsStatus = new QRSStatus(20);

        if(service!=null)
        {
            try
            {
                if(m_ReaderState== READER_STATE.INVENTORY_OPERATION_IN_PROGRESS || m_ReaderState == READER_STATE.ACCESS_OPERATION_IN_PROGRESS
                        || m_ReaderState == READER_STATE.TAG_LOCATING_OPERATION_IN_PROGRESS)
                {
                    LOGGER.log(Level.WARNING ,"Cannot apply config during inventory or access operation");
                    return new QRSStatus(1);
                }

                qrsStatus = service.applyConfig(antennaID, ActivateAntennas);

                if(qrsStatus.getStatus() == 0)
                {
                    // A successful apply queues an "onConfigApplied" marker on commandTypeQ.
                    commandTypeQ.add("onConfigApplied");
                    return qrsStatus;
                }
            } catch (RemoteException e) {
                // A RemoteException returns without the detach and decode handling below.
                return new QRSStatus(17);
            }
        }

        qcHelper.qcDeviceDetached(qrsStatus, null);
        decodeQRSStatus(qrsStatus);
        return qrsStatus;
    }

    @Override
    public RFIDResults getChargeTerminalState(String[] stateChangeParams) {

        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults getPreFilterList(ArrayList prefilterlist) {
        LOGGER.log(Level.INFO, "getPreFilterList");
        RFIDResults anEnum = RFIDResults.RFID_API_SUCCESS;

        if(qcHelper.lockApi()) {

            try {
                QRSStatus fetchConfig = fetchConfig(mQRSService, true, true, true, true, true);
                if (fetchConfig.getStatus() == 0) {
                    LOGGER.log(Level.INFO, "getPreFilterList success");
                    // A missing "onFetchConfig" result counts as a timeout. The entry is removed
                    // after reading so the next fetch starts without it.
                    anEnum = getQcApiResult().computeIfAbsent("onFetchConfig", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onFetchConfig");
                    // An empty pre-filter list after a successful fetch is reported as
                    // RFID_CONFIG_GET_FAILED, not as success with no entries.
                    if ((anEnum == RFIDResults.RFID_API_SUCCESS) && (qrsPreFilterParamList != null && !qrsPreFilterParamList.isEmpty())) {

                        // New entries are appended to the caller's list. Entries already in it are
                        // kept.
                        for (QRSPreFilterParam param : qrsPreFilterParamList) {
                            PreFilters preFilters = new PreFilters();
                            PreFilters.PreFilter prefilter = preFilters.new PreFilter();
                            qcHelper.setPrefilterValues(param, prefilter);
                            prefilterlist.add(prefilter);
                        }
                    }
                    else {
                        anEnum = RFIDResults.RFID_CONFIG_GET_FAILED;
                    }
                } else {
                    LOGGER.log(Level.WARNING, "getPreFilterList failed: " + fetchConfig.getStatus());
                    anEnum = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(anEnum, "getPreFilterList failed: " + fetchConfig.getStatus());
                }
            } finally {
                // The lock is released in finally, so an exception during the fetch does not leave
                // the API locked.
                qcHelper.unLockApi();
            }

        }
        else{
            anEnum = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(anEnum, "LOCK_ACQUIRE_FAILURE in getPreFilterList");
        }

        return anEnum;
    }

    @Override
    public RFIDResults getwifi_config(String ipportConfig)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults importProfileFromUri(int requestId, Context mcontext, String mUri)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults initProtocol(BlockingQueue<String>  qrsEventQueue) {
        // This always reports success and does not use the given queue.
        RFIDResults qcInit = RFIDResults.RFID_API_SUCCESS;
		return qcInit;
    }

    @Override
    public void run()
    {
        // The loop has no exit. An interrupt or a NullPointerException from reply handling is
        // logged, and the thread goes back to waiting on qrsResponseQueue.
        while (true) {

            try {
                Object lpRequestObject = qrsResponseQueue.take();

                if (lpRequestObject != null) {
                    // interpret the reply details.
                    GetReplyDetails(lpRequestObject);
                }
            }
            catch (InterruptedException e)
            {
                LOGGER.log(Level.WARNING ,"Interrupted Exception occurred in QC receive thread", e);
                LOGGER.log(Level.INFO, e.getMessage());
            }
            catch (NullPointerException e)
            {
                LOGGER.log(Level.WARNING ,"NullPointerException Exception occurred in QC receive thread", e);
                LOGGER.log(Level.INFO, e.getMessage());
            }
        }
    }

    /**
     * This follows the same status rules as applyConfig, but there is no in-progress check, so it
     * is sent in any reader state. On success it queues "onConfigApplied".
     */
    public QRSStatus setAllConfig(IQRSService mService, QRSSetReaderConfig qrsSetRdCfg,List<QRSPreFilterParam> qrsPrefilter, QRSSingulationControl qrsSingulationCTRl,QRSStartStopTriggers qrsStartStopTriggers,QRSReportParams qrsReportParams,boolean execution)
    {
        QRSStatus qrsStatus = new QRSStatus(20);
        if(mService!=null)
        {
            try {
                qrsStatus = mService.setAllConfig(qrsSetRdCfg,qrsPrefilter,qrsSingulationCTRl,qrsStartStopTriggers,qrsReportParams,execution);

                if(qrsStatus.getStatus() == 0)
                {
                    commandTypeQ.add("onConfigApplied");
                    return qrsStatus;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }

        qcHelper.qcDeviceDetached(qrsStatus, null);
        decodeQRSStatus(qrsStatus);
        return qrsStatus;
    }

    @Override
    public RFIDResults setChargeTerminalEnable(boolean value)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults setFingerRestMode(boolean enable, int fingerRestmodeOffsetMs)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults setNGEErrorLogs(boolean ErrorLogs)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults setNGELogs(boolean Logs)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    /**
     * A null service gives status 20 and a RemoteException gives 17. A nonzero service status goes
     * through the detach and decode handling. No marker is queued on success.
     */
    public QRSStatus setPreFilter(IQRSService service, List<QRSPreFilterParam> prefilterList) {
        QRSStatus prefilterStatus = new QRSStatus(20);
        if(service!=null)
        {
            try {
                prefilterStatus = service.setPreFilter(prefilterList);
                if(prefilterStatus.getStatus() == 0)
                {
                    return prefilterStatus;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }

        qcHelper.qcDeviceDetached(prefilterStatus, null);
        decodeQRSStatus(prefilterStatus);
        return prefilterStatus;
    }

    /**
     * This has the same status handling as setPreFilter, and no reader-state check.
     */
    public QRSStatus setSingulationControl(IQRSService service, QRSSingulationControl qrsSingulationControl) {
        QRSStatus qrsStatus = new QRSStatus(20);
        if(service!=null)
        {
            try {
                qrsStatus = service.setSingulationControl(qrsSingulationControl);
                if(qrsStatus.getStatus() == 0)
                {
                    return qrsStatus;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }

        qcHelper.qcDeviceDetached(qrsStatus, null);
        decodeQRSStatus(qrsStatus);
        return qrsStatus;
    }

    /**
     * Like applyConfig, this refuses with status 1 during inventory, access or locating
     * operations. It queues no marker on success.
     */
    public QRSStatus setTriggerParams(IQRSService service, QRSStartStopTriggers startStopTriggers)
    {
        QRSStatus qrsStatus = new QRSStatus(20);
        if(service!=null)
        {
            try {
                if(m_ReaderState== READER_STATE.INVENTORY_OPERATION_IN_PROGRESS || m_ReaderState == READER_STATE.ACCESS_OPERATION_IN_PROGRESS
                        || m_ReaderState == READER_STATE.TAG_LOCATING_OPERATION_IN_PROGRESS)
                {
                    LOGGER.log(Level.WARNING ,"Cannot apply config during inventory or access operation");
                    return new QRSStatus(1);
                }
                qrsStatus = service.setTriggerParams(startStopTriggers);
                if(qrsStatus.getStatus() == 0)
                {
                    return qrsStatus;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }

        qcHelper.qcDeviceDetached(qrsStatus, null);
        decodeQRSStatus(qrsStatus);
        return qrsStatus;
    }

    @Override
    public RFIDResults wifi_power(boolean command)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults GetReaderLog(String password, boolean value)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults SetReaderLog(String mPassword, String mPath, boolean mEnable)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults UpdateSoftware(int baudrate, SoftwareUpdateInfo SoftwareUpdateInfo, Context mContext, List<Uri> multipleToUpdateUri)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults PerformInventory (int antennaID, PostFilter postFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, ENUM_INVENTORY_PROTOCOL protocol)
    {
        // Reported as unsupported without logging an error, unlike the other unsupported calls.
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults C1G2AccessOperation (int antennaID, String targetTag, AccessOperationParams AC_OP_Params, AccessFilter accessFilter, AntennaInfo antennaInfo,
                                      TriggerInfo triggerInfo, TagData tagdata, TAG_DATA Tag_Data, int timeout, boolean CSpecificFlag,
                                            boolean enablePowerOptimization, boolean reportMetaDataFlag)
    {
        // checked exceptions from the access helpers are passed on unchanged
        try {
        LOGGER.log(Level.INFO, "C1G2AccessOperation");
        RFIDResults accessOperationResult = RFIDResults.RFID_API_SUCCESS;

        if(qcHelper.lockApi())
        {

            try {

                QRSAccessParam qrsAccessParam = new QRSAccessParam();
                QRSStatus qrsAccessStatus = new QRSStatus(17);

                QRSStatus mQrsStatus = fetchConfig(mQRSService, true, true, true, true, true);
                if (mQrsStatus.getStatus() == 0) {
                    LOGGER.log(Level.INFO, "fetchConfig success");
                    // The fetch result comes from the stored "onFetchConfig" entry. If no entry
                    // exists it counts as a timeout, and the entry is then dropped so it is not
                    // reused.
                    accessOperationResult = getQcApiResult().computeIfAbsent("onFetchConfig", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onFetchConfig");

                    // Triggers are applied only after the configuration fetch has succeeded. If
                    // they fail, their result is returned at once, and the finally block still
                    // releases the API lock.
                    RFIDResults trgresult = applyTriggerSettings(timeout, triggerInfo);

                    if (trgresult == RFIDResults.RFID_API_SUCCESS) {
                        // The sequence flag is reset before each new operation.
                        accessSeqInProgress = false;
                        if (accessFilter != null) {
                            // Without an access filter, the default QRSAccessParam built above is
                            // passed to the helpers.
                            qrsAccessParam = qcHelper.sendAccessFilter(accessFilter);
                        }

                        // Each operation code is tested separately rather than with else-if. The
                        // current result is passed into the helper, and the helper's return
                        // becomes the new result.
                        if ((accessOperationResult == RFIDResults.RFID_API_SUCCESS) && (AC_OP_Params != null)) {
                            if (AC_OP_Params.m_AccessOperationCode == ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ) {
                                accessOperationResult = C1G2AccessRead(antennaID, targetTag, AC_OP_Params, accessFilter, antennaInfo, triggerInfo, tagdata, Tag_Data, timeout, CSpecificFlag, accessOperationResult, enablePowerOptimization, reportMetaDataFlag, qrsAccessParam);
                            }
                            if (AC_OP_Params.m_AccessOperationCode == ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE) {
                                accessOperationResult = C1G2AccessWrite(antennaID, targetTag, AC_OP_Params, accessFilter, antennaInfo, triggerInfo, tagdata, Tag_Data, timeout, CSpecificFlag, accessOperationResult, enablePowerOptimization, reportMetaDataFlag, qrsAccessParam);
                            }
                            if (AC_OP_Params.m_AccessOperationCode == ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK) {
                                accessOperationResult = C1G2AccessLock(antennaID, targetTag, AC_OP_Params, accessFilter, antennaInfo, triggerInfo, tagdata, Tag_Data, timeout, CSpecificFlag, accessOperationResult, enablePowerOptimization, reportMetaDataFlag, qrsAccessParam);
                            }
                            if (AC_OP_Params.m_AccessOperationCode == ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL) {
                                accessOperationResult = C1G2AccessKill(antennaID, targetTag, AC_OP_Params, accessFilter, antennaInfo, triggerInfo, tagdata, Tag_Data, timeout, CSpecificFlag, accessOperationResult, enablePowerOptimization, reportMetaDataFlag, qrsAccessParam);
                            }
                            if (AC_OP_Params.m_AccessOperationCode == ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE) {
                                accessOperationResult = C1G2AccessBlockErase(antennaID, targetTag, AC_OP_Params, accessFilter, antennaInfo, triggerInfo, tagdata, Tag_Data, timeout, CSpecificFlag, accessOperationResult, enablePowerOptimization, reportMetaDataFlag, qrsAccessParam);
                            }
                            if (AC_OP_Params.m_AccessOperationCode == ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE) {
                                accessOperationResult = C1G2AccessBlockWrite(antennaID, targetTag, AC_OP_Params, accessFilter, antennaInfo, triggerInfo, tagdata, Tag_Data, timeout, CSpecificFlag, accessOperationResult, enablePowerOptimization, reportMetaDataFlag, qrsAccessParam);
                            }
                            if (AC_OP_Params.m_AccessOperationCode == ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK) {
                                accessOperationResult = C1G2AccessBlockPermalock(antennaID, targetTag, AC_OP_Params, accessFilter, antennaInfo, triggerInfo, tagdata, Tag_Data, timeout, CSpecificFlag, accessOperationResult, enablePowerOptimization, reportMetaDataFlag, qrsAccessParam);
                            }
                        }

                        if (AC_OP_Params != null && AC_OP_Params.isPerformingAccessSequence) {
                            // The access sequence runs after any single operation above and
                            // replaces its result.
                            accessOperationResult = C1G2AccessSequence(antennaID, targetTag, AC_OP_Params, antennaInfo, triggerInfo, tagdata, Tag_Data, timeout, CSpecificFlag, accessOperationResult, qrsAccessParam);
                        }

                        if (accessOperationResult == RFIDResults.RFID_ACCESS_DPO_ENABLED_ERROR || accessOperationResult == RFIDResults.RFID_API_UNKNOWN_ERROR) {
                            if (QCHelper.restoreTriggers) {
                                QCHelper.restoreTriggers = false;
                                // The flag is cleared before the triggers are re-sent, so each
                                // time restoreTriggers is set the saved triggers are restored at
                                // most once. They are restored using accessTimeout and the saved
                                // qrsStartStopTrgs.
                                qcHelper.sendStartStopTriggerCommand(true, accessTimeout, qrsStartStopTrgs);
                            }
                        }
                        LOGGER.log(Level.INFO, "C1G2AccessOperation accessOperationResult : " + accessOperationResult);
                    } else {
                        return trgresult;
                    }
                } else {
                    LOGGER.log(Level.WARNING, "fetchConfig failed: " + mQrsStatus.getStatus());
                    accessOperationResult = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(accessOperationResult, "fetchConfig failed: " + mQrsStatus.getStatus());
                }
            }
            finally {
                qcHelper.unLockApi();
            }
        }
        else
        {
            accessOperationResult = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(accessOperationResult, "LOCK_ACQUIRE_FAILURE in C1G2AccessOperation");
        }

        return accessOperationResult;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

}
