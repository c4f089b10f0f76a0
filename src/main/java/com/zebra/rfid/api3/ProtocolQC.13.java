package com.zebra.rfid.api3;

import com.qti.qrs.IQRSService;
import com.qti.qrs.QRSAntennaID;
import com.qti.qrs.QRSPreFilterParam;
import com.qti.qrs.QRSReportParams;
import com.qti.qrs.QRSStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

/**
 * Reader protocol backed by IQRSService. Each command follows the same pattern: send a request
 * through mQRSService, treat a QRSStatus of 0 as accepted, then read the asynchronous outcome from
 * getQcApiResult() under the callback's name. A missing entry counts as RFID_API_COMMAND_TIMEOUT.
 */
public class ProtocolQC extends ProtocolAbstract implements Runnable {

    /**
     * Logger instance
     */
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("ProtocolQC");

    QCHelper qcHelper;
    /**
     * Holds per-callback results keyed by names such as "onFetchConfig" and "onConfigApplied".
     * Each command removes its key after reading it.
     */
    HashMap<String, RFIDResults> commandStatusMap = new HashMap<>();

    /**
     * This member represents the state of the reader
     */
    READER_STATE m_ReaderState = READER_STATE.IDLE;

    /**
     * SetUniqueTagReport edits this object in place and does not copy it, so those edits stay in
     * this field.
     */
    QRSReportParams qrsReportPrms;

    /**
     * StopTagLocationing empties this list in place, so any prefilters stored here are gone after
     * a stop search.
     */
    List<QRSPreFilterParam> qrsPreFilterParamList = new ArrayList<>();

    IQRSService mQRSService = null;

    /**
     * Mirrors the last unique setting chosen in SetUniqueTagReport. It is set before
     * setReportParams and applyConfig run, so it can be true even if applying later fails.
     */
    private boolean isUniqueTagReportEnabled = false;

