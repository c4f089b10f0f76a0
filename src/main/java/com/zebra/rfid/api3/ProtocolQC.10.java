package com.zebra.rfid.api3;

import android.text.TextUtils;
import com.qti.qrs.IQRSService;
import com.qti.qrs.QRSReaderCapabilities;
import com.qti.qrs.QRSRegionDomainBasedCapability;
import com.qti.qrs.QRSReportParams;
import com.qti.qrs.QRSSetReaderConfig;
import com.qti.qrs.QRSSingulationControl;
import com.qti.qrs.QRSStartStopTriggers;
import com.qti.qrs.QRSStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.IntStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is an RFID protocol backed by IQRSService. The getters take the API lock, call fetchConfig,
 * and read the qrs fields only when the fetch status is 0 and the "onFetchConfig" result is
 * success. The lock is released in a finally block. Operations without a QRS counterpart log and
 * return RFID_READER_FUNCTION_UNSUPPORTED.
 */
public class ProtocolQC extends ProtocolAbstract implements Runnable {

    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("ProtocolQC");

    /**
     * Command results are keyed by callback name, for example "onFetchConfig". A result is removed
     * once it has been read.
     */
    HashMap<String, RFIDResults> commandStatusMap = new HashMap<>();
    private ERROR_INFO errorInfo = null;
    QCHelper qcHelper;
    QRSSingulationControl qrsSingulationCtrl;
    QRSSetReaderConfig qrsRFConfig;
    /**
     * This is set false here and read only by GetUniqueTagReport, where it reports ENABLE even
     * when the device flag is off.
     */
    private boolean isUniqueTagReportEnabled = false;
    QRSStartStopTriggers qrsStartStopTrgs;
    QRSReaderCapabilities qrsReaderCaps;
    QRSReportParams qrsReportPrms;
    IQRSService mQRSService = null;
    private ReaderCapabilities readerCapabilities = new ReaderCapabilities();
    private RegulatoryConfig regulatoryConfig = new RegulatoryConfig();

    @Override
    public void LogErrorFromTransport(String hostName) {

        // TextUtils.isEmpty treats null as empty, so a null or empty host clears errorInfo instead
        // of logging an open error.
        if (!TextUtils.isEmpty(hostName)) {

            logError(RFIDResults.RFID_COMM_OPEN_ERROR, hostName);

        } else {
            errorInfo = null;
        }
    }
    @Override
    public RFIDResults Login(int[] readerId, LoginInfo loginInfo, READER_TYPE readerType ) {
        RFIDResults operationStatus = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(operationStatus, "Feature not supported");
        return operationStatus;
    }

    @Override
    public RFIDResults Logout(int readerID) {
        RFIDResults operationStatus = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(operationStatus, "Feature not supported");
        return operationStatus;
    }

