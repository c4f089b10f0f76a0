package com.zebra.rfid.api3;
import com.qti.qrs.IQRSService;
import com.qti.qrs.QRSAntennaID;
import com.qti.qrs.QRSPhyModeTable;
import com.qti.qrs.QRSPreFilterParam;
import com.qti.qrs.QRSReaderCapabilities;
import com.qti.qrs.QRSRegionDomainBasedCapability;
import com.qti.qrs.QRSSetReaderConfig;
import com.qti.qrs.QRSSingulationControl;
import com.qti.qrs.QRSStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.logging.Level;

/**
 * This protocol sends commands to an IQRSService and waits for callback results that arrive by
 * key. Operations it does not handle log the error and return RFID_READER_FUNCTION_UNSUPPORTED.
 */
public class ProtocolQC extends ProtocolAbstract implements Runnable {

    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("ProtocolQC");
    IQRSService mQRSService = null;
    /**
     * Entries are keyed by callback name, such as "onScanStarted" or "onConfigApplied". Each
     * command removes its key after reading the result.
     */
    HashMap<String, RFIDResults> commandStatusMap = new HashMap<String, RFIDResults>();
    READER_STATE m_ReaderState = READER_STATE.IDLE;
    QCHelper qcHelper;
    QRSSetReaderConfig qrsRFConfig;
    QRSReaderCapabilities qrsReaderCaps;


    private boolean accessSeqInProgress;
    /**
     * This value changes only through SetAccessOperationWaitTimeout.
     */
    private int accessTimeout = 5000;


