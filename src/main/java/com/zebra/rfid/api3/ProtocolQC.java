package com.zebra.rfid.api3;

import com.qti.qrs.IQRSCallback;
import com.qti.qrs.IQRSService;
import com.qti.qrs.QRSAccessParam;
import com.qti.qrs.QRSAccessSequence;
import com.qti.qrs.QRSCallback;
import com.qti.qrs.QRSMemoryBank;
import com.qti.qrs.QRSOpcode;
import com.qti.qrs.QRSOtherParam;
import com.qti.qrs.QRSPreFilterParam;
import com.qti.qrs.QRSReaderCapabilities;
import com.qti.qrs.QRSReport;
import com.qti.qrs.QRSReportParams;
import com.qti.qrs.QRSSetReaderConfig;
import com.qti.qrs.QRSSingulationControl;
import com.qti.qrs.QRSStartStopTriggers;
import com.qti.qrs.QRSStatus;
import com.zebra.rfidhost.QCRfidService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

public class ProtocolQC extends ProtocolAbstract implements Runnable{
	
	public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("ProtocolQC");
	
	private static final int TAG_DATA_CAPACITY = 120000;
	public QCRfidService qcRfidService;
	QCHelper qcHelper;
	protected static final long TIMEOUT_SECONDS = 2;
    private final static int TAG_DATA_CAPCITY_SINGLEQ = 10;

	/**
	 * Static and bounded to ten reports, shared by all instances; single-tag access drains it
	 * after the stop event.
	 */
	protected static BlockingQueue<QRSReport> singleAccesstagdataQ = new ArrayBlockingQueue<QRSReport>(TAG_DATA_CAPCITY_SINGLEQ);
	/**
	 * One-shot: once counted down it stays open for every instance, and later awaits return at
	 * once.
	 */
	protected final static CountDownLatch onFetchReaderCapLatch = new CountDownLatch(1);
	protected static boolean syncReadWait = false;
    protected static boolean syncWriteWait =  false;
    protected static boolean syncFastWriteWait =  false;
    protected static boolean syncLockWait = false;
    protected static boolean syncKillWait = false;
	protected static boolean syncBlockWriteWait = false;
	protected static boolean syncBlockEraseWait = false;
	protected static boolean syncBlockPermaLockWait = false;
    protected static QRSMemoryBank accessMemoryBank = new QRSMemoryBank(1);
    protected static List<QRSMemoryBank> accessSeqMemoryBank = new ArrayList<>();

	private ERROR_INFO errorInfo = null; 
	BlockingQueue<HashMap<String,RFIDResults>> rfidResultsQ = new LinkedBlockingQueue<HashMap<String, RFIDResults>>();
	private boolean accessSeqInProgress;
	private BlockingQueue<String> commandTypeQ = new LinkedBlockingQueue<String>();
	HashMap<String,RFIDResults> commandStatusMap = new HashMap<String,RFIDResults>();
	BlockingQueue<Object> qrsResponseQueue = new LinkedBlockingQueue<Object>();
	private BlockingQueue<QRSReport> qrsDataQueue = new ArrayBlockingQueue<QRSReport>(TAG_DATA_CAPACITY);
	private BlockingQueue<Object> responseEvent = new LinkedBlockingQueue<Object>();
	private ReaderCapabilities readerCapabilities = new ReaderCapabilities();
	private int API_COMMAND_TIMEOUT = 2000;
	private Object lockEventData = new Object();
	READER_STATE m_ReaderState = READER_STATE.IDLE;
	private TAG_DATA tag_data;
	QRSSetReaderConfig qrsRFConfig;
	List<QRSPreFilterParam> qrsPreFilterParamList = new ArrayList<>();
	QRSSingulationControl qrsSingulationCtrl;
	QRSStartStopTriggers qrsStartStopTrgs;
	QRSReportParams qrsReportPrms;
	private boolean internalAccessOperation = false;
	private int SINGLE_ACCESS_TIMEOUT = 5000;
	private int accessTimeout = SINGLE_ACCESS_TIMEOUT;
	private RegulatoryConfig regulatoryConfig = new RegulatoryConfig();
	private ArrayList<TagAccess.Sequence.Operation> operationList = new ArrayList<>();
	private HashMap<Integer,String> hostEventsQueue;
	private Object stopEventAccess = new Object();
	private Boolean stopEventAccessWait = null;
	QRSCallback mCallback;
	IQRSService mQRSService = null;
	private QRSStatus ret = new QRSStatus(0);
	QRSReaderCapabilities qrsReaderCaps;
	private DISCONNECTION_EVENT_DATA disconnect_event = null;
	private BATTERY_EVENT battery_event = null;
	private POWER_EVENT power_event = null;
	private Integer HHeventData = null;
	private Integer HHeventType = null;
	private boolean isUniqueTagReportEnabled = false;
	private List<Integer>  supportedPhyModeTableIdx = new ArrayList<>();
	private IReaders mReaders = IReaders.getInstance();
	QRSCallback mReaderCallback = new QRSCallback() {
	};
	private final IQRSCallback mQRCallback = new IQRSCallback.Stub() {
	};
	
