package com.zebra.rfid.api3;

import android.graphics.Color;

import com.qti.qrs.IQRSService;
import com.qti.qrs.QRSMemoryBank;
import com.qti.qrs.QRSReaderCapabilities;
import com.qti.qrs.QRSReport;
import com.qti.qrs.QRSSetReaderConfig;
import com.qti.qrs.QRSStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader protocol backed by an IQRSService. Operations this backend does not provide log the error
 * and return RFID_READER_FUNCTION_UNSUPPORTED without touching their outputs.
 */
public class ProtocolQC extends ProtocolAbstract implements Runnable {

    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(ProtocolQC.class.getSimpleName());
    /**
     * Shared by all instances, so it counts down only once per process.
     */
    protected static final CountDownLatch onFetchReaderCapLatch = new CountDownLatch(1);
    protected static QRSMemoryBank accessMemoryBank = new QRSMemoryBank(1);
    protected static List<QRSMemoryBank> accessSeqMemoryBank = new ArrayList<>();
    /**
     * Selects how GetReadTags turns queued reports into tag entries.
     */
    private boolean accessSeqInProgress;
    QCHelper qcHelper;
    QRSReaderCapabilities qrsReaderCaps;

    private ERROR_INFO errorInfo = null;
    /**
     * Bounded buffer of up to 120,000 tag reports, consumed by GetReadTag and GetReadTags.
     */
    private BlockingQueue<QRSReport> qrsDataQueue = new ArrayBlockingQueue<>(120 * 1000);
    private ReaderCapabilities readerCapabilities = new ReaderCapabilities();
    private Object lockEventData = new Object();
    private RegulatoryConfig regulatoryConfig = new RegulatoryConfig();
    IQRSService mQRSService = null;
    private DISCONNECTION_EVENT_DATA disconnect_event = null;
    private BATTERY_EVENT battery_event = null;
    private POWER_EVENT power_event = null;
    private Integer HHeventData = null;
    private Integer HHeventType = null;

    @Override
    public RFIDResults GetDeviceVersionInfo(int p_dvcIndx, HashMap<String, String> map) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetDhcpStatus(DhcpStatus dhcpStatus) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetDllVersionInfo(VERSION_INFO dllVersionInfo) {
        dllVersionInfo.dllVersion = SdkVersion.sdk_version;
        return RFIDResults.RFID_API_SUCCESS;
    }