    @Override
    public RFIDResults PerformInventory(int readerId, PostFilter postFilters, AntennaInfo antennaInfo, TriggerInfo triggerInfo) {

        // This stays the return value when startScan itself fails.
        com.zebra.rfid.api3.RFIDResults result = RFIDResults.RFID_COMM_SEND_ERROR;


        // check start inventory on ant0
        QRSAntennaID antennaID = new QRSAntennaID();
        // Inventory always starts on antenna 0. readerId, postFilters, antennaInfo and triggerInfo
        // are not read.
        antennaID.setAntenna_id(0);

        QRSStatus qrsStatus = new QRSStatus(17);

        qrsStatus = startScan(mQRSService, antennaID);
        if (qrsStatus.getStatus() == 0) {
            LOGGER.log(Level.INFO, "startScan success");
            // Success here requires both a status of 0 from startScan and an "onScanStarted"
            // result of RFID_API_SUCCESS. With no recorded result, the call reports
            // RFID_API_COMMAND_TIMEOUT.
            result = getQcApiResult().computeIfAbsent("onScanStarted", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
            commandStatusMap.remove("onScanStarted");
            if (result == RFIDResults.RFID_API_SUCCESS) {
                // The reader state changes only after the started callback reports success.
                m_ReaderState = READER_STATE.INVENTORY_OPERATION_IN_PROGRESS;
                API3TransportWrapper.performReaderAction(5);

            }
        } else {
            LOGGER.log(Level.WARNING, "startScan failed: " + qrsStatus.statusToString());
            logError(result, "startScan failed: " + qrsStatus.statusToString());
        }
        return result;
    }

    @Override
    public RFIDResults PerformMultiTagLocationing(int i, TagPatternBase[] tagPatternBases, MultiLocateParams multiLocateParams, AntennaInfo antennaInfo) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults PerformTagLocationing(int i, String s, String s1, AntennaInfo antennaInfo) {
        LOGGER.log(Level.INFO, "PerformTagLocationing");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        QRSAntennaID antennaID = new QRSAntennaID();
        antennaID.setAntenna_id(0);
        // Every path that takes the lock releases it in the finally block, including the failure
        // branches of the chain. Each step runs only if the one before it returned status 0.
        if (qcHelper.lockApi()) {
            accessSeqInProgress = false;
            try {

                // A null pattern returns RFID_API_PARAM_ERROR without touching the reader. s1 is
                // never read.
                if (s != null) {

                    ArrayList<QRSPreFilterParam> filterParams1 = new ArrayList<>();
                    QRSPreFilterParam qrsPrefilterParams = new QRSPreFilterParam();
                    qrsPrefilterParams.setTagMaskToCompare(qcHelper.convertStringToList(s));
                    // The bit count is four per character of s. For example, a 24-character string
                    // gives 96 bits.
                    qrsPrefilterParams.setTagMaskToCompareBitCount(s.length() * 4);
                    qrsPrefilterParams.setqRSMemoryBank(qcHelper.MemoryMatch("MEMORY_BANK_EPC"));
                    // Comparison starts at bit 32 of the selected memory bank.
                    qrsPrefilterParams.setMsbPtr(32);
                    qrsPrefilterParams.setTarget(4);
                    qrsPrefilterParams.setAction(0);
                    filterParams1.add(qrsPrefilterParams);

                    // The filter must be set, then singulation, then applyConfig, before the
                    // search starts. Any failure stops the chain with RFID_COMM_SEND_ERROR, or
                    // with the callback result when that was not success.
                    QRSStatus preFiltersSetStatus = setPreFilter(mQRSService, filterParams1);
                    if (preFiltersSetStatus.getStatus() == 0) {
                        LOGGER.log(Level.INFO, "AddPreFilter for start search success");

                        QRSSingulationControl qrsSCObj = new QRSSingulationControl();

                        qrsSCObj.setSession(0);
                        qrsSCObj.setqRSTarget(0);
                        qrsSCObj.setqRSSelSl(0);
                        qrsSCObj.setTag_count(30);

                        QRSStatus singulationSetStatus = new QRSStatus(17);
                        singulationSetStatus = setSingulationControl(mQRSService, qrsSCObj);
                        if (singulationSetStatus.getStatus() == 0) {
                            LOGGER.log(Level.INFO, "setSingulationControl for start search success");

                            QRSStatus qrsStatus = applyConfig(mQRSService, antennaID, true);
                            if (qrsStatus.getStatus() == 0) {
                                LOGGER.log(Level.INFO, "Adding PreFilter for start search successfully applied");
                                // A missing callback result counts as a timeout. computeIfAbsent
                                // also stores that timeout under the key in the map returned by
                                // getQcApiResult.
                                result = getQcApiResult().computeIfAbsent("onConfigApplied", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);

                                // Only commandStatusMap is cleared here, and the result has
                                // already been read.
                                commandStatusMap.remove("onConfigApplied");

                                if (result == RFIDResults.RFID_API_SUCCESS) {
                                    LOGGER.log(Level.INFO, "Adding PreFilter for start search success");
                                    // QRS API call for start search
                                    QRSStatus addFilterStatus = startSearchTag(mQRSService, antennaID);
                                    if (addFilterStatus.getStatus() == 0) {
                                        LOGGER.log(Level.INFO, "Start search is successful");
                                        result = getQcApiResult().computeIfAbsent("onSearchStarted", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                                        commandStatusMap.remove("onSearchStarted");
                                        // The flag is set once the start call returns status 0,
                                        // before the callback result is checked. It stays TRUE
                                        // even when that result is not success.
                                        QCHelper.singleTagLocateInprogress = Boolean.TRUE;
                                        if (result == RFIDResults.RFID_API_SUCCESS) {
                                            LOGGER.log(Level.INFO, "Start search is successful");
                                            API3TransportWrapper.performReaderAction(5);
                                        } else {
                                            LOGGER.log(Level.WARNING, "Start search has failed");
                                            logError(result, "Start search has failed");
                                        }
                                    } else {
                                        LOGGER.log(Level.WARNING, "Start search has failed: " + addFilterStatus.getStatus());
                                        result = RFIDResults.RFID_COMM_SEND_ERROR;
                                        logError(result, "Start search has failed: " + addFilterStatus.getStatus());
                                    }
                                } else {
                                    LOGGER.log(Level.WARNING, "Adding PreFilter for start search failed");
                                    logError(result, "Adding PreFilter for start search failed");
                                }
                            } else {
                                LOGGER.log(Level.WARNING, "Adding PreFilter for start search failed: " + qrsStatus.getStatus());
                                result = RFIDResults.RFID_COMM_SEND_ERROR;
                                logError(result, "Adding PreFilter for start search failed: " + qrsStatus.statusToString());
                            }
                        } else {
                            LOGGER.log(Level.WARNING, " setSingulationControl for start search failed: " + singulationSetStatus.getStatus());
                            result = RFIDResults.RFID_COMM_SEND_ERROR;
                        }
                    } else {
                        LOGGER.log(Level.WARNING, "AddPreFilter for start search failed: " + preFiltersSetStatus.getStatus());
                        result = RFIDResults.RFID_COMM_SEND_ERROR;
                        logError(result, "AddPreFilter for start search failed: " + preFiltersSetStatus.getStatus());
                    }

                } else {
                    result = RFIDResults.RFID_API_PARAM_ERROR;
                }
            } finally {
                qcHelper.unLockApi();
            }
        } else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result, "LOCK_ACQUIRE_FAILURE in PerformTagLocationing");
        }
        return result;
    }