	public ProtocolQC() {        
        // run() starts on its own thread as soon as this line executes, so every field it reads
        // must already be set by the initializers above.
        new Thread(this).start();
		if(GenericUtil.isQCDevice()){
			new Thread(this::processHostEvents).start();
		}
    }
	
	/**
	 * Block erase over the requested words. With tagAccess set, the given prefilter selects tags;
	 * otherwise a non-empty tagID drives selective access, which reconfigures the engine, starts
	 * access, waits for the stop event and checks the target's reply. Returns the result of the
	 * first failing step, or success.
	 */
	private RFIDResults C1G2AccessBlockErase(int capacity, String tagID,
			AccessOperationParams accessParam, AccessFilter tagAccess,
			AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData,
			TAG_DATA tag_data2, int antennaID, boolean youPC,
			RFIDResults result, boolean isAccessWithTagSelect, boolean isMultipleTagOpEnabled, QRSAccessParam accessPrefilter) {
		
		QRSAccessParam filterParam = null;
        if(tagAccess!=null)
           filterParam = accessPrefilter;
        // Selective setup needs a non-null tagID; an empty one skips it, and with tagAccess also
        // null, filterParam stays null.
        if(tagAccess == null && !tagID.isEmpty()){	//selective access
            // Send Prefilters for Target tag to RFID Engine
            filterParam = qcHelper.sendAccessFilter(tagID, false);
            // Configuration is sent only when the caller passes success in result; otherwise
            // nothing is sent and that result is what gets returned.
            if (result == RFIDResults.RFID_API_SUCCESS) {
                //Send Configuration to RFID Engine
                QRSStatus status = new QRSStatus(17);
                status = fetchConfig(mQRSService,true,true,true,true,true);
                if(status.getStatus() == 0) {
                    LOGGER.log(Level.INFO," fetchConfig success");
                    // If no result has been recorded under this key, the step is treated as a
                    // command timeout.
                    result = getQcApiResult().computeIfAbsent("onFetchConfig", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onFetchConfig");
                } else {
                    LOGGER.log(Level.WARNING," fetchConfig failed: "+status.getStatus());
                    result = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(result, "fetchConfig failed: "+status.getStatus());
                }

                // Tag select adds a prefilter for the target on top of the access filter; it is
                // turned off again after the access.
                if(isAccessWithTagSelect && result == RFIDResults.RFID_API_SUCCESS){
                    result = qcHelper.setAccessPrefilter(tagID, true, false, qrsPreFilterParamList, qrsSingulationCtrl);
                    if(result == RFIDResults.RFID_API_SUCCESS) {
                        LOGGER.log(Level.INFO, "setAccessPrefilter success");
                        result = getQcApiResult().computeIfAbsent("onConfigApplied", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                        commandStatusMap.remove("onConfigApplied");
                    } else{
                        LOGGER.log(Level.WARNING,"setAccessPrefilter failed");
                        logError(result, "setAccessPrefilter failed");
                    }
                }
                if(result == RFIDResults.RFID_API_SUCCESS) {
                    // The stop trigger uses accessTimeout, which starts at SINGLE_ACCESS_TIMEOUT.
                    result = qcHelper.sendStartStopTriggerCommand(false, accessTimeout, qrsStartStopTrgs);
                    if(result == RFIDResults.RFID_API_SUCCESS) {
                        LOGGER.log(Level.INFO, "sendStartStopTriggerCommand success");
                        result = getQcApiResult().computeIfAbsent("onConfigApplied", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                        commandStatusMap.remove("onConfigApplied");
                    } else {
                        LOGGER.log(Level.WARNING,"sendStartStopTriggerCommand failed");
                        logError(result, "sendStartStopTriggerCommand failed");
                    }
                }
                // Marks a selective block erase as in progress; cleared on a failed start and
                // again on every exit at the end.
                syncBlockEraseWait = true;
            }
        }

		// start an access operation
		if (result == RFIDResults.RFID_API_SUCCESS && accessParam.m_BlockEraseAccessParams != null){
			List<QRSAccessSequence> accessSeqList = new ArrayList<>();
			QRSAccessSequence accessSeq = new QRSAccessSequence();
			QRSOtherParam accessOtherParam = new QRSOtherParam();
			// Kept in the shared static so converting the reply reads data from this bank.
			accessMemoryBank = qcHelper.MemoryMatch(accessParam.m_BlockEraseAccessParams.getMemoryBank().toString());
			accessOtherParam.setqRSMemoryBank(qcHelper.MemoryMatch(accessParam.m_BlockEraseAccessParams.getMemoryBank().toString()));
			// The cast keeps the low 32 bits of the password, so 0xFFFFFFFFL is sent as -1 with
			// the same bit pattern.
			accessOtherParam.setAccessPassword((int) accessParam.m_BlockEraseAccessParams.getAccessPassword());
			accessOtherParam.setWordPtr(accessParam.m_BlockEraseAccessParams.getOffset());
			accessOtherParam.setWordCount(accessParam.m_BlockEraseAccessParams.getCount());
			accessOtherParam.setqRSOpcode(new QRSOpcode(5));
			accessSeq.setAccessCmdType(3);
			accessSeq.setqRSOtherParam(accessOtherParam);
			accessSeqList.add(accessSeq);
			QRSStatus status = new QRSStatus(17);
			// sending startAccess to RFID Engine to trigger access
			status = startAccess(mQRSService,accessSeqList,filterParam);
			if(status.getStatus() == 0) {
				LOGGER.log(Level.INFO," startAccess success");
				API3TransportWrapper.performReaderAction(5);
				result = getQcApiResult().computeIfAbsent("onAccessOperationStarted", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
				commandStatusMap.remove("onAccessOperationStarted");
			} else {
				LOGGER.log(Level.WARNING," startAccess failed: "+status.statusToString());
				result = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(result, "startAccess failed: "+status.statusToString());
			}

			if (result != RFIDResults.RFID_API_SUCCESS) {
				syncBlockEraseWait = false;
			}

			// Only selective access waits for the stop event and checks the target's reply; with
			// an access filter the result only says whether the access started.
			if(result == RFIDResults.RFID_API_SUCCESS && tagAccess == null && !tagID.isEmpty()){
				long startTime = System.currentTimeMillis();

				//Wait for stopEvent
				waitForStopEvent();
				boolean tagFound = false;
				while(!singleAccesstagdataQ.isEmpty()) {
					try {
						QRSReport report= singleAccesstagdataQ.take();
						// convert QRSReport into TagData object
						qcHelper.convertTagDataToAPIType(report,tagData,0,youPC,accessMemoryBank);
						tagData.m_nMemoryBankDataOffset = accessParam.m_BlockEraseAccessParams.getOffset();
					} catch (InterruptedException e) {
						LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching write response data", e);
						LOGGER.log(Level.INFO,e.getMessage());
					}

					// A report counts for the target when its ID equals tagID or begins with it,
					// ignoring case, so tagID "E200" matches a reported "e2001A3F".
					if (tagData.getTagID().equalsIgnoreCase(tagID) || tagData.getTagID().regionMatches(true, 0, tagID, 0, tagID.length())) {
						//TagData object converted
						if (tagData.m_nNumWordsWritten == accessParam.m_BlockEraseAccessParams.getCount()&&
								(tagData.m_sTagID.equalsIgnoreCase(tagID) || tagData.m_sTagID.regionMatches(true, 0, tagID, 0, tagID.length())) &&
								tagData.m_eOpStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {
							result = RFIDResults.RFID_API_SUCCESS;
						}else{
							ACCESS_OPERATION_STATUS op_result = tagData.m_eOpStatus;

							if (op_result!=null){
								// Underscores in the status name become spaces and the text is
								// lowercased for the error message.
								logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED, op_result.toString().replaceAll("_", " ").toLowerCase());
							}
							result = RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED;
						}
						tagFound = true;
						// The drain stops at the first successful match; a failed match keeps it
						// going, so a later success for the same tag still wins, and tagData keeps
						// the fields of the last report converted.
						if(result == RFIDResults.RFID_API_SUCCESS){
							break;
						}
					}
				}
				API3TransportWrapper.performReaderAction(6);
				if(result == RFIDResults.RFID_API_SUCCESS){
					API3TransportWrapper.LedBlink(20,100,0xFF00FF00,1);
					API3TransportWrapper.beep(20,100,1);
				}
				// No report for the target arrived before the stop event, which is reported as a
				// timeout failure.
				if(!tagFound){
					result = RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED;
					logError(result, "TIME OUT");
				}

				// Undo the stop trigger and the tag-select prefilter set up before the access.
				qcHelper.restoreTriggers(internalAccessOperation,qrsStartStopTrgs);
				if(isAccessWithTagSelect){
					qcHelper.setAccessPrefilter(tagID, false, false, qrsPreFilterParamList, qrsSingulationCtrl);
				}
			}
		}
        // Cleared on every exit, including paths that never set it.
        syncBlockEraseWait = false;
        LOGGER.log(Level.INFO,"C1G2AccessBlockErase result : "+result);
        return result;
    }


    /**
     * Block permalock with the same flow as block erase, except that success does not depend on a
     * word count and the reply offset comes from the permalock params.
     */
    private RFIDResults C1G2AccessBlockPermalock(int capacity, String tagID,
			AccessOperationParams accessParam, AccessFilter tagAccess, 
			AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData,
			TAG_DATA tag_data2, int antennaID, boolean youPC, 
			RFIDResults result, boolean isAccessWithTagSelect, boolean isMultipleTagOpEnabled, QRSAccessParam accessPrefilter){
		QRSAccessParam filterParam = null;
		if(tagAccess!=null)
			filterParam = accessPrefilter;
		if(tagAccess == null && !tagID.isEmpty()){	//selective access
			// Send Prefilters for Target tag to RFID Engine
			filterParam = qcHelper.sendAccessFilter(tagID, false);
			if (result == RFIDResults.RFID_API_SUCCESS) {
				//Send Configuration to RFID Engine
				QRSStatus status = new QRSStatus(17);
				status = fetchConfig(mQRSService,true,true,true,true,true);
				if(status.getStatus() == 0) {
					LOGGER.log(Level.INFO," fetchConfig success");
					result = getQcApiResult().computeIfAbsent("onFetchConfig", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
					commandStatusMap.remove("onFetchConfig");
				} else {
					LOGGER.log(Level.WARNING," fetchConfig failed: "+status.getStatus());
					result = RFIDResults.RFID_COMM_SEND_ERROR;
					logError(result, "fetchConfig failed: "+status.getStatus());
				}

				if(result == RFIDResults.RFID_API_SUCCESS){
					if(isAccessWithTagSelect){
						result = qcHelper.setAccessPrefilter(tagID, true, false, qrsPreFilterParamList, qrsSingulationCtrl);
						if(result == RFIDResults.RFID_API_SUCCESS) {
							LOGGER.log(Level.INFO, "setAccessPrefilter success");
							result = getQcApiResult().computeIfAbsent("onConfigApplied", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
							commandStatusMap.remove("onConfigApplied");
						} else{
							LOGGER.log(Level.WARNING,"setAccessPrefilter failed");
							logError(result, "setAccessPrefilter failed");
						}
					}
				}

				if(result == RFIDResults.RFID_API_SUCCESS) {
					result = qcHelper.sendStartStopTriggerCommand(false, accessTimeout, qrsStartStopTrgs);
					if(result == RFIDResults.RFID_API_SUCCESS) {
						LOGGER.log(Level.INFO, "sendStartStopTriggerCommand success");
						result = getQcApiResult().computeIfAbsent("onConfigApplied", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
						commandStatusMap.remove("onConfigApplied");
					} else {
						LOGGER.log(Level.WARNING,"sendStartStopTriggerCommand failed");
						logError(result, "sendStartStopTriggerCommand failed");
					}
				}
				syncBlockPermaLockWait = true;
			}
		}

		// start an access operation
		if (result == RFIDResults.RFID_API_SUCCESS && accessParam.m_BlockPermalockAccessParams!=null){
			List<QRSAccessSequence> accessSeqList = new ArrayList<>();
			QRSAccessSequence accessSeq = new QRSAccessSequence();
			QRSOtherParam accessOtherParam = new QRSOtherParam();
			accessOtherParam.setqRSOpcode(new QRSOpcode(8));
			accessMemoryBank = qcHelper.MemoryMatch(accessParam.m_BlockPermalockAccessParams.getMemoryBank().toString());
			accessOtherParam.setqRSMemoryBank(qcHelper.MemoryMatch(accessParam.m_BlockPermalockAccessParams.getMemoryBank().toString()));
			accessOtherParam.setBlockMask(qcHelper.convertByteArrayToList(accessParam.m_BlockPermalockAccessParams.getMask()));
			accessOtherParam.setBlockMaskBitCount(accessParam.m_BlockPermalockAccessParams.getOffset());
			accessOtherParam.setBlockRange(accessParam.m_BlockPermalockAccessParams.getCount());
			accessOtherParam.setAccessPassword((int)accessParam.m_BlockPermalockAccessParams.getAccessPassword());
			// Reports left from earlier operations are dropped so the drain after the stop event
			// only sees replies to this permalock.
			singleAccesstagdataQ.clear();
			accessSeq.setAccessCmdType(3);
			accessSeq.setqRSOtherParam(accessOtherParam);
			accessSeqList.add(accessSeq);
			QRSStatus status = new QRSStatus(17);
			// sending startAccess to RFID Engine to trigger access
			status = startAccess(mQRSService,accessSeqList,filterParam);
			if(status.getStatus() == 0) {
				LOGGER.log(Level.INFO," startAccess success");
				API3TransportWrapper.performReaderAction(5);
				result = getQcApiResult().computeIfAbsent("onAccessOperationStarted", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
				commandStatusMap.remove("onAccessOperationStarted");
			} else {
				LOGGER.log(Level.WARNING," startAccess failed: "+status.statusToString());
				result = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(result, "startAccess failed: "+status.statusToString());
			}

			if (result != RFIDResults.RFID_API_SUCCESS) {
				syncBlockPermaLockWait = false;
			}

			if(result == RFIDResults.RFID_API_SUCCESS && tagAccess == null && !tagID.isEmpty()){
				long startTime = System.currentTimeMillis();

				//Wait for stopEvent
				waitForStopEvent();
				boolean tagFound = false;
				while(!singleAccesstagdataQ.isEmpty()) {
					try {
						QRSReport report= singleAccesstagdataQ.take();
						// convert QRSReport into TagData object
						qcHelper.convertTagDataToAPIType(report,tagData,0,youPC,accessMemoryBank);
						tagData.m_nMemoryBankDataOffset = accessParam.m_BlockPermalockAccessParams.getOffset();
					} catch (InterruptedException e) {
						LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching write response data", e);
						LOGGER.log(Level.INFO,e.getMessage());
					}

					// A matching report with a non-success status marks failure but does not end
					// the drain.
					if (tagData.getTagID().equalsIgnoreCase(tagID) || tagData.getTagID().regionMatches(true, 0, tagID, 0, tagID.length())) {
						//TagData object converted
						if (!((tagData.m_sTagID.equalsIgnoreCase(tagID) || tagData.m_sTagID.regionMatches(true, 0, tagID, 0, tagID.length()))
								&& tagData.m_eOpStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS))) {
							ACCESS_OPERATION_STATUS op_result = tagData.m_eOpStatus;

							if (op_result!=null){
								logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED, op_result.toString().replaceAll("_", " ").toLowerCase());
							}
							result = RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED;
						}else{
							result = RFIDResults.RFID_API_SUCCESS;
						}

						tagFound = true;
						if(result == RFIDResults.RFID_API_SUCCESS){
							break;
						}
					}
				}
				API3TransportWrapper.performReaderAction(6);
				if(result == RFIDResults.RFID_API_SUCCESS){
					API3TransportWrapper.LedBlink(20,100,0xFF00FF00,1);
					API3TransportWrapper.beep(20,100,1);
				}
				if(!tagFound){
					result = RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED;
					logError(result, "TIME OUT");
				}
			}

			// Unlike block erase, this restore runs for filter-based access and after a failed
			// startAccess too, whenever permalock params were given.
			qcHelper.restoreTriggers(internalAccessOperation,qrsStartStopTrgs);
			if(isAccessWithTagSelect){
				qcHelper.setAccessPrefilter(tagID, false, false, qrsPreFilterParamList, qrsSingulationCtrl);
			}
		}
		// Cleared on every exit, including paths that never set it.
		syncBlockPermaLockWait = false;
		LOGGER.log(Level.INFO,"C1G2AccessBlockPermalock result : "+result);
		return result;
	}

}
