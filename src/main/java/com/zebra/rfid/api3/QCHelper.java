package com.zebra.rfid.api3;

import com.qti.qrs.IQRSService;
import com.qti.qrs.QRSAccessOpResult;
import com.qti.qrs.QRSAccessParam;
import com.qti.qrs.QRSAntennaID;
import com.qti.qrs.QRSMemoryBank;
import com.qti.qrs.QRSOpcode;
import com.qti.qrs.QRSOtherParam;
import com.qti.qrs.QRSPreFilterParam;
import com.qti.qrs.QRSReaderCapabilities;
import com.qti.qrs.QRSRegionDomainBasedCapability;
import com.qti.qrs.QRSReport;
import com.qti.qrs.QRSReportParams;
import com.qti.qrs.QRSSetReaderConfig;
import com.qti.qrs.QRSSingulationControl;
import com.qti.qrs.QRSStartStopTriggers;
import com.qti.qrs.QRSStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProtocolQC's worker: the API lock, the conversions between the API types and the reader's
 * (QRS) types, the temporary prefilter and triggers of a single-tag access, and the regulatory
 * data.
 *
 * The regulatory data is the resource regulatory.json beside this class: "SKU" maps each
 * regulatory SKU the host reports to the country codes it may be set to (the first is its
 * default), and "Regions" holds one record per country: Index, Country, RegionName, StandardName,
 * MCC (text), Mode, RegDomain (the reader's regulatory domain id), MaxTxPower (dBm),
 * HoppingConfigurable and ChannelListWithPower (objects with Frequency in kHz and Power in dBm).
 * The reader's configuration that ProtocolQC keeps in the host (service config 27) is
 * "mcc$mode$country", or starts with "DEFAULT" while no region is chosen.
 */
public class QCHelper {

    private static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("QCHelper");

    /**
     * Set while the access triggers replace the application's triggers; restoreTriggers (or
     * sendStartStopTriggerCommand with restore) puts the application's back and clears it.
     */
    static boolean restoreTriggers = false;
    /**
     * Set while one tag is being located; reports then carry its relative distance.
     */
    static Boolean singleTagLocateInprogress = false;

    private static final String REGULATORY_DATA = "regulatory.json";
    /**
     * How long an API call waits for another call on the reader to finish.
     */
    private static final long API_LOCK_TIMEOUT_MS = 10000;
    /**
     * The peak RSSI (dBm) at and below which a located tag is at relative distance 0, and the
     * span above it that reaches 100.
     */
    private static final int LOCATE_RSSI_FAR = -90;
    private static final int LOCATE_RSSI_SPAN = 60;

    private final ProtocolQC protocolQC;
    private final IQRSService qrsService;
    /**
     * Reentrant, because a call that holds the lock may call another locking call (an access
     * applies its trigger settings).
     */
    private final ReentrantLock apiLock = new ReentrantLock();

    public QCHelper(ProtocolQC protocolQC, IQRSService qrsService) {
        this.protocolQC = protocolQC;
        this.qrsService = qrsService;
    }

    /**
     * Takes the API lock, waiting up to API_LOCK_TIMEOUT_MS for a call in another thread; false
     * if it stays taken.
     */
    public boolean lockApi() {
        try {
            return apiLock.tryLock(API_LOCK_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LOGGER.log(Level.WARNING, "Interrupted while waiting for the API lock");
            return false;
        }
    }

    /**
     * Releases the API lock if this thread holds it, so releasing twice does no harm.
     */
    public void unLockApi() {
        if (apiLock.isHeldByCurrentThread()) {
            apiLock.unlock();
        }
    }

    /**
     * The reader's memory bank for the name of a MEMORY_BANK (as its toString() gives it): the
     * Gen2 bank number, which is the constant's position.
     */
    public QRSMemoryBank MemoryMatch(String memoryBank) {
        return new QRSMemoryBank(MEMORY_BANK.valueOf(memoryBank).ordinal());
    }

    /**
     * Puts the lock privileges into the Gen2 lock payload: for field k (the LOCK_DATA_FIELD
     * position) bit 9-2k of mask and action is the write lock, bit 8-2k the permanent one.
     */
    public void lockMatch(QRSOtherParam otherParam, TagAccess.LockAccessParams lockAccessParams) {
        int mask = 0;
        int action = 0;
        for (LOCK_DATA_FIELD field : LOCK_DATA_FIELD.values()) {
            int shift = 8 - 2 * field.ordinal();
            switch (lockAccessParams.getLockPrivilege(field)) {
                case LOCK_PRIVILEGE_UNLOCK:
                    mask |= 3 << shift;
                    break;
                case LOCK_PRIVILEGE_READ_WRITE:
                    mask |= 3 << shift;
                    action |= 2 << shift;
                    break;
                case LOCK_PRIVILEGE_PERMA_UNLOCK:
                    mask |= 3 << shift;
                    action |= 1 << shift;
                    break;
                case LOCK_PRIVILEGE_PERMA_LOCK:
                    mask |= 3 << shift;
                    action |= 3 << shift;
                    break;
                default:
                    break;
            }
        }
        otherParam.setLockMask(mask);
        otherParam.setLockAction(action);
    }

    /**
     * The access parameter that selects the one tag with this id: its EPC (from bit 32 of the EPC
     * bank, after CRC and PC) or, with isTid, its TID.
     */
    public QRSAccessParam sendAccessFilter(String tagID, boolean isTid) {
        QRSAccessParam accessParam = new QRSAccessParam();
        accessParam.setIs_multi_tag(false);
        accessParam.setqRSMemoryBank(MemoryMatch(isTid ? "MEMORY_BANK_TID" : "MEMORY_BANK_EPC"));
        accessParam.setMsbPtr(isTid ? 0 : 32);
        accessParam.setTagMaskToCompare(convertStringToList(tagID));
        accessParam.setTagMaskToCompareBitCount(tagID.length() * 4);
        return accessParam;
    }

    /**
     * The access parameter that selects every tag matching the filter's pattern A.
     */
    public QRSAccessParam sendAccessFilter(AccessFilter accessFilter) {
        TagPatternBase pattern = accessFilter.TagPatternA;
        QRSAccessParam accessParam = new QRSAccessParam();
        accessParam.setIs_multi_tag(true);
        accessParam.setqRSMemoryBank(MemoryMatch(pattern.getMemoryBank().toString()));
        accessParam.setMsbPtr(pattern.getBitOffset());
        accessParam.setTagMaskToCompare(convertByteArrayToList(pattern.getTagPattern()));
        accessParam.setTagMaskToCompareBitCount(pattern.getTagPatternBitCount());
        return accessParam;
    }

    /**
     * With enable, makes the reader read only the tag with this id (a select on its EPC or, with
     * isTid, its TID that asserts SL, and singulation of SL-asserted tags); otherwise puts back the
     * given prefilters and singulation. Either way the change is applied on antenna 0, whose
     * onConfigApplied the caller then waits for. Success if the reader took every step.
     */
    public RFIDResults setAccessPrefilter(String tagID, boolean enable, boolean isTid,
                                          List<QRSPreFilterParam> prefilters, QRSSingulationControl singulationControl) {
        List<QRSPreFilterParam> sendPrefilters = new ArrayList<>();
        QRSSingulationControl sendSingulation = copySingulation(singulationControl);
        if (enable) {
            QRSAccessParam select = sendAccessFilter(tagID, isTid);
            QRSPreFilterParam prefilter = new QRSPreFilterParam();
            prefilter.setqRSMemoryBank(select.getqRSMemoryBank());
            prefilter.setMsbPtr(select.getMsbPtr());
            prefilter.setTagMaskToCompare(select.getTagMaskToCompare());
            prefilter.setTagMaskToCompareBitCount(select.getTagMaskToCompareBitCount());
            prefilter.setTarget(4);
            prefilter.setAction(0);
            sendPrefilters.add(prefilter);
            sendSingulation.setqRSSelSl(2);
        } else if (prefilters != null) {
            sendPrefilters.addAll(prefilters);
        }
        QRSStatus status = protocolQC.setPreFilter(qrsService, sendPrefilters);
        if (status.getStatus() == 0) {
            status = protocolQC.setSingulationControl(qrsService, sendSingulation);
        }
        if (status.getStatus() == 0) {
            status = protocolQC.applyConfig(qrsService, antennaZero(), true);
        }
        if (status.getStatus() != 0) {
            LOGGER.log(Level.WARNING, "setAccessPrefilter " + (enable ? "set" : "restore") + " failed: " + status.statusToString());
            return RFIDResults.RFID_COMM_SEND_ERROR;
        }
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * Without restore, replaces the triggers for an access: start at once, stop after timeout ms;
     * restoreTriggers is then set. With restore, sends the given (application's) triggers back,
     * or the connect defaults (start at once, stop on request) if there are none, and clears it.
     * Either way the change is applied on antenna 0, whose onConfigApplied the caller waits for.
     */
    public RFIDResults sendStartStopTriggerCommand(boolean restore, int timeout, QRSStartStopTriggers startStopTriggers) {
        QRSStartStopTriggers triggers = startStopTriggers;
        if (!restore || triggers == null) {
            triggers = new QRSStartStopTriggers();
            triggers.setStartTriggerType(0);
            if (restore) {
                triggers.setStopTriggerType(2);
            } else {
                triggers.setStopTriggerType(3);
                triggers.setTimeout(timeout);
            }
            triggers.setUtctime("NOT APPLICABLE");
        }
        QRSStatus status = protocolQC.setTriggerParams(qrsService, triggers);
        if (status.getStatus() == 0) {
            status = protocolQC.applyConfig(qrsService, antennaZero(), true);
        }
        if (status.getStatus() != 0) {
            LOGGER.log(Level.WARNING, "sendStartStopTriggerCommand failed: " + status.statusToString());
            return RFIDResults.RFID_COMM_SEND_ERROR;
        }
        restoreTriggers = !restore;
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * Puts the application's triggers back after an access (internal ones, such as the TID read
     * before a write, too). Success without sending anything when no access triggers are set.
     */
    public RFIDResults restoreTriggers(boolean internalAccessOperation, QRSStartStopTriggers startStopTriggers) {
        if (!restoreTriggers) {
            return RFIDResults.RFID_API_SUCCESS;
        }
        LOGGER.log(Level.INFO, "restoreTriggers after " + (internalAccessOperation ? "internal " : "") + "access");
        return sendStartStopTriggerCommand(true, 0, startStopTriggers);
    }

    /**
     * Fills tagData from a report: id (the EPC as hex), antenna, peak RSSI, PC and seen count, and,
     * when the report has a result for operation opIndex, that operation, its status, the bank
     * (memoryBank; null for lock and kill), the data read as hex (null if nothing was read) and the
     * words written. While a tag is being located, the relative distance comes from the peak RSSI.
     * The reader always reports the whole EPC and its PC, so bCheckForCompletePC asks for nothing
     * more.
     */
    public void convertTagDataToAPIType(QRSReport report, TagData tagData, int opIndex, boolean bCheckForCompletePC,
                                        QRSMemoryBank memoryBank) {
        tagData.m_sTagID = convertUIIToString(report.get_Uii_data());
        tagData.m_nAntennaID = (short) report.getAntenna_id();
        tagData.m_nPeakRSSI = (short) report.getPeak_rssi();
        tagData.m_nPC = report.getPc();
        tagData.m_nTagSeenCount = report.getTag_found_count();
        tagData.m_eOpCode = null;
        tagData.m_eOpStatus = null;
        tagData.m_eMemoryBank = null;
        tagData.m_sMemoryBankData = null;
        tagData.m_nNumWordsWritten = 0;
        List<QRSAccessOpResult> opResults = report.get_qRSOpResult();
        if (opIndex < opResults.size()) {
            QRSAccessOpResult opResult = opResults.get(opIndex);
            tagData.m_eOpCode = accessOperationCode(opResult.getqRSOpcode().getValue());
            tagData.m_eOpStatus = accessOperationStatus(opResult.getResult());
            if (memoryBank != null) {
                tagData.m_eMemoryBank = MEMORY_BANK.values()[memoryBank.getValue()];
            }
            if (!opResult.getRead_data().isEmpty()) {
                tagData.m_sMemoryBankData = convertWordsToString(opResult.getRead_data());
            }
            tagData.m_nNumWordsWritten = opResult.getWords_written();
        }
        tagData.m_bContainsLocationInfo = singleTagLocateInprogress;
        if (singleTagLocateInprogress) {
            int distance = (report.getPeak_rssi() - LOCATE_RSSI_FAR) * 100 / LOCATE_RSSI_SPAN;
            tagData.LocationInfo.setRelativeDistance((short) Math.max(0, Math.min(100, distance)));
        }
    }

    /**
     * Hex text (four digits a word) as 16-bit words; a last short word is padded with zeros.
     */
    public List<Integer> convertWriteDataToList(String writeData) {
        List<Integer> words = new ArrayList<>();
        for (int i = 0; i < writeData.length(); i += 4) {
            StringBuilder word = new StringBuilder(writeData.substring(i, Math.min(i + 4, writeData.length())));
            while (word.length() < 4) {
                word.append('0');
            }
            words.add(Integer.parseInt(word.toString(), 16));
        }
        return words;
    }

    /**
     * Bytes as unsigned values.
     */
    public List<Integer> convertByteArrayToList(byte[] bytes) {
        List<Integer> list = new ArrayList<>();
        for (byte b : bytes) {
            list.add(b & 0xFF);
        }
        return list;
    }

    /**
     * Hex text as bytes; a last lone digit is the high half of its byte.
     */
    public List<Integer> convertStringToList(String hex) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < hex.length(); i += 2) {
            String pair = hex.substring(i, Math.min(i + 2, hex.length()));
            list.add(Integer.parseInt(pair.length() == 2 ? pair : pair + "0", 16));
        }
        return list;
    }

    /**
     * Bytes (the UII, or a mask) as upper-case hex text.
     */
    public String convertUIIToString(List<Integer> bytes) {
        StringBuilder hex = new StringBuilder();
        for (int b : bytes) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * The reader's prefilter for an API prefilter.
     */
    public QRSPreFilterParam createQRSPreFilterParam(PRE_FILTER preFilter) {
        QRSPreFilterParam param = new QRSPreFilterParam();
        param.setqRSMemoryBank(MemoryMatch(preFilter.tagPattern.getMemoryBank().toString()));
        param.setMsbPtr(preFilter.tagPattern.getBitOffset());
        param.setTagMaskToCompare(convertByteArrayToList(preFilter.tagPattern.getTagPattern()));
        param.setTagMaskToCompareBitCount(preFilter.tagPattern.getTagPatternBitCount());
        param.setTarget(preFilter.target);
        param.setAction(preFilter.action);
        return param;
    }

    /**
     * Fills an API prefilter from the reader's: the pattern is the hex of its bits, one digit per
     * four bits started.
     */
    public void setPrefilterValues(QRSPreFilterParam param, PreFilters.PreFilter preFilter) {
        preFilter.setMemoryBank(MEMORY_BANK.values()[param.getqRSMemoryBank().getValue()]);
        preFilter.setBitOffset(param.getMsbPtr());
        String pattern = convertUIIToString(param.getTagMaskToCompare());
        int digits = Math.min(pattern.length(), (param.getTagMaskToCompareBitCount() + 3) / 4);
        preFilter.setTagPattern(pattern.substring(0, digits));
        preFilter.setTagPatternBitCount(param.getTagMaskToCompareBitCount());
        preFilter.setTarget(param.getTarget());
        preFilter.setAction(param.getAction());
    }

    /**
     * Sends the whole connect-time configuration in one call: the RF config for the host's stored
     * MCC and country (region domain of its regulatory record, highest transmit power of the
     * reader), no prefilters, session 0 singulation of every tag, start at once and stop on
     * request, and reports with seen count and peak RSSI. Its onConfigApplied is for the caller to
     * wait for.
     */
    public RFIDResults setAllConfig(ReaderCapabilities readerCapabilities, String regionConfig, QRSReaderCapabilities qrsReaderCaps) {
        QRSSetReaderConfig readerConfig = new QRSSetReaderConfig();
        readerConfig.setqRSAntennaID(antennaZero());
        String[] parts = regionConfig == null ? new String[0] : regionConfig.split("\\$");
        if (parts.length > 2 && parts[0].matches("\\d+")) {
            readerConfig.setMcc(Integer.parseInt(parts[0]));
            String regulatory = fetchJsonRegFromMccDomainCountry(readerConfig, parts[2], readerCapabilities, qrsReaderCaps);
            if (regulatory != null) {
                try {
                    readerConfig.setReg_domain_tbl_index(getRegDomainIdx(qrsReaderCaps, fetchRegDomain(new JSONObject(regulatory))));
                } catch (JSONException e) {
                    LOGGER.log(Level.WARNING, "Regulatory record of MCC " + parts[0] + " unreadable");
                }
            }
        }
        if (qrsReaderCaps != null && !qrsReaderCaps.getqRSRegulatoryConfig().getTx_power_table().isEmpty()) {
            readerConfig.setTx_power(Collections.max(qrsReaderCaps.getqRSRegulatoryConfig().getTx_power_table()));
        }

        QRSSingulationControl singulationControl = copySingulation(null);
        QRSStartStopTriggers triggers = new QRSStartStopTriggers();
        triggers.setStartTriggerType(0);
        triggers.setStopTriggerType(2);
        triggers.setUtctime("NOT APPLICABLE");
        QRSReportParams reportParams = new QRSReportParams();
        reportParams.setTrigger_type(1);
        reportParams.setNumber_of_trigger_event(200);
        reportParams.setReport_tag_found_count(true);
        reportParams.setReport_peak_rssi(true);

        QRSStatus status = protocolQC.setAllConfig(qrsService, readerConfig, new ArrayList<>(), singulationControl,
                triggers, reportParams, true);
        if (status.getStatus() != 0) {
            LOGGER.log(Level.WARNING, "setAllConfig failed: " + status.statusToString());
            return RFIDResults.RFID_COMM_SEND_ERROR;
        }
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * The regulatory record (JSON text) for the configuration's MCC and the country code (any
     * country if cc is empty), among the reader's supported regions once they are known, and only
     * if the reader has the record's regulatory domain; null if there is none.
     */
    public String fetchJsonRegFromMccDomainCountry(QRSSetReaderConfig readerConfig, String cc,
                                                   ReaderCapabilities readerCapabilities, QRSReaderCapabilities qrsReaderCaps) {
        try {
            JSONArray regions = regulatoryData().getJSONArray("Regions");
            for (int i = 0; i < regions.length(); i++) {
                JSONObject region = regions.getJSONObject(i);
                String country = region.getString("Country");
                if (region.getInt("MCC") != readerConfig.getMcc()
                        || (cc != null && !cc.isEmpty() && !cc.equalsIgnoreCase(country))
                        || !isSupportedRegion(readerCapabilities, country)) {
                    continue;
                }
                if (qrsReaderCaps != null && findRegDomainIdx(qrsReaderCaps, fetchRegDomain(region)) < 0) {
                    continue;
                }
                return region.toString();
            }
        } catch (JSONException e) {
            LOGGER.log(Level.WARNING, "Regulatory data unreadable", e);
        }
        return null;
    }

    /**
     * The countries of the SKU, its default first; null, logged, for an unknown SKU.
     */
    private JSONArray skuCountries(String sku) throws JSONException {
        JSONObject skus = regulatoryData().getJSONObject("SKU");
        if (sku == null || !skus.has(sku)) {
            LOGGER.log(Level.WARNING, "Unknown regulatory SKU: " + sku);
            return null;
        }
        return skus.getJSONArray(sku);
    }

    /**
     * The regulatory record (JSON text) of the SKU's default country; null for an unknown SKU.
     */
    public String fetchJsonRegFromSKU(String sku, ReaderCapabilities readerCapabilities) {
        try {
            JSONArray countries = skuCountries(sku);
            if (countries == null) {
                return null;
            }
            JSONObject region = regionRecord(countries.getString(0));
            return region == null ? null : region.toString();
        } catch (JSONException e) {
            LOGGER.log(Level.WARNING, "Regulatory data unreadable", e);
            return null;
        }
    }

    /**
     * The regulatory record (JSON text) of a supported region with this country code (any, if
     * null) whose standard or region name is name (any, if null or empty); null if the reader does
     * not support such a region.
     */
    public String fetchJsonRegFromCountry(String regionCode, String name, ReaderCapabilities readerCapabilities) {
        for (RegionInfo region : readerCapabilities.SupportedRegions.m_SupportedRegions) {
            boolean codeMatches = regionCode == null || regionCode.equalsIgnoreCase(region.m_sRegionCode);
            boolean nameMatches = name == null || name.isEmpty() || name.equalsIgnoreCase(region.standardName)
                    || name.equalsIgnoreCase(region.m_sName);
            if (codeMatches && nameMatches) {
                try {
                    JSONObject record = regionRecord(region.m_sRegionCode);
                    return record == null ? null : record.toString();
                } catch (JSONException e) {
                    LOGGER.log(Level.WARNING, "Regulatory data unreadable", e);
                    return null;
                }
            }
        }
        LOGGER.log(Level.WARNING, "No supported region " + regionCode + " " + name);
        return null;
    }

    /**
     * The reader's regulatory domain id of a regulatory record.
     */
    public int fetchRegDomain(JSONObject regulatory) throws JSONException {
        return regulatory.getInt("RegDomain");
    }

    /**
     * The position of the regulatory domain in the reader's domain list; 0, the reader's first
     * domain, if the reader does not have it.
     */
    public int getRegDomainIdx(QRSReaderCapabilities qrsReaderCaps, int regDomain) {
        int idx = findRegDomainIdx(qrsReaderCaps, regDomain);
        if (idx < 0) {
            LOGGER.log(Level.WARNING, "Regulatory domain " + regDomain + " not on the reader, using its first");
            return 0;
        }
        return idx;
    }

    /**
     * Fills the reader capabilities' supported regions with the regions of the SKU.
     * RFID_CONFIG_GET_FAILED for an unknown SKU or unreadable data.
     */
    public RFIDResults populateSupportedRegionList(String sku, ReaderCapabilities readerCapabilities) {
        try {
            JSONArray countries = skuCountries(sku);
            if (countries == null) {
                return RFIDResults.RFID_CONFIG_GET_FAILED;
            }
            for (int i = 0; i < countries.length(); i++) {
                JSONObject record = regionRecord(countries.getString(i));
                if (record == null) {
                    continue;
                }
                RegionInfo region = new RegionInfo();
                region.m_index = Integer.parseInt(record.getString("Index"));
                region.m_sRegionCode = record.getString("Country");
                region.m_sName = record.getString("RegionName");
                region.standardName = record.getString("StandardName");
                region.m_mcc = Integer.parseInt(record.getString("MCC"));
                region.m_bHoppingConfigurable = record.getBoolean("HoppingConfigurable");
                region.m_SupportedChannels = fetchChannelFreqList(record.getJSONArray("ChannelListWithPower"));
                readerCapabilities.SupportedRegions.m_SupportedRegions.add(region);
            }
            return RFIDResults.RFID_API_SUCCESS;
        } catch (JSONException e) {
            LOGGER.log(Level.WARNING, "Regulatory data unreadable", e);
            return RFIDResults.RFID_CONFIG_GET_FAILED;
        }
    }

    /**
     * The channel frequencies (kHz) of a region's channel list.
     */
    public int[] fetchChannelFreqList(JSONArray channels) throws JSONException {
        int[] frequencies = new int[channels.length()];
        for (int i = 0; i < channels.length(); i++) {
            frequencies[i] = channels.getJSONObject(i).getInt("Frequency");
        }
        return frequencies;
    }

    /**
     * Called with the status of a reader call that failed: status 17 means the reader's link is
     * gone, so the reader is reported detached (reason says why, if known).
     */
    public void qcDeviceDetached(QRSStatus status, RFIDResults reason) {
        if (status.getStatus() == 17) {
            LOGGER.log(Level.WARNING, "QC reader detached" + (reason != null ? ": " + reason : ""));
            IReaders.getInstance().QCDeviceDetached("QC");
        }
    }

    private static QRSAntennaID antennaZero() {
        QRSAntennaID antennaID = new QRSAntennaID();
        antennaID.setAntenna_id(0);
        return antennaID;
    }

    /**
     * A new singulation control with the given one's values, or the connect defaults (session 0,
     * state A, every tag, 30 tags) if there is none.
     */
    private static QRSSingulationControl copySingulation(QRSSingulationControl from) {
        QRSSingulationControl copy = new QRSSingulationControl();
        if (from == null) {
            copy.setTag_count(30);
            return copy;
        }
        copy.setSession(from.getSession());
        copy.setqRSTarget(from.getqRSTarget());
        copy.setqRSSelSl(from.getqRSSelSl());
        copy.setTag_count(from.getTag_count());
        copy.setTag_in_coverage_time_ms(from.getTag_in_coverage_time_ms());
        return copy;
    }

    private static ProtocolAbstract.ACCESS_OPERATION_CODE accessOperationCode(int opcode) {
        switch (opcode) {
            case QRSOpcode.READ:
                return ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ;
            case QRSOpcode.WRITE:
                return ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE;
            case QRSOpcode.KILL:
                return ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL;
            case QRSOpcode.LOCK:
                return ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK;
            case QRSOpcode.BLOCK_ERASE:
                return ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE;
            case QRSOpcode.BLOCK_WRITE:
                return ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE;
            case QRSOpcode.BLOCK_PERMALOCK:
            case 8:
                return ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK;
            default:
                return null;
        }
    }

    /**
     * The status of a reader result code: 24 success, 3 memory overrun, 4 memory locked, 17 wrong
     * password, anything else a non-specific tag error.
     */
    private static ACCESS_OPERATION_STATUS accessOperationStatus(int result) {
        switch (result) {
            case QRSAccessOpResult.SUCCESS:
                return ACCESS_OPERATION_STATUS.ACCESS_SUCCESS;
            case QRSAccessOpResult.MEMORY_OVERRUN:
                return ACCESS_OPERATION_STATUS.ACCESS_TAG_MEMORY_OVERRUN_ERROR;
            case QRSAccessOpResult.MEMORY_LOCKED:
                return ACCESS_OPERATION_STATUS.ACCESS_TAG_MEMORY_LOCKED_ERROR;
            case QRSAccessOpResult.INCORRECT_PASSWORD:
                return ACCESS_OPERATION_STATUS.ACCESS_INCORRECT_PASSWORD_ERROR;
            default:
                return ACCESS_OPERATION_STATUS.ACCESS_TAG_NON_SPECIFIC_ERROR;
        }
    }

    private static String convertWordsToString(List<Integer> words) {
        StringBuilder hex = new StringBuilder();
        for (int word : words) {
            hex.append(String.format("%04X", word & 0xFFFF));
        }
        return hex.toString();
    }

    private static boolean isSupportedRegion(ReaderCapabilities readerCapabilities, String country) {
        if (readerCapabilities == null || readerCapabilities.SupportedRegions.m_SupportedRegions.isEmpty()) {
            return true;
        }
        for (RegionInfo region : readerCapabilities.SupportedRegions.m_SupportedRegions) {
            if (country.equalsIgnoreCase(region.m_sRegionCode)) {
                return true;
            }
        }
        return false;
    }

    private static int findRegDomainIdx(QRSReaderCapabilities qrsReaderCaps, int regDomain) {
        List<QRSRegionDomainBasedCapability> domains = qrsReaderCaps.getqRSRegulatoryConfig().getqRRegionDomainBasedCapability();
        for (int i = 0; i < domains.size(); i++) {
            if (domains.get(i).getReg_domain() == regDomain) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject regionRecord(String country) throws JSONException {
        JSONArray regions = regulatoryData().getJSONArray("Regions");
        for (int i = 0; i < regions.length(); i++) {
            JSONObject region = regions.getJSONObject(i);
            if (region.getString("Country").equalsIgnoreCase(country)) {
                return region;
            }
        }
        return null;
    }

    /**
     * The regulatory data, read from the resource beside this class.
     */
    private static JSONObject regulatoryData() throws JSONException {
        try (InputStream in = QCHelper.class.getResourceAsStream(REGULATORY_DATA)) {
            if (in == null) {
                throw new JSONException("Resource " + REGULATORY_DATA + " missing");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new JSONException("Resource " + REGULATORY_DATA + " unreadable: " + e.getMessage());
        }
    }
}
