package com.zebra.rfid.api3;

import android.graphics.Color;

import com.qti.qrs.IQRSService;
import com.qti.qrs.QRSAccessOpResult;
import com.qti.qrs.QRSAccessParam;
import com.qti.qrs.QRSAccessSequence;
import com.qti.qrs.QRSMemoryBank;
import com.qti.qrs.QRSOpcode;
import com.qti.qrs.QRSOtherParam;
import com.qti.qrs.QRSPreFilterParam;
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
import java.util.logging.Level;

/**
 * Each reader step waits for a named event through getQcApiResult().computeIfAbsent. If no result
 * was stored under that name, RFID_API_COMMAND_TIMEOUT is stored and returned. The entry is then
 * removed so the next wait on the same name does not see an old result.
 */
public class ProtocolQC extends ProtocolAbstract implements Runnable {
    
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("ProtocolQC");    
    private BlockingQueue<String> commandTypeQ = new LinkedBlockingQueue<String>();
    HashMap<String, RFIDResults> commandStatusMap = new HashMap<>();
    QCHelper qcHelper;
    QRSSingulationControl qrsSingulationCtrl;
    QRSStartStopTriggers qrsStartStopTrgs;
    List<QRSPreFilterParam> qrsPreFilterParamList=new ArrayList<QRSPreFilterParam>();
    /**
     * This static queue holds at most 10 reports and is shared by every instance.
     */
    protected static BlockingQueue<QRSReport> singleAccesstagdataQ = new ArrayBlockingQueue<QRSReport>(10);
    protected static boolean syncWriteWait = false;
    protected static boolean syncKillWait = false;
    protected static boolean syncBlockWriteWait = false;
    protected static QRSMemoryBank accessMemoryBank= new QRSMemoryBank(1);
    private boolean internalAccessOperation = false;
    private int accessTimeout=5000;

    
    IQRSService mQRSService = null;