    @Override
    public RFIDResults GetTagStorageSettings( TagStorageSettings tagStorageSettings) {
        RFIDResults res = RFIDResults.RFID_COMM_SEND_ERROR;
        if (qcHelper.lockApi()) {
            RFIDResults result = RFIDResults.RFID_API_SUCCESS;
            // Success is logged first, with an empty message. Any failure later in this call logs
            // over it.
            logError(result, "");
            try {
                QRSStatus status = fetchConfig(mQRSService, true, true, true, true, true);
                if (status.getStatus() == 0) {
                    LOGGER.log(Level.INFO, "fetchConfig success");
                    // A missing "onFetchConfig" entry means no result was reported for the fetch,
                    // and it reads as RFID_API_COMMAND_TIMEOUT. computeIfAbsent also stores that
                    // timeout value under the key.
                    RFIDResults storageSetting = getQcApiResult().computeIfAbsent("onFetchConfig", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    // The entry is dropped after every read, so the next fetch cannot see this
                    // call's outcome.
                    commandStatusMap.remove("onFetchConfig");
                    if (storageSetting == RFIDResults.RFID_API_SUCCESS) {
                        List<TAG_FIELD> tagFields = new ArrayList<>();
                        // The fields are added in this fixed order. If no flag is set, an empty
                        // array is stored.
                        if (qrsReportPrms.isEnable_tag_found_count()) {
                            tagFields.add(TAG_FIELD.TAG_SEEN_COUNT);
                        }
                        if (qrsReportPrms.isEnable_first_found_time_stamp()) {
                            tagFields.add(TAG_FIELD.FIRST_SEEN_TIME_STAMP);
                        }
                        if (qrsReportPrms.isEnable_last_found_time_stamp()) {
                            tagFields.add(TAG_FIELD.LAST_SEEN_TIME_STAMP);
                        }
                        if (qrsReportPrms.isEnable_pc()) {
                            tagFields.add(TAG_FIELD.PC);
                        }
                        if (qrsReportPrms.isEnable_peak_rssi()) {
                            tagFields.add(TAG_FIELD.PEAK_RSSI);
                        }
                        if (qrsReportPrms.isEnable_crc()) {
                            tagFields.add(TAG_FIELD.CRC);
                        }
                        if (qrsReportPrms.isEnable_xpc()) {
                            tagFields.add(TAG_FIELD.XPC);
                        }
                        // This is only reached on success. On any other result, tagStorageSettings
                        // keeps its previous fields.
                        tagStorageSettings.setTagFields((tagFields.toArray(new TAG_FIELD[tagFields.size()])));
                    }
                    res = storageSetting;
                } else {
                    LOGGER.log(Level.WARNING, "fetchConfig failed: " + status.getStatus());
                    // res keeps its initial RFID_COMM_SEND_ERROR on a non-zero fetch status.
                    logError(res, "fetchConfig failed: " + status.getStatus());
                }
            } finally {
                qcHelper.unLockApi();
            }
        } else {
            // The lock was not taken here, so this branch does not unlock.
            res = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(res, "LOCK_ACQUIRE_FAILURE in GetTagStorageSettings");
        }
        return res;
    }


    @Override
    public RFIDResults GetStatus(String s, Object o) {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults GetSupportedRegionList(int readerID, ArrayList<String> supportedRegionInfo) {
        RFIDResults operationStatus =  RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(operationStatus, "Feature not supported");
        return operationStatus;
    }

    @Override
    public RFIDResults GetSystemInfo(int readerID, SystemInfo systemInfo) {
        RFIDResults operationStatus =  RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(operationStatus, "Feature not supported");
        return operationStatus;
    }

    @Override
    public RFIDResults GetTimeZoneList(int readerID, String[] timeZone, int[] timeZoneIndex) {
        RFIDResults operationStatus =  RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(operationStatus, "Feature not supported");
        return operationStatus;
    }
    @Override
    public RFIDResults PerformBrandCheck(int readerID, String filePath, int isTAImageValid) {
        RFIDResults operationStatus = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(operationStatus, "Feature not supported");
        return operationStatus;
    }


    @Override
    public RFIDResults GetSingulationControl(int readerID, short antID, Antennas.SingulationControl singulationControl) {
        LOGGER.log(Level.INFO, "GetSingulationControl");
        RFIDResults res = RFIDResults.RFID_API_SUCCESS;
        if (qcHelper.lockApi()) {
            RFIDResults result = RFIDResults.RFID_API_SUCCESS;
            logError(result, "");
            try {
                QRSStatus status = fetchConfig(mQRSService, true, true, true, true, true);
                if (status.getStatus() == 0) {
                    LOGGER.log(Level.INFO, "GetSingulationConfig success");
                    RFIDResults singulation = getQcApiResult().computeIfAbsent("onFetchConfig", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onFetchConfig");
                    if (singulation == RFIDResults.RFID_API_SUCCESS) {
                        // With a null singulationControl, the fetch result is still returned but
                        // nothing is filled.
                        if (singulationControl != null){
                            // The casts to short keep only the low 16 bits, so a tag count of
                            // 70000 becomes 4464.
                            singulationControl.setSession(SESSION.GetSession((short) qrsSingulationCtrl.getSession()));
                            singulationControl.setTagPopulation((short) qrsSingulationCtrl.getTag_count());
                            singulationControl.setTagTransitTime((short) qrsSingulationCtrl.getTag_in_coverage_time_ms());
                            singulationControl.Action.setInventoryState(INVENTORY_STATE.GetInventoryState((short) qrsSingulationCtrl.getqRSTarget()));
                            // Values other than 0, 1 and 2 leave the SL flag as it was.
                            switch (qrsSingulationCtrl.getqRSSelSl()) {
                                case 0:
                                    singulationControl.Action.setSLFlag(SL_FLAG.SL_ALL);
                                    break;
                                case 1:
                                    singulationControl.Action.setSLFlag(SL_FLAG.SL_FLAG_DEASSERTED);
                                    break;
                                case 2:
                                    singulationControl.Action.setSLFlag(SL_FLAG.SL_FLAG_ASSERTED);
                                    break;
                                }
                        }
                    }
                    res = singulation;
                } else {
                    LOGGER.log(Level.WARNING, "GetSingulationConfig failed: " + status.getStatus());
                    res = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(res, "GetSingulationConfig failed: " + status.getStatus());
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Exception occurred in fetching singulation: " + e.getMessage());
                res = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(res, "Exception occurred in fetching singulation");
            } finally {
                qcHelper.unLockApi();
            }
        }else{
            res = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(res, "LOCK_ACQUIRE_FAILURE in GetSingulationControl");
        }
        return res;
    }

    @Override
    public RFIDResults GetTriggerStatus() {
        RFIDResults operationStatus =  RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(operationStatus, "Feature not supported");
        return operationStatus;
    }

    @Override
    public RFIDResults GetWifiScanData(int readerID, WifiScanData wifiScanData) {
        RFIDResults operationStatus =  RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(operationStatus, "Feature not supported");
        return operationStatus;
    }

    @Override
    public RFIDResults GetStartTriggerSettings(int readerID, StartTrigger startTrigger) {
        RFIDResults res = RFIDResults.RFID_COMM_SEND_ERROR;
        if (qcHelper.lockApi()) {
            RFIDResults result = RFIDResults.RFID_API_SUCCESS;
            logError(result, "");
            try {
                QRSStatus status = fetchConfig(mQRSService, true, true, true, true, true);
                if (status.getStatus() == 0) {
                    LOGGER.log(Level.INFO, "GetStartTriggerSettings success");
                    RFIDResults startTriggerSetting = getQcApiResult().computeIfAbsent("onFetchConfig", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onFetchConfig");
                    if (startTriggerSetting == result) {
                        // 0: immediate start, 1: periodic start
                        if (qrsStartStopTrgs.getStartTriggerType() == 0) {
                            startTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE);
                        } else if (qrsStartStopTrgs.getStartTriggerType() == 1) {
                            startTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_PERIODIC);
                            startTrigger.Periodic.setPeriod((int) qrsStartStopTrgs.getPeriod());
                        }
                    }
                    res = startTriggerSetting;
                } else {
                    LOGGER.log(Level.WARNING, "GetStartTriggerSettings failed: " + status.getStatus());
                    res = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(res, "GetStartTriggerSettings failed: " + status.getStatus());
                }
            } catch (Exception e) {
                res = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(res, "IO Error occurred in fetching starttrigger settings");
            } finally {
                qcHelper.unLockApi();
            }
        }else{
            res = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(res, "LOCK_ACQUIRE_FAILURE in GetStartTriggerSettings");
        }
        return res;
    }

    @Override
    public RFIDResults GetStopTriggerSettings(int readerID, StopTrigger stopTrigger) {
        RFIDResults res = RFIDResults.RFID_COMM_SEND_ERROR;
        if (qcHelper.lockApi()) {
            RFIDResults result = RFIDResults.RFID_API_SUCCESS;
            logError(result, "");
            try {
                QRSStatus status = fetchConfig(mQRSService, true, true, true, true, true);
                if (status.getStatus() == 0) {
                    LOGGER.log(Level.INFO, "GetStopTriggerSettings success");
                    RFIDResults stopTriggerSetting = getQcApiResult().computeIfAbsent("onFetchConfig", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onFetchConfig");
                    if (stopTriggerSetting == result) {
                        // 2: immediate, 3: duration, 4: tag found (0: tag count, 2: inventory attempts)
                        if (qrsStartStopTrgs.getStopTriggerType() == 2) {
                            stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE);
                        } else if (qrsStartStopTrgs.getStopTriggerType() == 3) {
                            stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_DURATION);
                            // The long timeout is narrowed to int, and values above
                            // Integer.MAX_VALUE wrap.
                            stopTrigger.setDurationMilliSeconds((int) qrsStartStopTrgs.getTimeout());
                        } else if (qrsStartStopTrgs.getStopTriggerType() == 4 && qrsStartStopTrgs.getTagFoundtrigger() == 0) {
                            stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT);
                            stopTrigger.TagObservation.setN((short) qrsStartStopTrgs.getNumber_of_tags());
                            stopTrigger.TagObservation.setTimeout((int) qrsStartStopTrgs.getTimeout());
                        } else if (qrsStartStopTrgs.getStopTriggerType() == 4 && qrsStartStopTrgs.getTagFoundtrigger() == 2) {
                            stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT);
                            stopTrigger.NumAttempts.setN((short) qrsStartStopTrgs.getNum_of_attempts());
                            stopTrigger.NumAttempts.setTimeout((int) qrsStartStopTrgs.getTimeout());
                        } else {
                            stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE);
                        }
                    }else {
                        // The COMM_SEND_ERROR is only logged. The returned value is still the
                        // fetch result, for example RFID_API_COMMAND_TIMEOUT.
                        logError(RFIDResults.RFID_COMM_SEND_ERROR, "fetchConfig failed");
                    }
                    res = stopTriggerSetting;
                } else {
                    LOGGER.log(Level.WARNING, "GetStopTriggerSettings failed: " + status.getStatus());
                    res = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(res, "GetStopTriggerSettings failed: " + status.getStatus());
                }
            } catch (Exception e) {
                res = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(res, "Error occurred in fetching stoptrigger settings");
            } finally {
                qcHelper.unLockApi();
            }
        }else{
            res = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(res, "LOCK_ACQUIRE_FAILURE in GetStopTriggerSettings");
        }
        return res;
    }

    @Override
    public RFIDResults GetUniqueTagReport(int s, UNIQUE_TAG_REPORT_SETTING[] not_supported) {

        LOGGER.log(Level.INFO, "GetUniqueTagReport");
        RFIDResults res = RFIDResults.RFID_API_SUCCESS;
        if (qcHelper.lockApi()) {
            try {
                QRSStatus status = fetchConfig(mQRSService, true, true, true, true, true);
                if (status.getStatus() == 0) {
                    LOGGER.log(Level.INFO, "GetUniqueTagReport success");
                    RFIDResults singulation = getQcApiResult().computeIfAbsent("onFetchConfig", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onFetchConfig");
                    if (singulation == RFIDResults.RFID_API_SUCCESS) {
                        // Either the device's duplicate flag or the local flag reports ENABLE. The
                        // array must have at least one element.
                        if(qrsReportPrms.isEnable_dup() || isUniqueTagReportEnabled){
                            not_supported[0] = UNIQUE_TAG_REPORT_SETTING.ENABLE;
                        }else {
                            not_supported[0] = UNIQUE_TAG_REPORT_SETTING.DISABLE;
                        }
                    }
                    LOGGER.log(Level.INFO, "GetUniqueTagReport result : " + singulation);
                    res = singulation;
                } else {
                    LOGGER.log(Level.WARNING, "GetUniqueTagReport failed: " + status.getStatus());
                    res = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(res, "GetUniqueTagReport failed: " + status.getStatus());
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Error occurred in fetching uniqueReport settings",e);
                LOGGER.log(Level.INFO, e.getMessage());
                res = RFIDResults.RFID_COMM_SEND_ERROR;
            }
            finally {
                qcHelper.unLockApi();
            }
        }else {
            res = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(res, "LOCK_ACQUIRE_FAILURE in GetUniqueTagReport");
        }
        return res;
    }

    @Override
    public RFIDResults GetUpdateStatus(int s, UpdateStatus updateStatus) {
        RFIDResults operationStatus =  RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(operationStatus, "Feature not supported");
        return operationStatus;
    }

    @Override
    public RFIDResults InitializeAccessSequence(int s) {
        RFIDResults operationStatus =  RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(operationStatus, "Feature not supported");
        return operationStatus;
    }

    @Override
    public int InstallUserApp(int readerID, String custUserApp) {
        RFIDResults operationStatus =  RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(operationStatus, "Feature not supported");
        // This returns the numeric code of RFID_READER_FUNCTION_UNSUPPORTED, because this method
        // returns int.
        return operationStatus.getValue();
    }

    @Override
    public RFIDResults ImportProfileFromReader(int readerID, String filePath, String resultPath) {
        RFIDResults operationStatus =  RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(operationStatus, "Feature not supported");
        return operationStatus;
    }

    @Override
    public String GetRfidProfile() {
        return "";
    }

    @Override
    public Object ParseData(String rawData) {
        RFIDResults operationStatus =  RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(operationStatus, "Feature not supported");
        return operationStatus;
    }

    @Override
    public RFIDResults GetRegulatoryConfig(int readerID, RegulatoryConfig regulatoryConfig) {
        LOGGER.log(Level.INFO, "GetRegulatoryConfig");
        RFIDResults res = RFIDResults.RFID_API_SUCCESS;
        if (qcHelper.lockApi()) {
            QRSStatus status = new QRSStatus(17);
            status = fetchConfig(mQRSService, true, true, true, true, true);
            if (status.getStatus() == 0) {
                LOGGER.log(Level.INFO, "fetchConfig success");
                res = getQcApiResult().computeIfAbsent("onFetchConfig" , key -> RFIDResults.RFID_API_COMMAND_TIMEOUT );
                commandStatusMap.remove("onFetchConfig");
            }else{
                LOGGER.log(Level.WARNING, "fetchConfig failed: " + status.getStatus());
                res = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(res, "fetchConfig failed: " + status.getStatus());
            }
            // This branch also runs when the fetch failed or timed out, and it replaces that
            // result with RFID_CONFIG_GET_FAILED.
            if(res == RFIDResults.RFID_API_SUCCESS && qrsRFConfig != null) {
                // The capability is chosen by reg_domain_tbl_index, and the frequency table inside
                // it by hop_table_index. A null capability leaves res as success and
                // regulatoryConfig untouched.
                QRSRegionDomainBasedCapability qrsDomainCap = qrsReaderCaps.getqRSRegulatoryConfig().getqRRegionDomainBasedCapability().get(qrsRFConfig.getReg_domain_tbl_index());
                if (qrsDomainCap != null) {
                    List<Integer> hopTable = qrsDomainCap.getSupported_freq_table().get(qrsRFConfig.getHop_table_index());
                    String simpleManifest = API3TransportWrapper.getServiceConfig(String.valueOf(27));
                    // The service config is a "$"-separated list. The field used here is at index
                    // 2, or at index 3 when the list starts with "DEFAULT". For example,
                    // "DEFAULT$a$b$X" selects "X". A list with too few fields throws
                    // ArrayIndexOutOfBoundsException.
                    String[] defaultStandType = simpleManifest.split("\\$");
                    String JsonReg;
                    // the entry sits one field further on when the list starts with a DEFAULT marker
                    int iterator = 0;
                    if(defaultStandType[iterator].equals("DEFAULT")) { iterator = iterator + 1;}
                    // A null return means no regulatory record matched the current MCC.
                    JsonReg = qcHelper.fetchJsonRegFromMccDomainCountry(qrsRFConfig, defaultStandType[iterator +2], readerCapabilities, qrsReaderCaps);
                    if(JsonReg != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(JsonReg);
                            regulatoryConfig.setRegion(jsonObject.getString("Country"));
                            regulatoryConfig.setStandardName(jsonObject.getString("StandardName"));
                        } catch (JSONException ex) {
                            res = RFIDResults.RFID_CONFIG_GET_FAILED;
                            logError(res, "JSON Parsing error in GetRegulatoryConfig");
                        }
                    }else{
                        LOGGER.log(Level.WARNING, "No Regulatory record found for the MCC:" + qrsRFConfig.getMcc());
                        res = RFIDResults.RFID_CONFIG_GET_FAILED;
                        logError(res, "No Regulatory record found for the MCC:"+ qrsRFConfig.getMcc());
                    }
                    // This reads the region written just above. If the JSON lookup failed, it
                    // reads whatever region the caller's object already held. Power values are
                    // divided by 10, so 300 becomes 30.
                    regulatoryConfig.setMaxTransmitPowerLevelValue(getMaxTxPower(qrsDomainCap,qrsRFConfig,regulatoryConfig.getRegion())/10);
                    regulatoryConfig.setMinTransmitPowerLevelValue(getMinTxPower(qrsDomainCap)/10);
                    regulatoryConfig.setChannelSelectable(qrsDomainCap.isHopping_enabled());
                    // Each position in hopTable whose index appears in the channel_index list
                    // contributes its entry, as a string, in hopTable order. For example, hopTable
                    // [902750, 903250, 903750] with channel_index [2, 0] gives ["902750",
                    // "903750"]. A repeated index does not repeat a channel, and an index past the
                    // table end is ignored.
                    regulatoryConfig.setEnabledChannels(IntStream.range(0, hopTable.size())
                            .filter(qrsRFConfig.getChannel_index()::contains)
                            .mapToObj(hopTable::get)
                            .map(String::valueOf)
                            .toArray(String[]::new));
                    regulatoryConfig.setIsHoppingOn(qrsDomainCap.isHopping_enabled());
                    // The field now refers to the caller's object, not a copy of it.
                    this.regulatoryConfig = regulatoryConfig;
                }
            } else{
                LOGGER.log(Level.WARNING, "Region Domain Based Capability is NULL");
                res = RFIDResults.RFID_CONFIG_GET_FAILED;
                logError(res, "Region Domain Based Capability is NULL");
            }
            qcHelper.unLockApi();
        }else {
            res = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(res, "LOCK_ACQUIRE_FAILURE in GetRegulatoryConfig");
        }
        return res;
    }

}
