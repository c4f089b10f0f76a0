package com.zebra.rfid.api3;
import android.graphics.Color;
import android.os.RemoteException;
import com.qti.qrs.IQRSService;
import com.qti.qrs.QRSAccessParam;
import com.qti.qrs.QRSAccessSequence;
import com.qti.qrs.QRSAntennaID;
import com.qti.qrs.QRSMemoryBank;
import com.qti.qrs.QRSOpcode;
import com.qti.qrs.QRSPreFilterParam;
import com.qti.qrs.QRSReadParam;
import com.qti.qrs.QRSReport;
import com.qti.qrs.QRSSingulationControl;
import com.qti.qrs.QRSStartStopTriggers;
import com.qti.qrs.QRSStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;
import java.util.logging.Level;

/**
 * Forwards reader commands to an IQRSService. Calls that talk to the service hold the qcHelper API
 * lock for their whole run and release it in finally.
 */
public class ProtocolQC extends ProtocolAbstract implements Runnable {
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("ProtocolQC");
    QRSStartStopTriggers qrsStartStopTrgs;
    QRSSingulationControl qrsSingulationCtrl;
    QCHelper qcHelper;
    private TAG_DATA tag_data;
    private BlockingQueue<String> commandTypeQ = new LinkedBlockingQueue();
    HashMap<String, RFIDResults> commandStatusMap = new HashMap();
    READER_STATE m_ReaderState = READER_STATE.IDLE;

    /**
     * Static, so this queue, syncReadWait and accessMemoryBank are shared by every ProtocolQC
     * instance. The queue holds at most 10 reports.
     */
    protected static BlockingQueue<QRSReport> singleAccesstagdataQ = new ArrayBlockingQueue(10);

    List<QRSPreFilterParam> qrsPreFilterParamList = new ArrayList();

    private boolean internalAccessOperation = false;
    /**
     * Milliseconds the single-tag read waits for its stop event.
     */
    private int SINGLE_ACCESS_TIMEOUT = 5000;
    private int accessTimeout = 5000;
    private ArrayList<TagAccess.Sequence.Operation> operationList = new ArrayList();
    private Object stopEventAccess = new Object();
    private Boolean stopEventAccessWait = null;
    protected static boolean syncReadWait = false;

    protected static QRSMemoryBank accessMemoryBank = new QRSMemoryBank(1);
    IQRSService mQRSService = null;