    /**
     * Setup runs only when no AccessFilter is given and aMemoryBankId is non-empty; aMemoryBankId
     * must not be null. The steps run in a fixed order: access filter, fetchConfig, optional
     * prefilter, then triggers. Each step runs only if the previous one succeeded. A non-success
     * rfidStatus passed in skips everything and is returned unchanged.
     */
    private RFIDResults C1G2AccessBlockWrite(int msgId, String aMemoryBankId, AccessOperationParams aTagSelectingOperParams, AccessFilter aAccessSelectingOperParams, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, TAG_DATA outTagData, int timeout, boolean allowOtherTagsReport, RFIDResults rfidStatus, boolean setPZFilter, boolean setPZFilterTID, QRSAccessParam qRSAccessParam) {
        
        // Without an AccessFilter, the passed access parameters are dropped. They are rebuilt from
        // the tag id below or stay null.
        if(aAccessSelectingOperParams != null) {
            qRSAccessParam = qRSAccessParam;
        } else {
            qRSAccessParam = null;
        }
        if (aAccessSelectingOperParams == null && !aMemoryBankId.isEmpty()) {
            syncWriteWait = false;
        QRSStatus qrsStatus = null;
        
            // filter on the TID instead of the EPC when it can be read
            boolean filterOnTid = false;
            String epcValue = aMemoryBankId;
            // TID filtering is used only for EPC bank writes with both flags set. If the TID
            // cannot be read, the given EPC value is used.
            if(aTagSelectingOperParams.m_WriteAccessParams.getMemoryBank() == MEMORY_BANK.MEMORY_BANK_EPC && setPZFilter && setPZFilterTID) {
                String tidvalue = ReadAccessTID(aMemoryBankId);
                if(tidvalue != null) {
                    filterOnTid = true;
                    epcValue = tidvalue;
                }
            }
            qRSAccessParam = qcHelper.sendAccessFilter(epcValue, filterOnTid);
            if(rfidStatus == RFIDResults.RFID_API_SUCCESS) {
            qrsStatus = new QRSStatus(17);
            qrsStatus = fetchConfig(mQRSService, true, true, true, true, true);
                if (qrsStatus.getStatus() == 0) {
                    LOGGER.log(Level.INFO, " fetchConfig success");
                    rfidStatus = getQcApiResult().computeIfAbsent("onFetchConfig", event -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    // remove the command from map
                    commandStatusMap.remove("onFetchConfig");
                } else {
                        LOGGER.log(Level.WARNING, " fetchConfig failed: "+qrsStatus.statusToString());
                        rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
                        logError(rfidStatus, "fetchConfig failed: "+qrsStatus.getStatus());
                    }
                
                // A prefilter set here is turned off again after the access, under the same flag.
                if(setPZFilter && rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    rfidStatus = qcHelper.setAccessPrefilter(aMemoryBankId, true, filterOnTid, qrsPreFilterParamList, qrsSingulationCtrl);
                    if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                        LOGGER.log(Level.INFO, "setAccessPrefilter success");
                        rfidStatus = getQcApiResult().computeIfAbsent("onConfigApplied", event -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                        // remove the command from map
                        commandStatusMap.remove("onConfigApplied");
                    } else {
                        LOGGER.log(Level.WARNING, "setAccessPrefilter failed");
                        logError(rfidStatus, "setAccessPrefilter failed");
                        }
				}
                if(rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    if(!internalAccessOperation)
                    rfidStatus = qcHelper.sendStartStopTriggerCommand(false, accessTimeout,qrsStartStopTrgs);
                    else
                    rfidStatus = qcHelper.sendStartStopTriggerCommand(false, accessTimeout,qrsStartStopTrgs);

                    if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                            LOGGER.log(Level.INFO, "sendStartStopTriggerCommand success");
                            rfidStatus = getQcApiResult().computeIfAbsent("onConfigApplied", event -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                            // remove the command from map
                            commandStatusMap.remove("onConfigApplied");
                        } else {
                            LOGGER.log(Level.WARNING, "sendStartStopTriggerCommand failed");
                            logError(rfidStatus, "sendStartStopTriggerCommand failed");
                        }
            }
                // This flag is set once the setup stage ran, whatever its outcome. It is cleared
                // when the start fails and always before returning.
                syncBlockWriteWait = true;
                // Because this resets the flag, restoreTriggers below always receives false on
                // this path.
                internalAccessOperation=false;
            }
        }
        
        if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
            if (aTagSelectingOperParams.m_WriteAccessParams != null) {
                QRSStatus qrsStatus = null;
                //Zebra RFID Reader Start Access Operation
                ArrayList<QRSAccessSequence> qRSAccessSequenceList = new ArrayList<>();
                QRSAccessSequence accessSequence = new QRSAccessSequence();
                QRSOtherParam qRSOtherParam = new QRSOtherParam();
                
                // This static field is read when reports are converted below, so it must be set
                // before startAccess.
                accessMemoryBank = qcHelper.MemoryMatch(aTagSelectingOperParams.m_WriteAccessParams.getMemoryBank().toString());
                qRSOtherParam.setqRSMemoryBank(qcHelper.MemoryMatch(aTagSelectingOperParams.m_WriteAccessParams.getMemoryBank().toString()));
                qRSOtherParam.setWordPtr(aTagSelectingOperParams.m_WriteAccessParams.getOffset());
                // This value is compared with m_nNumWordsWritten from the tag report.
                int WriteDataLength = aTagSelectingOperParams.m_WriteAccessParams.getWriteDataLength();
                // The long password is narrowed to int, keeping its low 32 bits. For example,
                // 0xFFFFFFFFL is sent as -1 with the same bit pattern.
                qRSOtherParam.setAccessPassword((int)aTagSelectingOperParams.m_WriteAccessParams.getAccessPassword());
                QRSOpcode qRSOpcode = new QRSOpcode(6);
                qRSOtherParam.setqRSOpcode(qRSOpcode);
                accessSequence.setAccessCmdType(3);
                accessSequence.setqRSOtherParam(qRSOtherParam);
                qRSAccessSequenceList.add(accessSequence);

                qrsStatus = new QRSStatus(17);
                qrsStatus = startAccess(mQRSService, qRSAccessSequenceList, qRSAccessParam);
                            
                if (qrsStatus.getStatus() == 0) {
                    LOGGER.log(Level.INFO, " startAccess success");
                    //perform the reader action (5) indication now
                    API3TransportWrapper.performReaderAction(5);
                    //wait for the event with access report data
                    rfidStatus = getQcApiResult().computeIfAbsent("onAccessOperationStarted", event -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onAccessOperationStarted");
                } else {
                    LOGGER.log(Level.WARNING, " startAccess failed: "+qrsStatus.statusToString());
                    rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(rfidStatus, "startAccess failed: "+qrsStatus.statusToString());
                }
                if (rfidStatus != RFIDResults.RFID_API_SUCCESS) {
                    syncBlockWriteWait = false;
                }
                boolean isTimeOut = false;
                // Reports are waited for and matched only on the single-tag path that built its
                // own filter.
                if(rfidStatus == RFIDResults.RFID_API_SUCCESS && aAccessSelectingOperParams == null && !aMemoryBankId.isEmpty()) {
                    System.currentTimeMillis();
                     //blocking wait for the event
                    waitForStopEvent();
                  
                    isTimeOut = false;
                    // The queue is drained only after the stop event, so take() here finds a
                    // waiting element. The first successful match ends the loop, and a failed
                    // match lets a later report for the same tag override it.
                    while (!singleAccesstagdataQ.isEmpty()) {
                        QRSReport aQRSReportData = null;
                        try {
                            aQRSReportData = singleAccesstagdataQ.take();
                            //convert and pass data to tag data to RFID API TAG_DATA
                            qcHelper.convertTagDataToAPIType(aQRSReportData, tagData, 0, allowOtherTagsReport, accessMemoryBank);
                            tagData.m_nMemoryBankDataOffset = aTagSelectingOperParams.m_WriteAccessParams.getOffset();
                        } catch(InterruptedException ex) {
                            LOGGER.log(Level.WARNING,"Interrupted Exception occurred in fetching write response data", ex);
                            LOGGER.log(Level.INFO,ex.getMessage());
                    }

                        if ((tagData.getTagID().equalsIgnoreCase(aMemoryBankId) || f.a(aMemoryBankId, tagData.getTagID(), 0, aMemoryBankId))) {
                        // Success needs all three conditions. A write of fewer words than
                        // WriteDataLength counts as a failure.
                        if(tagData.m_nNumWordsWritten == WriteDataLength && (tagData.m_sTagID.equalsIgnoreCase(aMemoryBankId)|| f.a(aMemoryBankId, tagData.m_sTagID, 0, aMemoryBankId)) 
                        && tagData.m_eOpStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {
                            rfidStatus = RFIDResults.RFID_API_SUCCESS;
                        } else {
                            rfidStatus = RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED;
                            if (tagData.m_eOpStatus != null) {
                                // The status name becomes readable text, for example
                                // ACCESS_SUCCESS becomes "access success".
                                String aError = tagData.m_eOpStatus.toString().replaceAll("_", " ").toLowerCase();
                                logError(rfidStatus, aError);
                            }
                        }
                        // a response for the tag was received
                        isTimeOut = true;
                        if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                            break;
                        }
                        }
                    }
                    API3TransportWrapper.performReaderAction(6);
                    if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                        // The green blink and beep happen only on a verified write.
                        API3TransportWrapper.LedBlink(20, 100, Color.GREEN, 1);
                        API3TransportWrapper.beep(20, 100, 1);
                    }
                }
                // Triggers and the prefilter are restored whenever this path set them up, even
                // after a failed start. Their results are not checked here.
                if(aAccessSelectingOperParams == null && !aMemoryBankId.isEmpty()) {
                qcHelper.restoreTriggers(internalAccessOperation, qrsStartStopTrgs);
                if(setPZFilter)
                    qcHelper.setAccessPrefilter(aMemoryBankId, false, false, qrsPreFilterParamList, qrsSingulationCtrl);
                
                // On this path any earlier error, including a failed start, ends up reported as
                // RFID_ACCESS_TAG_BLOCK_WRITE_FAILED.
                if (!isTimeOut) {
                    rfidStatus = RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED;
                    logError(rfidStatus, "TIME OUT");
                }
            }            
           }
        }
        // This flag is always cleared before returning, on every path.
        syncBlockWriteWait = false;
        LOGGER.log(Level.INFO, "C1G2AccessBlockWrite result : " + rfidStatus);
        return rfidStatus;
}

