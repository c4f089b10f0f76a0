/*
 * Declares the whole call surface a reader protocol must implement, mostly methods returning an
 * RFIDResults code, and gives subclasses a small shared base: a main-thread Handler, a
 * lock-guarded set of registered Events, two tag-report hooks that by default only log, and a
 * helper that throws any throwable unchecked. A concrete protocol implements every abstract
 * member, including those for features its reader lacks, and may override the protected report
 * hooks to deliver reports rather than log them.
 */
package com.zebra.rfid.api3;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qti.qrs.QRSReport;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

/**
 * The calls every reader protocol answers, and what the protocols share: the access operation
 * codes, the message handler their events are taken from, the tag report hand-over and the
 * application's event listeners.
 */
public abstract class ProtocolAbstract {

	/**
	 * Private, so only the methods written in this class log through it; subclasses need their own
	 * logger.
	 */
	private static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("ProtocolAbstract");

	/** The operation one access (or one step of an access sequence) performs on a tag. */
	public enum ACCESS_OPERATION_CODE {
		ACCESS_OPERATION_READ,
		ACCESS_OPERATION_WRITE,
		ACCESS_OPERATION_LOCK,
		ACCESS_OPERATION_KILL,
		ACCESS_OPERATION_BLOCK_WRITE,
		ACCESS_OPERATION_BLOCK_ERASE,
		ACCESS_OPERATION_BLOCK_PERMALOCK
	}

	/** Hands out the messages that stand for a report in the protocol's event queue. */
	protected final Handler msgHandler = new Handler(Looper.getMainLooper());

	/** The listeners the application has registered. */
	protected final Set<Events> registeredEventListeners = EnumSet.noneOf(Events.class);

	/**
	 * Answers false for every event until one is added, since the set starts empty from
	 * EnumSet.noneOf; Events has STATUS_EVENT as its one constant.
	 */
	protected boolean isEventListenerRegistered(Events event) {
		// EnumSet is not thread-safe, so the check holds the set's own monitor; code that adds or
		// removes listeners must lock the same object, and the field being final keeps that lock
		// object fixed.
		synchronized (registeredEventListeners) {
			return registeredEventListeners.contains(event);
		}
	}

	/** Takes one batch of inventory reports, as the JSON text the protocol built for it. */
	protected void handleTagReportData(String tagReport) {
		// Logged at FINE, below the java.util.logging default of INFO, so reports show only when
		// this logger's level is lowered; the report text is concatenated even when the record is
		// dropped.
		LOGGER.log(Level.FINE, "Tag report: " + tagReport);
	}

	/** Takes the report of one tag access; reportType tells which report it is. */
	protected void handleTagReportData(QRSReport report, int reportType) {
		// The report must be non-null because getEpc is called on it; reportType prints in hex,
		// e.g. 26 as 0x1a and -1 as 0xffffffff.
		LOGGER.log(Level.FINE, "Tag report 0x" + Integer.toHexString(reportType) + ": " + report.getEpc());
	}

