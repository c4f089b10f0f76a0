package com.zebra.rfid.api3;

import android.os.RemoteException;
import com.qti.qrs.IQRSService;
import com.qti.qrs.QRSAccessOpResult;
import com.qti.qrs.QRSAccessParam;
import com.qti.qrs.QRSAccessSequence;
import com.qti.qrs.QRSMemoryBank;
import com.qti.qrs.QRSOpcode;
import com.qti.qrs.QRSOtherParam;
import com.qti.qrs.QRSPreFilterParam;
import com.qti.qrs.QRSReadParam;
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
 * Protocol layer that drives the reader through IQRSService. Replies reach it through
 * GetReplyDetails, and each command's outcome is then read back by its callback name, such as
 * "onConfigApplied" or "onAccessOperationStarted".
 */
public class ProtocolQC extends ProtocolAbstract implements Runnable
{
    QRSStartStopTriggers qrsStartStopTrgs;
    QRSSingulationControl qrsSingulationCtrl;
    /**
     * Static, so it is shared by every instance. It holds only reports that carry operation
     * results while a sync*Wait flag is set. It holds at most 10, and put blocks once it is full.
     */
    protected static BlockingQueue<QRSReport> singleAccesstagdataQ = new ArrayBlockingQueue<>(10);
    /**
     * Bulk queue for tag reports that are not routed to singleAccesstagdataQ. Each report put here
     * is paired with a TAG_READ_EVENT on responseEvent.
     */
    private BlockingQueue<QRSReport> qrsDataQueue = new ArrayBlockingQueue<>(120000);
    List<QRSPreFilterParam> qrsPreFilterParamList = new ArrayList<QRSPreFilterParam>();
    private BlockingQueue<Object> responseEvent = new LinkedBlockingQueue<Object>();
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("ProtocolQC");

    private ArrayList<TagAccess.Sequence.Operation> operationList = new ArrayList<>();
    private boolean internalAccessOperation = false;
    private int accessTimeout = 5000;

    IQRSService mQRSService = null;
    private BlockingQueue<String> commandTypeQ = new LinkedBlockingQueue<>();
    HashMap<String,RFIDResults> commandStatusMap = new HashMap<>();

    /**
     * These flags are static and are read by GetReplyDetails to decide which queue a report goes
     * to. A flag left set diverts later reports that carry operation results into
     * singleAccesstagdataQ.
     */
    protected static boolean syncReadWait = false;
    protected static boolean syncWriteWait = false;
    protected static boolean syncFastWriteWait = false;
    protected static boolean syncLockWait = false;
    protected static boolean syncKillWait = false;
    protected static boolean syncBlockWriteWait = false;
    protected static boolean syncBlockEraseWait = false;
    protected static boolean syncBlockPermaLockWait = false;
    private boolean accessSeqInProgress = false;
    /**
     * Holds one entry per operation added to an access sequence, in the same order. Lock and kill
     * add null, so an index here lines up with the operation's position in the sequence.
     */
    protected static List<QRSMemoryBank> accessSeqMemoryBank = new ArrayList<>();

    READER_STATE m_ReaderState = READER_STATE.IDLE;
    QCHelper qcHelper;