    /**
     * Starts from multi-tag access parameters. A caller's AccessFilter replaces them with the
     * passed parameters. Otherwise a non-empty epcValID replaces them with an EPC-only filter,
     * never a TID one. Later steps run only while rfidStatus stays successful.
     */
    private RFIDResults C1G2AccessKill(int msgId, String epcValID, AccessOperationParams accessParameters, AccessFilter accessOperFilterParams, AntennaInfo aAntennaInfo, TriggerInfo triggerInfo, TagData tagData, TAG_DATA outTagData, int timeout, boolean allowOtherTagsReport, RFIDResults rfidStatus, boolean setPrefilter, boolean setPZFilterTID, QRSAccessParam qRSAccessParam) {
        QRSStatus qrsStatus = null;
        QRSAccessParam accessParam = new QRSAccessParam();
        accessParam.setIs_multi_tag(true);
        if(accessOperFilterParams != null) {
            accessParam = qRSAccessParam;
        }
        if (accessOperFilterParams == null && !epcValID.isEmpty()) {
            accessParam = qcHelper.sendAccessFilter(epcValID, false);
            if(rfidStatus == RFIDResults.RFID_API_SUCCESS) {
            qrsStatus = new QRSStatus(17);
            qrsStatus = fetchConfig(mQRSService, true, true, true, true, true);
                if (qrsStatus.getStatus() == 0) {
                    LOGGER.log(Level.INFO, " fetchConfig success");
                    rfidStatus = getQcApiResult().computeIfAbsent("onFetchConfig", event -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    // remove the command from map
                    commandStatusMap.remove("onFetchConfig");
                } else {
                        LOGGER.log(Level.WARNING, " fetchConfig failed: "+qrsStatus.statusToString());
                        rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
                        logError(rfidStatus, "fetchConfig failed: "+qrsStatus.getStatus());
                    }
                
                if(rfidStatus == RFIDResults.RFID_API_SUCCESS && setPrefilter){
                    rfidStatus = qcHelper.setAccessPrefilter(epcValID, true, false, qrsPreFilterParamList, qrsSingulationCtrl);
                    if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                        rfidStatus = getQcApiResult().computeIfAbsent("onConfigApplied", event -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                        // remove the command from map
                        commandStatusMap.remove("onConfigApplied");
                        LOGGER.log(Level.INFO, "setAccessPrefilter: " + rfidStatus);
                } else {
                        LOGGER.log(Level.WARNING, "setAccessPrefilter failed");
                        logError(rfidStatus, "setAccessPrefilter failed");
                    }
				}
                
                if(rfidStatus == RFIDResults.RFID_API_SUCCESS){
				    rfidStatus = qcHelper.sendStartStopTriggerCommand(false, accessTimeout,qrsStartStopTrgs);

                    if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                            rfidStatus = getQcApiResult().computeIfAbsent("onConfigApplied", event -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                            // remove the command from map
                            commandStatusMap.remove("onConfigApplied");
                            LOGGER.log(Level.INFO, "sendStartStopTriggerCommand: "+rfidStatus);
                        } else {
                            LOGGER.log(Level.WARNING, "sendStartStopTriggerCommand failed");
                            logError(rfidStatus, "sendStartStopTriggerCommand failed");
                        }
                    // syncKillWait is set once triggers were sent, whether or not they succeeded.
                    syncKillWait = true;
                }
            }
        }
        
    if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
            if (accessParameters.m_KillAccessParams != null) {
            ArrayList<QRSAccessSequence> qRSAccessSequenceList = new ArrayList<>();
            QRSAccessSequence accessSequence = new QRSAccessSequence();
            QRSOtherParam qRSOtherParam = new QRSOtherParam();
                // Only a kill password of 0 is rejected here, because String.valueOf of a long
                // never has a leading zero otherwise and a negative value starts with "-". For
                // example, 0 gives "0" and fails, while 305419896 passes. String.format with no
                // arguments returns the text unchanged.
                long killPwd = accessParameters.m_KillAccessParams.getKillPassword();
                String killPwdStr = String.format(String.valueOf(killPwd));
                if (killPwdStr.startsWith("0")) {
                    rfidStatus = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
                    logError(rfidStatus, "Unsupported kill password");
                    return rfidStatus;
                }
                // The kill password is narrowed to int the same way as the access password.
                qRSOtherParam.setKillPassword((int)killPwd);
            QRSOpcode qRSOpcode = new QRSOpcode(3);
            qRSOtherParam.setqRSOpcode(qRSOpcode);
                qRSOtherParam.setAccessPassword(0L);
                // Reports left from an earlier operation are dropped before starting, so they
                // cannot be matched as this kill's response.
                singleAccesstagdataQ.clear();
                accessSequence.setAccessCmdType(3);
            accessSequence.setqRSOtherParam(qRSOtherParam);
            qRSAccessSequenceList.add(accessSequence);
            qrsStatus = new QRSStatus(17);
            qrsStatus = startAccess(mQRSService, qRSAccessSequenceList, accessParam);
            if (qrsStatus.getStatus() == 0) {
                LOGGER.log(Level.INFO, " startAccess success");
                    //perform the reader action (5) indication now
                    API3TransportWrapper.performReaderAction(5);
                    //wait for the event
                rfidStatus = getQcApiResult().computeIfAbsent("onAccessOperationStarted", event -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                commandStatusMap.remove("onAccessOperationStarted");
            } else {
                    LOGGER.log(Level.WARNING, " startAccess failed: "+qrsStatus.statusToString());
                rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(rfidStatus, "startAccess failed: "+qrsStatus.statusToString());
            }

            if (rfidStatus != RFIDResults.RFID_API_SUCCESS) {
                syncKillWait = false;
            }
            boolean isTimeOut = false;
            if(rfidStatus == RFIDResults.RFID_API_SUCCESS && accessOperFilterParams == null && !epcValID.isEmpty()) {
                QRSReport aQrsReportData = null;
                    System.currentTimeMillis();
                    waitForStopEvent();                    
                while (!singleAccesstagdataQ.isEmpty()) {
                    try {
                        aQrsReportData = singleAccesstagdataQ.take();
                    } catch(InterruptedException ex) {
                            LOGGER.log(Level.WARNING,"Interrupted Exception occurred in fetching lock response data", ex);
                            LOGGER.log(Level.INFO,ex.getMessage());
                        }
                        String mUIIStringValue = qcHelper.convertUIIToString(aQrsReportData.get_Uii_data());
                        List<QRSAccessOpResult> qRSOpResult = aQrsReportData.get_qRSOpResult();
                        if (mUIIStringValue != null) {
                            // A report whose UII matches neither way, or whose first op result is
                            // not 24, stops the drain with a failure. A report with a null UII is
                            // logged and the loop continues.
                            if ((mUIIStringValue.equalsIgnoreCase(epcValID) || f.a(epcValID, mUIIStringValue, 0, epcValID))
                                    && qRSOpResult.get(0).getResult() == 24) {    
                            rfidStatus = RFIDResults.RFID_API_SUCCESS;
                        } else {
                                logError(RFIDResults.RFID_ACCESS_TAG_KILL_FAILED, String.valueOf(qRSOpResult.get(0).getResult()));
                            rfidStatus = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
                                break;
                        }
                    } else {
                            logError(RFIDResults.RFID_ACCESS_TAG_KILL_FAILED, "EPC is null");
                            rfidStatus = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
                    }
                    if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                        // Here isTimeOut becomes true only on a successful matching report. A
                        // report for the tag with a different result ends the loop with isTimeOut
                        // still false.
                        isTimeOut = true;
                        break;
                    }
                }
                // The completion wait overwrites the status taken from the reports. A report-based
                // kill failure is therefore replaced by the completion result, and the isTimeOut
                // check below turns it back into a failure.
                commandTypeQ.add("onAccessOperationCompleted");
                API3TransportWrapper.performReaderAction(6);
                rfidStatus = getQcApiResult().computeIfAbsent("onAccessOperationCompleted", event -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    API3TransportWrapper.LedBlink(20, 100, Color.GREEN, 1);
                    API3TransportWrapper.beep(20,100,1);
                }            
                commandStatusMap.remove("onAccessOperationCompleted");
            }
            // Each restore step overwrites rfidStatus, so a failed restore can turn a successful
            // kill into a failure.
            if(qcHelper.restoreTriggers) {
            rfidStatus = qcHelper.restoreTriggers(internalAccessOperation, qrsStartStopTrgs);
			if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                rfidStatus = getQcApiResult().computeIfAbsent("onConfigApplied", event -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                // remove the command from map
                commandStatusMap.remove("onConfigApplied");
                LOGGER.log(Level.INFO, "restoreTriggers: "+rfidStatus);
            } else {
                LOGGER.log(Level.WARNING, "restoreTriggers failed");
                logError(rfidStatus, "restoreTriggers failed");
            }
            }
            if(setPrefilter) {
                rfidStatus = qcHelper.setAccessPrefilter(epcValID, false, false, qrsPreFilterParamList, qrsSingulationCtrl);
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    rfidStatus = getQcApiResult().computeIfAbsent("onConfigApplied", event -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    // remove the command from map
                    commandStatusMap.remove("onConfigApplied");
                    LOGGER.log(Level.INFO, "restoring setAccessPrefilter: "+rfidStatus);
                } else {
                    LOGGER.log(Level.WARNING, "restoring setAccessPrefilter failed");
                    logError(rfidStatus, "restoring setAccessPrefilter failed");
            }
            }
            // The inner block always runs, so syncKillWait is cleared whenever it was set. A run
            // without a successful matching report is reported as RFID_ACCESS_TAG_KILL_FAILED.
            if(syncKillWait)
                {
                if (!isTimeOut) {
                    rfidStatus = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
                    logError(rfidStatus, "RFID_ACCESS_TAG_KILL_FAILED");
                    syncKillWait = false;
                }
                {
                    syncKillWait = false;
                }
            }
            }
        }
        LOGGER.log(Level.INFO, "C1G2AccessKill result : " + rfidStatus);
    return rfidStatus;
}
}
