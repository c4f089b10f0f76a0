package com.zebra.rfid.api3;
import android.graphics.Color;

import com.qti.qrs.IQRSService;
import com.qti.qrs.QRSAccessParam;
import com.qti.qrs.QRSAccessSequence;
import com.qti.qrs.QRSAntennaID;
import com.qti.qrs.QRSCallback;
import com.qti.qrs.QRSMemoryBank;
import com.qti.qrs.QRSOpcode;
import com.qti.qrs.QRSPreFilterParam;
import com.qti.qrs.QRSReport;
import com.qti.qrs.QRSSingulationControl;
import com.qti.qrs.QRSStartStopTriggers;
import com.qti.qrs.QRSStatus;
import com.qti.qrs.QRSWriteParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

/**
 * Reader protocol over the QRS service. Each command is sent, and its outcome comes back by
 * callback. The outcome is then read from a map keyed by the callback name ("onFetchConfig",
 * "onConfigApplied", …). A missing key counts as RFID_API_COMMAND_TIMEOUT.
 */
public class ProtocolQC extends ProtocolAbstract implements Runnable{

    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("ProtocolQC");

    HashMap<String, RFIDResults> commandStatusMap = new HashMap<>();
    BlockingQueue<HashMap<String, RFIDResults>> rfidResultsQ = new LinkedBlockingQueue<>();
    private BlockingQueue<String> commandTypeQ = new LinkedBlockingQueue<>();

    /**
     * Static, so all instances share it. It holds at most 10 reports for a single-tag access. It
     * is cleared before each write so that only reports from that write are matched.
     */
    protected static BlockingQueue<QRSReport> singleAccesstagdataQ = new ArrayBlockingQueue<QRSReport>(10);

    /**
     * These wait flags are static and shared. Connect clears them all, so a flag left set by an
     * earlier session cannot affect a new one.
     */
    protected static boolean syncReadWait = false;
    protected static boolean syncWriteWait = false;
    protected static boolean syncFastWriteWait = false;
    protected static boolean syncLockWait = false;
    protected static boolean syncKillWait = false;
    protected static boolean syncBlockWriteWait = false;
    protected static boolean syncBlockEraseWait = false;
    protected static boolean syncBlockPermaLockWait = false;
    protected static QRSMemoryBank accessMemoryBank = new QRSMemoryBank(1);
    private BlockingQueue<QRSReport> qrsDataQueue = new ArrayBlockingQueue<QRSReport>(120000);
    BlockingQueue<Object> qrsResponseQueue = new LinkedBlockingQueue<Object>();
    private BlockingQueue<Object> responseEvent = new LinkedBlockingQueue<Object>();

    private TAG_DATA tag_data;
    READER_STATE m_ReaderState = READER_STATE.IDLE;
    List<QRSPreFilterParam> qrsPreFilterParamList = new ArrayList<>();
    QRSStartStopTriggers qrsStartStopTrgs;
    QRSSingulationControl qrsSingulationCtrl;
    private boolean internalAccessOperation = false;
    private int accessTimeout = 5000;
    QCHelper qcHelper;
    IQRSService mQRSService = null;
    QRSCallback mReaderCallback = new ProtocolQC$1(this);