    /**
     * Locks one tag. When f is null and tagId is non-empty, a filter is built from tagId, the
     * prefilter and triggers are applied for the access, and the reply is verified. tagId must not
     * be null, because isEmpty is called on it.
     */
    private RFIDResults C1G2AccessLock(int transportHandle, String tagId, AccessOperationParams m_AccessOperationParams, AccessFilter f, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData InitiatetagData, TAG_DATA tagData, int timeout, boolean initiate_setervice, RFIDResults resultException, boolean pre_filter_config, boolean trigger_config, QRSAccessParam qrsAccessParam)
    {
        List<QRSAccessOpResult> opResults;
        QRSAccessParam qp = new QRSAccessParam();
        // A caller-supplied filter replaces this default, so the multi-tag flag is only guaranteed
        // when f is null.
        qp.setIs_multi_tag(true);
        if (f != null)
        {
            qp = qrsAccessParam;
        }
        // Work only proceeds while this stays RFID_API_SUCCESS, so a failing resultException skips
        // the whole access.
        RFIDResults results = resultException;
        if (f == null && !tagId.isEmpty())
        {
            qp = qcHelper.sendAccessFilter(tagId, false);
            if(results == RFIDResults.RFID_API_SUCCESS) {

                QRSStatus status = new QRSStatus(17);

                status = fetchConfig(mQRSService, true, true, true, true, true);
                if (status.getStatus() == 0)
                {
                    LOGGER.log(Level.INFO, "fetchConfig success");
                    // If no result was recorded under the key, the outcome counts as a timeout.
                    // Removing the key afterwards means a later command under the same name does
                    // not read this result.
                    results = getQcApiResult().computeIfAbsent("onFetchConfig", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onFetchConfig");
                } else
                {
                    LOGGER.log(Level.WARNING, " fetchConfig failed: " + status.getStatus());
                    results = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(results, "fetchConfig failed: " + status.getStatus());
                }

                if (results == RFIDResults.RFID_API_SUCCESS && pre_filter_config) {
                    results = qcHelper.setAccessPrefilter(tagId, true, false, qrsPreFilterParamList, qrsSingulationCtrl);
                    if (results == RFIDResults.RFID_API_SUCCESS) {
                        results = getQcApiResult().computeIfAbsent("onConfigApplied", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                        commandStatusMap.remove("onConfigApplied");
                        LOGGER.log(Level.INFO, "setAccessPrefilter: " + results);
                    }
                    else {
                        LOGGER.log(Level.WARNING, "setAccessPrefilter failed");
                        logError(results, "setAccessPrefilter failed");
                    }
                }

                if (results == RFIDResults.RFID_API_SUCCESS) {
                    results = qcHelper.sendStartStopTriggerCommand(false, accessTimeout, qrsStartStopTrgs);
                    if (results == RFIDResults.RFID_API_SUCCESS) {
                        results = getQcApiResult().computeIfAbsent("onConfigApplied", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                        commandStatusMap.remove("onConfigApplied");
                        LOGGER.log(Level.INFO, "sendStartStopTriggerCommand: " + results);
                    } else {
                        LOGGER.log(Level.WARNING, "sendStartStopTriggerCommand failed");
                        logError(results, "sendStartStopTriggerCommand failed");
                    }
                    // This must be set before startAccess so the lock reply is routed to
                    // singleAccesstagdataQ rather than the bulk queue. On the caller-filter path
                    // it stays false, and the reply is not verified here.
                    syncLockWait = true;
                }
            }
        }
        boolean verified = false;

        if (results == RFIDResults.RFID_API_SUCCESS && m_AccessOperationParams.m_LockAccessParams != null)
        {
            List<QRSAccessSequence> accessSeqlist = new ArrayList<>();
            QRSAccessSequence accessSq = new QRSAccessSequence();
            QRSOtherParam otherparams = new QRSOtherParam();
            QRSOpcode opcode = new QRSOpcode(4);
            otherparams.setqRSOpcode(opcode);
            otherparams.setAccessPassword((int) m_AccessOperationParams.m_LockAccessParams.getAccessPassword());
            qcHelper.lockMatch(otherparams,m_AccessOperationParams.m_LockAccessParams);
            // Drops stale replies so that only reports from this lock are examined below.
            singleAccesstagdataQ.clear();
            accessSq.setAccessCmdType(3);
            accessSq.setqRSOtherParam(otherparams);
            accessSeqlist.add(accessSq);

            QRSStatus status = new QRSStatus(17);
            status = startAccess(mQRSService, accessSeqlist, qp);
            if (status.getStatus() == 0)
            {
                LOGGER.log(Level.INFO, " startAccess success");
                API3TransportWrapper.performReaderAction(5);
                results = getQcApiResult().computeIfAbsent("onAccessOperationStarted", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                commandStatusMap.remove("onAccessOperationStarted");
            } else
            {
                LOGGER.log(Level.WARNING, " startAccess failed: " + status.getStatus());
                results = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(results, "startAccess failed: " + status.statusToString());
            }
            // Clearing the flag on failure stops later reports from being diverted to
            // singleAccesstagdataQ.
            if (results != RFIDResults.RFID_API_SUCCESS){
                syncLockWait = false;
            }

            if (results == RFIDResults.RFID_API_SUCCESS && f == null && !tagId.isEmpty())
            {
                long req_time = System.currentTimeMillis();
                // The queue is only drained after the stop event, so every reply from this access
                // should already be queued.
                waitForStopEvent();
                QRSReport tagReadData = null;
                while (!singleAccesstagdataQ.isEmpty())
                {
                    try
                    {
                        tagReadData = singleAccesstagdataQ.take();
                    }
                    catch (InterruptedException e)
                    {
                        LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching lock response data", e);
                        LOGGER.log(Level.INFO, e.getMessage());
                    }
                    String respOpcode = qcHelper.convertUIIToString(tagReadData.get_Uii_data());
                    opResults = tagReadData.get_qRSOpResult();
                    // A reply matches on the full UII or on a UII that starts with tagId.
                    // Non-matching replies mark a failure, but the loop keeps going until a
                    // matching success or an empty queue.
                    if (respOpcode.equalsIgnoreCase(tagId) || tagId.equalsIgnoreCase(respOpcode.substring(0, tagId.length())))
                    {
                        // a result code of 24 means the lock succeeded
                        String r = String.valueOf(opResults.get(0).getResult());
                        if(r.equalsIgnoreCase("24")) {
                            verified = true;
                            results = RFIDResults.RFID_API_SUCCESS;
                        } else {
                            results = RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED;
                            logError(results, r);
                        }
                    }
                    else
                    {
                        results = RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED;
                        logError(results, String.valueOf(opResults.get(0).getResult()));
                    }
                    if (results == RFIDResults.RFID_API_SUCCESS)
                    {
                        break;
                    }
                }
                commandTypeQ.add("onAccessOperationCompleted");
                API3TransportWrapper.performReaderAction(6);
                // This overwrites the outcome of the matching loop. A lock failure found above is
                // restored by the syncLockWait && !verified check at the end.
                results = getQcApiResult().computeIfAbsent("onAccessOperationCompleted", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                if(results == RFIDResults.RFID_API_SUCCESS){
                    API3TransportWrapper.LedBlink(20, 100, 0xFF00FF00, 1);
                    API3TransportWrapper.beep(20, 100, 1);
                }
                commandStatusMap.remove("onAccessOperationCompleted");
            }
            // Triggers and the prefilter are restored whenever the lock was attempted, even after
            // a failed start, so the reader does not keep the access-only setup.
            if (QCHelper.restoreTriggers)
            {
                results = qcHelper.restoreTriggers(internalAccessOperation, qrsStartStopTrgs);
                if (results == RFIDResults.RFID_API_SUCCESS){
                    results = getQcApiResult().computeIfAbsent("onConfigApplied", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onConfigApplied");
                    LOGGER.log(Level.INFO, "restoreTriggers: " + results);
                }
                else {
                    LOGGER.log(Level.WARNING, "restoreTriggers failed");
                    logError(results, "restoreTriggers failed");
                }
            }

            if(pre_filter_config){
                results = qcHelper.setAccessPrefilter(tagId, false, false, qrsPreFilterParamList, qrsSingulationCtrl);
                if (results == RFIDResults.RFID_API_SUCCESS) {
                    results = getQcApiResult().computeIfAbsent("onConfigApplied", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onConfigApplied");
                    LOGGER.log(Level.INFO, "restoring setAccessPrefilter: " + results);
                }
                else {
                    LOGGER.log(Level.WARNING, "restoring setAccessPrefilter failed");
                    logError(results, "restoring setAccessPrefilter failed");
                }
            }
            // Later restore steps overwrite results. This check makes a lock that was waited for
            // but never confirmed report RFID_ACCESS_TAG_LOCK_FAILED, and it always clears the
            // flag.
            if (syncLockWait && !verified) {
                results = RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED;
                logError(results, "RFID_ACCESS_TAG_LOCK_FAILED");
                syncLockWait = false;
            } else
                syncLockWait = false;
        }
        LOGGER.log(Level.INFO, "C1G2AccessLock result : " + results);
        return results;
    }

    /**
     * Builds one QRSAccessSequence per operation in operationList and starts them as a single
     * access. Read uses command type 0 and write uses 1. Lock, kill, block write, block erase and
     * block permalock all use 3 with QRSOtherParam, and the opcode value tells them apart.
     */
    private RFIDResults C1G2AccessSequence(int transportHandle, String tagId, AccessOperationParams m_AccessOperationParams, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, TAG_DATA tagReadData, int timeout, boolean initiate_setervice, RFIDResults resultException, QRSAccessParam qk) {

        LOGGER.log(Level.INFO, "C1G2AccessSequence");
        OP_CODE_PARAMS opCodeParams = new OP_CODE_PARAMS();

        List<QRSAccessSequence> accessSeqlist = new ArrayList<>();
        RFIDResults result;

        // The loop stops at once when resultException is not success. An operation whose params
        // are null adds nothing to either list, which keeps accessSeqMemoryBank aligned with
        // accessSeqlist.
        for (int i = 0; i < operationList.size() && resultException == RFIDResults.RFID_API_SUCCESS; ++i)
        {
            if (!operationList.isEmpty()) {
                TagAccess.Sequence.Operation op = operationList.get(i);
                opCodeParams.opCode = op.getAccessOperationCode();

                if (op.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ) {
                    TagAccess.ReadAccessParams m_ReadAccessParams = op.ReadAccessParams;
                    if (m_ReadAccessParams != null) {
                        QRSAccessSequence accessSq = new QRSAccessSequence();
                        QRSReadParam readParam = new QRSReadParam();
                        // Read, write and the block operations record their memory bank. Lock and
                        // kill record null below.
                        accessSeqMemoryBank.add(qcHelper.MemoryMatch(op.ReadAccessParams.getMemoryBank().toString()));
                        readParam.setMemBank(qcHelper.MemoryMatch(op.ReadAccessParams.getMemoryBank().toString()));
                        readParam.setWord_count(op.ReadAccessParams.getCount());
                        readParam.setWord_ptr(op.ReadAccessParams.getOffset());
                        readParam.setAccess_password((int) op.ReadAccessParams.getAccessPassword());
                        QRSOpcode opcode = new QRSOpcode(1);
                        readParam.setOpCode(opcode);
                        accessSq.setAccessCmdType(0);
                        accessSq.setqRSReadParam(readParam);
                        accessSeqlist.add(accessSq);
                    }
                } else if (op.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE) {
                    TagAccess.WriteAccessParams m_WriteAccessParams = op.WriteAccessParams;
                    if (m_WriteAccessParams != null) {
                        QRSAccessSequence accessSq = new QRSAccessSequence();
                        QRSWriteParam writeParam = new QRSWriteParam();
                        accessSeqMemoryBank.add(qcHelper.MemoryMatch(op.WriteAccessParams.getMemoryBank().toString()));
                        writeParam.setMemBank(qcHelper.MemoryMatch(op.WriteAccessParams.getMemoryBank().toString()));
                        writeParam.setWord_ptr(op.WriteAccessParams.getOffset());
                        writeParam.setWrite_data(qcHelper.convertWriteDataToList(op.WriteAccessParams.getStringWriteData()));
                        writeParam.setAccess_password((int) op.WriteAccessParams.getAccessPassword());
                        QRSOpcode opcode = new QRSOpcode(2);
                        writeParam.setOpCode(opcode);
                        accessSq.setAccessCmdType(1);
                        accessSq.setqRSWriteParam(writeParam);
                        accessSeqlist.add(accessSq);
                    }
                } else if (op.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK) {
                    TagAccess.LockAccessParams m_LockAccessParams = op.LockAccessParams;
                    if (m_LockAccessParams != null) {
                        QRSAccessSequence accessSq = new QRSAccessSequence();
                        QRSOtherParam otherparams = new QRSOtherParam();
                        accessSeqMemoryBank.add(null);
                        QRSOpcode opcode = new QRSOpcode(4);
                        otherparams.setqRSOpcode(opcode);
                        otherparams.setAccessPassword((int) op.LockAccessParams.getAccessPassword());
                        qcHelper.lockMatch(otherparams,op.LockAccessParams);
                        accessSq.setAccessCmdType(3);
                        accessSq.setqRSOtherParam(otherparams);
                        accessSeqlist.add(accessSq);
                    }
                } else if (op.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL) {
                    TagAccess.KillAccessParams m_KillAccessParams = op.KillAccessParams;
                    if (m_KillAccessParams != null) {
                        QRSAccessSequence accessSq = new QRSAccessSequence();
                        QRSOtherParam otherparams = new QRSOtherParam();
                        accessSeqMemoryBank.add(null);
                        otherparams.setKillPassword((int) op.KillAccessParams.getKillPassword());
                        QRSOpcode opcode = new QRSOpcode(3);
                        otherparams.setqRSOpcode(opcode);
                        accessSq.setAccessCmdType(3);
                        accessSq.setqRSOtherParam(otherparams);
                        accessSeqlist.add(accessSq);
                    }
                }
                if (op.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE) {
                    TagAccess.BlockWriteAccessParams m_BlockWriteAccessParams = op.BlockWriteAccessParams;
                    if (m_BlockWriteAccessParams != null) {
                        QRSAccessSequence accessSq = new QRSAccessSequence();
                        QRSOtherParam otherparams = new QRSOtherParam();
                        accessSeqMemoryBank.add(qcHelper.MemoryMatch(op.BlockWriteAccessParams.getMemoryBank().toString()));
                        otherparams.setqRSMemoryBank(qcHelper.MemoryMatch(op.BlockWriteAccessParams.getMemoryBank().toString()));
                        otherparams.setWordPtr(op.BlockWriteAccessParams.getOffset());
                        otherparams.setWordCount(op.BlockWriteAccessParams.getWriteDataLength());
                        otherparams.setAccessPassword((int) op.BlockWriteAccessParams.getAccessPassword());
                        QRSOpcode opcode = new QRSOpcode(6);
                        otherparams.setqRSOpcode(opcode);
                        accessSq.setAccessCmdType(3);
                        accessSq.setqRSOtherParam(otherparams);
                        accessSeqlist.add(accessSq);
                    }
                } else if (op.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE) {
                    TagAccess.BlockEraseAccessParams m_BlockEraseAccessParams = op.BlockEraseAccessParams;
                    if (m_BlockEraseAccessParams != null) {
                        QRSAccessSequence accessSq = new QRSAccessSequence();
                        QRSOtherParam otherparams = new QRSOtherParam();
                        accessSeqMemoryBank.add(qcHelper.MemoryMatch(op.BlockEraseAccessParams.getMemoryBank().toString()));
                        otherparams.setqRSMemoryBank(qcHelper.MemoryMatch(op.BlockEraseAccessParams.getMemoryBank().toString()));
                        otherparams.setAccessPassword((int) op.BlockEraseAccessParams.getAccessPassword());
                        otherparams.setWordPtr(op.BlockEraseAccessParams.getOffset());
                        otherparams.setWordCount(op.BlockEraseAccessParams.getCount());
                        QRSOpcode opcode = new QRSOpcode(5);
                        otherparams.setqRSOpcode(opcode);
                        accessSq.setAccessCmdType(3);
                        accessSq.setqRSOtherParam(otherparams);
                        accessSeqlist.add(accessSq);
                    }
                } else if (op.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK) {
                    TagAccess.BlockPermaLockAccessParams m_BlockPermaLockAccessParams = op.BlockPermaLockAccessParams;
                    if (m_BlockPermaLockAccessParams != null) {
                        QRSAccessSequence accessSq = new QRSAccessSequence();
                        QRSOtherParam otherparams = new QRSOtherParam();
                        QRSOpcode opcode = new QRSOpcode(7);
                        otherparams.setqRSOpcode(opcode);
                        accessSeqMemoryBank.add(qcHelper.MemoryMatch(op.BlockPermaLockAccessParams.getMemoryBank().toString()));
                        otherparams.setqRSMemoryBank(qcHelper.MemoryMatch(op.BlockPermaLockAccessParams.getMemoryBank().toString()));
                        otherparams.setBlockMask(qcHelper.convertByteArrayToList(op.BlockPermaLockAccessParams.getMask()));
                        // Offset is passed as the mask bit count and count as the block range.
                        otherparams.setBlockMaskBitCount(op.BlockPermaLockAccessParams.getOffset());
                        otherparams.setBlockRange(op.BlockPermaLockAccessParams.getCount());
                        otherparams.setAccessPassword((int) op.BlockPermaLockAccessParams.getAccessPassword());
                        accessSq.setAccessCmdType(3);
                        accessSq.setqRSOtherParam(otherparams);
                        accessSeqlist.add(accessSq);
                    }
                }
            }
        }
        QRSStatus status = new QRSStatus(17);
        // This sets the flag on the caller's object, so qk is changed for the caller too.
        qk.setIs_multi_tag(true);
        status = startAccess(mQRSService, accessSeqlist, qk);
        if (status.getStatus() == 0) {
            LOGGER.log(Level.INFO, "startAccess Sequence success");
            result = getQcApiResult().computeIfAbsent("onAccessOperationStarted", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
            commandStatusMap.remove("onAccessOperationStarted");
            m_ReaderState = READER_STATE.ACCESS_OPERATION_IN_PROGRESS;
        } else {
            LOGGER.log(Level.WARNING, "startAccess Sequence failed: " + status.getStatus());
            result = RFIDResults.RFID_COMM_SEND_ERROR;
            logError(result, "startAccess Sequence failed: " + status.getStatus());
        }
        accessSeqInProgress = true;
        clearSequenceOpList();
        LOGGER.log(Level.INFO, "C1G2AccessSequence result : " + result);
        return result;
    }



    /**
     * Routes one callback object. A report that carries operation results goes to
     * singleAccesstagdataQ while any sync*Wait flag is set. Every other report goes to
     * qrsDataQueue with a TAG_READ_EVENT. Event and trigger types go straight to responseEvent.
     */
    private void GetReplyDetails(Object object)
    {
        try
        {
            if (object instanceof QRSReport)
            {
                QRSReport qrsReport = (QRSReport) object;
                LOGGER.log(Level.INFO,"Received QRSReport: "+qrsReport.get_Uii_data());
                // Reports with an empty result list still take the bulk path during a sync wait,
                // so plain inventory reports are not mixed into the access reply queue.
                if((syncReadWait || syncWriteWait || syncFastWriteWait || syncLockWait || syncKillWait || syncBlockWriteWait || syncBlockEraseWait || syncBlockPermaLockWait) && !qrsReport.get_qRSOpResult().isEmpty()){
                    singleAccesstagdataQ.put(qrsReport);
                }else{
                    qrsDataQueue.put(qrsReport);
                    responseEvent.put(RFID_EVENT_TYPE.TAG_READ_EVENT);
                }
            } else if (object instanceof RFID_EVENT_TYPE)
            {
                RFID_EVENT_TYPE type = (RFID_EVENT_TYPE) object;
                responseEvent.put(type);
            } else if (object instanceof HANDHELD_TRIGGER_EVENT_TYPE)
            {
                HANDHELD_TRIGGER_EVENT_TYPE type = (HANDHELD_TRIGGER_EVENT_TYPE) object;
                responseEvent.put(type);
            } else if (object instanceof HANDHELD_TRIGGER_TYPE)
            {
                HANDHELD_TRIGGER_TYPE type = (HANDHELD_TRIGGER_TYPE) object;
                responseEvent.put(type);
            } else
            {
                LOGGER.log(Level.WARNING, "Received unknown data type: " + object.getClass().getSimpleName());
            }
        } catch (InterruptedException e)
        {
            LOGGER.log(Level.INFO, e.getMessage());
        }
    }

    /**
     * Reads the TID bank of the tag given by str, at offset 0 with count 0, and returns whatever
     * tagData holds afterwards. The result of C1G2AccessRead is ignored.
     */
    private String ReadAccessTID(String str) {
        TagData tagData = new TagData();
        TagAccess.ReadAccessParams readAccessParams = new TagAccess().new ReadAccessParams();
        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.m_AccessOperationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ;
        accessOperationParams.m_ReadAccessParams = readAccessParams;
        readAccessParams.setCount(0);
        readAccessParams.setOffset(0);
        readAccessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_TID);
        // Marks this as an internal access. The flag is later passed to restoreTriggers.
        this.internalAccessOperation = true;
        C1G2AccessRead(1, str, accessOperationParams, null, null, null, tagData, null, 0, false, null,true, false, new QRSAccessParam());
        return tagData.getMemoryBankData();
    }

    /**
     * Asks the service to activate. On success it queues "onActivate" so the callback can be
     * matched.
     */
    private QRSStatus activate(IQRSService qrsService, int frequencyMode, boolean statusMode){
        QRSStatus status = new QRSStatus(20);
        try {
            // A null service falls through, like a non-zero status, to detach handling and status
            // decoding with the initial status.
            if (qrsService != null) {
                status = qrsService.activate(frequencyMode, statusMode);
                if (status.getStatus() == 0) {
                    commandTypeQ.add("onActivate");
                    return status;
                }
            }
        } catch (RemoteException e) {
            // A RemoteException returns at once and skips the detach handling and decodeQRSStatus
            // below.
            return new QRSStatus(17);
        }
        qcHelper.qcDeviceDetached(status, null);
        decodeQRSStatus(status);
        return status;
    }

}