    private QRSStatus startScan(IQRSService qrsService, QRSAntennaID antennaId) {
        // Returned as is, after the detach handling, when qrsService is null.
        QRSStatus qrsStatus = new QRSStatus(20);
        if (qrsService != null) {
            try {
                // Only startScan checks the reader state: a scan is refused with status 1 while an
                // inventory, access or locating operation runs, and neither qcDeviceDetached nor
                // decodeQRSStatus is called.
                if (this.m_ReaderState == READER_STATE.INVENTORY_OPERATION_IN_PROGRESS || this.m_ReaderState == READER_STATE.ACCESS_OPERATION_IN_PROGRESS || this.m_ReaderState == READER_STATE.TAG_LOCATING_OPERATION_IN_PROGRESS) {
                    LOGGER.log(Level.WARNING, "Operation in Progress");
                    return new QRSStatus(1);
                }
                qrsStatus = qrsService.startScan(antennaId);
                if (qrsStatus.getStatus() == 0) {
                    // The callback name is queued only after a zero status; every start and stop
                    // method below follows the same pattern.
                    this.commandTypeQ.add("onScanStarted");
                    return qrsStatus;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }

        this.qcHelper.qcDeviceDetached(qrsStatus, null);
        this.decodeQRSStatus(qrsStatus);
        return qrsStatus;
    }

    private QRSStatus startSearchTag(IQRSService qrsService, QRSAntennaID antennaId) {
        QRSStatus qrsStatus = new QRSStatus(20);
        if (qrsService != null) {
            try {
                qrsStatus = qrsService.startSearchTag(antennaId);
                if (qrsStatus.getStatus() == 0) {
                    this.commandTypeQ.add("onSearchStarted");
                    return qrsStatus;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }

        this.qcHelper.qcDeviceDetached(qrsStatus, null);
        this.decodeQRSStatus(qrsStatus);
        return qrsStatus;
    }

    private QRSStatus stopAccess(IQRSService qrsService) {
        QRSStatus qrsStatus = new QRSStatus(20);
        if (qrsService != null) {
            try {
                qrsStatus = qrsService.stopAccess();
                if (qrsStatus.getStatus() == 0) {
                    this.commandTypeQ.add("onAccessOperationCompleted");
                    return qrsStatus;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }

        this.qcHelper.qcDeviceDetached(qrsStatus, null);
        this.decodeQRSStatus(qrsStatus);
        return qrsStatus;
    }

    private QRSStatus stopScan(IQRSService qrsService) {
        QRSStatus qrsStatus = new QRSStatus(20);
        if (qrsService != null) {
            try {
                qrsStatus = qrsService.stopScan();
                if (qrsStatus.getStatus() == 0) {
                    this.commandTypeQ.add("onScanCompleted");
                    return qrsStatus;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }

        this.qcHelper.qcDeviceDetached(qrsStatus, null);
        this.decodeQRSStatus(qrsStatus);
        return qrsStatus;
    }

    private QRSStatus stopSearchTag(IQRSService qrsService) {
        QRSStatus qrsStatus = new QRSStatus(20);
        if (qrsService != null) {
            try {
                qrsStatus = qrsService.stopSearchTag();
                if (qrsStatus.getStatus() == 0) {
                    this.commandTypeQ.add("onSearchStopped");
                    return qrsStatus;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }

        this.qcHelper.qcDeviceDetached(qrsStatus, null);
        this.decodeQRSStatus(qrsStatus);
        return qrsStatus;
    }

    /**
     * Blocks on condtionObject's monitor until condition returns non-null or timeout ms pass.
     * Spurious wakeups and interrupts only re-run the check; an interrupt is logged and swallowed,
     * and the time left keeps shrinking.
     */
    private void waitForCondition(Object condtionObject, Supplier<?> condition, long timeout) {
        long stime = System.currentTimeMillis();
        synchronized (condtionObject) {
            while (condition.get() == null && System.currentTimeMillis() - stime < timeout) {
                try {
                    // The loop condition keeps elapsed time below timeout, so wtime is at least 1
                    // ms here; a zero would make wait block with no limit. Example: timeout 5000
                    // with 1200 ms gone waits 3800 ms.
                    long wtime = timeout - (System.currentTimeMillis() - stime);
                    condtionObject.wait(wtime);
                } catch (InterruptedException e) {
                    LOGGER.log(Level.INFO, e.getMessage());
                }
            }
        }
    }

    private void waitForStopEvent() {
        // Cleared first so a stop event from an earlier access cannot end this wait early. Returns
        // once another thread sets the field and notifies stopEventAccess, or after
        // SINGLE_ACCESS_TIMEOUT ms.
        this.stopEventAccessWait = null;
        this.waitForCondition(this.stopEventAccess, () -> {
            return this.stopEventAccessWait;
        }, this.SINGLE_ACCESS_TIMEOUT);
    }

    @Override
    public RFIDResults ActivateEndpoint(IotConfigInfo iotConfigInfo) {
        // Unsupported calls log and return RFID_READER_FUNCTION_UNSUPPORTED without contacting the
        // service.
        RFIDResults rfidResults = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        this.logError(rfidResults, "Feature not supported");
        return rfidResults;
    }

    @Override
    public RFIDResults AddOperationToAccessSequence(int connectionId, TagAccess.Sequence.Operation addOperation) {
        LOGGER.log(Level.INFO, "AddOperationToAccessSequence");
        // Once acquired, the API lock is released in finally on every path; a failed acquire
        // returns without touching the list.
        if (this.qcHelper.lockApi()) {
            RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;
            try {
                // At most four operations are held; a fifth call returns
                // RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED and leaves the list as it was.
                if (this.operationList.size() < 4) {
                    this.operationList.add(addOperation);
                } else {
                    rfidResults = RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED;
                }

                LOGGER.log(Level.INFO, "AddOperationToAccessSequence result : " + rfidResults);
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Error occurred in adding operation to access sequence operation list", e);
                LOGGER.log(Level.INFO, e.getMessage());
                rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.qcHelper.unLockApi();
            }

            return rfidResults;
        } else {
            RFIDResults rfidResults = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            this.logError(rfidResults, "LOCK_ACQUIRE_FAILURE in AddOperationToAccessSequence");
            return rfidResults;
        }
    }

    @Override
    public int AddPreFilter(int connectionId, short memoryBank, PRE_FILTER tagPattern, int[] outPreFilterIndex) {
        LOGGER.log(Level.INFO, "AddPreFilter");
        RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;
        if (this.qcHelper.lockApi()) {
            try {
                // The configuration is fetched before the filter list changes; if that fails the
                // list is left untouched.
                QRSStatus qrsStatus = this.fetchConfig(this.mQRSService, true, true, true, true, true);
                if (qrsStatus.getStatus() == 0) {
                    LOGGER.log(Level.INFO, "getPreFilterList before adding prefilters is success");
                    rfidResults = (RFIDResults) this.getQcApiResult().computeIfAbsent("onFetchConfig", (arg) -> {
                        return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                    });
                    this.commandStatusMap.remove("onFetchConfig");
                    if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                        QRSPreFilterParam qrsPreFilterParam = this.qcHelper.createQRSPreFilterParam(tagPattern);
                        if (this.qrsPreFilterParamList != null && !this.qrsPreFilterParamList.isEmpty()) {
                            // Four filters is the limit, checked before adding, so a full list is
                            // never grown.
                            if (this.qrsPreFilterParamList.size() == 4) {
                                LOGGER.log(Level.WARNING, "Maximum number of filters already exists: " + RFIDResults.RFID_FILTER_MAX_FILTERS_EXCEEDED);
                                rfidResults = RFIDResults.RFID_FILTER_MAX_FILTERS_EXCEEDED;
                                this.logError(rfidResults, "Exceeded maximum number of filters");
                                return rfidResults.getValue();
                            }
                            this.qrsPreFilterParamList.add(qrsPreFilterParam);
                            // Index of the filter just added: with two filters held before, the
                            // new one gets 2. outPreFilterIndex needs at least one element.
                            outPreFilterIndex[0] = this.qrsPreFilterParamList.size() - 1;
                        } else {
                            // A null or empty list is replaced by a fresh one, so the first filter
                            // always gets index 0.
                            this.qrsPreFilterParamList = new ArrayList<>();
                            this.qrsPreFilterParamList.add(qrsPreFilterParam);
                            outPreFilterIndex[0] = 0;
                        }

                        // The whole list is sent each time, not only the new filter.
                        QRSStatus qrsStatusSetPrefilter = this.setPreFilter(this.mQRSService, this.qrsPreFilterParamList);
                        if (qrsStatusSetPrefilter.getStatus() != 0) {
                            LOGGER.log(Level.WARNING, "AddPreFilter failed: " + qrsStatusSetPrefilter.getStatus());
                            rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                            this.logError(rfidResults, "AddPreFilter failed: " + qrsStatusSetPrefilter.getStatus());
                            return rfidResults.getValue();
                        }

                        LOGGER.log(Level.INFO, " AddPreFilter success");
                        QRSAntennaID antennaID = new QRSAntennaID();
                        antennaID.setAntenna_id(0);
                        QRSStatus qrsStatusApplyConfig = this.applyConfig(this.mQRSService, antennaID, true);
                        if (qrsStatusApplyConfig.getStatus() != 0) {
                            LOGGER.log(Level.WARNING, "Adding PreFilter config failed: " + qrsStatusApplyConfig.getStatus());
                            rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                            this.logError(rfidResults, "Adding PreFilter config failed: " + qrsStatusApplyConfig.statusToString());
                            return rfidResults.getValue();
                        }

                        LOGGER.log(Level.INFO, "Adding PreFilter config successfully applied");
                        rfidResults = (RFIDResults) this.getQcApiResult().computeIfAbsent("onConfigApplied", (arg) -> {
                            return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                        });
                        this.commandStatusMap.remove("onConfigApplied");
                        if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                            LOGGER.log(Level.INFO, "Adding PreFilter config success");
                            return rfidResults.getValue();
                        }

                        LOGGER.log(Level.WARNING, "Adding PreFilter config failed");
                        this.logError(rfidResults, "Adding PreFilter config failed");
                    }

                    return rfidResults.getValue();
                }

                LOGGER.log(Level.WARNING, "Failed to getPreFilterList before adding prefilters: " + qrsStatus.getStatus());
                rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                this.logError(rfidResults, "Failed to getPreFilterList before adding prefilters: " + qrsStatus.getStatus());
                return rfidResults.getValue();
            } finally {
                this.qcHelper.unLockApi();
            }
        } else {
            rfidResults = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            this.logError(rfidResults, "LOCK_ACQUIRE_FAILURE in AddPreFilter");
            return rfidResults.getValue();
        }
    }

    @Override
    public RFIDResults AdminLogin(String password) {
        RFIDResults rfidResults = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        this.logError(rfidResults, "Feature not supported");
        return rfidResults;
    }

    @Override
    public RFIDResults AdminSetPassword(String password, String twoTimesNewPassword, String oneTimeCurrentPassword) {
        RFIDResults rfidResults = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        this.logError(rfidResults, "Feature not supported");
        return rfidResults;
    }

    @Override
    public int AllocateTag(int connectionId) {
        LOGGER.log(Level.INFO, "AllocateTag");
        // Replaces tag_data with a fresh instance on every call and always returns 1.
        this.tag_data = new TAG_DATA();
        return 1;
    }

    @Override
    public RFIDResults C1G2AccessOperation(int connectionId, AccessFilter filter, AccessOperationParams opParams, AntennaInfo antennaInfo, TagData tag, TAG_DATA tagDataArray, int tagDataArrayCount, boolean smartReaderMode, boolean prefilters, int timeout, boolean sesionless) {
        if (this.qcHelper.lockApi()) {
            RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;
            this.logError(rfidResults, "");

            try {
                this.logError(rfidResults, "");
                // Only write and kill codes are dispatched; any other code returns
                // RFID_API_SUCCESS without an operation.
                ACCESS_OPERATION_CODE accessOperationCode = opParams.m_AccessOperationCode;
                if (accessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE) {
                    rfidResults = this.C1G2AccessWrite(connectionId, filter, opParams, antennaInfo, tag, tagDataArray, tagDataArrayCount, smartReaderMode, prefilters, timeout, sesionless);
                } else if (accessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL) {
                    this.C1G2AccessKill(connectionId, opParams, filter, antennaInfo, tag, tagDataArray, tagDataArrayCount, smartReaderMode, prefilters, timeout);
                }

                RFIDResults operationResult = rfidResults;
                return operationResult;
            } finally {
                this.qcHelper.unLockApi();
            }
        } else {
            RFIDResults rfidResults = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            this.logError(rfidResults, "LOCK_ACQUIRE_FAILURE in C1G2AccessOperation");
            return rfidResults;
        }
    }

    public RFIDResults C1G2AccessRead(int connectionId, String filterTagID, AccessOperationParams opParams, AccessFilter filter, AntennaInfo antennaInfo, TriggerInfo triggerInfo,
                                      TagData tag, TAG_DATA tagDataArray, int tagDataArrayCount, boolean smartReaderMode, RFIDResults conditionResult, boolean prefilters,
                                      boolean sequenceResults, QRSAccessParam qrsAccessParam) {

        int found = 0;
        // Defaults to a multi-tag access; replaced by the caller's qrsAccessParam when filter is
        // given, or by the tag-ID filter below.
        QRSAccessParam param1 = new QRSAccessParam();
        param1.setIs_multi_tag(true);
        if (filter != null) {
            param1 = qrsAccessParam;
        }

        RFIDResults rfidResults = conditionResult;
        // The configuration steps below run only when no AccessFilter is given and filterTagID is
        // non-empty, so filterTagID must not be null when filter is null. Otherwise
        // conditionResult passes straight through.
        if (filter != null || filterTagID.isEmpty()) {
            rfidResults = conditionResult;
        } else {
            param1 = this.qcHelper.sendAccessFilter(filterTagID, false);
            if (conditionResult == RFIDResults.RFID_API_SUCCESS) {
                QRSStatus qrsStatusFetchConfig = new QRSStatus(17);
                qrsStatusFetchConfig = this.fetchConfig(this.mQRSService, true, true, true, true, true);
                if (qrsStatusFetchConfig.getStatus() == 0) {
                    LOGGER.log(Level.INFO, " fetchConfig success");
                    // computeIfAbsent stores and returns RFID_API_COMMAND_TIMEOUT when no result
                    // has been recorded under the key. The key is then removed from
                    // commandStatusMap so a later command does not see this entry.
                    rfidResults = (RFIDResults) this.getQcApiResult().computeIfAbsent("onFetchConfig", (arg) -> {
                        return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                    });
                    this.commandStatusMap.remove("onFetchConfig");
                } else {
                    LOGGER.log(Level.WARNING, " fetchConfig failed: " + qrsStatusFetchConfig.getStatus());
                    rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                    this.logError(rfidResults, "fetchConfig failed: " + qrsStatusFetchConfig.getStatus());
                }

                // Within this block each step runs only if every earlier one left
                // RFID_API_SUCCESS, so the first failure is what reaches the read step.
                if (rfidResults == RFIDResults.RFID_API_SUCCESS && prefilters) {
                    rfidResults = this.qcHelper.setAccessPrefilter(filterTagID, true, false, this.qrsPreFilterParamList, this.qrsSingulationCtrl);
                    if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                        rfidResults = (RFIDResults) this.getQcApiResult().computeIfAbsent("onConfigApplied", (arg) -> {
                            return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                        });
                        this.commandStatusMap.remove("onConfigApplied");
                        LOGGER.log(Level.INFO, "setAccessPrefilter: " + rfidResults);
                    } else {
                        LOGGER.log(Level.WARNING, "setAccessPrefilter failed");
                        this.logError(rfidResults, "setAccessPrefilter failed");
                    }
                }

                if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                    // Internal accesses use a fixed 1000 ms stop trigger; others use
                    // accessTimeout, 5000 ms unless changed.
                    if (!this.internalAccessOperation) {
                        rfidResults = this.qcHelper.sendStartStopTriggerCommand(false, this.accessTimeout, this.qrsStartStopTrgs);
                    } else {
                        rfidResults = this.qcHelper.sendStartStopTriggerCommand(false, 1000, this.qrsStartStopTrgs);
                    }

                    if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                        rfidResults = (RFIDResults) this.getQcApiResult().computeIfAbsent("onConfigApplied", (arg) -> {
                            return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                        });
                        this.commandStatusMap.remove("onConfigApplied");
                        LOGGER.log(Level.INFO, "sendStartStopTriggerCommand: " + rfidResults);
                    } else {
                        LOGGER.log(Level.WARNING, "sendStartStopTriggerCommand failed");
                        this.logError(rfidResults, "sendStartStopTriggerCommand failed");
                    }

                    // Set even when the trigger step failed, as long as the earlier steps
                    // succeeded.
                    syncReadWait = true;
                }
            }
        }

        // The read is only issued on success and when read parameters exist; without them the
        // result so far is returned unchanged.
        if (rfidResults == RFIDResults.RFID_API_SUCCESS && opParams.m_ReadAccessParams != null) {
            ArrayList<QRSAccessSequence> sequence = new ArrayList();
            QRSAccessSequence qrsAccessSequence = new QRSAccessSequence();
            QRSReadParam qrsReadParam = new QRSReadParam();
            // Kept in the static accessMemoryBank because convertTagDataToAPIType receives it when
            // the reports are decoded below.
            accessMemoryBank = this.qcHelper.MemoryMatch(opParams.m_ReadAccessParams.getMemoryBank().toString());
            qrsReadParam.setMemBank(this.qcHelper.MemoryMatch(opParams.m_ReadAccessParams.getMemoryBank().toString()));
            qrsReadParam.setWord_count(opParams.m_ReadAccessParams.getCount());
            qrsReadParam.setWord_ptr(opParams.m_ReadAccessParams.getOffset());
            // The cast keeps only the low 32 bits of the password, so 0xFFFFFFFFL becomes -1.
            qrsReadParam.setAccess_password((int) opParams.m_ReadAccessParams.getAccessPassword());
            qrsReadParam.setOpCode(new QRSOpcode(1));
            // Emptied before startAccess so reports left from an earlier read are not taken as
            // answers to this one.
            singleAccesstagdataQ.clear();
            qrsAccessSequence.setAccessCmdType(0);
            qrsAccessSequence.setqRSReadParam(qrsReadParam);
            sequence.add(qrsAccessSequence);
            QRSStatus qrsStatusStartAccess = new QRSStatus(17);
            qrsStatusStartAccess = this.startAccess(this.mQRSService, sequence, param1);
            if (qrsStatusStartAccess.getStatus() == 0) {
                LOGGER.log(Level.INFO, " startAccess success");
                API3TransportWrapper.performReaderAction(5);
                rfidResults = (RFIDResults) this.getQcApiResult().computeIfAbsent("onAccessOperationStarted", (arg) -> {
                    return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                });
                this.commandStatusMap.remove("onAccessOperationStarted");
                // Set whenever startAccess returned 0, even if the started result was a timeout.
                this.m_ReaderState = READER_STATE.ACCESS_OPERATION_IN_PROGRESS;
            } else {
                LOGGER.log(Level.WARNING, " startAccess failed: " + qrsStatusStartAccess.getStatus());
                rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                this.logError(rfidResults, "startAccess failed: " + qrsStatusStartAccess.statusToString());
            }

            if (rfidResults != RFIDResults.RFID_API_SUCCESS) {
                syncReadWait = false;
            }

            if (rfidResults == RFIDResults.RFID_API_SUCCESS && filter == null && !filterTagID.isEmpty()) {
                long beginningTime = System.currentTimeMillis();
                this.waitForStopEvent();

                // Every report taken overwrites the fields of tag, and the loop stops at the first
                // match. With no match, tag holds the last report drained. take cannot block here
                // because emptiness is checked before each pass.
                while (!singleAccesstagdataQ.isEmpty()) {
                    try {
                        this.qcHelper.convertTagDataToAPIType(singleAccesstagdataQ.take(), tag, 0, smartReaderMode, accessMemoryBank);
                        tag.m_nMemoryBankDataOffset = opParams.m_ReadAccessParams.getOffset();
                    } catch (InterruptedException e) {
                        LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching read response data", e);
                        LOGGER.log(Level.INFO, e.getMessage());
                    }

                    // The read tag matches when its ID equals the filter ID or one of the two IDs starts with the other
                    if (tag.getTagID().length() > filterTagID.length()
                            ? !tag.getTagID().equalsIgnoreCase(filterTagID) && !tag.getTagID().substring(0, filterTagID.length()).equalsIgnoreCase(filterTagID)
                            : !tag.getTagID().equalsIgnoreCase(filterTagID) && !filterTagID.substring(0, tag.getTagID().length()).equalsIgnoreCase(tag.getTagID())) {
                        // Example: filter E200 matches tag E2001234 and tag E2, and e200 matches
                        // too since case is ignored; E300 does not. An empty tag ID matches any
                        // filter, since both prefixes of length zero are equal.
                        found = 0;
                    } else {
                        found = 1;
                    }

                    if (found != 0) {
                        break;
                    }
                }

                // The completion name is queued here directly; stopAccess is not called on this
                // path.
                this.commandTypeQ.add("onAccessOperationCompleted");
                API3TransportWrapper.performReaderAction(6);
                rfidResults = (RFIDResults) this.getQcApiResult().computeIfAbsent("onAccessOperationCompleted", (arg) -> {
                    return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                });
                if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                    API3TransportWrapper.LedBlink(20, 100, Color.GREEN, 1);
                    API3TransportWrapper.beep(20, 100, 1);
                }

                this.commandStatusMap.remove("onAccessOperationCompleted");
            }

            // Both restore steps run whatever the read result was, and each replaces rfidResults
            // with its own outcome.
            if (QCHelper.restoreTriggers) {
                rfidResults = this.qcHelper.restoreTriggers(this.internalAccessOperation, this.qrsStartStopTrgs);
                if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                    rfidResults = (RFIDResults) this.getQcApiResult().computeIfAbsent("onConfigApplied", (arg) -> {
                        return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                    });
                    this.commandStatusMap.remove("onConfigApplied");
                    LOGGER.log(Level.INFO, "restoreTriggers: " + rfidResults);
                } else {
                    LOGGER.log(Level.WARNING, "restoreTriggers failed");
                    this.logError(rfidResults, "restoreTriggers failed");
                }
            }

            if (prefilters) {
                rfidResults = this.qcHelper.setAccessPrefilter(filterTagID, false, false, this.qrsPreFilterParamList, this.qrsSingulationCtrl);
                if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                    rfidResults = (RFIDResults) this.getQcApiResult().computeIfAbsent("onConfigApplied", (arg) -> {
                        return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                    });
                    this.commandStatusMap.remove("onConfigApplied");
                    LOGGER.log(Level.INFO, "restoring setAccessPrefilter: " + rfidResults);
                } else {
                    LOGGER.log(Level.WARNING, "restoring setAccessPrefilter failed");
                    this.logError(rfidResults, "restoring setAccessPrefilter failed");
                }
            }

            // syncReadWait is set only on the filtered path after triggers were sent, and already
            // cleared if startAccess failed. In that case a missing match overrides any restore
            // result with RFID_ACCESS_TAG_READ_FAILED. Both branches clear the static flag so it
            // does not carry into the next read.
            if (syncReadWait && found == 0) {
                rfidResults = RFIDResults.RFID_ACCESS_TAG_READ_FAILED;
                this.logError(rfidResults, "TIME OUT");
                syncReadWait = false;
            } else {
                syncReadWait = false;
            }
        }

        LOGGER.log(Level.INFO, "C1G2AccessRead result: " + rfidResults);
        return rfidResults;
    }
}