    /**
     * Writes to one tag, or to the tags matched by accessFilter. When queryTagsResults is not
     * success, the write is skipped and that result is returned unchanged. syncWriteWait is always
     * false on return.
     */
    public RFIDResults C1G2AccessWrite(int nTagHandle, String memoryBankData, AccessOperationParams AccessOperationParams, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData ret_tag_data, TAG_DATA tagBuffer, int option, boolean bCheckForCompletePC, RFIDResults queryTagsResults, boolean isSpecifiedEPC, boolean useTagID, QRSAccessParam qrsAccessParam) {

        RFIDResults res = queryTagsResults;
        // By default the access is multi-tag. A caller-supplied accessFilter replaces this with
        // the caller's qrsAccessParam.
        QRSAccessParam qrsAccessParamFilter = new QRSAccessParam();
        qrsAccessParamFilter.setIs_multi_tag(true);
        if (accessFilter != null){
            qrsAccessParamFilter = qrsAccessParam;
        }

        // The single-tag path runs only with no access filter and a non-empty tag ID. It sets the
        // prefilter and triggers, waits for the stop event and matches the reports by ID.
        if (accessFilter == null && !memoryBankData.isEmpty()) {
            syncWriteWait = false;
            boolean inValidTagFilterOpt = false;
            String inValidTagFilter = memoryBankData;
            //set access filter based on memory bank in the api input operation params and set tag access setting again.
            if ((AccessOperationParams.m_WriteAccessParams.getMemoryBank() == MEMORY_BANK.MEMORY_BANK_EPC) && isSpecifiedEPC && useTagID) {
                inValidTagFilter = ReadAccessTID(memoryBankData);
                if (inValidTagFilter != null) {
                    inValidTagFilterOpt = true;
                }else{
                    inValidTagFilter = memoryBankData;
                }
            }
            qrsAccessParamFilter = qcHelper.sendAccessFilter(inValidTagFilter, inValidTagFilterOpt);
            if (queryTagsResults == RFIDResults.RFID_API_SUCCESS) {
                QRSStatus qrsStatus = new QRSStatus(17);
                // A failed send is only logged here. The result then comes from the onFetchConfig
                // callback, which is a timeout if it never arrived.
                qrsStatus = fetchConfig(mQRSService, true, true, true, true, true);
                if (qrsStatus.getStatus() == 0) {
                    LOGGER.log(Level.INFO, " fetchConfig success");
                } else {
                    LOGGER.log(Level.WARNING, " fetchConfig failed: " + qrsStatus.getStatus());
                    logError(RFIDResults.RFID_COMM_SEND_ERROR, "fetchConfig failed: " + qrsStatus.getStatus());
                }
                res = getQcApiResult().computeIfAbsent("onFetchConfig", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                commandStatusMap.remove("onFetchConfig");
                if (res == RFIDResults.RFID_API_SUCCESS && isSpecifiedEPC) {
                    // The prefilter is applied before the triggers are changed. Each step runs
                    // only if the one before succeeded.
                    res = qcHelper.setAccessPrefilter(memoryBankData, true, inValidTagFilterOpt, qrsPreFilterParamList, qrsSingulationCtrl);
                    if (res == RFIDResults.RFID_API_SUCCESS) {
                        res = getQcApiResult().computeIfAbsent("onConfigApplied", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                        commandStatusMap.remove("onConfigApplied");
                        LOGGER.log(Level.INFO, "setAccessPrefilter: "+res);
                    } else {
                        LOGGER.log(Level.WARNING, "setAccessPrefilter failed");
                        logError(res, "setAccessPrefilter failed");
                    }
                }
                if (res == RFIDResults.RFID_API_SUCCESS) {
                    if (!internalAccessOperation) {
                        res = qcHelper.sendStartStopTriggerCommand(false, accessTimeout, qrsStartStopTrgs);
                    } else {
                        res = qcHelper.sendStartStopTriggerCommand(false, accessTimeout, qrsStartStopTrgs);
                    }
                    if (res == RFIDResults.RFID_API_SUCCESS) {
                        res = getQcApiResult().computeIfAbsent("onConfigApplied", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                        commandStatusMap.remove("onConfigApplied");
                        LOGGER.log(Level.INFO, "sendStartStopTriggerCommand: "+res);
                    } else {
                        LOGGER.log(Level.WARNING, "sendStartStopTriggerCommand failed");
                        logError(res, "sendStartStopTriggerCommand failed");
                    }
                }
                // Set even when a config step failed. When res is not success the write block is
                // skipped, and the flag is reset at the end.
                syncWriteWait = true;
                internalAccessOperation = false;
            }
        }
        boolean writeResponseReceived = false;
        if (res == RFIDResults.RFID_API_SUCCESS && AccessOperationParams.m_WriteAccessParams != null) {
            List<QRSAccessSequence> qrsAccessSequenceList = new ArrayList<>();
            QRSAccessSequence qrsAccessSequence = new QRSAccessSequence();
            QRSWriteParam qrsWriteParam = new QRSWriteParam();

            // Stored statically because report conversion below reads it to decode the written
            // bank.
            accessMemoryBank = qcHelper.MemoryMatch(AccessOperationParams.m_WriteAccessParams.getMemoryBank().toString());
            qrsWriteParam.setMemBank(qcHelper.MemoryMatch(AccessOperationParams.m_WriteAccessParams.getMemoryBank().toString()));
            qrsWriteParam.setWord_ptr(AccessOperationParams.m_WriteAccessParams.getOffset());
            qrsWriteParam.setWrite_data(qcHelper.convertWriteDataToList(AccessOperationParams.m_WriteAccessParams.getStringWriteData()));
            // The long-to-int cast keeps the low 32 bits. A password above Integer.MAX_VALUE
            // becomes a negative int with the same bit pattern.
            qrsWriteParam.setAccess_password((int) AccessOperationParams.m_WriteAccessParams.getAccessPassword());
            qrsWriteParam.setOpCode(new QRSOpcode(2));
            QRSStatus qrsStatus = new QRSStatus(17);

            singleAccesstagdataQ.clear();

            qrsAccessSequence.setAccessCmdType(1);
            qrsAccessSequence.setqRSWriteParam(qrsWriteParam);

            qrsAccessSequenceList.add(qrsAccessSequence);
            qrsStatus = startAccess(mQRSService, qrsAccessSequenceList, qrsAccessParamFilter);
            if (qrsStatus.getStatus() == 0) {
                LOGGER.log(Level.INFO, " startAccess success");
                API3TransportWrapper.performReaderAction(5);
                res = getQcApiResult().computeIfAbsent("onAccessOperationStarted", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                commandStatusMap.remove("onAccessOperationStarted");
                m_ReaderState = READER_STATE.ACCESS_OPERATION_IN_PROGRESS;
            } else {
                LOGGER.log(Level.WARNING, " startAccess failed: " + qrsStatus.getStatus());
                res = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(res, "startAccess failed: " + qrsStatus.statusToString());
            }
            // The flag is cleared on start failure so that the final check does not replace the
            // real error with RFID_ACCESS_TAG_WRITE_FAILED.
            if (res != RFIDResults.RFID_API_SUCCESS) {
                syncWriteWait = false;
            }
            if (res == RFIDResults.RFID_API_SUCCESS) {
                if (accessFilter == null && !memoryBankData.isEmpty()) {
                    long startTime = System.currentTimeMillis();
                    // Blocks until the access stops. The queued reports are then drained without
                    // further waiting.
                    waitForStopEvent();
                    while (!singleAccesstagdataQ.isEmpty()) {
                        try {
                            qcHelper.convertTagDataToAPIType(singleAccesstagdataQ.take(), ret_tag_data, 0, bCheckForCompletePC, accessMemoryBank);
                            ret_tag_data.m_nMemoryBankDataOffset = AccessOperationParams.m_WriteAccessParams.getOffset();
                        } catch (InterruptedException ex) {
                            LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching write response data", ex);
                            LOGGER.log(Level.INFO, ex.getMessage());
                        }
                        // IDs match when one is a case-insensitive prefix of the other. For
                        // example, tag ID "3000ABCD" matches a report ID "3000ABCD1234". Reports
                        // for other tags are logged and skipped.
                        writeResponseReceived = false;
                        if (ret_tag_data.getTagID().length() > memoryBankData.length()) {
                            if (ret_tag_data.getTagID().equalsIgnoreCase(memoryBankData) || ret_tag_data.getTagID().substring(0, memoryBankData.length()).equalsIgnoreCase(memoryBankData)) {
                                writeResponseReceived = true;
                            }
                        } else if (ret_tag_data.getTagID().equalsIgnoreCase(memoryBankData) || memoryBankData.substring(0, ret_tag_data.getTagID().length()).equalsIgnoreCase(ret_tag_data.getTagID())) {
                            writeResponseReceived = true;
                        }
                        if (!writeResponseReceived) {
                            LOGGER.log(Level.INFO, "C1G2AccessWrite tag ID mismatch : " + ret_tag_data.getTagID() + " " + memoryBankData);
                            logError(RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED, "TIME OUT");
                            continue;
                        }
                        boolean ret_tag_dataFlag;
                        // The length check keeps substring within the shorter string.
                        if (memoryBankData.length() >= ret_tag_data.getTagID().length()) {
                            ret_tag_dataFlag = memoryBankData.substring(0, ret_tag_data.getTagID().length()).equalsIgnoreCase(ret_tag_data.getTagID());
                        } else {
                            ret_tag_dataFlag = ret_tag_data.getTagID().substring(0, memoryBankData.length()).equalsIgnoreCase(memoryBankData);
                        }
                        // Success needs a matching ID, ACCESS_SUCCESS and exactly the requested
                        // word count. Writing 4 words but getting 2 back counts as a failure. The
                        // first success ends the loop.
                        if ((ret_tag_data.m_nNumWordsWritten == AccessOperationParams.m_WriteAccessParams.getWriteDataLength()) && (ret_tag_data.m_sTagID.equalsIgnoreCase(memoryBankData) || ret_tag_dataFlag) && ret_tag_data.m_eOpStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {
                            res = RFIDResults.RFID_API_SUCCESS;
                            break;
                        } else if (ret_tag_data.m_eOpStatus != null) {
                            res = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
                            logError(res, ret_tag_data.m_eOpStatus.toString().replaceAll("_", " ").toLowerCase());
                            // Clearing the flag makes the final check report a failure. Later
                            // steps overwrite res, so this flag is the only record of a failed
                            // write.
                            writeResponseReceived = false;
                        }else{
                            res = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
                            writeResponseReceived = false;
                        }
                    }
                    commandTypeQ.add("onAccessOperationCompleted");
                    API3TransportWrapper.performReaderAction(6);
                    // res is replaced by the completion callback result. The write outcome from
                    // the loop survives only through writeResponseReceived.
                    res = getQcApiResult().computeIfAbsent("onAccessOperationCompleted", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    if(res == RFIDResults.RFID_API_SUCCESS) {
                        // LED and beep feedback happen only when the completion callback reports
                        // success.
                        API3TransportWrapper.LedBlink(20, 100, Color.GREEN, 1);
                        API3TransportWrapper.beep(20, 100, 1);
                    }
                    commandStatusMap.remove("onAccessOperationCompleted");
                }
            }
            // Triggers are restored whatever the write outcome. This result replaces res as well.
            if (QCHelper.restoreTriggers) {
                res = qcHelper.restoreTriggers(internalAccessOperation, qrsStartStopTrgs);
                if (res == RFIDResults.RFID_API_SUCCESS) {
                    res = getQcApiResult().computeIfAbsent("onConfigApplied", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onConfigApplied");
                    LOGGER.log(Level.INFO, "restoreTriggers: "+res);
                } else {
                    LOGGER.log(Level.WARNING, "restoreTriggers failed");
                    logError(res, "restoreTriggers failed");
                }
            }
            // The prefilter is restored whenever it was set for a specified EPC, even after a
            // failed write.
            if (isSpecifiedEPC) {
                res = qcHelper.setAccessPrefilter(memoryBankData, false, false, qrsPreFilterParamList, qrsSingulationCtrl);
                if (res == RFIDResults.RFID_API_SUCCESS) {
                    res = getQcApiResult().computeIfAbsent("onConfigApplied", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onConfigApplied");
                    LOGGER.log(Level.INFO, "restoring setAccessPrefilter: "+res);
                } else {
                    LOGGER.log(Level.WARNING, "restoring setAccessPrefilter failed");
                    logError(res, "restoring setAccessPrefilter failed");
                }
            }
            // Turns a missing or failed tag response into a write failure, even when the
            // completion and restore steps succeeded.
            if (syncWriteWait && !writeResponseReceived) {
                LOGGER.log(Level.INFO, "C1G2AccessWrite !writeResponseReceived : " + res);
                res = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
            }
        }
        // Always reset, because the flag is static and shared with later calls.
        syncWriteWait = false;
        LOGGER.log(Level.INFO, "C1G2AccessWrite result : " + res);
        return res;
    }

    @Override
    public RFIDResults C1G2SpecificFieldWriteAccessOperation(int i, String s, TagAccess.WriteSpecificFieldAccessParams writeSpecificFieldAccessParams, WRITE_FIELD_CODE write_field_code, AntennaInfo antennaInfo) {
        RFIDResults rfidResults = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidResults, "Feature not supported");
        return rfidResults;
    }

    @Override
    public RFIDResults CertificateManagement(ENUM_CERTIFICATE_COMMAND_TYPE enum_certificate_command_type, String s) {
        RFIDResults rfidResults = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidResults, "Feature not supported");
        return rfidResults;
    }

    @Override
    public RFIDResults Connect(ENUM_CONNECTION_MODE connectionMode) {
        LOGGER.log(Level.INFO, "Connect with connection mode: " + connectionMode);
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        ReaderCapabilities readerCapabilities = new ReaderCapabilities();

        // Drops results and reports left over from an earlier session, so they cannot satisfy
        // waits in this one.
        rfidResultsQ.clear();
        commandStatusMap.clear();
        qrsDataQueue.clear();
        qrsResponseQueue.clear();
        responseEvent.clear();

        syncReadWait = false;
        syncFastWriteWait = false;
        syncWriteWait = false;
        syncLockWait = false;
        syncKillWait = false;
        syncBlockWriteWait = false;
        syncBlockEraseWait = false;
        syncBlockPermaLockWait = false;

        boolean registered = registerQRSService(mReaderCallback);
        if(registered){
            qcHelper = new QCHelper(this, mQRSService);
            // Starts each connection with no trigger restore pending.
            QCHelper.restoreTriggers = false;
            // The onRegister outcome is only logged. A failure here does not stop the connect.
            RFIDResults qcApiResult = getQcApiResult().computeIfAbsent("onRegister", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
            commandStatusMap.remove("onRegister");
            if(qcApiResult == RFIDResults.RFID_API_SUCCESS) {
                LOGGER.log(Level.INFO, "registerQRSService success");
            }
            QRSStatus qrsStatus = new QRSStatus(17);

            String serviceConfig = API3TransportWrapper.getServiceConfig(String.valueOf(25));
            LOGGER.log(Level.INFO,"Connection mode available: "+serviceConfig);
            // If device has cellular capability and connection mode is RFID_WWAN then open device in WWAN mode otherwise open in RFID mode
            if(serviceConfig.equalsIgnoreCase("RFID_WWAN") && connectionMode == ENUM_CONNECTION_MODE.RFID_WWAN) {
                LOGGER.log(Level.INFO,"Connecting in RFID_WWAN mode");
                qrsStatus = activate(mQRSService, 0, false);
            }
            else {
                LOGGER.log(Level.INFO,"Connecting in RFID_ONLY mode");
                qrsStatus = activate(mQRSService, 1, false);
            }
            // Two checks: the send status from activate, then the onActivate callback result.
            // Either failure returns RFID_COMM_OPEN_ERROR without initialising capabilities.
            if (qrsStatus.getStatus() == 0) {
                LOGGER.log(Level.INFO, "activate successfully applied");
                qcApiResult = getQcApiResult().computeIfAbsent("onActivate", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                commandStatusMap.remove("onActivate");
                if(qcApiResult == RFIDResults.RFID_API_SUCCESS) {
                    LOGGER.log(Level.INFO, "activate success");
                    API3TransportWrapper.performReaderAction(7);
                    GetReaderCaps(0, readerCapabilities);
                    result =  postConnectInitialize(readerCapabilities);
                } else {
                    LOGGER.log(Level.WARNING, "activate failed: " + qcApiResult);
                    result = RFIDResults.RFID_COMM_OPEN_ERROR;
                    logError(result, "activate failed: " + qcApiResult);
                    return result;
                }
            } else {
                LOGGER.log(Level.WARNING, "activate failed: " + qrsStatus.statusToString() + " on " + serviceConfig + " device.");
                result = RFIDResults.RFID_COMM_OPEN_ERROR;
                logError(result, "activate failed: " + qrsStatus.statusToString() + " on " + serviceConfig + " device.");
                return result;
            }
        } else {
            LOGGER.log(Level.WARNING, "registerQRSService failed");
            result = RFIDResults.RFID_COMM_OPEN_ERROR;
            logError(result, "registering QRSService failed");
            return result;
        }
        return result;
    }

    @Override
    public RFIDResults ConnectForCSP(String s, int i) {
        LOGGER.log(Level.INFO, "ConnectForCSP");
        RFIDResults connectStatus = Connect("", 2000);
        if (connectStatus != RFIDResults.RFID_API_SUCCESS) {
            LOGGER.log(Level.INFO, "Disconnecting from RFID");
            Disconnect();
            API3TransportWrapper.Disconnect();
        }
        return connectStatus;
    }

    @Override
    public RFIDResults DeallocateTag(int nTagHandle, int option) {
        LOGGER.log(Level.INFO, "DeallocateTag");
        tag_data = null;
        return null;
    }

    @Override
    public RFIDResults DeinitializeAccessSequence(int nAccessSequenceID) {
        RFIDResults rfidResults = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidResults, "Feature not supported");
        return rfidResults;
    }

    @Override
    public RFIDResults DeleteAllPreFilters(int i) {
        LOGGER.log(Level.INFO, "DeleteAllPreFilters");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        // Fails at once if the API lock is held. The finally block releases the lock on every
        // later return path.
        if (!qcHelper.lockApi()) {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result, "LOCK_ACQUIRE_FAILURE in DeleteAllPreFilters");
            return result;
        }
        try {
            // The config is fetched before the prefilter list is checked. When the list is null or
            // empty, success is returned and nothing is sent.
            QRSStatus qrsStatus = fetchConfig(mQRSService, true, true, true, true, true);
            if(qrsStatus.getStatus() == 0) {
                LOGGER.log(Level.INFO, "getPreFilterList before deleting all prefilters is success");
                result = getQcApiResult().computeIfAbsent("onFetchConfig", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                commandStatusMap.remove("onFetchConfig");
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    if (qrsPreFilterParamList == null || qrsPreFilterParamList.isEmpty()) {
                        LOGGER.log(Level.INFO, "No pre-filters to delete");
                        return RFIDResults.RFID_API_SUCCESS;
                    }
                    qrsPreFilterParamList.clear();

                    // Sending the cleared list removes every prefilter. The change takes effect
                    // only after applyConfig below.
                    qrsStatus = setPreFilter(mQRSService, qrsPreFilterParamList);
                    if (qrsStatus.getStatus() == 0) {
                        LOGGER.log(Level.INFO, "DeleteAllPreFilters success");

                        QRSAntennaID qrsAntennaID = new QRSAntennaID();
                        qrsAntennaID.setAntenna_id(0);
                        qrsStatus = applyConfig(mQRSService, qrsAntennaID, true);
                        if (qrsStatus.getStatus() == 0) {
                            LOGGER.log(Level.INFO, "Deleting all PreFilter config successfully applied");
                            result = getQcApiResult().computeIfAbsent("onConfigApplied", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                            commandStatusMap.remove("onConfigApplied");
                            if (result == RFIDResults.RFID_API_SUCCESS) {
                                LOGGER.log(Level.INFO, "Deleting all PreFilter config success");
                            } else {
                                LOGGER.log(Level.WARNING, "Deleting all PreFilter config failed");
                                logError(result, "Deleting all PreFilter config failed");
                            }
                        } else {
                            // This failure falls through to the common return, with the same
                            // RFID_COMM_SEND_ERROR result.
                            LOGGER.log(Level.WARNING, "Deleting all PreFilter config failed: " + qrsStatus.getStatus());
                            result = RFIDResults.RFID_COMM_SEND_ERROR;
                            logError(result, "Deleting all PreFilter config failed: " + qrsStatus.getStatus());
                        }
                    } else {
                        LOGGER.log(Level.WARNING, "DeleteAllPreFilters failed: " + qrsStatus.getStatus());
                        result = RFIDResults.RFID_COMM_SEND_ERROR;
                        logError(result, "DeleteAllPreFilters failed: " + qrsStatus.getStatus());
                        return result;
                    }
                } else {
                    return result;
                }
            } else {
                LOGGER.log(Level.WARNING, "Failed to getPreFilterList before deleting all prefilters: " + qrsStatus.getStatus());
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "Failed to getPreFilterList before deleting all prefilters: " + qrsStatus.getStatus());
                return result;
            }
        }
        finally{
            qcHelper.unLockApi();
        }
        return result;
    }
}