    /**
     * Sequence is fetchConfig, wait for onFetchConfig, change the report params, setReportParams,
     * applyConfig on antenna id 0, then wait for onConfigApplied. Any rejected step returns
     * RFID_COMM_SEND_ERROR at once.
     */
    @Override
    public RFIDResults SetUniqueTagReport(int hConnection, boolean bUnique){

        LOGGER.log(Level.INFO, "SetUniqueTagReport");

        // RFIDResults for setting unique tag report
        RFIDResults eResult = RFIDResults.RFID_API_SUCCESS;
        QRSStatus status;

        // The finally block releases the lock on every path, including the early returns inside
        // the try.
        if(qcHelper.lockApi()) {
            try {
                // fetch config in order to apply unique tag report settings
                status = fetchConfig(mQRSService, true,
                        true, true, true, true);
                // A QRSStatus of 0 only means the request was accepted. The actual outcome arrives
                // later under "onFetchConfig".
                if (status.getStatus() == 0) {

                    LOGGER.log(Level.INFO, "FetchConfig success in SetUniqueTagReport");

                    // Wait for response indicating that config is successfully fetched
                    eResult = getQcApiResult()
                            .computeIfAbsent("onFetchConfig",
                                    key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onFetchConfig");

                    // unique tag reporting is not enabled while inventory is in progress
                    if (m_ReaderState == READER_STATE.INVENTORY_OPERATION_IN_PROGRESS)
                        bUnique = false;

                    // bUnique is forced to false before this check, so an inventory in progress
                    // always leads to the report-all setting.
                    if (eResult != RFIDResults.RFID_API_SUCCESS) {
                        return eResult;
                    }

                    // Get report parameters from global object
                    QRSReportParams reportParams = qrsReportPrms;

                    // set parameter according to API inputs
                    if (bUnique) {
                        // Set the report parameter - report unique tag
                        reportParams.setReport_dup(true);
                        // Both branches clear the tag mask the same way. Only report_dup and
                        // isUniqueTagReportEnabled differ between them.
                        reportParams.getqRSPostProcessing().getqRSGroup().setTagMaskToCompare("");
                        isUniqueTagReportEnabled = true;
                    }

                    else {
                        // Set the report parameter - report all the tags
                        reportParams.setReport_dup(false);
                        reportParams.getqRSPostProcessing().getqRSGroup().setTagMaskToCompare("");
                        isUniqueTagReportEnabled = false;
                    }

                    // sets the report parameters
                    status = setReportParams(mQRSService, reportParams);

                    if (status.getStatus() == 0) {
                        LOGGER.log(Level.INFO, "SetUniqueTagReport setReportParams successfully applied");

                        // return on failures caused during setting unique tag report settings
                        if (status.getStatus() == 0) {

                            LOGGER.log(Level.INFO, "SetUniqueTagReport success");

                            // applies the configuration to the hardware
                            QRSAntennaID antennaID = new QRSAntennaID();
                            // Uses the same antenna id 0 that StopTagLocationing uses for
                            // applyConfig.
                            antennaID.setAntenna_id(0);

                            // perform apply config
                            status = applyConfig(mQRSService, antennaID, true);

                            // handle apply config failures
                            if (status.getStatus() == 0) {
                                LOGGER.log(Level.INFO, "applyConfig Status: " + status.getStatus());

                                // Wait for response indicating that config was applied
                                eResult = getQcApiResult()
                                        .computeIfAbsent("onConfigApplied",
                                                key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                                commandStatusMap.remove("onConfigApplied");
                            } else {

                                LOGGER.log(Level.WARNING, "applyConfigStatus failed: " + status.statusToString());
                                eResult = RFIDResults.RFID_COMM_SEND_ERROR;
                                logError(eResult, "applyConfigStatus failed: " + status.statusToString());
                                return eResult;
                            }

                        } else {

                            LOGGER.log(Level.WARNING, "SetUniqueTagReport failed: " + status.statusToString());
                            eResult = RFIDResults.RFID_COMM_SEND_ERROR;
                            logError(eResult, "SetUniqueTagReport failed: " + status.statusToString());
                            return eResult;
                        }
                    } else {
                            LOGGER.log(Level.WARNING, "SetUniqueTagReport setReportParams failed: " + status.statusToString());
                            eResult = RFIDResults.RFID_COMM_SEND_ERROR;
                            logError(eResult, "SetUniqueTagReport setReportParams failed: " + status.statusToString());
                            return eResult;
                    }
                } else {

                    LOGGER.log(Level.WARNING, "FetchConfig failed in SetUniqueTagReport: " + status.getStatus());
                    eResult = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(eResult, "FetchConfig failed in SetUniqueTagReport: " + status.getStatus());
                    return eResult;
                }
            } catch(Exception e) {

                // The exception is not rethrown. The caller gets RFID_COMM_SEND_ERROR, and the
                // finally block still unlocks.
                eResult = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(eResult, "Error occurred in setting UniqueTagReport settings.");
            }
            finally
            {
                qcHelper.unLockApi();
            }
        } else
        {
            // The lock was not acquired, so no request was sent to the reader.
            eResult= RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(eResult, "LOCK_ACQUIRE_FAILURE in SetUniqueTagReport");
        }
        return eResult;
    }

    @Override
    public RFIDResults SetUserDutyCycle(int hConnection, ENUM_DUTY_CYCLE eDuty) {
        // Unsupported operations only log and return. They never contact the reader.
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults SetUserFeedback(int hConnection, int toneon){
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults SetUserLED(int hConnection, LedInfo ledInfo){
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public int StartUserApp(int hConnection, String cstrAppFilePath){
        // The int-returning variants return the numeric value of the result enum.
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result.getValue();
    }

    /**
     * Unlike StopAccessSequence, this takes no API lock and leaves m_ReaderState unchanged.
     */
    @Override
    public RFIDResults StopAccess(int hConnection){
        RFIDResults eResult = RFIDResults.RFID_COMM_SEND_ERROR;

        // create a status object
        QRSStatus status = new QRSStatus(17);

        status = stopAccess(mQRSService);

        if (status.getStatus() != 0) {

            LOGGER.log(Level.WARNING,  " stopAccess failed: " + status.getStatus());
            logError(eResult, "stopAccess failed: " + status.getStatus());
            return eResult;
        } else {

            LOGGER.log(Level.INFO, " stopAccess success");

            // This runs as soon as stopAccess is accepted, before the completion result is read.
            // In StopInventory's scan branch, the same call happens only after a successful
            // completion.
            API3TransportWrapper.performReaderAction(6);

            // Reads the completion result for the stopped access, or the timeout value if none was
            // recorded.
            eResult = getQcApiResult().computeIfAbsent("onAccessOperationCompleted",
                    key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
            commandStatusMap.remove("onAccessOperationCompleted");
        }
        return eResult;
    }

    @Override
    public RFIDResults StopAccessSequence(int hConnection){
        LOGGER.log(Level.INFO, "StopAccessSequence");
        RFIDResults eResult = RFIDResults.RFID_API_SUCCESS;
        // create a status object for internal use
        QRSStatus status = new QRSStatus(17);

        // The whole try/catch/finally is the single statement guarded by this if, and the else
        // below pairs with this if. Adding braces must keep that pairing.
        if(qcHelper.lockApi())
        try
        {
            // clear access sequence operation list
            clearSequenceOpList();

            // stop the running access operation
            status = stopAccess(mQRSService);

            if (status.getStatus() != 0) {
                LOGGER.log(Level.WARNING, "stopAccess sequence failed: " + status.getStatus());
                eResult = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(eResult, "stopAccess sequence failed: " + status.getStatus());
                return eResult;
            }

            LOGGER.log(Level.INFO, "stopAccess sequence success");

            // Wait for response indicating that access sequence was stopped successfully
            eResult = getQcApiResult().
                    computeIfAbsent("onAccessOperationCompleted",
                            key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
            commandStatusMap.remove("onAccessOperationCompleted");
        }
        catch(Exception e) {
            // Any exception maps to RFID_COMM_SEND_ERROR, and the lock is released in finally.
            LOGGER.log(Level.WARNING, "Error occurred in sending stopaccess", e);
            LOGGER.log(Level.INFO,e.getMessage());
            eResult = RFIDResults.RFID_COMM_SEND_ERROR;
        }finally {
            qcHelper.unLockApi();
        }
        else {
            eResult = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(eResult, "LOCK_ACQUIRE_FAILURE in StopAccessSequence");
        }
        return eResult;
    }

    /**
     * Takes no API lock. The branch depends on m_ReaderState at the moment of the call. Access
     * stops and scan stops wait on different callback keys.
     */
    @Override
    public RFIDResults StopInventory(int hConnection){

        // Result to be sent back (default as failure)
        RFIDResults eResult = RFIDResults.RFID_COMM_SEND_ERROR;

        // stop access instead of scan when an access operation is in progress
        if(this.m_ReaderState == READER_STATE.ACCESS_OPERATION_IN_PROGRESS) {

            // The access branch leaves m_ReaderState unchanged, whatever the result.
            QRSStatus status = new QRSStatus(17);

            status = stopAccess(mQRSService);

            if (status.getStatus() != 0) {

                LOGGER.log(Level.WARNING,  "stopAccess failed: " + status.getStatus());
                logError(eResult, "stopAccess failed: " + status.statusToString());
                return eResult;

            }

            LOGGER.log(Level.INFO, "stopAccess success");

            API3TransportWrapper.performReaderAction(6);

            eResult = getQcApiResult()
                    .computeIfAbsent("onAccessOperationCompleted",
                            key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
            commandStatusMap.remove("onAccessOperationCompleted");

        } else {
            // create a status object for internal use
            QRSStatus status = new QRSStatus(17);

            status = stopScan(mQRSService);

            if (status.getStatus() != 0) {

                LOGGER.log(Level.WARNING,  "stopScan failed: " + status.getStatus());
                logError(eResult, "stopScan failed: " + status.getStatus());
                return eResult;
            }

            LOGGER.log(Level.INFO, "stopScan success");

            // wait for the scan completed result
            eResult = getQcApiResult()
                    .computeIfAbsent("onScanCompleted",
                            key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
            commandStatusMap.remove("onScanCompleted");

            // set the state of IDLE when stopinventory success
            if(eResult == RFIDResults.RFID_API_SUCCESS) {

                // The state returns to IDLE only on a confirmed onScanCompleted. A timeout or
                // failure keeps the previous state.
                m_ReaderState = READER_STATE.IDLE;

                // Runs only after a successful scan stop, unlike the access branch, which runs it
                // before waiting.
                API3TransportWrapper.performReaderAction(6);
            }
        }
        return eResult;
    }

    /**
     * Sequence is stopSearchTag, wait for onSearchStopped, fetchConfig, clear the prefilters,
     * setPreFilter, then applyConfig. There is no catch, so exceptions propagate after finally
     * unlocks.
     */
    @Override
    public RFIDResults StopTagLocationing(int hConnection){

        LOGGER.log(Level.INFO, "StopTagLocationing");

        // RFIDResults for stop search
        RFIDResults eResult = RFIDResults.RFID_API_SUCCESS;
        QRSStatus status;

        // antenna used when applying the configuration
        QRSAntennaID antennaID = new QRSAntennaID();
        // Built before the lock is taken and used only by applyConfig.
        antennaID.setAntenna_id(0);

        if(qcHelper.lockApi()) {
            try {
                // stops currently running search operation
                status = stopSearchTag(mQRSService);

                if (status.getStatus() == 0) {
                    LOGGER.log(Level.INFO, "Stop search is successful");
                    // Wait for response indicating that stop search is successful
                    eResult = getQcApiResult()
                            .computeIfAbsent("onSearchStopped",
                                    key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    // singleTagLocateInprogress is cleared once the stop request is accepted,
                    // whether the later result is success or failure. It stays unchanged if
                    // stopSearchTag itself is rejected.
                    commandStatusMap.remove("onSearchStopped");

                    // reset the Global locate started bool variable
                    QCHelper.singleTagLocateInprogress = false;

                    // handle the result of stop search
                    if (eResult == RFIDResults.RFID_API_SUCCESS) {

                        LOGGER.log(Level.INFO, "Stop search is successful");

                        // Runs only after onSearchStopped reports success.
                        API3TransportWrapper.performReaderAction(6);

                        // fetch configurations in order to reset pre-filters
                        status = fetchConfig(mQRSService, true, true,
                                true, true, true);

                        if (status.getStatus() == 0) {

                            LOGGER.log(Level.INFO, "fetchConfig success");

                            // Wait for response indicating that config is fetched
                            eResult = getQcApiResult()
                                    .computeIfAbsent("onFetchConfig",
                                            key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                            commandStatusMap.remove("onFetchConfig");

                            // reset pre filters to its initial state
                            if (qrsPreFilterParamList != null && !qrsPreFilterParamList.isEmpty()) {
                                qrsPreFilterParamList.clear();
                            }
                            status = setPreFilter(mQRSService, qrsPreFilterParamList);

                            // reset prefilter failure
                            if (status.getStatus() == 0) {
                                LOGGER.log(Level.INFO, "reset PreFilters after stop search is success");

                                // perform apply config
                                status = applyConfig(mQRSService, antennaID, true);

                                // handle apply config failures
                                if (status.getStatus() == 0) {
                                    LOGGER.log(Level.INFO, "reset PreFilters after stop search is successfully applied");

                                    // Wait for response indicating that prefilters were applied successfully
                                    eResult = getQcApiResult()
                                            .computeIfAbsent("onConfigApplied",
                                                    key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                                    commandStatusMap.remove("onConfigApplied");
                                    if(eResult == RFIDResults.RFID_API_SUCCESS) {
                                        LOGGER.log(Level.INFO, "reset PreFilters after stop search is success");
                                        return eResult;
                                    } else {
                                        LOGGER.log(Level.WARNING, "reset PreFilters after stop search has failed");
                                        logError(eResult, "reset PreFilters after stop search has failed");
                                        return eResult;
                                    }
                                } else {
                                    LOGGER.log(Level.WARNING, "reset PreFilters after stop search has failed: "
                                            + status.getStatus());
                                    eResult = RFIDResults.RFID_COMM_SEND_ERROR;
                                    logError(eResult, "reset PreFilters after stop search has failed: "
                                                    + status.getStatus());
                                    return eResult;
                                }
                            } else {
                                LOGGER.log(Level.WARNING, "reset PreFilters after stop search is failed: "
                                        + status.getStatus());
                                eResult = RFIDResults.RFID_COMM_SEND_ERROR;
                                logError(eResult, "reset PreFilters after stop search is failed: "
                                                + status.getStatus());
                                return eResult;
                            }
                        } else{
                                LOGGER.log(Level.WARNING, "fetchConfig failed: " + status.getStatus());
                                eResult = RFIDResults.RFID_COMM_SEND_ERROR;
                                logError(eResult, "fetchConfig failed: " + status.getStatus());
                                return eResult;
                        }

                    } else {
                        // eResult here already holds the callback's failure or timeout value, so
                        // it is returned unchanged.
                        LOGGER.log(Level.WARNING, "Stop search has failed");
                        logError(eResult, "Stop search has failed");
                        return eResult;
                    }
                } else {
                    LOGGER.log(Level.WARNING, "Stop search has failed: " + status.getStatus());
                    eResult = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(eResult, "Stop search has failed: " + status.statusToString());
                    return eResult;
                }
            } finally {
                // unlock api
                qcHelper.unLockApi();
            }
        }
        else{
            eResult = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(eResult, "LOCK_ACQUIRE_FAILURE in StopTagLocationing");
        }
        return eResult;
    }

    @Override
    public int StopUserApp(int hConnection, String cstrAppFilePath) {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result.getValue();
    }

    @Override
    public int UninstallUserApp(int hConnection, String cstrAppFilePath) {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result.getValue();
    }

    @Override
    public RFIDResults UpdateFirmware(String cstrFileName, String cstrPassword){
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults UpdateReaderCaps(int hConnection, ReaderCapabilities readerCaps){
        // hConnection is not forwarded. The capabilities are always read with connection 0.
        RFIDResults result = GetReaderCaps(0,readerCaps);
        return result;
    }

    @Override
    public RFIDResults UpdateSoftware(int hConnection, SoftwareUpdateInfo softwareUpdateInfo){
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }
}