    @Override
    public RFIDResults GetEndpointConfiguration(EndpointConfigurationInfo endpointConfigurationInfo, String type) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetEndpointNames(ArrayList<String> names) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetEndpointStatus() {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public String GetErrorDescription(RFIDResults rfidResults) {
        return "";
    }

    @Override
    public RFIDResults GetEventData(int dvcIndx, RFID_EVENT_TYPE eventType, Object o) {
        RFIDResults status;
        status = RFIDResults.RFID_API_UNKNOWN_ERROR;
        // All pending event fields are read and cleared under this lock. Each stored event is
        // therefore handed out once and then nulled, and a second call for the same event returns
        // RFID_API_UNKNOWN_ERROR.
        synchronized (lockEventData) {
            if (eventType == RFID_EVENT_TYPE.DISCONNECTION_EVENT) {
                if (disconnect_event != null) {
                    // The caller must pass the data object matching eventType, or the cast throws
                    // ClassCastException.
                    IEvents.DisconnectionEventData data = (IEvents.DisconnectionEventData) o;
                    // Every delivered disconnection is reported as reader-initiated, whatever
                    // cause was recorded.
                    disconnect_event.eventInfo = DISCONNECTION_EVENT_TYPE.READER_INITIATED_DISCONNECTION;
                    data.setDisconnectionEvent(disconnect_event);
                    disconnect_event = null;
                    status = RFIDResults.RFID_API_SUCCESS;
                }

            } else if (eventType == RFID_EVENT_TYPE.POWER_EVENT) {
                // fill power information in provided event object and return RFID_RESULTS
                if (power_event != null) {
                    IEvents.PowerData powerData = (IEvents.PowerData) o;
                    powerData.setPowerData(power_event.getCause(), power_event.getVoltage(), power_event.getCurrent(), power_event.getPower());
                    power_event = null;
                    status = RFIDResults.RFID_API_SUCCESS;
                }

            } else if (eventType == RFID_EVENT_TYPE.BATTERY_EVENT) {
                // fill vbatt information in provided event object and return RFID_RESULTS
                if (battery_event != null) {
                    IEvents.BatteryData batteryData = (IEvents.BatteryData) o;
                    batteryData.setBatteryData(battery_event.getCause(), battery_event.getLevel(), battery_event.getCharging());
                    battery_event = null;
                    status = RFIDResults.RFID_API_SUCCESS;
                }

            } else if (eventType == RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT) {
                // Both values must be present. Only HHeventData is cleared after delivery, so
                // HHeventType carries over to the next trigger event.
                if (HHeventData != null && HHeventType != null) {
                    if (HHeventData != null) {
                        IEvents.HandheldTriggerEventData handheldTriggerEventData = (IEvents.HandheldTriggerEventData) o;
                        handheldTriggerEventData.SetHandheldTriggerEventData(HANDHELD_TRIGGER_EVENT_TYPE.GetHandleTriggerEventTypeValue(HHeventData));
                        handheldTriggerEventData.SetHandheldTriggerTypeData(HANDHELD_TRIGGER_TYPE.GetHandleTriggerTypeValue(HHeventType));
                        HHeventData = null;
                        status = RFIDResults.RFID_API_SUCCESS;
                    } else {
                        status = RFIDResults.RFID_NO_REPORTED_EVENTS;
                    }
                }

            } else {
                LOGGER.log(Level.WARNING, "GetEventData: Unsupported event type " + eventType);
                status = RFIDResults.RFID_API_PARAM_ERROR;
            }
        }
        LOGGER.log(Level.INFO,"GetEventData result : " + status + " eventType " + eventType);
        return status;
    }

    @Override
    public RFIDResults GetFriendlyName(String[] sDvcName) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetGPIDebounceTime(int p_dvcIndx, int[] p_debounceTm, int[] p_portCnt) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetGPIState(int p_dvcIndx, int p_portCnt, boolean[] p_isAnyPortEnabled, GPI_PORT_STATE[] p_portStates) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetGPOState(int p_dvcIndx, int p_portCnt, boolean[] p_isAnyPortEnabled) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetHealthStatus(int p_dvcIndx, SERVICE_ID serviceId, HEALTH_STATUS[] healthStatus, int[] errorCode) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetLLRPConnectionConfig(int p_dvcIndx, LLRPConnectionConfig llrpConnectionConfig) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetLastAccessResult(int dvcIndx, int[] sizes, int[] error) {
        // Reports success without writing to sizes or error.
        return RFIDResults.RFID_API_SUCCESS;
    }

    @Override
    public RFIDResults GetLastErrorInfo(int p_dvcIndx, ERROR_INFO errorInfo) {
        // Copies field by field into the caller's object, so the caller's errorTimeStamp must
        // already be allocated. Without a recorded error, RFID_API_UNKNOWN_ERROR is returned and
        // the output is left unchanged.
        if(null != this.errorInfo) {
            errorInfo.vendorMessage = this.errorInfo.vendorMessage;
            errorInfo.statusDesc = this.errorInfo.statusDesc;
            errorInfo.rfidStatusCode = this.errorInfo.rfidStatusCode;
            errorInfo.enumRfidStatusCode = this.errorInfo.enumRfidStatusCode;
            errorInfo.errorTimeStamp.Year = this.errorInfo.errorTimeStamp.Year;
            errorInfo.errorTimeStamp.Month = this.errorInfo.errorTimeStamp.Month;
            errorInfo.errorTimeStamp.Day = this.errorInfo.errorTimeStamp.Day;
            errorInfo.errorTimeStamp.DayOfWeek = this.errorInfo.errorTimeStamp.DayOfWeek;
            errorInfo.errorTimeStamp.Hour = this.errorInfo.errorTimeStamp.Hour;
            errorInfo.errorTimeStamp.Minute = this.errorInfo.errorTimeStamp.Minute;
            errorInfo.errorTimeStamp.Second = this.errorInfo.errorTimeStamp.Second;
            errorInfo.errorTimeStamp.Milliseconds = this.errorInfo.errorTimeStamp.Milliseconds;
        }else
            return RFIDResults.RFID_API_UNKNOWN_ERROR;

        return RFIDResults.RFID_API_SUCCESS;
    }

    @Override
    public RFIDResults GetLocalTime(int p_dvcIndx, SYSTEMTIME systemTime) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetNetworkStatus(Network_IPConfig network_ipConfig) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetNtpServer(int p_dvcIndx, ArrayList<String> ntpServerList) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetPhysicalAntennaProperties(int p_dvcIndx, short p_antId, boolean[] p_antRfConfSupport, int[] p_configNumber) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetProfileList(int p_dvcIndx, String[] profileNames, int[] noOfProfiles) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetReadPointStatus(int p_dvcIndx, short p_readPointId, READPOINT_STATUS[] p_readPointStatus) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetReadTag(int p_dvcIndx, TagData p_tagData, int memBank, boolean b) {
        LOGGER.log(Level.INFO,"GetReadTag");
        QRSReport aReport = null;
        // The emptiness check keeps take from blocking when nothing is buffered. Once a report is
        // found, success is returned even if the take is interrupted.
        if (!qrsDataQueue.isEmpty()) {
            try {
                aReport = qrsDataQueue.take();
                qcHelper.convertTagDataToAPIType(aReport, p_tagData, 0, b, accessMemoryBank);
            } catch (InterruptedException e) {
                LOGGER.log(Level.INFO,e.getMessage());
            }
            return RFIDResults.RFID_API_SUCCESS;
        }

        return RFIDResults.RFID_NO_READ_TAGS;
    }

    @Override
    public TagData[] GetReadTags(int p_dvcIndx, TAG_DATA[] p_tagData, int memBank, boolean b) {
        LOGGER.log(Level.INFO,"GetReadTags");
        QRSReport aReport = null;
        TagData[] tagData = null;

        if (!qrsDataQueue.isEmpty()) {
            // memBank is used here as the maximum number of tags to return, capped by the current
            // queue size. For example, a cap of 50 with 12 queued reports gives 12 entries.
            int num = memBank;
            int len = qrsDataQueue.size();
            if (len <= num) {
                num = len;
            }

            // Access-sequence mode changes the shape of the result: plain inventory yields one
            // TagData per report, while access sequences yield one per operation result.
            if(!accessSeqInProgress ) {
                /* Plain inventory: one tag per queued report */
                tagData = new TagData[num];
                // Each returned tag triggers a green LED blink and a beep before its report is
                // taken from the queue.
                for (int i = 0; i < num; i++) {
                    tagData[i] = new TagData();
                    try {
                        API3TransportWrapper.LedBlink(10 * 2, 100, Color.GREEN, 1);
                        API3TransportWrapper.beep(10 * 2, 100, 1);
                        aReport = qrsDataQueue.take();
                        // If the take is interrupted, this slot keeps a default-constructed
                        // TagData and the array length does not shrink.
                        qcHelper.convertTagDataToAPIType(aReport, tagData[i], 0, b, accessMemoryBank);
                    } catch (InterruptedException e) {
                        LOGGER.log(Level.INFO,e.getMessage());
                    }
                }
            }else if (accessSeqInProgress){
                /* Access sequence: one tag entry per operation result of every queued report */
                ArrayList<TagData> filteredList = new ArrayList<>(1);
                int index = 0;
                // Drains the whole queue, ignoring the count cap used for plain inventory, and
                // stops at the first empty poll. A report with no operation results adds no entry.
                do {
                    try {
                        if (!qrsDataQueue.isEmpty())
                            aReport = qrsDataQueue.take();
                        else
                            aReport = null;
                    } catch (InterruptedException e) {
                        LOGGER.log(Level.INFO,e.getMessage());
                    }

                    if (aReport != null && !aReport.get_qRSOpResult().isEmpty() ) {
                        TagData tagData1;
                        for(int opIndx = 0; opIndx < aReport.get_qRSOpResult().size(); opIndx++){
                            tagData1 = new TagData();
                            filteredList.add(tagData1);
                            API3TransportWrapper.LedBlink(10 * 2, 100, Color.GREEN, 1);
                            API3TransportWrapper.beep(10 * 2, 100, 1);
                            // Each operation result is paired with the memory bank at the same
                            // position in accessSeqMemoryBank, so that list must hold an entry for
                            // every operation index a report can carry.
                            qcHelper.convertTagDataToAPIType(aReport, filteredList.get(index++), opIndx, b, accessSeqMemoryBank.get(opIndx));
                        }
                    }
                }while (aReport != null);
                tagData = new TagData[filteredList.size()];
                tagData = filteredList.toArray(tagData);
            }
        }
        if( tagData != null )
            LOGGER.log(Level.INFO,"GetReadTags tagData : " + tagData.length);

        // Null when the queue was empty on entry, so callers must null-check rather than test for
        // length zero.
        return tagData;
    }

    @Override
    public RFIDResults GetReaderCaps(int dvcIndx, ReaderCapabilities readCaps) {

        QRSStatus status;
        int retCode;
        RFIDResults retVal = RFIDResults.RFID_COMM_SEND_ERROR;
        new QRSStatus(17);
        status = fetchReaderCap(mQRSService);
        retCode = status.getStatus();
        if (retCode == 0) {
            try {
                // The latch is static with a count of one. After the first countdown, every later
                // await returns at once, even if no new capabilities arrived. The first wait is
                // bounded at two seconds.
                if (!onFetchReaderCapLatch.await(2, TimeUnit.SECONDS)) {
                    LOGGER.log(Level.WARNING,"Fetch reader cap timed out");
                    logError(retVal, "Fetch reader cap timed out");
                    return retVal;
                }
            } catch (InterruptedException e) {
                LOGGER.log(Level.WARNING,"Interrupted while waiting for reader capabilities");
                logError(retVal, "Interrupted while waiting for reader capabilities");
                return retVal;
            }

            if(qrsReaderCaps != null) {
                LOGGER.log(Level.INFO," GetReaderCaps: data received ");
                readCaps.setModelName("QC");
                readCaps.m_nNumAntennaSupported = 1;

                // The model name and antenna count are fixed values, not read from the service.
                readCaps.m_sSerialNumber = API3TransportWrapper.getSerialNo("");

                readCaps.setBlockEraseSupported(qrsReaderCaps.getqRSAirProtocolConfig().is_Block_erase_supported());
                readCaps.setBlockWriteSupported(qrsReaderCaps.getqRSAirProtocolConfig().is_Block_write_supported());
                readCaps.setBlockPermalockSupported(qrsReaderCaps.getqRSAirProtocolConfig().is_Block_perma_lock_supported());
                readCaps.setWriteUMISupported(qrsReaderCaps.getqRSAirProtocolConfig().is_UMI_method2_supported());
                readCaps.setNXPCommandSupported(qrsReaderCaps.getqRSAirProtocolConfig().is_NXP_command_supported());
                readCaps.setMaxNumOperationsInAccessSequence(qrsReaderCaps.getqRSAirProtocolConfig().get_max_num_access_sequence());
                readCaps.setRSSIFilterSupported(qrsReaderCaps.getqRSAirProtocolConfig().is_RSSI_filters_supported());
                readCaps.setTagEventReportingSupported(qrsReaderCaps.getqRSAirProtocolConfig().is_Tag_event_reporting_supported());
                readCaps.setTagLocationingSupported(qrsReaderCaps.getqRSAirProtocolConfig().is_Tag_locationing_supported());
                readCaps.setMaxNumPreFilters(qrsReaderCaps.getqRSAirProtocolConfig().getMax_number_select_filters_per_query());
                qrsReaderCaps.getqRSRegulatoryConfig().getTx_power_table();
                int upperPowerLimit = regulatoryConfig.maxTransmitPowerLevelValue;

                if (upperPowerLimit == 0) {
                    // The power table values are divided by 10. For example, a table spanning 100
                    // to 300 gives limits 10 and 30 and a level list of 21 entries, 10 through 30.
                    // A non-zero regulatory maximum overrides the upper limit. The table must be
                    // non-empty, because Collections.max and min throw on an empty collection.
                    upperPowerLimit = Collections.max(qrsReaderCaps.getqRSRegulatoryConfig().getTx_power_table()) / 10;
                }

                int lowerPowerLimit = Collections.min(qrsReaderCaps.getqRSRegulatoryConfig().getTx_power_table()) / 10;
                // If the regulatory maximum is below the table minimum, counts becomes zero or
                // negative, and a negative count makes the array allocation throw.
                int counts = ((upperPowerLimit - lowerPowerLimit) + 1);
                int[] powerTableLevel = new int[counts];
                for (int indx = 0; indx < counts; indx++) {
                    powerTableLevel[indx] = lowerPowerLimit;
                    lowerPowerLimit++;
                }
                readCaps.setTransmitPowerLevelValues(powerTableLevel);

                getLinkProfilesCaps(readCaps);

                QRSSetReaderConfig reader_config = new QRSSetReaderConfig();
                // The index comes from a freshly constructed config, so it is that object's
                // default value and not the reader's current setting. It must be a valid index
                // into the region-domain capability list.
                int hopTableIndex = reader_config.getHop_table_index();
                readCaps.setHoppingEnabled((qrsReaderCaps.getqRSRegulatoryConfig().getqRRegionDomainBasedCapability().get(hopTableIndex)).isHopping_enabled());
                List<Integer> freqTable = (qrsReaderCaps.getqRSRegulatoryConfig().getqRRegionDomainBasedCapability().get(hopTableIndex)).getSupported_freq_table();
                readCaps.FrequencyHopInfo.m_FrepuencyHopTables.add(freqTable);

                new RegionInfo();
                readCaps.SupportedRegions = new SupportedRegions();
                readCaps.SupportedRegions.m_SupportedRegions = new ArrayList<>();
                retVal = qcHelper.populateSupportedRegionList(API3TransportWrapper.getRfidRegulatory(), readCaps);
                // Any failure while building the region list is reported as a capability failure,
                // and readerCapabilities is left unchanged.
                if (retVal != RFIDResults.RFID_API_SUCCESS) {
                    return RFIDResults.RFID_CAP_GET_FAILED;
                }
                retVal = RFIDResults.RFID_API_SUCCESS;
            }else{
                LOGGER.log(Level.WARNING," GetReaderCaps: No data received " + qrsReaderCaps);
                return retVal;
            }
            // Only a fully successful pass is kept. GetRegionInfo looks regions up against this
            // stored object, so the region lookup depends on GetReaderCaps having succeeded first.
            this.readerCapabilities = readCaps;
        }else {
            LOGGER.log(Level.WARNING," GetReaderCaps failed: " + retCode);
            return retVal;
        }

        return retVal;
    }

    @Override
    public RFIDResults GetReaderInfo(int p_dvcIndx, ReaderInfo readerInfo) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetReaderPowerState(int p_dvcIndx, READER_POWER_STATE[] readerPoweState) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetReaderStats(int p_dvcIndx, short p_StatisticsIndex, ReaderStatistics readerStatistics) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

    @Override
    public RFIDResults GetRegionInfo(int posDvcIndx, RegionInfo regionInfo) {
        LOGGER.log(Level.INFO,"GetRegionInfo");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        String regJson = qcHelper.fetchJsonRegFromCountry(regionInfo.m_sRegionCode, regionInfo.m_sName, readerCapabilities);
        // A null lookup result leaves regionInfo untouched and still returns RFID_API_SUCCESS.
        if (regJson != null) {
            try {
                JSONObject object = new JSONObject(regJson);
                // Index and MCC are stored as JSON strings and parsed to int here. Only
                // JSONException is mapped to RFID_CONFIG_GET_FAILED.
                int regionIndx = Integer.parseInt(object.getString("Index"));
                regionInfo.m_index = regionIndx;
                String regionCode = object.getString("Country");
                regionInfo.m_sRegionCode = regionCode;
                String regionName = object.getString("RegionName");
                regionInfo.m_sName = regionName;
                String stndName = object.getString("StandardName");
                regionInfo.standardName = stndName;
                boolean isHoppingC = object.getBoolean("HoppingConfigurable");
                regionInfo.m_bHoppingConfigurable = isHoppingC;
                JSONArray jsonChannelArray = object.getJSONArray("ChannelListWithPower");
                regionInfo.m_SupportedChannels = qcHelper.fetchChannelFreqList(jsonChannelArray);
                regionInfo.m_mcc = Integer.parseInt(object.getString("MCC"));
            } catch (JSONException e) {
                result = RFIDResults.RFID_CONFIG_GET_FAILED;
                logError(result, "JSON Parsing error in GetRegionInfo");
            }
        }
        return result;
    }

    @Override
    public RFIDResults GetRegionStandardList(int p_dvcIndx, String p_regionName, ArrayList<CommunicationStandardInfo> regionStandardList) {
        RFIDResults status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(status,"Feature not supported");
        return status;
    }

}
