package com.zebra.rfid.api3;
import android.os.IBinder;
import android.os.RemoteException;

import com.qti.qrs.IQRSCallback;
import com.qti.qrs.IQRSService;
import com.qti.qrs.QRSAccessParam;
import com.qti.qrs.QRSAccessSequence;
import com.qti.qrs.QRSAntennaID;
import com.qti.qrs.QRSCallback;
import com.qti.qrs.QRSPhyModeTable;
import com.qti.qrs.QRSPreFilterParam;
import com.qti.qrs.QRSReaderCapabilities;
import com.qti.qrs.QRSRegionDomainBasedCapability;
import com.qti.qrs.QRSReportParams;
import com.qti.qrs.QRSSetReaderConfig;
import com.qti.qrs.QRSSingulationControl;
import com.qti.qrs.QRSStartStopTriggers;
import com.qti.qrs.QRSStatus;
import com.zebra.rfidhost.QCRfidService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the reader through the IQRSService binder. Each call's immediate status must be 0 before
 * the result of its callback, keyed by callback name, is read.
 */
public class ProtocolQC extends ProtocolAbstract implements Runnable{
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("ProtocolQC");




    /**
     * Steps run strictly in order, and each runs only if the previous one succeeded. The config is
     * applied once by setAllConfig and once more after the trigger, report, prefilter and
     * singulation defaults, and each apply is followed by a fetchConfig.
     */
    private RFIDResults postConnectInitialize(ReaderCapabilities capabilities) {
        RFIDResults rfidResults =  RFIDResults.RFID_API_SUCCESS;

        QRSStatus qrsStatus;
        QRSAntennaID qrsAntennaID= new QRSAntennaID();
        qrsAntennaID.setAntenna_id(0);

        String mcc = API3TransportWrapper.getServiceConfig(String.valueOf(27));


        rfidResults = qcHelper.setAllConfig(readerCapabilities, mcc, qrsReaderCaps);

        if (rfidResults == RFIDResults.RFID_API_SUCCESS) {

            // The helper map is read with a timeout result as the default, so a missing
            // onConfigApplied entry reads as RFID_API_COMMAND_TIMEOUT. Clearing the key afterwards
            // keeps a later step from seeing this result.
            rfidResults = (RFIDResults) getQcApiResult().computeIfAbsent("onConfigApplied", s -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
            commandStatusMap.remove("onConfigApplied");
            if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                LOGGER.log(Level.INFO, "setAllConfig success");

                    boolean areYouSure = true;

                    qrsStatus = fetchConfig(mQRSService, true, true, true, true, areYouSure);

                    if (qrsStatus.getStatus() == 0) {
                        LOGGER.log(Level.INFO, "qrsFetchConfigStatus success");
                        rfidResults = (RFIDResults) getQcApiResult().computeIfAbsent("onFetchConfig", s -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                        commandStatusMap.remove("onFetchConfig");
                        if (rfidResults == RFIDResults.RFID_API_SUCCESS){
                            LOGGER.log(Level.INFO,"fetchConfig success");

                            rfidResults = setRfConfig();
                            if(rfidResults == RFIDResults.RFID_API_SUCCESS) {
                                QRSStartStopTriggers qrsStartStopTriggers = new QRSStartStopTriggers();
                                qrsStartStopTriggers.setStartTriggerType(0);
                                qrsStartStopTriggers.setStopTriggerType(2);
                                qrsStatus = new QRSStatus(17);
                                qrsStatus = setTriggerParams(mQRSService, qrsStartStopTriggers);

                                if (qrsStatus.getStatus() == 0) {
                                    LOGGER.log(Level.INFO, " setTriggerParams successfully applied");

                                    QRSReportParams qrsReportParams = new QRSReportParams();
                                    qrsReportParams.setTrigger_type(1);
                                    qrsReportParams.setNumber_of_trigger_event(200);
                                    qrsReportParams.setReport_tag_found_count(true);
                                    qrsReportParams.setReport_peak_rssi(true);
                                    this.isUniqueTagReportEnabled = false;
                                    qrsStatus = new QRSStatus(17);
                                    qrsStatus = setReportParams(mQRSService, qrsReportParams);

                                    if (qrsStatus.getStatus() == 0) {
                                        LOGGER.log(Level.INFO, " setReportParams successfully applied");

                                        // An empty list is sent as the default prefilter set.
                                        List<QRSPreFilterParam> qrsPreFilterParamList = new ArrayList<>();
                                        QRSPreFilterParam qrsPreFilterParam = new QRSPreFilterParam();

                                        qrsStatus = new QRSStatus(17);
                                        qrsStatus = setPreFilter(mQRSService, qrsPreFilterParamList);

                                        if (qrsStatus.getStatus() == 0) {
                                            LOGGER.log(Level.INFO, "set default PreFilter success");

                                            QRSSingulationControl qrsSingulationControl = new QRSSingulationControl();

                                            qrsSingulationControl.setSession(0);
                                            qrsSingulationControl.setqRSTarget(0);
                                            qrsSingulationControl.setqRSSelSl(0);
                                            qrsSingulationControl.setTag_count(30);
                                            qrsSingulationControl.setTag_in_coverage_time_ms(0);

                                            qrsStatus = new QRSStatus(17);
                                            qrsStatus = setSingulationControl(mQRSService, qrsSingulationControl);

                                            if (qrsStatus.getStatus() == 0) {
                                                LOGGER.log(Level.INFO, " setSingulationControl successfully applied");


                                                // One applyConfig on antenna 0 follows the four
                                                // setters above. Its final outcome arrives through
                                                // the onConfigApplied result, not the returned
                                                // status.
                                                qrsStatus = applyConfig(mQRSService, qrsAntennaID, true);

                                                if (qrsStatus.getStatus() == 0) {
                                                    LOGGER.log(Level.INFO, "applyConfigStatus successfully applied");


                                                    rfidResults = (RFIDResults) getQcApiResult().computeIfAbsent("onConfigApplied", s -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                                                    commandStatusMap.remove("onConfigApplied");
                                                    if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                                                        LOGGER.log(Level.INFO, "applyConfig success");

                                                        // The config is fetched again so it reflects what
                                                        // the apply just set.
                                                        qrsStatus = fetchConfig(mQRSService, true, true, true, true, areYouSure);

                                                        if (qrsStatus.getStatus() == 0) {
                                                            LOGGER.log(Level.INFO, "fetchConfig success");
                                                            rfidResults = (RFIDResults) getQcApiResult().computeIfAbsent("onFetchConfig", s -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                                                            commandStatusMap.remove("onFetchConfig");
                                                        }else {
                                                            LOGGER.log(Level.WARNING,"fetchConfig failed: "+qrsStatus.getStatus());
                                                            logError(rfidResults,"fetchConfig failed: "+qrsStatus.getStatus());                                            }
                                                    }else {
                                                        LOGGER.log(Level.WARNING,"applyConfig failed");
                                                        logError(rfidResults,"applyConfig failed");                        }
                                                }else {
                                                    LOGGER.log(Level.WARNING,"applyConfigStatus failed: "+qrsStatus.getStatus());
                                                    logError(rfidResults,"applyConfigStatus failed: "+qrsStatus.statusToString());                    }
                                            }else {
                                                LOGGER.log(Level.WARNING," setSingulationControl failed: "+qrsStatus.getStatus());
                                                logError(rfidResults,"setSingulationControl failed: "+qrsStatus.getStatus());

                                            }
                                        }else {
                                            LOGGER.log(Level.WARNING, "set default PreFilter failed: "+qrsStatus.getStatus());
                                            rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                                        }
                                    }else {
                                        LOGGER.log(Level.WARNING," setReportParams failed: "+qrsStatus.getStatus());
                                        logError(rfidResults,"setReportParams failed: "+qrsStatus.getStatus());
                                    }
                                }else {
                                    LOGGER.log(Level.WARNING," setTriggerParams failed: "+qrsStatus.statusToString());
                                    logError(rfidResults,"setTriggerParams failed: "+qrsStatus.statusToString());
                                }
                            }else {
                                LOGGER.log(Level.WARNING,"setRfConfig failed");
                                logError(rfidResults,"setRfConfig failed");
                            }
                        }else {
                            LOGGER.log(Level.WARNING,"fetchConfig failed");
                            logError(rfidResults,"fetchConfig failed");
                        }
                    }else {
                        LOGGER.log(Level.WARNING,"fetchConfig failed: "+qrsStatus.getStatus());
                        rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                        logError(rfidResults,"fetchConfig failed: "+qrsStatus.getStatus());
                    }
            } else {
                LOGGER.log(Level.WARNING,"setAllConfig failed with onConfigApplied= "+rfidResults);
                logError(rfidResults,"setAllConfig failed with onConfigApplied= "+rfidResults);
            }
        }
        else {
            LOGGER.log(Level.WARNING,"setAllConfig failed: "+rfidResults);
            logError(rfidResults,"setAllConfig failed: "+rfidResults);
        }
        return rfidResults;

    }

    /**
     * Never returns, so it needs a thread of its own. A null batch is skipped and the queue is
     * polled again at once.
     */
    private void processHostEvents(){
        while (true) {
            hostEventsQueue = API3TransportWrapper.queueEvents();
            if(hostEventsQueue != null) {
                handleHostEvents(hostEventsQueue);
            }

        }
    }



    private boolean registerQRSService(com.qti.qrs.QRSCallback qrsCallback) {

        LOGGER.log(Level.INFO, "Received registerQRSService");
        this.mCallback = qrsCallback;

        // The host service is fetched once and reused on later registrations.
        if (qcRfidService == null)
            qcRfidService = QCRfidService.getQCRfidService();
        final IBinder b = qcRfidService.getBinder();
        LOGGER.log(Level.INFO, "registerQRSService: b: " + b.toString());
        mQRSService = IQRSService.Stub.asInterface(b);
        LOGGER.log(Level.INFO, "registerQRSService: mQRSService: " + mQRSService.toString());


        if (mQRSService != null) {
            // A zero status from getstatus counts as bound. The service is then deactivated before
            // true is returned.
            ret = getstatus(mQRSService, mQRCallback);
            if (ret.getStatus() == 0) {
                LOGGER.log(Level.WARNING, "qrs service bind success");
                deactivate(mQRSService);
                LOGGER.log(Level.INFO, "cleanup: deactivate");
                return true;
            } else {
                LOGGER.log(Level.WARNING, "qrs service bind failed");
                return false;
            }
        } else {
            LOGGER.log(Level.WARNING, "qrs service not found");
            return false;
        }
    }

    /**
     * Status 20 is returned for a null service. Status 1 is returned while an inventory, access or
     * locating operation runs, before the service is called. A RemoteException gives 17 and skips
     * the detach handling. Any other non-zero status goes through qcDeviceDetached and
     * decodeQRSStatus.
     */
    private QRSStatus setRFConfig(IQRSService iQRSService, QRSSetReaderConfig rfConfig) {
        QRSStatus status = new QRSStatus(20);
        if (iQRSService != null) {
            try {
                if (m_ReaderState == READER_STATE.INVENTORY_OPERATION_IN_PROGRESS || m_ReaderState == READER_STATE.ACCESS_OPERATION_IN_PROGRESS || m_ReaderState == READER_STATE.TAG_LOCATING_OPERATION_IN_PROGRESS) {
                    LOGGER.log(Level.WARNING, "Cannot apply config during inventory or access operation");
                    return new QRSStatus(1);
                }
                status = iQRSService.setRFConfig(rfConfig);
                if (status.getStatus() == 0) {
                    return status;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }
        qcHelper.qcDeviceDetached(status, null);
        decodeQRSStatus(status);
        return status;
    }

    /**
     * Follows the same status rules as setRFConfig but has no reader-state guard.
     */
    private QRSStatus setReportParams(IQRSService iQRSService, QRSReportParams reportParams) {
        QRSStatus status = new QRSStatus(20);
        if (iQRSService != null) {
            try {
                status = iQRSService.setReportParams(reportParams);
                if (status.getStatus() == 0) {
                    return status;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }
        qcHelper.qcDeviceDetached(status, null);
        decodeQRSStatus(status);
        return status;
    }

    /**
     * This reads the stored MCC, resolves the regulatory record and derives power, hop table,
     * channels, phy mode and tari from the reader capabilities. It then applies and waits for
     * onConfigApplied, and on success stores the new MCC string.
     */
    private RFIDResults setRfConfig() {
        LOGGER.log(Level.INFO, "Set RFConfig");


        QRSSetReaderConfig qrsSetReaderConfig = new QRSSetReaderConfig();
        QRSStatus qrsStatus;
        RFIDResults rfidResults =  RFIDResults.RFID_API_SUCCESS;
        QRSAntennaID qrsAntennaID = new QRSAntennaID();
        qrsAntennaID.setAntenna_id(0);



        RegionInfo regInfo = new RegionInfo();
        String currentMCC;


        int flagForDefaultOrNot = 1;

        String qrsMCC = API3TransportWrapper.getServiceConfig(String.valueOf(27));

        // The split is on a literal dollar sign, which must be escaped because split takes a
        // regex. The value must have at least three parts, or the lookup below throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = qrsMCC.split("\\$");
        if (parts[0].equals("DEFAULT")) {
            flagForDefaultOrNot = 1;
        } else {
            flagForDefaultOrNot = 0;
        }


        // A stored DEFAULT value means no region was chosen yet, so nothing is sent to the reader.
        if (qrsMCC.contains("DEFAULT")) {

            LOGGER.log(Level.WARNING, "Default MCC set: " + qrsMCC);
            rfidResults = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
            logError(rfidResults, "Default MCC set: " + qrsMCC);
            return rfidResults;
        }
        try {
            // An MCC of 0 means the regulatory record comes from the SKU. A non-zero MCC is looked
            // up by MCC, domain and country. With no qrsRFConfig, the reg domain index keeps its
            // default and the mode is left empty.
            if (qrsRFConfig != null && qrsRFConfig.getMcc() == 0) {
                String jsonRegulatoryFromCustomSKU = qcHelper.fetchJsonRegFromSKU(API3TransportWrapper.getRfidRegulatory(), this.readerCapabilities);

                if (jsonRegulatoryFromCustomSKU != null) {
                    JSONObject JSONObject = new JSONObject(jsonRegulatoryFromCustomSKU);
                    regInfo.m_sRegionCode =  JSONObject.getString("Country");
                    regInfo.standardName = JSONObject.getString("StandardName");
                    regInfo.m_mcc = JSONObject.getInt("MCC");
                    currentMCC = JSONObject.getString("Mode");

                    LOGGER.log(Level.INFO, "Set MCC: " + regInfo.m_mcc);
                    qrsSetReaderConfig.setMcc(regInfo.m_mcc);
                    int defaultRegIdx = qcHelper.getRegDomainIdx(qrsReaderCaps, qcHelper.fetchRegDomain(JSONObject));
                    qrsSetReaderConfig.setReg_domain_tbl_index(defaultRegIdx);
                } else {
                    LOGGER.log(Level.WARNING, "No Regulatory record found for the SKU:" + API3TransportWrapper.getRfidRegulatory());
                    rfidResults = RFIDResults.RFID_CONFIG_GET_FAILED;
                    logError(rfidResults, "No Regulatory record found for the SKU:" + API3TransportWrapper.getRfidRegulatory());
                    return rfidResults;
                }

            } else if (qrsRFConfig != null) {
                qrsSetReaderConfig.setMcc(this.qrsRFConfig.getMcc());
                // The flag is always 0 here, because any value containing DEFAULT already returned
                // above, so parts[2] is used. In the layout written back below, "mcc$mode$country"
                // splits into three parts, and index 2 is the country code.
                String jsonRegulatoryFromCmdHostService = qcHelper.fetchJsonRegFromMccDomainCountry(qrsRFConfig, parts[flagForDefaultOrNot + 2], this.readerCapabilities, this.qrsReaderCaps);
                if (jsonRegulatoryFromCmdHostService != null) {
                    JSONObject JSONObject = new JSONObject(jsonRegulatoryFromCmdHostService);
                    regInfo.m_sRegionCode = JSONObject.getString("Country");
                    regInfo.standardName = JSONObject.getString("StandardName");
                    regInfo.m_mcc = JSONObject.getInt("MCC");
                    currentMCC = JSONObject.getString("Mode");
                    int defaultRegIdx = qcHelper.getRegDomainIdx(qrsReaderCaps, qcHelper.fetchRegDomain(JSONObject));
                    qrsSetReaderConfig.setReg_domain_tbl_index(defaultRegIdx);
                } else {
                    LOGGER.log(Level.WARNING, "No Regulatory record found for the MCC:" + qrsRFConfig.getMcc());
                    rfidResults = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
                    logError(rfidResults, "No Regulatory record found for the MCC:" + qrsRFConfig.getMcc());
                    return rfidResults;
                }
            } else {
                currentMCC = "";
            }
            qrsSetReaderConfig.setqRSAntennaID(qrsAntennaID);

            // This check follows the regulatory lookup, which already receives qrsReaderCaps.
            if (qrsReaderCaps == null) {
                LOGGER.log(Level.WARNING, "Reader Capabilities is NULL");
                rfidResults = RFIDResults.RFID_CAP_GET_FAILED;
                logError(rfidResults, "Reader Capabilities is NULL");
                return rfidResults;
            }


            // Only a null element is handled here. An out-of-range index throws
            // IndexOutOfBoundsException, which is not caught, because only JSONException is.
            QRSRegionDomainBasedCapability regionDomainBasedCapability = qrsReaderCaps.getqRSRegulatoryConfig().getqRRegionDomainBasedCapability().get(qrsSetReaderConfig.getReg_domain_tbl_index());
            if (regionDomainBasedCapability == null) {
                LOGGER.log(Level.WARNING, "Region Domain Based Capability is NULL");
                rfidResults = RFIDResults.RFID_CONFIG_GET_FAILED;
                logError(rfidResults, "Region Domain Based Capability is NULL");
                return rfidResults;
            }

            int txPower = getMaxTxPower(regionDomainBasedCapability, qrsSetReaderConfig, regInfo.m_sRegionCode);
            LOGGER.log(Level.INFO,"Set txPower: " + txPower);
            qrsSetReaderConfig.setTx_power(txPower);

            List<List<Integer>> hopTables = regionDomainBasedCapability.getSupported_freq_table();
            List<Integer> hopFreqTbl = hopTables.get(0);
            // indexOf returns the first element equal to hopFreqTbl, which is element 0 itself, so
            // hopTableIdx is always 0. An empty hopTables list throws at the get above.
            int hopTableIdx = hopTables.indexOf(hopFreqTbl);
            LOGGER.log(Level.INFO,"hopTableIdx: " + hopTableIdx);
            qrsSetReaderConfig.setHop_table_index(hopTableIdx);

            List<Integer> channelIdx = new ArrayList<>();
            // Channel indices are listed only when hopping is off, one per entry of the first
            // table; a four-entry table gives [0, 1, 2, 3]. With hopping on, an empty list is
            // sent.
            if (!regionDomainBasedCapability.isHopping_enabled()) {
                List<Integer> CHANNELSTable = hopTables.get(0);
                for (int i = 0; i < CHANNELSTable.size(); i++) {
                    channelIdx.add(i);
                }
            }
            LOGGER.log(Level.INFO,"channelIdx: " + channelIdx);
            qrsSetReaderConfig.setChannel_index(channelIdx);
            // Integer division truncates, so 305 becomes 30.
            regulatoryConfig.setMaxTransmitPowerLevelValue(txPower / 10);
            regulatoryConfig.setMinTransmitPowerLevelValue(getMinTxPower(regionDomainBasedCapability) / 10);
            regulatoryConfig.setRegion(regInfo.m_sRegionCode);
            regulatoryConfig.setStandardName(regInfo.standardName);
            regulatoryConfig.setIsHoppingOn(regionDomainBasedCapability.isHopping_enabled());
            // Channel selection is allowed exactly when the region hops.
            regulatoryConfig.setChannelSelectable(regionDomainBasedCapability.isHopping_enabled());
            regulatoryConfig.setEnabledChannels(hopFreqTbl.stream().map(String::valueOf).toArray(String[]::new));
            // The supported phy mode list is cached on the instance. The chosen index must exist
            // in the capability phy mode table or the get below throws.
            this.supportedPhyModeTableIdx = getSupportedPhyModeTableIdx(regionDomainBasedCapability.getSupported_phy_mode_tbl_msk());
            int phyModeIdx = getPhyModeTableIdx(regionDomainBasedCapability.getSupported_phy_mode_tbl_msk());
            qrsSetReaderConfig.setPhy_mode_index(phyModeIdx);


            QRSPhyModeTable qrsPhyModeTable = qrsReaderCaps.getqRSRegulatoryConfig().getqRSPhyModeTable().get(phyModeIdx);
            List<Integer> tariList = qrsPhyModeTable.getTari();
            // The highest tari of the selected phy mode is used. An empty tari list makes
            // Collections.max throw NoSuchElementException.
            int tari = Collections.max(tariList);
            LOGGER.log(Level.INFO,"Set tari: " + tari);
            qrsSetReaderConfig.setTari(tari);


            qrsStatus = new QRSStatus(17);
            qrsStatus = setRFConfig(mQRSService, qrsSetReaderConfig);
            if (qrsStatus.getStatus() == 0) {

                LOGGER.log(Level.INFO,"RF Config set successfully");
                rfidResults = RFIDResults.RFID_API_SUCCESS;

                qrsStatus = applyConfig(mQRSService, qrsAntennaID, true);

                if (qrsStatus.getStatus() == 0) {
                    LOGGER.log(Level.INFO, "applyConfigStatus successfully applied");

                    rfidResults = (RFIDResults) getQcApiResult().computeIfAbsent("onConfigApplied", s -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onConfigApplied");
                    if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                        LOGGER.log(Level.INFO,"applyConfig success");

                        rfidResults = RFIDResults.RFID_API_SUCCESS;
                        // This writes back under the same key that was read at the start, as
                        // mcc$mode$country. This is the layout the split above relies on. A write
                        // failure turns an applied config into RFID_CONFIG_SET_FAILED.
                        if (!API3TransportWrapper.setServiceConfig(String.valueOf(27), qrsSetReaderConfig.getMcc() + "$" + currentMCC + "$" + regInfo.m_sRegionCode)) {
                            LOGGER.log(Level.WARNING, "Failed to set MCC Configuration to hostService.");
                            rfidResults = RFIDResults.RFID_CONFIG_SET_FAILED;
                            logError(rfidResults, "Failed to set MCC Configuration to hostService.");
                        }

                    } else {
                        LOGGER.log(Level.WARNING,"applyConfig failed");
                        // After a failed apply, the onDeactivate result decides the outcome. Only
                        // RFID_READER_REGION_NOT_CONFIGURED leads to a reactivation attempt. If
                        // that attempt fails, the applyConfig failure result is returned without
                        // logging.
                        RFIDResults deactivateResults = (RFIDResults) getQcApiResult().computeIfAbsent("onDeactivate", s -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                        commandStatusMap.remove("onDeactivate");
                        if (deactivateResults == RFIDResults.RFID_READER_REGION_NOT_CONFIGURED) {
                            if (activatePostMCCMismatch() == RFIDResults.RFID_API_SUCCESS) {
                                logError(RFIDResults.RFID_READER_REGION_NOT_CONFIGURED, "applyConfig failed");
                                rfidResults = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
                            }
                        }
                        else {
                            logError(rfidResults,"applyConfig failed");
                        }
                    }
                } else {
                    LOGGER.log(Level.WARNING,"applyConfigStatus failed: " + qrsStatus.getStatus());
                    rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(rfidResults,"applyConfigStatus failed: "+qrsStatus.statusToString());
                }
            }else{
                LOGGER.log(Level.WARNING,"QRSReader doesn't set the RF Config (QrsStatus: "+qrsStatus.statusToString() + ")");
                rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(rfidResults,"QRSReader doesn't set the RF Config (QrsStatus: "+qrsStatus.statusToString() + ")");
            }
        } catch (JSONException e) {
            rfidResults = RFIDResults.RFID_CONFIG_GET_FAILED;
            logError(rfidResults,"JSON Parsing error in setRfConfig");
        }
        return rfidResults;
    }

    /**
     * Follows the same guard and status rules as setRFConfig.
     */
    private QRSStatus startAccess(IQRSService iQRSService, List<QRSAccessSequence> sequences, QRSAccessParam accessParam) {
        QRSStatus status = new QRSStatus(20);
        if (iQRSService != null) {
            try {
                if (m_ReaderState == READER_STATE.INVENTORY_OPERATION_IN_PROGRESS || m_ReaderState == READER_STATE.ACCESS_OPERATION_IN_PROGRESS || m_ReaderState == READER_STATE.TAG_LOCATING_OPERATION_IN_PROGRESS) {
                    LOGGER.log(Level.WARNING, "Operation in Progress");
                    return new QRSStatus(1);
                }
                status = iQRSService.startAccess(sequences, accessParam);
                if (status.getStatus() == 0) {
                    // A successful start queues the name of the callback expected next.
                    commandTypeQ.add("onAccessOperationStarted");
                    return status;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }
        qcHelper.qcDeviceDetached(status, null);
        decodeQRSStatus(status);
        return status;
    }



    QCHelper qcHelper;
    QRSCallback mCallback;
    QRSSetReaderConfig qrsRFConfig;
    QRSReaderCapabilities qrsReaderCaps;
    /**
     * Holds the callback names expected after commands that return before finishing.
     */
    private BlockingQueue<String> commandTypeQ = new LinkedBlockingQueue<>();
    HashMap<String, RFIDResults> commandStatusMap = new HashMap<>();
    private ReaderCapabilities readerCapabilities = new ReaderCapabilities();
    /**
     * Inventory, access and locating states block setRFConfig and startAccess.
     */
    READER_STATE m_ReaderState = READER_STATE.IDLE;
    private RegulatoryConfig regulatoryConfig = new RegulatoryConfig();
    IQRSService mQRSService = null;
    private QRSStatus ret = new QRSStatus(0);
    private boolean isUniqueTagReportEnabled = false;
    private List<Integer> supportedPhyModeTableIdx = new ArrayList<>();
    private final IQRSCallback mQRCallback = new IQRSCallback.Stub() {
    };
    private HashMap<Integer, String> hostEventsQueue;

    public QCRfidService qcRfidService;
}