    @Override
    public RFIDResults PurgeTags(int i) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public int RegisterEventNotification(int readerId, RFID_EVENT_TYPE event_type, int i2) {

        LOGGER.log(Level.INFO, "RegisterEventNotification ");

        // only these event type values are accepted
        switch (event_type.getValue()) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 12:
            case 17:
            case 18:
                break;

            default:
                LOGGER.log(Level.WARNING, "RegisterEventNotification: Unsupported event type " + event_type);
                return RFIDResults.RFID_API_PARAM_ERROR.getValue();
        }
        return RFIDResults.RFID_API_SUCCESS.getValue();
    }

    @Override
    public RFIDResults Reset(int readerId) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }


    @Override
    public RFIDResults ResetConfigToFactoryDefaults(int readerId) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SaveConfig(int readerId, CONFIG_MODE configMode) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SaveLlrpConfig(int i) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SaveLlrpConfigStatus(boolean isOn) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public String SetAccess(Object gen2ops) {
        // gen2ops is not read, and the result is always an empty string.
        return "";
    }

    @Override
    public RFIDResults SetAccessOperationWaitTimeout(int i, int i1) {
        // Only the second argument is kept, replacing the default of 5000. The first argument is
        // ignored.
        accessTimeout = i1;
        return RFIDResults.RFID_API_SUCCESS;
    }

    @Override
    public RFIDResults SetActiveProfile(int i, String s) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetActiveRegion(String s, String s1) {
        LOGGER.log(Level.INFO, "SetActiveRegion");
        RegulatoryConfig regulatoryConfig = new RegulatoryConfig();
        regulatoryConfig.setRegion(s);
        regulatoryConfig.setStandardName(s1);
        // The region and standard name go through SetRegulatoryConfig with reader 1, whatever
        // value the caller intended.
        return SetRegulatoryConfig(1, regulatoryConfig);

    }

    @Override
    public RFIDResults SetAntennaConfig(int i, short i2, Antennas.Config config, Antennas.AntennaRfConfig antennaRfConfig, Antennas.RFMode rfmode) {

        LOGGER.log(Level.INFO, "SetAntennaConfig");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        QRSStatus qrsStatus = null;
        int mode;
        if (qcHelper.lockApi()) {
            logError(result, "");
            try {

                int getDefOrSet;
                String[] getServiceArr;
                // This is the same object as qrsRFConfig, not a copy. Every setter below changes
                // the stored config directly. A power value written before a later range check
                // returns stays in qrsRFConfig even though nothing is sent to the reader.
                QRSSetReaderConfig qrsSetReaderConfig1 = qrsRFConfig;

                getServiceArr = API3TransportWrapper.getServiceConfig(String.valueOf(27)).split("\\$");

                getDefOrSet = getServiceArr[0].equals("DEFAULT") ? 1 : 0;
                // The transmit-power ceiling uses regulatory capability entry 0, while the
                // mode-table checks below use the entry at reg_domain_tbl_index. The last argument
                // is field 2 of the '$'-separated service config 27, or field 3 when field 0 is
                // "DEFAULT". For example, "DEFAULT$a$b$c" uses "c".
                mode = getMaxTxPower((QRSRegionDomainBasedCapability) qrsReaderCaps.getqRSRegulatoryConfig().getqRRegionDomainBasedCapability().get(0), qrsRFConfig, getServiceArr[2 + getDefOrSet]);

                // Only one source is applied, in the order config, antennaRfConfig, rfmode. When
                // all three are null, qrsRFConfig is sent unchanged.
                if (config != null) {
                    // The index is in units of ten of the value that getMaxTxPower returns, and
                    // integer division drops the remainder. For example, a maximum of 305 allows
                    // index 30, which is stored as 300.
                    if (config.getTransmitPowerIndex() > mode / 10) {
                        // This return happens inside the try, so the finally block still releases
                        // the API lock.
                        return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                    } else {
                        qrsSetReaderConfig1.setTx_power(config.getTransmitPowerIndex() * 10);
                    }
                } else if (antennaRfConfig != null) {
                    if (antennaRfConfig.getTransmitPowerIndex() > mode / 10) {
                        return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                    } else {
                        qrsSetReaderConfig1.setTx_power(antennaRfConfig.getTransmitPowerIndex() * 10);
                    }
                    // The requested table index is compared numerically against the region's
                    // supported mask. The phy mode index actually used comes from that mask
                    // through getPhyModeTableIdx, not from the requested index.
                    if (antennaRfConfig.getrfModeTableIndex() > ((QRSRegionDomainBasedCapability) qrsReaderCaps.getqRSRegulatoryConfig().getqRRegionDomainBasedCapability().get(qrsRFConfig.getReg_domain_tbl_index())).getSupported_phy_mode_tbl_msk()) {
                        return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                    } else {
                        int index = getPhyModeTableIdx(((QRSRegionDomainBasedCapability) qrsReaderCaps.getqRSRegulatoryConfig().getqRRegionDomainBasedCapability().get(qrsRFConfig.getReg_domain_tbl_index())).getSupported_phy_mode_tbl_msk());
                        qrsSetReaderConfig1.setPhy_mode_index(index);

                        int maxtari = (Integer) Collections.max(((QRSPhyModeTable) qrsReaderCaps.getqRSRegulatoryConfig().getqRSPhyModeTable().get(index)).getTari());

                        // Both branches store the table's largest tari. The requested value is
                        // kept only when it already equals that maximum.
                        if (antennaRfConfig.getTari() == maxtari) {
                            qrsSetReaderConfig1.setTari((int) antennaRfConfig.getTari());
                        } else {
                            qrsSetReaderConfig1.setTari(maxtari);
                        }

                    }
                } else if (rfmode != null) {
                    if (rfmode.getTableIndex() > ((QRSRegionDomainBasedCapability) qrsReaderCaps.getqRSRegulatoryConfig().getqRRegionDomainBasedCapability().get(qrsRFConfig.getReg_domain_tbl_index())).getSupported_phy_mode_tbl_msk()) {
                        return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                    } else {
                        int index = getPhyModeTableIdx(((QRSRegionDomainBasedCapability) qrsReaderCaps.getqRSRegulatoryConfig().getqRRegionDomainBasedCapability().get(qrsRFConfig.getReg_domain_tbl_index())).getSupported_phy_mode_tbl_msk());
                        qrsSetReaderConfig1.setPhy_mode_index(index);

                        int maxtari = (Integer) Collections.max(((QRSPhyModeTable) qrsReaderCaps.getqRSRegulatoryConfig().getqRSPhyModeTable().get(index)).getTari());

                        // As with antennaRfConfig, the tari sent is always the maximum of the
                        // selected phy mode table.
                        if (rfmode.getTari() == maxtari) {
                            qrsSetReaderConfig1.setTari(rfmode.getTari());
                        } else {
                            qrsSetReaderConfig1.setTari(maxtari);
                        }

                    }
                }
                // The config is sent even when no source argument changed it. Applying it to
                // antenna 0 is a separate step that runs only after this returns status 0.
                qrsStatus = setRFConfig(mQRSService, qrsSetReaderConfig1);

                if (qrsStatus.getStatus() == 0) {
                    LOGGER.log(Level.INFO, "setAntennaConfig success");
                    QRSAntennaID antennaID = new QRSAntennaID();
                    antennaID.setAntenna_id(0);
                    qrsStatus = applyConfig(mQRSService, antennaID, true);
                    if (qrsStatus.getStatus() == 0) {
                        LOGGER.log(Level.INFO, "applyConfig Status: " + qrsStatus.getStatus());
                        // After a successful send, the outcome is the "onConfigApplied" callback
                        // result, or RFID_API_COMMAND_TIMEOUT when none was recorded.
                        result = getQcApiResult().computeIfAbsent("onConfigApplied", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);

                        commandStatusMap.remove("onConfigApplied");
                    } else {
                        LOGGER.log(Level.WARNING, "applyConfigStatus failed: " + qrsStatus.getStatus());
                        result = RFIDResults.RFID_COMM_SEND_ERROR;
                        logError(result, "applyConfigStatus failed: " + qrsStatus.statusToString());

                    }
                } else {
                    LOGGER.log(Level.WARNING, " setAntennaConfig failed: " + qrsStatus.getStatus());
                    result = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(result, "setAntennaConfig failed: " + qrsStatus.statusToString());
                }

            } catch (Exception ex) {
                qcHelper.unLockApi();
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "Error occurred in sending antennaconfiguration command");
            } finally {
                qcHelper.unLockApi();
            }
        } else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result, "LOCK_ACQUIRE_FAILURE in SetAntennaConfig");
        }
        return result;
    }

    @Override
    public RFIDResults SetAttribute(int readerId, SetAttribute setAttribute) {

        // An attribute value of 0 turns service config 6 "ON", and any other number turns it
        // "OFF". Integer.parseInt throws NumberFormatException for null or non-numeric text, and
        // that exception is not caught here.
        if (Integer.parseInt(setAttribute.getAttvalue()) == 0) {
            API3TransportWrapper.setServiceConfig(String.valueOf(6), "ON");
        } else {
            API3TransportWrapper.setServiceConfig(String.valueOf(6), "OFF");
        }

        return RFIDResults.RFID_API_SUCCESS;

    }

    @Override
    public int SetAutoStartUserApp(int readerID, String s2, boolean result) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres.getValue();
    }

    @Override
    public RFIDResults SetBluetoothMode(ENUM_BLUETOOTH_MODE enum_bluetooth_mode) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetCableLossCompensation(int i, CableLossCompensation[] cableLossCompensations) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetDHCPEnable() {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetDPOState(int i, DYNAMIC_POWER_OPTIMIZATION dynamic_power_optimization) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetDefaultConfigurations(int i, Antennas.AntennaRfConfig antennaRfConfig, Antennas.SingulationControl singulationControl, TagStorageSettings tagStorageSettings, boolean b, boolean b1, SetAttribute[] setAttributes) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetEndpointConfiguration(EndpointConfigurationInfo endpointConfigurationInfo) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetFrequencySetting(int readerId, boolean b, int[] channelIndex) {
        LOGGER.log(Level.INFO, "SetFrequencySetting");
        // At least one channel is required. Null or an empty array returns RFID_API_PARAM_ERROR,
        // although the logged error code is RFID_API_UNKNOWN_ERROR.
        if (channelIndex == null || channelIndex.length == 0) {
            LOGGER.log(Level.WARNING, "Atleast one Channel should be Enabled");
            logError(RFIDResults.RFID_API_UNKNOWN_ERROR, "Atleast one Channel should be Enabled");
            return RFIDResults.RFID_API_PARAM_ERROR;
        }

        String[] enabledChannel = Arrays.stream(channelIndex)
                .mapToObj(i -> String.valueOf(i))
                .toArray(String[]::new);

        RegulatoryConfig regulatoryConfig = new RegulatoryConfig();
        regulatoryConfig.setEnabledChannels(enabledChannel);
        // Hopping is only ever switched on here. Passing false leaves the flag unset on the new
        // RegulatoryConfig instead of setting it to false.
        if (b) {
            regulatoryConfig.setIsHoppingOn(true);
        }

        // readerId is not forwarded, and reader 1 is always passed.
        return SetRegulatoryConfig(1, regulatoryConfig);

    }

    @Override
    public RFIDResults SetFriendlyName(String s) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetGPIDebounceTime(int i, int i1, int[] ints) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetGPOState(int i, int i1, boolean b) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetKeyLayoutType(int i, ENUM_NEW_KEYLAYOUT_TYPE enum_new_keylayout_type, ENUM_NEW_KEYLAYOUT_TYPE enum_new_keylayout_type1) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetLLRPConnectionConfig(int i, LLRPConnectionConfig llrpConnectionConfig) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetLocalTime(int i, SYSTEMTIME systemtime) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetLogLevel(int i, Level level) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetNtpServer(int i, String s) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetReaderInfo(int i, ReaderInfo readerInfo) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetReaderPowerState(int i, READER_POWER_STATE reader_power_state) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

}