	/**
	 * Throws any throwable, checked or not, without wrapping it; written as
	 * {@code throw rethrow(thrown)} so the compiler sees the statement end.
	 */
	@SuppressWarnings("unchecked")
	protected static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T occurs only in the throws clause, so a call that leaves it unconstrained infers
		// RuntimeException and the caller needs no throws clause; the cast is erased and checks
		// nothing, so the original throwable leaves unchanged and this method never returns
		// normally.
		throw (T) thrown;
	}

	/**
	 * Each member from here on is abstract, so a subclass must supply all of them; parameters
	 * typed with empty classes such as IotConfigInfo carry no data of their own.
	 */
	public abstract RFIDResults ActivateEndpoint(IotConfigInfo iotConfigInfo);
	public abstract RFIDResults AddOperationToAccessSequence(int connectionId, TagAccess.Sequence.Operation addOperation);
	/**
	 * Returns an int instead of RFIDResults; the int[] parameter gives the implementation a place
	 * to hand back the filter's index, since a Java int cannot be passed by reference.
	 */
	public abstract int AddPreFilter(int connectionId, short memoryBank, PRE_FILTER tagPattern, int[] outPreFilterIndex);
	public abstract RFIDResults AdminLogin(String password);
	public abstract RFIDResults AdminSetPassword(String password, String twoTimesNewPassword, String oneTimeCurrentPassword);
	public abstract int AllocateTag(int connectionId);
	/**
	 * Takes an AccessFilter, an AccessOperationParams naming the operation, the TagData and
	 * TAG_DATA to work with, a timeout and three flags; the overload further down has a different
	 * parameter list, and Java picks between them by argument types only.
	 */
	public abstract RFIDResults C1G2AccessOperation(int connectionId, AccessFilter filter, AccessOperationParams opParams, AntennaInfo antennaInfo, TagData tag, TAG_DATA tagDataArray, int tagDataArrayCount, boolean smartReaderMode, boolean prefilters, int timeout, boolean sessionless);
	public abstract RFIDResults C1G2SpecificFieldWriteAccessOperation(int readerID, String s, TagAccess.WriteSpecificFieldAccessParams writeSpecificFieldAccessParams, WRITE_FIELD_CODE writeFieldCode, AntennaInfo antennaInfo);
	public abstract RFIDResults CertificateManagement(ENUM_CERTIFICATE_COMMAND_TYPE commandType, String s);
	/**
	 * One of three Connect overloads: this one takes a connection mode, the other two a host name
	 * and port, one of them with a key; the call's argument types choose among them.
	 */
	public abstract RFIDResults Connect(ENUM_CONNECTION_MODE connectionMode);
	public abstract RFIDResults ConnectForCSP(String hostName, int port);
	public abstract RFIDResults DeallocateTag(int nTagHandle, int option);
	public abstract RFIDResults DeinitializeAccessSequence(int nAccessSequenceID);
	public abstract RFIDResults DeleteAllPreFilters(int readerID);
	public abstract RFIDResults GetDeviceVersionInfo(int p_dvcIndx, HashMap<String, String> map);
	public abstract RFIDResults GetDhcpStatus(DhcpStatus dhcpStatus);
	public abstract RFIDResults GetDllVersionInfo(VERSION_INFO dllVersionInfo);
	public abstract RFIDResults GetEndpointConfiguration(EndpointConfigurationInfo endpointConfigurationInfo, String type);
	public abstract RFIDResults GetEndpointNames(ArrayList<String> names);
	public abstract RFIDResults GetEndpointStatus();
	public abstract String GetErrorDescription(RFIDResults rfidResults);
	/**
	 * eventData is typed Object, so the compiler cannot check that the object passed, one of the
	 * IEvents holders, matches eventType; the caller must pass the holder for that event.
	 */
	public abstract RFIDResults GetEventData(int dvcIndx, RFID_EVENT_TYPE eventType, Object eventData);
	/**
	 * Like the other array parameters here, the String[] lets the implementation store text for
	 * the caller while the return stays an RFIDResults code.
	 */
	public abstract RFIDResults GetFriendlyName(String[] sDvcName);
	public abstract RFIDResults GetGPIDebounceTime(int p_dvcIndx, int[] p_debounceTm, int[] p_portCnt);
	public abstract RFIDResults GetGPIState(int p_dvcIndx, int p_portCnt, boolean[] p_isAnyPortEnabled, GPI_PORT_STATE[] p_portStates);
	public abstract RFIDResults GetGPOState(int p_dvcIndx, int p_portCnt, boolean[] p_isAnyPortEnabled);
	public abstract RFIDResults GetHealthStatus(int p_dvcIndx, SERVICE_ID serviceId, HEALTH_STATUS[] healthStatus, int[] errorCode);
	public abstract RFIDResults GetLLRPConnectionConfig(int p_dvcIndx, LLRPConnectionConfig llrpConnectionConfig);
	public abstract RFIDResults GetLastAccessResult(int dvcIndx, int[] sizes, int[] error);
	public abstract RFIDResults GetLastErrorInfo(int p_dvcIndx, ERROR_INFO errorInfo);
	public abstract RFIDResults GetLocalTime(int p_dvcIndx, SYSTEMTIME systemTime);
	public abstract RFIDResults GetNetworkStatus(Network_IPConfig network_ipConfig);
	public abstract RFIDResults GetNtpServer(int p_dvcIndx, ArrayList<String> ntpServerList);
	public abstract RFIDResults GetPhysicalAntennaProperties(int p_dvcIndx, short p_antId, boolean[] p_antRfConfSupport, int[] p_configNumber);
	public abstract RFIDResults GetProfileList(int p_dvcIndx, String[] profileNames, int[] noOfProfiles);
	public abstract RFIDResults GetReadPointStatus(int p_dvcIndx, short p_readPointId, READPOINT_STATUS[] p_readPointStatus);
	/**
	 * Takes one TagData and a memory bank number, whereas GetReadTags returns a TagData array and
	 * its later overload an int, with the array passed in.
	 */
	public abstract RFIDResults GetReadTag(int p_dvcIndx, TagData p_tagData, int memBank, boolean bCheckForCompletePC);
	public abstract TagData[] GetReadTags(int p_dvcIndx, TAG_DATA[] p_tagData, int maxTags, boolean bCheckForCompletePC);
	public abstract RFIDResults GetReaderCaps(int dvcIndx, ReaderCapabilities readCaps);
	public abstract RFIDResults GetReaderInfo(int p_dvcIndx, ReaderInfo readerInfo);
	public abstract RFIDResults GetReaderPowerState(int p_dvcIndx, READER_POWER_STATE[] readerPowerState);
	public abstract RFIDResults GetReaderStats(int p_dvcIndx, short p_StatisticsIndex, ReaderStatistics readerStatistics);
	public abstract RFIDResults GetRegionInfo(int posDvcIndx, RegionInfo regionInfo);
	public abstract RFIDResults GetRegionStandardList(int p_dvcIndx, String p_regionName, ArrayList<CommunicationStandardInfo> regionStandardList);
	public abstract void LogErrorFromTransport(String hostName);
	/**
	 * readerId is an int[] so an id can come back through it; Logout and most later calls take the
	 * reader id as a plain int.
	 */
	public abstract RFIDResults Login(int[] readerId, LoginInfo loginInfo, READER_TYPE readerType);
	public abstract RFIDResults Logout(int readerID);
	public abstract RFIDResults GetTagStorageSettings(TagStorageSettings tagStorageSettings);
	/**
	 * Both the key and the result holder are untyped, so matching the holder to the status string
	 * is left to caller and implementation.
	 */
	public abstract RFIDResults GetStatus(String s, Object o);
	public abstract RFIDResults GetSupportedRegionList(int readerID, ArrayList<String> supportedRegionInfo);
	public abstract RFIDResults GetSystemInfo(int readerID, SystemInfo systemInfo);
	public abstract RFIDResults GetTimeZoneList(int readerID, String[] timeZone, int[] timeZoneIndex);
	public abstract RFIDResults PerformBrandCheck(int readerID, String filePath, int isTAImageValid);
	public abstract RFIDResults GetSingulationControl(int readerID, short antID, Antennas.SingulationControl singulationControl);
	public abstract RFIDResults GetTriggerStatus();
	public abstract RFIDResults GetWifiScanData(int readerID, WifiScanData wifiScanData);
	public abstract RFIDResults GetStartTriggerSettings(int readerID, StartTrigger startTrigger);
	public abstract RFIDResults GetStopTriggerSettings(int readerID, StopTrigger stopTrigger);
	public abstract RFIDResults GetUniqueTagReport(int readerID, UNIQUE_TAG_REPORT_SETTING[] uniqueSetting);
	public abstract RFIDResults GetUpdateStatus(int readerID, UpdateStatus updateStatus);
	public abstract RFIDResults InitializeAccessSequence(int readerID);
	public abstract int InstallUserApp(int readerID, String custUserApp);
	public abstract RFIDResults ImportProfileFromReader(int readerID, String filePath, String resultPath);
	public abstract String GetRfidProfile();
	/**
	 * Returns Object, so callers must cast the result to whatever type the implementation builds
	 * from rawData.
	 */
	public abstract Object ParseData(String rawData);
	public abstract RFIDResults GetRegulatoryConfig(int readerID, RegulatoryConfig regulatoryConfig);
	/**
	 * The first PerformInventory overload; the later one adds an ENUM_INVENTORY_PROTOCOL argument,
	 * and since that enum has no constants only null can be passed for it.
	 */
	public abstract RFIDResults PerformInventory(int readerId, PostFilter postFilters, AntennaInfo antennaInfo, TriggerInfo triggerInfo);
	public abstract RFIDResults PerformMultiTagLocationing(int readerID, TagPatternBase[] tagPatternBases, MultiLocateParams multiLocateParams, AntennaInfo antennaInfo);
	public abstract RFIDResults PerformTagLocationing(int readerID, String tagID, String s1, AntennaInfo antennaInfo);
	public abstract RFIDResults PurgeTags(int readerID);
	public abstract int RegisterEventNotification(int readerId, RFID_EVENT_TYPE eventType, int i2);
	public abstract RFIDResults Reset(int readerId);
	public abstract RFIDResults ResetConfigToFactoryDefaults(int readerId);
	public abstract RFIDResults SaveConfig(int readerId, CONFIG_MODE configMode);
	public abstract RFIDResults SaveLlrpConfig(int readerID);
	public abstract RFIDResults SaveLlrpConfigStatus(boolean isOn);
	public abstract String SetAccess(Object gen2ops);
	public abstract RFIDResults SetAccessOperationWaitTimeout(int readerID, int timeoutMs);
	public abstract RFIDResults SetActiveProfile(int readerID, String profileName);
	public abstract RFIDResults SetActiveRegion(String region, String standardName);
	/**
	 * The three holders overlap: transmit power is in both config and antennaRfConfig, link
	 * profile index and tari in both antennaRfConfig and rfmode, which holds them as int where
	 * antennaRfConfig uses long.
	 */
	public abstract RFIDResults SetAntennaConfig(int readerID, short antenna, Antennas.Config config, Antennas.AntennaRfConfig antennaRfConfig, Antennas.RFMode rfmode);
	public abstract RFIDResults SetAttribute(int readerId, SetAttribute setAttribute);
	public abstract int SetAutoStartUserApp(int readerID, String userApp, boolean autoStart);
	public abstract RFIDResults SetBluetoothMode(ENUM_BLUETOOTH_MODE bluetoothMode);
	public abstract RFIDResults SetCableLossCompensation(int readerID, CableLossCompensation[] cableLossCompensations);
	public abstract RFIDResults SetDHCPEnable();
	public abstract RFIDResults SetDPOState(int readerID, DYNAMIC_POWER_OPTIMIZATION dpoState);
	public abstract RFIDResults SetDefaultConfigurations(int readerID, Antennas.AntennaRfConfig antennaRfConfig, Antennas.SingulationControl singulationControl, TagStorageSettings tagStorageSettings, boolean b, boolean b1, SetAttribute[] setAttributes);
	public abstract RFIDResults SetEndpointConfiguration(EndpointConfigurationInfo endpointConfigurationInfo);
	public abstract RFIDResults SetFrequencySetting(int readerId, boolean hoppingOn, int[] channelIndex);
	public abstract RFIDResults SetFriendlyName(String friendlyName);
	public abstract RFIDResults SetGPIDebounceTime(int readerID, int i1, int[] ints);
	public abstract RFIDResults SetGPOState(int readerID, int i1, boolean b);
	public abstract RFIDResults SetKeyLayoutType(int readerID, ENUM_NEW_KEYLAYOUT_TYPE enum_new_keylayout_type, ENUM_NEW_KEYLAYOUT_TYPE enum_new_keylayout_type1);
	public abstract RFIDResults SetLLRPConnectionConfig(int readerID, LLRPConnectionConfig llrpConnectionConfig);
	public abstract RFIDResults SetLocalTime(int readerID, SYSTEMTIME systemTime);
	/**
	 * Takes a java.util.logging Level, the same type IRFIDLogger logs with.
	 */
	public abstract RFIDResults SetLogLevel(int readerID, Level level);
	public abstract RFIDResults SetNtpServer(int readerID, String ntpServer);
	public abstract RFIDResults SetReaderInfo(int readerID, ReaderInfo readerInfo);
	public abstract RFIDResults SetReaderPowerState(int readerID, READER_POWER_STATE powerState);
	public abstract RFIDResults SetRegulatoryConfig(int readerID, RegulatoryConfig requestedConfig);
	/**
	 * Takes the antenna as a short; a new SingulationControl holds session S0, state A and SL_ALL,
	 * with tag population and transit time 0 until set.
	 */
	public abstract RFIDResults SetSingulationControl(int readerID, short antennaID, Antennas.SingulationControl singulationControl);
	public abstract RFIDResults SetStartTriggerSettings(int readerID, StartTrigger startTrigger);
	public abstract RFIDResults SetStaticIP(Network_IPConfig nwIPConfig);
	public abstract RFIDResults SetStopTriggerSettings(int readerID, StopTrigger stopTrigger);
	public abstract RFIDResults SetTagStorageSettings(int readerID, TagStorageSettings tagStorageSettings);
	public abstract RFIDResults SetTimeZone(int readerID, short timeZoneIndex);
	public abstract RFIDResults SetTraceLevel(int readerID, int traceLevel);
	public abstract RFIDResults SetTriggerMode(int readerID, ENUM_TRIGGER_MODE triggerMode);
	public abstract RFIDResults SetUniqueTagReport(int hConnection, boolean bUnique);
	public abstract RFIDResults SetUserDutyCycle(int hConnection, ENUM_DUTY_CYCLE eDuty);
	public abstract RFIDResults SetUserFeedback(int hConnection, int toneon);
	public abstract RFIDResults SetUserLED(int hConnection, LedInfo ledInfo);
	public abstract int StartUserApp(int hConnection, String cstrAppFilePath);
	public abstract RFIDResults StopAccess(int hConnection);
	public abstract RFIDResults StopAccessSequence(int hConnection);
	public abstract RFIDResults StopInventory(int hConnection);
	public abstract RFIDResults StopTagLocationing(int hConnection);
	public abstract int StopUserApp(int hConnection, String cstrAppFilePath);
	public abstract int UninstallUserApp(int hConnection, String cstrAppFilePath);
	public abstract RFIDResults UpdateFirmware(String cstrFileName, String cstrPassword);
	public abstract RFIDResults UpdateReaderCaps(int hConnection, ReaderCapabilities readerCaps);
	public abstract RFIDResults UpdateSoftware(int hConnection, SoftwareUpdateInfo softwareUpdateInfo);
	/**
	 * Declares InterruptedException, the only abstract member that does, so callers must catch it
	 * or pass it on; it returns an int rather than RFIDResults.
	 */
	public abstract int WaitForEventNotification() throws InterruptedException;
	public abstract RFIDResults WpaGetCertificates(ENUM_WIFI_COMMAND_TYPE command, ArrayList<String> certdetails);
	public abstract RFIDResults WpaGetListBss(ENUM_WIFI_COMMAND_TYPE command, ArrayList<WifiProfile> wifiProfiles);
	public abstract RFIDResults WpaGetStatus(ENUM_WIFI_COMMAND_TYPE command, HashMap<String, String> status);
	public abstract RFIDResults WpaSet(ENUM_WIFI_COMMAND_TYPE command, WifiProfile wifiProfile);
	public abstract RFIDResults getChargeTerminalState(String[] stateChangeParams);
	public abstract RFIDResults getPreFilterList(ArrayList prefilterlist);
	public abstract RFIDResults getwifi_config(String ipportConfig);
	public abstract RFIDResults importProfileFromUri(int requestId, Context mcontext, String mUri);
	/**
	 * The one abstract member taking a BlockingQueue; the caller creates the queue and passes it
	 * in here.
	 */
	public abstract RFIDResults initProtocol(BlockingQueue<String> qrsEventQueue);
	public abstract RFIDResults setChargeTerminalEnable(boolean value);
	public abstract RFIDResults setFingerRestMode(boolean enable, int fingerRestmodeOffsetMs);
	public abstract RFIDResults setNGEErrorLogs(boolean ErrorLogs);
	public abstract RFIDResults setNGELogs(boolean Logs);
	public abstract RFIDResults wifi_power(boolean command);
	public abstract RFIDResults GetReaderLog(String password, boolean value);
	public abstract RFIDResults SetReaderLog(String mPassword, String mPath, boolean mEnable);
	/**
	 * Second UpdateSoftware overload, told apart from the first by its four parameters: a baud
	 * rate, the update info, an Android Context and a list of Uris.
	 */
	public abstract RFIDResults UpdateSoftware(int baudrate, SoftwareUpdateInfo SoftwareUpdateInfo, Context mContext, List<Uri> multipleToUpdateUri);
	public abstract RFIDResults PerformInventory(int antennaID, PostFilter postFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, ENUM_INVENTORY_PROTOCOL protocol);
	/**
	 * Second C1G2AccessOperation overload; its leading int is named antennaID where the first's is
	 * connectionId, and it adds a TriggerInfo.
	 */
	public abstract RFIDResults C1G2AccessOperation(int antennaID, String targetTag, AccessOperationParams AC_OP_Params, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagdata, TAG_DATA Tag_Data, int timeout, boolean CSpecificFlag, boolean enablePowerOptimization, boolean reportMetaDataFlag);
	public abstract RFIDResults GetDeviceStatus(DeviceStatus deviceStatus);
	/**
	 * GetDeviceStatus comes in three forms: a DeviceStatus holder, which has no fields, or an
	 * antenna id with four or five booleans choosing what to report.
	 */
	public abstract RFIDResults GetDeviceStatus(int antennaId, boolean getTemperature, boolean getPower, boolean getAntenna, boolean getUptime);
	public abstract RFIDResults GetDeviceStatus(int antennaId, boolean getTemperature, boolean getPower, boolean getAntenna, boolean getUptime, boolean getVoltage);
	/**
	 * Unlike the GetReadTags that returns TagData[], this one returns an int and takes a
	 * caller-made TagData[] as its last argument.
	 */
	public abstract int GetReadTags(int memoryBankID, TAG_DATA[] tagData, int eventCount, boolean shouldLock, TagData[] tagEventData);
	/**
	 * Array form of AddPreFilter: several PRE_FILTER entries and a SingulationControl in one call,
	 * returning an int with no index out-parameter.
	 */
	public abstract int AddPreFilter(int antennaId, PRE_FILTER[] filterData, Antennas.SingulationControl singulationControl);
	public abstract RFIDResults Connect(String hostName, int port);
	public abstract RFIDResults Connect(String hostName, int port, String key);
	/**
	 * DataFromTransport and NotificationsFromTransport return void, so a transport calling them
	 * receives no result code.
	 */
	public abstract void DataFromTransport(String receivedString);
	public abstract ENUM_DUTY_CYCLE GetUserDutyCycle(int antennaId);
	public abstract void NotificationsFromTransport(String evtName, String evtData);
	public abstract RFIDResults ReConnect(String password);
	public abstract RFIDResults Restart(int readerID);
	public abstract JSONObject SerializeData(Object readerAccessAttributes);
	public abstract boolean SetRfidProfile(String profile);
	public abstract void setInventoryModeSettings(String model, int linkProfile);
	public abstract void setportalModeSettings(int portalMode, String portalModel, int fixtureType);
	public abstract void setOperatingMode(ENUM_OPERATING_MODE mode);
	/**
	 * Returns the mode as a JSONObject, while setOperatingMode takes an ENUM_OPERATING_MODE, which
	 * has no constants and so can only be null.
	 */
	public abstract JSONObject getMode();
}
