package com.zebra.rfid.api3;

import android.os.RemoteException;

import com.qti.qrs.IQRSCallback;
import com.qti.qrs.IQRSService;
import com.qti.qrs.QRSCallback;
import com.qti.qrs.QRSPhyModeTable;
import com.qti.qrs.QRSReaderCapabilities;
import com.qti.qrs.QRSRegionDomainBasedCapability;
import com.qti.qrs.QRSSetReaderConfig;
import com.qti.qrs.QRSStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolQC extends ProtocolAbstract implements Runnable {

    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(
            ProtocolQC.class.getSimpleName());

    private ERROR_INFO errorInfo = null;

    BlockingQueue<HashMap<String, RFIDResults>> rfidResultsQ = new LinkedBlockingQueue<>();

    HashMap<String, RFIDResults> commandStatusMap = new HashMap<>();
    /**
     * Holds the recent command
     */
    private BlockingQueue<String> commandTypeQ = new LinkedBlockingQueue<>();

    private BlockingQueue<Object> responseEvent = new LinkedBlockingQueue<>();

    private ReaderCapabilities readerCapabilities = new ReaderCapabilities();

    /**
     * Holds the max wait time in millisecond
     */
    private int API_COMMAND_TIMEOUT = 2000;

    READER_STATE m_ReaderState = READER_STATE.IDLE;

    private ArrayList<TagAccess.Sequence.Operation> operationList = new ArrayList<>();

    IQRSService mQRSService = null;
    QCHelper qcHelper;
    QRSReaderCapabilities qrsReaderCaps;

    private List<Integer> supportedPhyModeTableIdx = new ArrayList<>();

    private IReaders mReaders = IReaders.getInstance();

    /**
     * Each callback stores its decoded status under its own name in the shared commandStatusMap
     * and offers that same map again. Keys pile up until a waiter removes its entry, which is why
     * callers remove the key after reading it.
     */
    QRSCallback mReaderCallback = new QRSCallback() {

        public void onRegister(QRSStatus qrsStatus) {
            if (qrsStatus != null) {
                LOGGER.log(Level.INFO, "QRS onRegister " + qrsStatus.getStatus());
            }
            decodeQRSStatus(qrsStatus);
            commandStatusMap.put("onRegister", decodeQRSStatus(qrsStatus));
            rfidResultsQ.offer(commandStatusMap);
        }

        public void onReaderCap(QRSStatus qrsStatus) {
            if (qrsStatus != null) {
                LOGGER.log(Level.INFO, "QRS onReaderCap" + qrsStatus.getStatus());
                String data = qrsStatus.getDescription();
                qrsReaderCaps = qrsStatus.getAttachment();
                if(qrsReaderCaps!=null) {
                    if (data != null) {
                        LOGGER.log(Level.INFO, "ReaderCap data: " + data);
                    }
                    // The indices are replaced here from the signaling protocol mask;
                    // getLinkProfilesCaps recomputes them from the first region's phy mode table
                    // mask.
                    supportedPhyModeTableIdx = getSupportedPhyModeTableIdx(qrsReaderCaps.getqRSRegulatoryConfig().getSupported_rfid_signaling_protocol_mask());
                }
            }
            decodeQRSStatus(qrsStatus);
            commandStatusMap.put("onReaderCap", decodeQRSStatus(qrsStatus));
            rfidResultsQ.offer(commandStatusMap);
        }

        public void onFetchConfig(QRSStatus qrsStatus) {
            if (qrsStatus != null) {
                LOGGER.log(Level.INFO, "QRS onFetchConfig" + qrsStatus.getStatus());
                String data = qrsStatus.getDescription();
                if (data != null)
                    LOGGER.log(Level.INFO, "FetchConfig data: " + data);
            }
            decodeQRSStatus(qrsStatus);
            commandStatusMap.put("onFetchConfig", decodeQRSStatus(qrsStatus));
            rfidResultsQ.offer(commandStatusMap);
        }

        public void onApplyConfigCommand(QRSStatus qrsStatus) {
            if (qrsStatus != null) {
                LOGGER.log(Level.INFO, "QRS onApplyConfigCommand" + qrsStatus.getStatus());
                String data = qrsStatus.getDescription();
                if (data != null) {
                    LOGGER.log(Level.INFO, "ApplyConfigCommand data: " + data);
                }
            }
            decodeQRSStatus(qrsStatus);
            commandStatusMap.put("onApplyConfigCommand", decodeQRSStatus(qrsStatus));
            rfidResultsQ.offer(commandStatusMap);
        }

        public void onActivate(QRSStatus qrsStatus) {
            if ((qrsStatus != null) && (qrsStatus.getDescription() != null))
                LOGGER.log(Level.INFO, "QRS onActivate" + qrsStatus.getStatus() + " " + qrsStatus.getDescription());

            commandStatusMap.put("onActivate", decodeQRSStatus(qrsStatus));
            rfidResultsQ.offer(commandStatusMap);
        }

        public void onDeactivate(QRSStatus qrsStatus) {
            if ((qrsStatus != null) && (qrsStatus.getDescription() != null))
                LOGGER.log(Level.INFO, "QRS onDeactivate" + qrsStatus.getStatus() + " " + qrsStatus.getDescription());

            commandStatusMap.put("onDeactivate", decodeQRSStatus(qrsStatus));
            rfidResultsQ.offer(commandStatusMap);
        }

        public void onGetStatus(QRSStatus qrsStatus) {
            if ((qrsStatus != null) && (qrsStatus.getDescription() != null))
                LOGGER.log(Level.INFO, "QRS onGetStatus" + qrsStatus.getStatus() + " " + qrsStatus.getDescription());
            decodeQRSStatus(qrsStatus);
            commandStatusMap.put("onGetStatus", decodeQRSStatus(qrsStatus));
            rfidResultsQ.offer(commandStatusMap);
        }
    };

    /**
     * The order is register, create QCHelper on the bound service, wait for onRegister, activate,
     * then wait for onActivate. A failed or timed-out registration is only logged, and activation
     * still goes ahead. Every failure path returns RFID_COMM_OPEN_ERROR and records it through
     * logError.
     */
    private RFIDResults activatePostMCCMismatch() {
        RFIDResults retStatus = RFIDResults.RFID_API_SUCCESS;
        QRSStatus qrsStatus = new QRSStatus(17);
        //Register with QRS
        if (registerQRSService(mReaderCallback)) {
            //create main worker class
            qcHelper = new QCHelper(this, mQRSService);
            // If the onRegister key is missing, as after a timeout, computeIfAbsent stores and
            // returns RFID_API_COMMAND_TIMEOUT.
            retStatus = getQcApiResult().computeIfAbsent("onRegister", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
            // The key is removed so that a later wait on the shared map does not see this stale
            // result.
            commandStatusMap.remove("onRegister");
            if (retStatus == RFIDResults.RFID_API_SUCCESS) {
                LOGGER.log(Level.INFO, "registerQRSService success");
            }
            // activate the QC connection
            qrsStatus = activate(mQRSService, 1, false);
            // Status 0 only means the request was accepted; the outcome comes from the onActivate
            // callback read next.
            if (qrsStatus.getStatus() == 0) {
                LOGGER.log(Level.INFO, "activatePostMCCMismatch successfully applied");
                retStatus = getQcApiResult().computeIfAbsent("onActivate", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                commandStatusMap.remove("onActivate");
                if(retStatus == RFIDResults.RFID_API_SUCCESS){
                    LOGGER.log(Level.INFO, "activatePostMCCMismatch success");
                    API3TransportWrapper.performReaderAction(7);
                    API_COMMAND_TIMEOUT = 2000;
                }
                else{
                    LOGGER.log(Level.WARNING, "activatePostMCCMismatch failed");
                    retStatus = RFIDResults.RFID_COMM_OPEN_ERROR;
                    logError(RFIDResults.RFID_COMM_OPEN_ERROR, "activatePostMCCMismatch failed");
                }
            } else {
                LOGGER.log(Level.WARNING, " activatePostMCCMismatch failed: " + qrsStatus.getStatus());
                retStatus = RFIDResults.RFID_COMM_OPEN_ERROR;
                logError(RFIDResults.RFID_COMM_OPEN_ERROR, "activatePostMCCMismatch failed: " + qrsStatus.getStatus());
            }
        } else {
            LOGGER.log(Level.WARNING, "registerQRSService failed");
            retStatus = RFIDResults.RFID_COMM_OPEN_ERROR;
            logError(RFIDResults.RFID_COMM_OPEN_ERROR, "registering QRSService failed");
        }

        return retStatus;
    }

    /**
     * When both triggers are set, the stop trigger's result replaces the start trigger's. A null
     * triggerInfo returns success.
     */
    private RFIDResults applyTriggerSettings(int readerID, TriggerInfo triggerInfo) {
        RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;
        if (null != triggerInfo) {
            if (null != triggerInfo.StartTrigger)
                rfidResults = SetStartTriggerSettings(readerID, triggerInfo.StartTrigger);
            if (null != triggerInfo.StopTrigger)
                rfidResults = SetStopTriggerSettings(readerID, triggerInfo.StopTrigger);
        }
        return rfidResults;
    }

    /**
     * Removes every backslash, drops the first and last character (the wrapping quotes), then
     * parses the rest. Returns null for a null reply, a reply shorter than two characters, or text
     * that is not JSON.
     */
    private JSONObject batteryStatus() {
        JSONObject batteryJsonObject = null;
        try {
            String return_string = API3TransportWrapper.getBatteryStatus();
            if (return_string != null) {
                return_string = return_string.replaceAll("\\\\", "");
                batteryJsonObject = new JSONObject(return_string.substring(1, return_string.length() - 1));
            }
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            LOGGER.log(Level.WARNING, "Battery status is not proper json string");
        }
        return batteryJsonObject;
    }

    private void clearSequenceOpList() {
        if(!operationList.isEmpty()) {
            // Removing from the end means no remaining element has to shift.
            for(int j=operationList.size()-1; j >= 0; j--) {
                operationList.remove(j);
            }
        }
    }

    /**
     * Deactivates the RFID device through the QRS service.
     *
     * @param connService {@link IQRSService}
     * @return {@link QRSStatus} API return value
     */
    private QRSStatus deactivate(IQRSService connService) {
        // Status 17 (RFID_COMM_RECV_ERROR) is returned when there is no service or the remote call
        // fails.
        QRSStatus stat = new QRSStatus(17);
        try {
            if (connService != null) {
                stat = connService.deactivate();
                if (stat.getStatus() == 0) {
                    // Records the command name so the next getQcApiResult waits for the
                    // onDeactivate callback.
                    commandTypeQ.add("onDeactivate");
                    return stat;
                }
            }
        } catch (RemoteException re) {
            return new QRSStatus(17);
        }
        // The mapped result is discarded; only the side effect of status 12 on the timeout
        // applies.
        decodeQRSStatus(stat);
        return stat;
    }

    /**
     * Maps a QRS status code to an RFIDResults value, and any unlisted code becomes
     * RFID_API_UNKNOWN_ERROR. The argument must not be null.
     */
    final RFIDResults decodeQRSStatus(QRSStatus qrsStatus) {
        RFIDResults rfidResults;

        int stat = qrsStatus.getStatus();
        switch (stat) {
            case 0:
                rfidResults = RFIDResults.RFID_API_SUCCESS;
                break;
            case 17:
                rfidResults = RFIDResults.RFID_COMM_RECV_ERROR;
                break;
            case 12:
                // This side effect raises every later wait to 2500 ms until a successful
                // activation in activatePostMCCMismatch sets it back to 2000.
                API_COMMAND_TIMEOUT = 2500;
                rfidResults = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
                break;
            case 21:
                rfidResults = RFIDResults.RFID_CHARGING_COMMAND_NOT_ALLOWED;
                break;
            case 22:
                rfidResults = RFIDResults.RFID_LOW_BATTERY;
                break;
            case 5:
                rfidResults = RFIDResults.AIRPLANE_MODE_ACTIVE;
                break;
            case 7:
                rfidResults = RFIDResults.EMERGENCY_CALL_ACTIVE;
                break;
            case 14:
                rfidResults = RFIDResults.RFID_INACTIVITY_TIMEOUT;
                break;
            default:
                rfidResults = RFIDResults.RFID_API_UNKNOWN_ERROR;
                break;
        }

        return rfidResults;
    }

    /**
     * fetch the reader configuration details like language, gen2, multi-control profiles
     * even from boolean value options
     *
     * @param qrsService
     * @param oemLanguageSelection
     * @param oemRegulatoryCompliance
     * @param oemRfidGen2Settings
     * @param oemRfidMultiControlProfile
     * @param attachDeviceID
     */
    private QRSStatus fetchConfig(IQRSService qrsService, boolean oemLanguageSelection,
                                  boolean oemRegulatoryCompliance,
                                  boolean oemRfidGen2Settings,
                                  boolean oemRfidMultiControlProfile,
                                  boolean attachDeviceID) {
        // Status 20 is returned unchanged when there is no service, and it decodes to
        // RFID_API_UNKNOWN_ERROR.
        QRSStatus stat = new QRSStatus(20);
        try {
            if (qrsService != null) {
                stat = qrsService.fetchConfig(oemLanguageSelection,
                        oemRegulatoryCompliance,
                        oemRfidGen2Settings,
                        oemRfidMultiControlProfile,
                        attachDeviceID);

                if (stat.getStatus() == 0) {
                    commandTypeQ.add("onFetchConfig");
                    return stat;
                }
            }
        } catch (RemoteException re) {
            return new QRSStatus(17);
        }
        // A non-zero status is passed to qcHelper, so qcHelper must already exist here.
        qcHelper.qcDeviceDetached(stat, null);
        decodeQRSStatus(stat);
        return stat;
    }

    /**
     * fetch the reader capabilities.
     *
     * @param qrsService
     * @return {@link QRSStatus} API return value
     */
    private QRSStatus fetchReaderCap(IQRSService qrsService) {
        QRSStatus stat = new QRSStatus(20);

        try {
            if (qrsService != null) {
                stat = qrsService.fetchReaderCap();
                // Unlike fetchConfig, success does not record a command name in commandTypeQ.
                if (stat.getStatus() == 0)
                    return stat;
            }
        } catch (RemoteException re) {
            return new QRSStatus(17);
        }
        qcHelper.qcDeviceDetached(stat, null);
        decodeQRSStatus(stat);
        return stat;
    }

    /**
     * Needs qrsReaderCaps from onReaderCap and at least one region domain capability, because only
     * the first one's phy mode table mask is used. For example, mask 0b1010 gives indices [1, 3].
     * Indices outside the phy mode table are skipped.
     */
    private RFIDResults getLinkProfilesCaps(ReaderCapabilities readerCapabilities) {
        LOGGER.log(Level.INFO, "getLinkProfilesCaps");
        readerCapabilities.RFModes.m_RFModeTables.clear();
        RFModeTable rfModeTable = new RFModeTable();
        //update rfModeTableList
        int PhyModeTableIdx = 0;
        QRSPhyModeTable qrsPhyModeTable;
        supportedPhyModeTableIdx = getSupportedPhyModeTableIdx(qrsReaderCaps.
                getqRSRegulatoryConfig().getqRRegionDomainBasedCapability().
                get(0).getSupported_phy_mode_tbl_msk());
        for (int idx : supportedPhyModeTableIdx) {
            PhyModeTableIdx = idx;
            if (idx >= 0 && idx < qrsReaderCaps.getqRSRegulatoryConfig().
                    getqRSPhyModeTable().size()) {
                qrsPhyModeTable = qrsReaderCaps.getqRSRegulatoryConfig().
                        getqRSPhyModeTable().get(PhyModeTableIdx);

                LOGGER.log(Level.INFO, "qrsPhyModeTable " + qrsPhyModeTable);

                //update rfModeTableEntriesList
                RFModeTableEntry rfModeTableEntry = new RFModeTableEntry();

                //set values
                rfModeTableEntry.bdrValue = qrsPhyModeTable.getbackscatter_data_rate_bps();
                // Only the first Tari value is used, so min and max are equal and the step is 0.
                // The Tari list must not be empty.
                rfModeTableEntry.minTariValue = qrsPhyModeTable.getTari().get(0);
                rfModeTableEntry.maxTariValue = qrsPhyModeTable.getTari().get(0);
                rfModeTableEntry.stepTariValue = 0;
                rfModeTableEntry.pieValue = qrsPhyModeTable.getPie();
                rfModeTableEntry.modeIdentifer = qrsPhyModeTable.getPhy_mode_identifier();
                // A code with no match leaves the entry's field at its default value.
                if (qrsPhyModeTable.getqRSM() == 0)
                    rfModeTableEntry.modulation = MODULATION.MV_FM0;
                else if (qrsPhyModeTable.getqRSM() == 1)
                    rfModeTableEntry.modulation = MODULATION.MV_2;
                else if (qrsPhyModeTable.getqRSM() == 2)
                    rfModeTableEntry.modulation = MODULATION.MV_4;
                else if (qrsPhyModeTable.getqRSM() == 3)
                    rfModeTableEntry.modulation = MODULATION.MV_8;
                if (qrsPhyModeTable.getqRSDR() == 0)
                    rfModeTableEntry.divideRatio = DIVIDE_RATIO.DR_8;
                else if (qrsPhyModeTable.getqRSDR() == 1)
                    rfModeTableEntry.divideRatio = DIVIDE_RATIO.DR_64_3;
                if (qrsPhyModeTable.getForward_link_modulation() == 2)
                    rfModeTableEntry.forwardLinkModulationType =
                            FORWARD_LINK_MODULATION.FORWARD_LINK_MODULATION_DSB_ASK;
                else if (qrsPhyModeTable.getForward_link_modulation() == 0)
                    rfModeTableEntry.forwardLinkModulationType =
                            FORWARD_LINK_MODULATION.FORWARD_LINK_MODULATION_PR_ASK;
                else if (qrsPhyModeTable.getForward_link_modulation() == 1)
                    rfModeTableEntry.forwardLinkModulationType =
                            FORWARD_LINK_MODULATION.FORWARD_LINK_MODULATION_SSB_ASK;
                if (qrsPhyModeTable.getMulti_reader_capability() == 3)
                    rfModeTableEntry.spectralMaskIndicator = SPECTRAL_MASK_INDICATOR.SMI_DI;
                else if (qrsPhyModeTable.getMulti_reader_capability() == 2)
                    rfModeTableEntry.spectralMaskIndicator = SPECTRAL_MASK_INDICATOR.SMI_MI;
                else if (qrsPhyModeTable.getMulti_reader_capability() == 1)
                    rfModeTableEntry.spectralMaskIndicator = SPECTRAL_MASK_INDICATOR.SMI_SI;
                else if (qrsPhyModeTable.getMulti_reader_capability() == 0)
                    rfModeTableEntry.spectralMaskIndicator = SPECTRAL_MASK_INDICATOR.SMI_UNKNOWN;
                rfModeTable.m_RFModeTableEntries.add(rfModeTableEntry);
            }
            readerCapabilities.RFModes.m_RFModeTables.add(rfModeTable);
        }
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * Starts from the largest table value, capped at the region's maximum. A non-zero MaxTxPower
     * in the MCC/country regulatory record then replaces it, multiplied by 10 (30 gives 300), even
     * above that cap. On a JSON error the capped value is kept. Collections.max needs a non-empty
     * tx power table.
     */
    private int getMaxTxPower(QRSRegionDomainBasedCapability regionDomainBasedCapability,
                              QRSSetReaderConfig qrsSetReaderConfig,
                              String CC) {
        int maxTxPower = 0;
        try {
            maxTxPower = Collections.max(qrsReaderCaps.getqRSRegulatoryConfig().getTx_power_table());
            if (maxTxPower > regionDomainBasedCapability.getMax_allowed_tx_power())
                maxTxPower = regionDomainBasedCapability.getMax_allowed_tx_power();

            String regulatory_configuration = qcHelper.fetchJsonRegFromMccDomainCountry(qrsSetReaderConfig, CC, readerCapabilities, qrsReaderCaps);
            if (regulatory_configuration != null) {
                JSONObject mccParser = new JSONObject(regulatory_configuration);
                if (mccParser.has("MaxTxPower") && mccParser.getInt("MaxTxPower") != 0) {
                    maxTxPower = mccParser.getInt("MaxTxPower") * 10;
                }
            } else {
                LOGGER.log(Level.WARNING, "No Regulatory record found for the MCC:" + qrsSetReaderConfig.getMcc());
                logError(RFIDResults.RFID_CONFIG_GET_FAILED, "No Regulatory record found for the MCC:" + qrsSetReaderConfig.getMcc());
            }
        } catch (JSONException e) {
            logError(RFIDResults.RFID_CONFIG_GET_FAILED, "JSON Parsing error in getMaxTxPower");
        }
        return maxTxPower;
    }

    /**
     * Collections.min needs a non-empty tx power table.
     */
    private int getMinTxPower(QRSRegionDomainBasedCapability regionDomainBasedCapability) {
        int minTxPower = 0;
        minTxPower = Collections.min(qrsReaderCaps.getqRSRegulatoryConfig().getTx_power_table());
        return minTxPower;
    }

    /**
     * Returns the index of the lowest set bit. For mask 12 (0b1100), maxBits is 4 and the result
     * is 2. A mask of 0 also returns 0, the same as a mask with bit 0 set.
     */
    private int getPhyModeTableIdx(int supportedPhyModeTableMask){
        int maxBits = 0;
        int phyModeIdx = 0;
        LOGGER.log(Level.INFO, "supportedPhyModeTableMask: "+supportedPhyModeTableMask);

        for (int i = 0; Math.pow(2, i) <= supportedPhyModeTableMask; i++) {
            maxBits = i+1;
        }
        LOGGER.log(Level.INFO, "maxBits: " + maxBits);
        //find the lowest set bit
        for (int i = 0; i < maxBits; i++) {
            if ((supportedPhyModeTableMask & 1 << i) != 0) {
                phyModeIdx = i;
                break;
            }
        }
        LOGGER.log(Level.INFO, "phyModeIdx: " + phyModeIdx);
        return phyModeIdx;
    }

    /**
     * Waits for the callback result of the oldest command in commandTypeQ, removing that name
     * first. Each poll waits up to API_COMMAND_TIMEOUT ms, and results that lack the command's key
     * are dropped, so unrelated callbacks can stretch the total wait. The loop ends only on a
     * match or on a poll that times out.
     */
    private HashMap<String, RFIDResults> getQcApiResult(){
        RFIDResults tempStatus = RFIDResults.RFID_API_SUCCESS;
        HashMap<String, RFIDResults> commandStatusMap = new HashMap<>();
        try {
            //recent command
            String recentCommand =  commandTypeQ.peek();

            //Book the command execution start time
            long startTime = System.currentTimeMillis();

            if(null != recentCommand)
                commandTypeQ.remove(recentCommand);
            //wait until the result of the recent command arrives or no result comes within the timeout
            do {
                commandStatusMap = rfidResultsQ.poll(API_COMMAND_TIMEOUT, TimeUnit.MILLISECONDS);
                if (commandStatusMap != null) {
                    // If commandTypeQ was empty, recentCommand is null; callbacks never store a
                    // null key, so the wait runs until a poll times out.
                    if (commandStatusMap.containsKey(recentCommand))
                        return commandStatusMap;
                }
            }
            while (commandStatusMap != null);
            commandStatusMap = new HashMap<>();
        }
        catch (InterruptedException e) {
            if(commandStatusMap == null)
                commandStatusMap = new HashMap<>();
            commandStatusMap.put("", RFIDResults.RFID_API_COMMAND_TIMEOUT);
            return commandStatusMap;
        }
        // A timeout or interrupt returns a map whose only key is "", so a caller's computeIfAbsent
        // on its own key yields RFID_API_COMMAND_TIMEOUT.
        commandStatusMap.put("", RFIDResults.RFID_API_COMMAND_TIMEOUT);
        return commandStatusMap;
    }

    /**
     * Returns the set bit positions in ascending order, for example 13 (0b1101) gives [0, 2, 3]. A
     * mask of 0 gives an empty list.
     */
    private List<Integer> getSupportedPhyModeTableIdx(int mask) {
        List<Integer> setBitIndices = new ArrayList<>();

        for (int i = 0; ((1<<i) <= mask) ; i++) {
            if ((mask&(1<<i)) != 0) {
                setBitIndices.add(i);
            }
        }

        LOGGER.log(Level.INFO, "Set bit indices: " + setBitIndices);
        return setBitIndices;
    }

    private QRSStatus getstatus(IQRSService qrsService, IQRSCallback clientListener) {
        QRSStatus stat = new QRSStatus(20);

        try {
            if (qrsService != null) {
                stat = qrsService.getstatus(clientListener);
                if (stat.getStatus() == 0)
                    return stat;
            }
        } catch (RemoteException re) {
            return new QRSStatus(17);
        }
        // qcHelper is notified only once it has been created.
        if(!(qcHelper == null))
            qcHelper.qcDeviceDetached(stat, null);
        decodeQRSStatus(stat);
        return stat;
    }

    /**
     * Keys are host event codes and values are event text. Code 0 only detaches on the battery
     * swap text and needs non-null text. Code 13 stops inventory only while one is in progress.
     * Code 11 is only logged.
     */
    private void handleHostEvents(HashMap<Integer, String> hostEvents) {
        for (Integer keys : hostEvents.keySet()) {
            int status = keys;
            LOGGER.log(Level.INFO, "Host Event type QC: " + status);
            LOGGER.log(Level.INFO, "Host Event data QC: "+ hostEvents.get(keys));
            switch(status) {
                case 0: // reader unavailable
                    LOGGER.log(Level.INFO, "READER_UNAVAILABLE");
                    if(Objects.requireNonNull(hostEvents.get(keys)).contains("Battery Swap Entered")) {
                        LOGGER.log(Level.INFO, "Battery Swap Entered so disconnect");
                        mReaders.QCDeviceDetached("QC");
                    }
                    break;
                case 3: // reader available
                    LOGGER.log(Level.INFO, "READER_AVAILABLE connect back");
                    mReaders.QCDeviceAttached("QC");
                    break;
                case 9: // RFID trigger pressed
                    try {
                        LOGGER.log(Level.INFO, "RFID_TRIGGER_PRESS");
                        // The three items are queued in order as one trigger event. An interrupt
                        // between puts leaves a partial event in responseEvent.
                        responseEvent.put(RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT);
                        responseEvent.put(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED);
                        responseEvent.put(HANDHELD_TRIGGER_TYPE.HANDHELD_TRIGGER_RFID);
                    } catch (InterruptedException e) {
                        LOGGER.log(Level.WARNING, "Interrupted Exception occurred in hostEvents thread", e);
                        LOGGER.log(Level.INFO, e.getMessage());
                    }
                    break;
                case 10: // RFID trigger released
                    try {
                        LOGGER.log(Level.INFO, "RFID_TRIGGER_RELEASE");
                        responseEvent.put(RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT);
                        responseEvent.put(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED);
                        responseEvent.put(HANDHELD_TRIGGER_TYPE.HANDHELD_TRIGGER_RFID);
                    } catch (InterruptedException e) {
                        LOGGER.log(Level.WARNING, "Interrupted Exception occurred in hostEvents thread", e);
                        LOGGER.log(Level.INFO, e.getMessage());
                    }
                    break;
                case 13: // head SAR suspend
                    LOGGER.log(Level.INFO, "RFID_SUSPEND_HEADSAR so disconnect");
                    if(m_ReaderState == READER_STATE.INVENTORY_OPERATION_IN_PROGRESS) {
                        StopInventory(1);
                    }
                    break;
                case 11: // reader restart
                    LOGGER.log(Level.INFO, "READER_RESTART so connect back");
                    break;
                default:
                    // do nothing
            }
        }
    }

    /**
     * Keeps only the latest error, replacing any earlier errorInfo.
     */
    private void logError(RFIDResults rfidResults, String errMessage) {
        LOGGER.log(Level.INFO, "logError " + rfidResults + " " + errMessage);

        errorInfo = new ERROR_INFO();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        errorInfo.errorTimeStamp = new SYSTEMTIME((short) 1, (short) 2, (short) 5,
                (short) 7, (short) 10, (short) 12,
                (short) 13, (short) 14);

        errorInfo.enumRfidStatusCode = rfidResults.getValue();
        errorInfo.rfidStatusCode = rfidResults;
        errorInfo.statusDesc = rfidResults.toString();
        errorInfo.vendorMessage = errMessage;
    }
}
