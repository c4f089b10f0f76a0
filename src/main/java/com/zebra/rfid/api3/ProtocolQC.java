package com.zebra.rfid.api3;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qti.qrs.IQRSCallback;
import com.qti.qrs.IQRSService;
import com.qti.qrs.QRSAccessOpResult;
import com.qti.qrs.QRSAccessParam;
import com.qti.qrs.QRSAccessSequence;
import com.qti.qrs.QRSAntennaID;
import com.qti.qrs.QRSCallback;
import com.qti.qrs.QRSConfig;
import com.qti.qrs.QRSMemoryBank;
import com.qti.qrs.QRSOpcode;
import com.qti.qrs.QRSOtherParam;
import com.qti.qrs.QRSPhyModeTable;
import com.qti.qrs.QRSPreFilterParam;
import com.qti.qrs.QRSReadParam;
import com.qti.qrs.QRSReaderCapabilities;
import com.qti.qrs.QRSRegionDomainBasedCapability;
import com.qti.qrs.QRSReport;
import com.qti.qrs.QRSReportParams;
import com.qti.qrs.QRSSetReaderConfig;
import com.qti.qrs.QRSSingulationControl;
import com.qti.qrs.QRSStartStopTriggers;
import com.qti.qrs.QRSStatus;
import com.qti.qrs.QRSWriteParam;
import com.zebra.rfidhost.QCRfidService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader protocol backed by IQRSService. Each command follows the same pattern: send a request
 * through mQRSService, treat a QRSStatus of 0 as accepted, then read the asynchronous outcome from
 * getQcApiResult() under the callback's name, such as "onConfigApplied" or
 * "onAccessOperationStarted". Replies reach it through GetReplyDetails; QRS callbacks post results
 * and tag reports to queues, and API methods block on those queues for the outcome.
 *
 * Each reader step waits for a named event through getQcApiResult().computeIfAbsent. If no result
 * was stored under that name, RFID_API_COMMAND_TIMEOUT is stored and returned. The entry is then
 * removed so the next wait on the same name does not see an old result.
 *
 * Each API call that talks to the QRS service first takes the qcHelper API lock and releases it in
 * a finally block. When the lock cannot be taken, the call returns RFID_API_LOCK_ACQUIRE_FAILURE
 * and never unlocks. The getters call fetchConfig and read the qrs fields only when the fetch
 * status is 0 and the "onFetchConfig" result is success. Each setter stages its parameters, applies
 * the config on antenna 0, then reports the result recorded for "onConfigApplied". Operations this
 * backend does not provide log the error and return RFID_READER_FUNCTION_UNSUPPORTED without
 * touching the service or their outputs.
 */
public class ProtocolQC extends ProtocolAbstract implements Runnable{
	
	/**
	 * Logger instance
	 */
	public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("ProtocolQC");
	
	private static final int TAG_DATA_CAPACITY = 120000;
	public QCRfidService qcRfidService;
	// QRS member objects
	QCHelper qcHelper;
	protected static final long TIMEOUT_SECONDS = 2;
    private final static int TAG_DATA_CAPACITY_SINGLEQ = 10;

	/**
	 * Static, so this queue, syncReadWait and accessMemoryBank are shared by every ProtocolQC
	 * instance. It holds at most 10 reports, only those that carry operation results while a
	 * sync*Wait flag is set; single-tag access drains it after the stop event, and it is cleared
	 * before each write so that only reports from that write are matched. When full, put blocks
	 * the calling thread, while add throws IllegalStateException.
	 */
	protected static BlockingQueue<QRSReport> singleAccesstagdataQ = new ArrayBlockingQueue<QRSReport>(TAG_DATA_CAPACITY_SINGLEQ);
	/**
	 * Counted down when capabilities arrive; GetReaderCaps sets a new one before each fetch, so each
	 * fetch waits for its own capabilities.
	 */
	protected volatile CountDownLatch onFetchReaderCapLatch = new CountDownLatch(1);
	/**
	 * These static flags mark which single-tag access is waiting, and sendData and
	 * onAccessCallback route reports by them: a flag left set diverts later reports that carry
	 * operation results into singleAccesstagdataQ. Each access method must clear its flag on every
	 * exit path. Connect resets all of them, so a flag left set by an earlier session cannot affect
	 * a new one.
	 */
	protected static boolean syncReadWait = false;
    protected static boolean syncWriteWait =  false;
    protected static boolean syncFastWriteWait =  false;
    protected static boolean syncLockWait = false;
    protected static boolean syncKillWait = false;
	protected static boolean syncBlockWriteWait = false;
	protected static boolean syncBlockEraseWait = false;
	protected static boolean syncBlockPermaLockWait = false;
	/**
	 * Static and overwritten by each write. GetReadTags converts inventory reports with whatever
	 * bank the last write set.
	 */
    protected static QRSMemoryBank accessMemoryBank = new QRSMemoryBank(1);
	/**
	 * Holds one entry per operation of the last access sequence, in the same order. Lock and kill
	 * add null, so an index here lines up with the operation's position in the sequence.
	 */
    protected static List<QRSMemoryBank> accessSeqMemoryBank = new ArrayList<>();

	private ERROR_INFO errorInfo = null; 
	// APIs USE this blocking Q to wait for QRS callback
	BlockingQueue<HashMap<String,RFIDResults>> rfidResultsQ = new LinkedBlockingQueue<HashMap<String, RFIDResults>>();
	/**
	 * Selects how GetReadTags turns queued reports into tag entries.
	 */
	private boolean accessSeqInProgress;
	/**
	 * Holds the callback names expected after commands that return before finishing: the callback
	 * markers ("onConfigApplied", "onInventoryOperationStopped") that are queued when a command is
	 * issued.
	 */
	private BlockingQueue<String> commandTypeQ = new LinkedBlockingQueue<String>();
	// to track the completed command
	/**
	 * Keyed by callback name ("onFetchConfig", "onConfigApplied", "onDeactivate"). Each entry is
	 * removed right after it is read, so a later call cannot pick up an earlier result.
	 */
	HashMap<String,RFIDResults> commandStatusMap = new HashMap<String,RFIDResults>();
	// QRS callbacks assign to this blocking Q. methods of the command wait on this for the result
	BlockingQueue<Object> qrsResponseQueue = new LinkedBlockingQueue<Object>();
	/**
	 * Bulk queue for tag reports that are not routed to singleAccesstagdataQ. Each report put here
	 * is paired with a TAG_READ_EVENT on responseEvent. It holds up to 120,000 inventory reports
	 * until GetReadTag and GetReadTags drain them; GetReplyDetails uses put, which blocks the reply
	 * thread once that many are held.
	 */
	private BlockingQueue<QRSReport> qrsDataQueue = new ArrayBlockingQueue<QRSReport>(TAG_DATA_CAPACITY);
	/**
	 * The queue is unbounded, so put only blocks if Integer.MAX_VALUE entries are pending.
	 */
	private BlockingQueue<Object> responseEvent = new LinkedBlockingQueue<Object>();
	private ReaderCapabilities readerCapabilities = new ReaderCapabilities();
	/**
	 * Holds the max wait time in millisecond
	 */
	private int API_COMMAND_TIMEOUT = 2000;
	private Object lockEventData = new Object();
	/**
	 * The state of the reader. Inventory, access and locating states block setRFConfig and
	 * startAccess.
	 */
	READER_STATE m_ReaderState = READER_STATE.IDLE;
	private TAG_DATA tag_data;
	QRSSetReaderConfig qrsRFConfig;
	/**
	 * StopTagLocationing empties this list in place, so any prefilters stored here are gone after
	 * a stop search.
	 */
	List<QRSPreFilterParam> qrsPreFilterParamList = new ArrayList<>();
	QRSSingulationControl qrsSingulationCtrl;
	QRSStartStopTriggers qrsStartStopTrgs;
	/**
	 * SetUniqueTagReport edits this object in place and does not copy it, so those edits stay in
	 * this field.
	 */
	QRSReportParams qrsReportPrms;
	private boolean internalAccessOperation = false;
	/**
	 * Milliseconds the single-tag read waits for its stop event.
	 */
	private int SINGLE_ACCESS_TIMEOUT = 5000;
	/**
	 * This value changes only through SetAccessOperationWaitTimeout.
	 */
	private int accessTimeout = SINGLE_ACCESS_TIMEOUT;
	private RegulatoryConfig regulatoryConfig = new RegulatoryConfig();
	private ArrayList<TagAccess.Sequence.Operation> operationList = new ArrayList<>();
	private HashMap<Integer,String> hostEventsQueue;
	private Object stopEventAccess = new Object();
	/**
	 * This stays null until a stop event sets it to true under stopEventAccess.
	 */
	private Boolean stopEventAccessWait = null;
	QRSCallback mCallback;
	IQRSService mQRSService = null;
	private QRSStatus statusCheck = new QRSStatus(0);
	QRSReaderCapabilities qrsReaderCaps;
	// Disconnection event data
	private DISCONNECTION_EVENT_DATA disconnect_event = null;
	private BATTERY_EVENT battery_event = null;
	private POWER_EVENT power_event = null;
	private Integer HHeventData = null;
	private Integer HHeventType = null;
	/**
	 * This is set false here and read only by GetUniqueTagReport, where it reports ENABLE even
	 * when the device flag is off.
	 *
	 * Mirrors the last unique setting chosen in SetUniqueTagReport. It is set before
	 * setReportParams and applyConfig run, so it can be true even if applying later fails.
	 */
	private boolean isUniqueTagReportEnabled = false;
	private List<Integer>  supportedPhyModeTableIdx = new ArrayList<>();
	private IReaders mReaders = IReaders.getInstance();
	/**
	 * Each callback posts a single-entry map keyed by the string the waiting method looks up.
	 * Renaming a key here without changing its lookup makes that wait report a timeout.
	 */
	QRSCallback mReaderCallback = new QRSCallback() {
		@Override
		public void onRegistered()
		{
			LOGGER.log(Level.INFO, "QRSCallback//onRegistered");
			HashMap<String, RFIDResults> mOnRegisteredResponse = new HashMap<String,RFIDResults>();
			mOnRegisteredResponse.put("onRegister", RFIDResults.RFID_API_SUCCESS);
			rfidResultsQ.add(mOnRegisteredResponse);
		}

		@Override
		public void onUnregistered()
		{
			LOGGER.log(Level.INFO, "QRSCallback//onUnregistered");
		}

		@Override
		public void onConfigApplied(QRSAntennaID qrsAntennaID, boolean isSuccess)
		{
			LOGGER.log(Level.INFO, "QRSCallback//onConfigApplied isSuccess = "+isSuccess);
			HashMap<String, RFIDResults> mOnConfigResponse = new HashMap<String,RFIDResults>();
			if(isSuccess)
				mOnConfigResponse.put("onConfigApplied", RFIDResults.RFID_API_SUCCESS);
			else
				mOnConfigResponse.put("onConfigApplied", RFIDResults.RFID_API_FAILURE);
			rfidResultsQ.add(mOnConfigResponse);
		}

		@Override
		public void onFetchConfig(QRSAntennaID qrsAntennaID, QRSConfig qrsConfig, boolean isSuccess)
		{
			LOGGER.log(Level.INFO, "QRSCallback//onFetchConfig isSuccess = "+isSuccess);
			HashMap<String, RFIDResults> mOnFetchConfigResponse = new HashMap<String,RFIDResults>();
			if(isSuccess)
				mOnFetchConfigResponse.put("onFetchConfig", RFIDResults.RFID_API_SUCCESS);
			else
				mOnFetchConfigResponse.put("onFetchConfig", RFIDResults.RFID_API_FAILURE);
			// The fetched configuration becomes the one the getters read and the setters edit.
			if(isSuccess && qrsConfig != null)
			{
				qrsRFConfig = qrsConfig.getqRSSetReaderConfig();
				qrsPreFilterParamList = qrsConfig.getqRSPreFilterParam();
				qrsSingulationCtrl = qrsConfig.getqRSSingulationControl();
				qrsStartStopTrgs = qrsConfig.getqRSStartStopTriggers();
				qrsReportPrms = qrsConfig.getqRSReportParams();
			}
			rfidResultsQ.add(mOnFetchConfigResponse);
		}

		@Override
		public void onActivated(boolean isSuccess)
		{
			LOGGER.log(Level.INFO, "QRSCallback//onActivated activated = "+isSuccess);
			HashMap<String, RFIDResults> mOnActivatedResponse = new HashMap<String,RFIDResults>();
			if(isSuccess)
				mOnActivatedResponse.put("onActivate", RFIDResults.RFID_API_SUCCESS);
			else
				mOnActivatedResponse.put("onActivate", RFIDResults.RFID_API_FAILURE);
			rfidResultsQ.add(mOnActivatedResponse);
		}

		@Override
		public void onInventoryStarted(boolean isSuccess)
		{
			LOGGER.log(Level.INFO, "QRSCallback//InventoryStarted isSuccess = "+isSuccess);
			HashMap<String, RFIDResults> mOnInventoryStartedResponse = new HashMap<String,RFIDResults>();
			if(isSuccess)
				mOnInventoryStartedResponse.put("onInventoryOperationStarted", RFIDResults.RFID_API_SUCCESS);
			else
				mOnInventoryStartedResponse.put("onInventoryOperationStarted", RFIDResults.RFID_DEVICE_SCANNING_FAILED);
			if(isSuccess)
				qrsResponseQueue.add(RFID_EVENT_TYPE.INVENTORY_START_EVENT);
			rfidResultsQ.add(mOnInventoryStartedResponse);
		}

		@Override
		public void onInventoryStopped(boolean isSuccess)
		{
			LOGGER.log(Level.INFO, "QRSCallback//InventoryStopped isSuccess = "+isSuccess);
			HashMap<String, RFIDResults> mOnInventoryStoppedResponse = new HashMap<String,RFIDResults>();
			if(isSuccess)
				mOnInventoryStoppedResponse.put("onInventoryOperationStopped", RFIDResults.RFID_API_SUCCESS);
			else
				mOnInventoryStoppedResponse.put("onInventoryOperationStopped", RFIDResults.RFID_DEVICE_SCANNING_STOP_FAILED);
			if(isSuccess)
				qrsResponseQueue.add(RFID_EVENT_TYPE.INVENTORY_STOP_EVENT);
			rfidResultsQ.add(mOnInventoryStoppedResponse);
		}

		@Override
		public void onAccessOperationStarted(boolean isSuccess)
		{
			LOGGER.log(Level.INFO, "QRSCallback//onAccessOperationStarted isSuccess = "+isSuccess);
			HashMap<String, RFIDResults> mOnAccessOperationStartedResponse = new HashMap<String,RFIDResults>();
			if(isSuccess)
				mOnAccessOperationStartedResponse.put("onAccessOperationStarted", RFIDResults.RFID_API_SUCCESS);
			else {
				// A failed start releases the read and fast-write waits so later reports route
				// back to the inventory queue. Kill, write and block-write waits are left for
				// their own methods to clear.
				mOnAccessOperationStartedResponse.put("onAccessOperationStarted", RFIDResults.RFID_ACCESS_READ_FAILED);
				if(!syncKillWait && !syncWriteWait && !syncBlockWriteWait) {
					syncFastWriteWait = false;
					syncReadWait = false;
				}
			}
			rfidResultsQ.add(mOnAccessOperationStartedResponse);
		}

		@Override
		public void onAccessOperationStopped(boolean isSuccess)
		{
			LOGGER.log(Level.INFO, "QRSCallback//onAccessOperationStopped isSuccess = "+isSuccess);
			HashMap<String, RFIDResults> mOnAccessOperationStoppedResponse = new HashMap<String,RFIDResults>();
			if(isSuccess)
			{
				mOnAccessOperationStoppedResponse.put("onAccessOperationCompleted", RFIDResults.RFID_API_SUCCESS);
				m_ReaderState = READER_STATE.IDLE;
				rfidResultsQ.add(mOnAccessOperationStoppedResponse);
				qrsResponseQueue.add(RFID_EVENT_TYPE.ACCESS_STOP_EVENT);
			}
			else
			{
				// When multiple stop is triggered on the reader, command executor will attempt to 
				// stop the reader even if the reader is already stopped. Response will be an error 
				// from the reader in this case and onInventoryStopped will be called from callback, 
				// after this point the reader is not in scanning state. Calling inv stop 
				// again from host should result in success for APIs to return error to applications 
				if((m_ReaderState == READER_STATE.SCANNING) && (isEventListenerRegistered(Events.STATUS_EVENT)))
				{
					mOnAccessOperationStoppedResponse.put("onAccessOperationCompleted", RFIDResults.RFID_API_SUCCESS);
					rfidResultsQ.add(mOnAccessOperationStoppedResponse);
				}
				else
				{
					// Reached when the stop failed and either the reader is not scanning or no
					// status listener is registered.
					mOnAccessOperationStoppedResponse.put("onAccessOperationCompleted", RFIDResults.RFID_READER_ALREADY_STOP);
					rfidResultsQ.add(mOnAccessOperationStoppedResponse);					
				}
			}
		}

		@Override
		public void onVendorSpecificMessage(byte[] bytes)
		{
			LOGGER.log(Level.INFO, "QRSCallback//onVendorSpecificMessage");

		}

		@Override 
		public void onError(boolean isResetCompleted)
		{
			LOGGER.log(Level.INFO, "QRSCallback//onError isResetCompleted = "+isResetCompleted);
			
		}

		@Override
		public void sendData(QRSReport[] data)
		{
			if(data==null)
			{
				LOGGER.log(Level.INFO, "MainActivity//sendData//onReport null");
				return;
			}
			
			if(data!=null)
			{
				// Builds one JSON report for the batch, with the antenna fixed at 1 and each tag
				// counted once. Two reports with EPCs A and B give
				// {"AntennaConfigurations":[{"AntennaId":1,"Tag":[{"TagSeenCount":1,"EPC":"A"},{"TagSeenCount":1,"EPC":"B"}]}]}.
				// An empty array still yields "Tag":[] and is passed on.
				String antennaInfo = "{\"AntennaConfigurations\":[{\"AntennaId\":";
	     	    String tagInfo = "\"Tag\":[";
	     	    String endOfTagArray = "]}]}";
				String rspString = antennaInfo;
				rspString += "1";
	     	    rspString += ",";
	     	    rspString += tagInfo;
				{
					int i;
					for (i = 0; i < data.length; i++)
					{
						if (i > 0)
							rspString += ",";
						// Any access wait flag routes every report to singleAccesstagdataQ instead
						// of the inventory queue that GetReadTags drains, so a flag left set
						// starves GetReadTags. put blocks this callback thread once 10 unread
						// reports are held.
						if(!syncReadWait && !syncFastWriteWait && !syncKillWait && !syncWriteWait && !syncBlockEraseWait && !syncBlockWriteWait && !syncLockWait && !syncBlockPermaLockWait)
							qrsResponseQueue.add(data[i]);
						else
						{
							try
							{
								singleAccesstagdataQ.put(data[i]);
							} catch (InterruptedException e1)
							{
								LOGGER.log(Level.WARNING, "Exception occurred at sendData adding report", e1);
							}
						}
						rspString += "{\"TagSeenCount\":";
						rspString += "1,";
						rspString += "\"EPC\":\"";
						// A null EPC becomes the text null in the string.
						rspString += data[i].getEpc();
						rspString += "\"}";
					}
					rspString += endOfTagArray;
				}
				handleTagReportData(rspString);
			}
		}

		@Override
		public void onVendorSpecificDataReceived(byte[] bytes)
		{
			LOGGER.log(Level.INFO, "QRSCallback//onVendorSpecificDataReceived");
	
		}

		@Override
		public void onAccessCallback(QRSReport qrsReport, boolean isSuccess)
		{
			if(qrsReport==null)
			{
				LOGGER.log(Level.INFO, "QRSCallback//onAccessCallback qrsReport null");
				return;
			}
			LOGGER.log(Level.INFO, "QRSCallback//onAccessCallback");
			try
			{
				// Posted for every non-null report, whether or not the access succeeded.
				qrsResponseQueue.put(true);
				Message eventMessage = msgHandler.obtainMessage();
				responseEvent.put(eventMessage);
			}
			catch (InterruptedException e1)
			{
				LOGGER.log(Level.WARNING, "Exception occurred at onAccessCallback posting response", e1);
			}

			// These branches are separate ifs, so one report can pass several of them when more
			// than one flag is set. The lock branch ignores isSuccess. Each leaves its flag to the
			// waiting method.
			if(syncLockWait)
			{
				if(qrsReport!=null)
				{
					String epc ="";
					LOGGER.log(Level.INFO, "QRS Lock on selected Tag");
					LOGGER.log(Level.INFO, "Adding Lock tag data to queue");
					try
					{
					singleAccesstagdataQ.put(qrsReport);
					}catch (InterruptedException e1)
					{
						IRFIDLogger.getLogger("onAccessCallback").log(Level.WARNING, "Exception occurred at onAccessCallback adding report", e1);
					}
					// The response string is only logged. The report itself goes to
					// handleTagReportData.
					String rspString = " { \"TagSeenCount\":" + "1,";
					rspString += "\"EPC\":\"";
					if(qrsReport!=null){
						epc = qrsReport.getEpc();
						rspString += epc;
					}
					rspString += "\"}";
					LOGGER.log(Level.INFO, "RSPstring : " + rspString);
					handleTagReportData(qrsReport, 0x11);
					// Drops any queued command results and tracked statuses that have not been
					// read yet.
					rfidResultsQ.clear();
					commandStatusMap.clear();
				}
			}
			// The read branch does not queue the report. A method waiting on singleAccesstagdataQ
			// gets only what sendData routed there.
			if(syncReadWait)
			{
				if(isSuccess)
				{
					if(qrsReport!=null)
					{
						String epc ="";
						LOGGER.log(Level.INFO, "QRS Read on selected Tag");
						LOGGER.log(Level.INFO, "Adding read tag data to queue");
						String rspString = " { \"TagSeenCount\":" + "1,";
						rspString += "\"EPC\":\"";
					if(qrsReport!=null){
						epc = qrsReport.getEpc();
						rspString += epc;
					}
						rspString += "\"}";
						LOGGER.log(Level.INFO, "RSPstring : " + rspString);
						handleTagReportData(qrsReport, 0x11);
						rfidResultsQ.clear();
						commandStatusMap.clear();
						try {
							Message eventMessage = msgHandler.obtainMessage();
							responseEvent.put(eventMessage);
						} 
						catch (InterruptedException e1) 
						{
							LOGGER.log(Level.WARNING, "Exception occurred at onAccessCallback posting read response", e1);
						}
					}
				}
			}
			// Write and fast write share this branch, and C1G2AccessWrite sets syncFastWriteWait.
			if(syncWriteWait || syncFastWriteWait )
			{
				if(isSuccess)
				{
					if(qrsReport!=null)
					{
						String epc ="";
						LOGGER.log(Level.INFO, "QRS Write on selected Tag");
						LOGGER.log(Level.INFO, "Adding Write tag data to queue");
						try
						{
						singleAccesstagdataQ.put(qrsReport);
						}catch (InterruptedException e1) 
						{
							LOGGER.log(Level.WARNING, "Exception occurred at onAccessCallback posting write tag data to queue", e1);
						}
						String rspString = " { \"TagSeenCount\":" + "1,";
						rspString += "\"EPC\":\"";

						if(qrsReport!=null){
							epc = qrsReport.getEpc();
							rspString += epc;
						}
						rspString += "\"}";
						LOGGER.log(Level.INFO, "RSPstring : " + rspString);
						handleTagReportData(qrsReport, 0x11);
						rfidResultsQ.clear();
						commandStatusMap.clear();
						try {
							Message eventMessage = msgHandler.obtainMessage();
							responseEvent.put(eventMessage);
						} 
						catch (InterruptedException e1) 
						{
							LOGGER.log(Level.WARNING, "Exception occurred at onAccessCallback posting write response", e1);
						}
					}
				}
			}
			if(syncBlockWriteWait || syncBlockEraseWait)
			{
				if(isSuccess)
				{
					if(qrsReport!=null){
						String epc ="";
						LOGGER.log(Level.INFO, "QRS Write on selected Tag");
						LOGGER.log(Level.INFO, "Adding Write tag data to queue");
						try
						{
						singleAccesstagdataQ.put(qrsReport);
						}catch (InterruptedException e1) 
						{
							LOGGER.log(Level.WARNING, "Exception occurred at onAccessCallback adding write tag", e1);
						}
						String rspString = " { \"TagSeenCount\":" + "1,";
						rspString += "\"EPC\":\"";

						if(qrsReport!=null){
							epc = qrsReport.getEpc();
							rspString += epc;
						}
						rspString += "\"}";
						LOGGER.log(Level.INFO, "RSPstring : " + rspString);
						handleTagReportData(qrsReport, 0x11);
						rfidResultsQ.clear();
						commandStatusMap.clear();
						try {
							Message eventMessage = msgHandler.obtainMessage();
							responseEvent.put(eventMessage);
						}
						catch (InterruptedException e1)
						{
							LOGGER.log(Level.WARNING, "Exception occurred at onAccessCallback posting response", e1);
						}
					}
				}
			}
			if(syncKillWait)
			{
				if(isSuccess)
				{
					if(qrsReport!=null){
						LOGGER.log(Level.INFO, "QRS kill on selected Tag");
						LOGGER.log(Level.INFO, "Adding kill tag data to queue");
						// Unlike the other branches this uses add, which throws
						// IllegalStateException instead of blocking when 10 reports are already
						// held.
						singleAccesstagdataQ.add(qrsReport);
						rfidResultsQ.clear();
						commandStatusMap.clear();
						try {
							Message eventMessage = msgHandler.obtainMessage();
							responseEvent.put(eventMessage);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}

		@Override
		public void onRegionCallback(QRSReport qrsReport, boolean b)
		{
			LOGGER.log(Level.INFO, "QRSCallback//onRegionCallback");
		}

		@Override
		public void onMultiRegionCallback(QRSReport qrsReport, boolean b)
		{
			LOGGER.log(Level.INFO, "QRSCallback//onMultiRegionCallback");
		}
	};
	/**
	 * Each callback stores its decoded status under its own name in the shared commandStatusMap
	 * and offers that same map again. Keys pile up until a waiter removes its entry, which is why
	 * callers remove the key after reading it.
	 */
	private final IQRSCallback mQRSCallback = new IQRSCallback.Stub() {

        public void onRegister(QRSStatus qrsStatus) {
            if (qrsStatus != null) {
                LOGGER.log(Level.INFO, "QRS onRegister " + qrsStatus.getStatus());
            }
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
                    onFetchReaderCapLatch.countDown();
                }
            }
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
            commandStatusMap.put("onGetStatus", decodeQRSStatus(qrsStatus));
            rfidResultsQ.offer(commandStatusMap);
        }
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
	private RFIDResults C1G2AccessBlockErase(int antennaID, String tagID,
			AccessOperationParams accessParam, AccessFilter tagAccess,
			AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData,
			TAG_DATA outTagData, int timeout, boolean bCheckForCompletePC,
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
                QRSStatus status = fetchConfig(mQRSService,true,true,true,true,true);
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
                    // No access is started: the triggers and prefilter set for it are put back.
                    if(result != RFIDResults.RFID_API_SUCCESS) {
                        restoreAccessSetup(isAccessWithTagSelect, tagID);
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
			// Reports left from earlier operations are dropped so the drain after the stop event
			// only sees replies to this erase.
			singleAccesstagdataQ.clear();
			// sending startAccess to RFID Engine to trigger access
			QRSStatus status = startAccess(mQRSService,accessSeqList,filterParam);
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
				// The erase did not start: the triggers and prefilter set for it are put back.
				if(tagAccess == null && !tagID.isEmpty()){
					restoreAccessSetup(isAccessWithTagSelect, tagID);
				}
			}

			// Only selective access waits for the stop event and checks the target's reply; with
			// an access filter the result only says whether the access started.
			if(result == RFIDResults.RFID_API_SUCCESS && tagAccess == null && !tagID.isEmpty()){
				//Wait for stopEvent
				waitForStopEvent();
				boolean tagFound = false;
				while(!singleAccesstagdataQ.isEmpty()) {
					try {
						QRSReport report= singleAccesstagdataQ.take();
						// convert QRSReport into TagData object
						qcHelper.convertTagDataToAPIType(report,tagData,0,bCheckForCompletePC,accessMemoryBank);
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
					API3TransportWrapper.LedBlink(20,100,Color.GREEN,1);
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
				// The restored configuration's results are taken, so the next command waits for its own.
				while(commandTypeQ.contains("onConfigApplied")) getQcApiResult();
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
    private RFIDResults C1G2AccessBlockPermalock(int antennaID, String tagID,
			AccessOperationParams accessParam, AccessFilter tagAccess, 
			AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData,
			TAG_DATA outTagData, int timeout, boolean bCheckForCompletePC, 
			RFIDResults result, boolean isAccessWithTagSelect, boolean isMultipleTagOpEnabled, QRSAccessParam accessPrefilter){
		QRSAccessParam filterParam = null;
		if(tagAccess!=null)
			filterParam = accessPrefilter;
		if(tagAccess == null && !tagID.isEmpty()){	//selective access
			// Send Prefilters for Target tag to RFID Engine
			filterParam = qcHelper.sendAccessFilter(tagID, false);
			if (result == RFIDResults.RFID_API_SUCCESS) {
				//Send Configuration to RFID Engine
				QRSStatus status = fetchConfig(mQRSService,true,true,true,true,true);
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
					// No access is started: the triggers and prefilter set for it are put back.
					if(result != RFIDResults.RFID_API_SUCCESS) {
						restoreAccessSetup(isAccessWithTagSelect, tagID);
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
			// sending startAccess to RFID Engine to trigger access
			QRSStatus status = startAccess(mQRSService,accessSeqList,filterParam);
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
				//Wait for stopEvent
				waitForStopEvent();
				boolean tagFound = false;
				while(!singleAccesstagdataQ.isEmpty()) {
					try {
						QRSReport report= singleAccesstagdataQ.take();
						// convert QRSReport into TagData object
						qcHelper.convertTagDataToAPIType(report,tagData,0,bCheckForCompletePC,accessMemoryBank);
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
					API3TransportWrapper.LedBlink(20,100,Color.GREEN,1);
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
			// The restored configuration's results are taken, so the next command waits for its own.
			while(commandTypeQ.contains("onConfigApplied")) getQcApiResult();
		}
		// Cleared on every exit, including paths that never set it.
		syncBlockPermaLockWait = false;
		LOGGER.log(Level.INFO,"C1G2AccessBlockPermalock result : "+result);
		return result;
	}


    /**
     * Setup runs only when no AccessFilter is given and tagID is non-empty; tagID
     * must not be null. The steps run in a fixed order: access filter, fetchConfig, optional
     * prefilter, then triggers. Each step runs only if the previous one succeeded. A non-success
     * rfidStatus passed in skips everything and is returned unchanged.
     */
    private RFIDResults C1G2AccessBlockWrite(int antennaID, String tagID, AccessOperationParams accessParam, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, TAG_DATA outTagData, int timeout, boolean bCheckForCompletePC, RFIDResults rfidStatus, boolean setPZFilter, boolean setPZFilterTID, QRSAccessParam qRSAccessParam) {
        
        // Without an AccessFilter, the passed access parameters are dropped. They are rebuilt from
        // the tag id below or stay null.
        if(accessFilter != null) {
            qRSAccessParam = qRSAccessParam;
        } else {
            qRSAccessParam = null;
        }
        if (accessFilter == null && !tagID.isEmpty()) {
            syncWriteWait = false;
        QRSStatus qrsStatus = null;
        
            // filter on the TID instead of the EPC when it can be read
            boolean filterOnTid = false;
            String epcValue = tagID;
            // TID filtering is used only for EPC bank writes with both flags set. If the TID
            // cannot be read, the given EPC value is used.
            if(accessParam.m_WriteAccessParams.getMemoryBank() == MEMORY_BANK.MEMORY_BANK_EPC && setPZFilter && setPZFilterTID) {
                String tidvalue = ReadAccessTID(tagID);
                if(tidvalue != null) {
                    filterOnTid = true;
                    epcValue = tidvalue;
                }
            }
            qRSAccessParam = qcHelper.sendAccessFilter(epcValue, filterOnTid);
            if(rfidStatus == RFIDResults.RFID_API_SUCCESS) {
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
                    rfidStatus = qcHelper.setAccessPrefilter(tagID, true, filterOnTid, qrsPreFilterParamList, qrsSingulationCtrl);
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
                    // No block write is started: the triggers and prefilter set for it are put back.
                    if (rfidStatus != RFIDResults.RFID_API_SUCCESS) {
                        restoreAccessSetup(setPZFilter, tagID);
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
            if (accessParam.m_WriteAccessParams != null) {
                QRSStatus qrsStatus = null;
                //Zebra RFID Reader Start Access Operation
                ArrayList<QRSAccessSequence> qRSAccessSequenceList = new ArrayList<>();
                QRSAccessSequence accessSequence = new QRSAccessSequence();
                QRSOtherParam qRSOtherParam = new QRSOtherParam();
                
                // This static field is read when reports are converted below, so it must be set
                // before startAccess.
                accessMemoryBank = qcHelper.MemoryMatch(accessParam.m_WriteAccessParams.getMemoryBank().toString());
                qRSOtherParam.setqRSMemoryBank(qcHelper.MemoryMatch(accessParam.m_WriteAccessParams.getMemoryBank().toString()));
                qRSOtherParam.setWordPtr(accessParam.m_WriteAccessParams.getOffset());
                qRSOtherParam.setWrite_data(qcHelper.convertWriteDataToList(accessParam.m_WriteAccessParams.getStringWriteData()));
                // This value is compared with m_nNumWordsWritten from the tag report.
                int writeDataLength = accessParam.m_WriteAccessParams.getWriteDataLength();
                // The long password is narrowed to int, keeping its low 32 bits. For example,
                // 0xFFFFFFFFL is sent as -1 with the same bit pattern.
                qRSOtherParam.setAccessPassword((int)accessParam.m_WriteAccessParams.getAccessPassword());
                QRSOpcode qRSOpcode = new QRSOpcode(6);
                qRSOtherParam.setqRSOpcode(qRSOpcode);
                accessSequence.setAccessCmdType(3);
                accessSequence.setqRSOtherParam(qRSOtherParam);
                qRSAccessSequenceList.add(accessSequence);
                // Reports left from an earlier operation are dropped, so only this block write's
                // replies are matched below.
                singleAccesstagdataQ.clear();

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
                boolean tagFound = false;
                // Reports are waited for and matched only on the single-tag path that built its
                // own filter.
                if(rfidStatus == RFIDResults.RFID_API_SUCCESS && accessFilter == null && !tagID.isEmpty()) {
                     //blocking wait for the event
                    waitForStopEvent();
                  
                    tagFound = false;
                    // The queue is drained only after the stop event, so take() here finds a
                    // waiting element. The first successful match ends the loop, and a failed
                    // match lets a later report for the same tag override it.
                    while (!singleAccesstagdataQ.isEmpty()) {
                        QRSReport aQRSReportData = null;
                        try {
                            aQRSReportData = singleAccesstagdataQ.take();
                            //convert and pass data to tag data to RFID API TAG_DATA
                            qcHelper.convertTagDataToAPIType(aQRSReportData, tagData, 0, bCheckForCompletePC, accessMemoryBank);
                            tagData.m_nMemoryBankDataOffset = accessParam.m_WriteAccessParams.getOffset();
                        } catch(InterruptedException ex) {
                            LOGGER.log(Level.WARNING,"Interrupted Exception occurred in fetching write response data", ex);
                            LOGGER.log(Level.INFO,ex.getMessage());
                    }

                        if ((tagData.getTagID().equalsIgnoreCase(tagID) || tagData.getTagID().regionMatches(true, 0, tagID, 0, tagID.length()))) {
                        // Success needs all three conditions. A write of fewer words than
                        // writeDataLength counts as a failure.
                        if(tagData.m_nNumWordsWritten == writeDataLength && (tagData.m_sTagID.equalsIgnoreCase(tagID)|| tagData.m_sTagID.regionMatches(true, 0, tagID, 0, tagID.length())) 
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
                        tagFound = true;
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
                if(accessFilter == null && !tagID.isEmpty()) {
                qcHelper.restoreTriggers(internalAccessOperation, qrsStartStopTrgs);
                if(setPZFilter)
                    qcHelper.setAccessPrefilter(tagID, false, false, qrsPreFilterParamList, qrsSingulationCtrl);
                // The restored configuration's results are taken, so the next command waits for its own.
                while(commandTypeQ.contains("onConfigApplied")) getQcApiResult();
                
                // On this path any earlier error, including a failed start, ends up reported as
                // RFID_ACCESS_TAG_BLOCK_WRITE_FAILED.
                if (!tagFound) {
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
    private RFIDResults C1G2AccessKill(int antennaID, String epcValID, AccessOperationParams accessParameters, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, TAG_DATA outTagData, int timeout, boolean bCheckForCompletePC, RFIDResults rfidStatus, boolean setPrefilter, boolean setPZFilterTID, QRSAccessParam qRSAccessParam) {
        // Only a kill password of 0 is rejected, before the reader is set up for the kill, because
        // String.valueOf of a long never has a leading zero otherwise and a negative value starts
        // with "-". For example, 0 gives "0" and fails, while 305419896 passes. String.format with
        // no arguments returns the text unchanged.
        if (rfidStatus == RFIDResults.RFID_API_SUCCESS && accessParameters.m_KillAccessParams != null
                && String.valueOf(accessParameters.m_KillAccessParams.getKillPassword()).startsWith("0")) {
            rfidStatus = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
            logError(rfidStatus, "Unsupported kill password");
            return rfidStatus;
        }
        QRSStatus qrsStatus = null;
        QRSAccessParam accessParam = new QRSAccessParam();
        accessParam.setIs_multi_tag(true);
        if(accessFilter != null) {
            accessParam = qRSAccessParam;
        }
        if (accessFilter == null && !epcValID.isEmpty()) {
            accessParam = qcHelper.sendAccessFilter(epcValID, false);
            if(rfidStatus == RFIDResults.RFID_API_SUCCESS) {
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
                    // syncKillWait is set once the triggers are in place; a failed setup starts no
                    // kill and puts back the triggers and prefilter set for it.
                    syncKillWait = rfidStatus == RFIDResults.RFID_API_SUCCESS;
                    if (rfidStatus != RFIDResults.RFID_API_SUCCESS) {
                        restoreAccessSetup(setPrefilter, epcValID);
                    }
                }
            }
        }
        
    if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
            if (accessParameters.m_KillAccessParams != null) {
            ArrayList<QRSAccessSequence> qRSAccessSequenceList = new ArrayList<>();
            QRSAccessSequence accessSequence = new QRSAccessSequence();
            QRSOtherParam qRSOtherParam = new QRSOtherParam();
                long killPwd = accessParameters.m_KillAccessParams.getKillPassword();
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
            boolean verified = false;
            if(rfidStatus == RFIDResults.RFID_API_SUCCESS && accessFilter == null && !epcValID.isEmpty()) {
                QRSReport aQrsReportData = null;
                    waitForStopEvent();                    
                while (!singleAccesstagdataQ.isEmpty()) {
                    try {
                        aQrsReportData = singleAccesstagdataQ.take();
                    } catch(InterruptedException ex) {
                            LOGGER.log(Level.WARNING,"Interrupted Exception occurred in fetching lock response data", ex);
                            LOGGER.log(Level.INFO,ex.getMessage());
                        }
                        String replyTagId = qcHelper.convertUIIToString(aQrsReportData.get_Uii_data());
                        List<QRSAccessOpResult> qRSOpResult = aQrsReportData.get_qRSOpResult();
                        if (replyTagId != null) {
                            // A report whose UII matches neither way, or whose first op result is
                            // not 24, stops the drain with a failure. A report with a null UII is
                            // logged and the loop continues.
                            if ((replyTagId.equalsIgnoreCase(epcValID) || replyTagId.regionMatches(true, 0, epcValID, 0, epcValID.length()))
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
                        // Here verified becomes true only on a successful matching report. A
                        // report for the tag with a different result ends the loop with verified
                        // still false.
                        verified = true;
                        break;
                    }
                }
                // The completion wait overwrites the status taken from the reports. A report-based
                // kill failure is therefore replaced by the completion result, and the verified
                // check below turns it back into a failure.
                commandTypeQ.add("onAccessOperationCompleted");
                API3TransportWrapper.performReaderAction(6);
                rfidStatus = getQcApiResult().computeIfAbsent("onAccessOperationCompleted", event -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS && verified) {
                    API3TransportWrapper.LedBlink(20, 100, Color.GREEN, 1);
                    API3TransportWrapper.beep(20,100,1);
                }            
                commandStatusMap.remove("onAccessOperationCompleted");
            }
            // Each restore step overwrites rfidStatus, so a failed restore can turn a successful
            // kill into a failure; a failed kill stays a failure.
            RFIDResults killResult = rfidStatus;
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
            if (killResult != RFIDResults.RFID_API_SUCCESS && !verified)
                rfidStatus = killResult;
            // The inner block always runs, so syncKillWait is cleared whenever it was set. A run
            // without a successful matching report is reported as RFID_ACCESS_TAG_KILL_FAILED.
            if(syncKillWait)
                {
                if (!verified) {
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

    /**
     * Locks one tag. When accessFilter is null and tagId is non-empty, a filter is built from tagId, the
     * prefilter and triggers are applied for the access, and the reply is verified. tagId must not
     * be null, because isEmpty is called on it.
     */
    private RFIDResults C1G2AccessLock(int antennaID, String tagId, AccessOperationParams m_AccessOperationParams, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, TAG_DATA outTagData, int timeout, boolean bCheckForCompletePC, RFIDResults rfidStatus, boolean setPrefilter, boolean setPZFilterTID, QRSAccessParam qrsAccessParam)
    {
        List<QRSAccessOpResult> opResults;
        QRSAccessParam qp = new QRSAccessParam();
        // A caller-supplied filter replaces this default, so the multi-tag flag is only guaranteed
        // when accessFilter is null.
        qp.setIs_multi_tag(true);
        if (accessFilter != null)
        {
            qp = qrsAccessParam;
        }
        // Work only proceeds while this stays RFID_API_SUCCESS, so a failing rfidStatus skips
        // the whole access.
        RFIDResults results = rfidStatus;
        if (accessFilter == null && !tagId.isEmpty())
        {
            qp = qcHelper.sendAccessFilter(tagId, false);
            if(results == RFIDResults.RFID_API_SUCCESS) {

                QRSStatus status = fetchConfig(mQRSService, true, true, true, true, true);
                if (status.getStatus() == 0)
                {
                    LOGGER.log(Level.INFO, "fetchConfig success");
                    // If no result was recorded under the key, the outcome counts as a timeout.
                    // Removing the key afterwards means a later command under the same name does
                    // not read this result.
                    results = getQcApiResult().computeIfAbsent("onFetchConfig", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onFetchConfig");
                } else
                {
                    LOGGER.log(Level.WARNING, " fetchConfig failed: " + status.getStatus());
                    results = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(results, "fetchConfig failed: " + status.getStatus());
                }

                if (results == RFIDResults.RFID_API_SUCCESS && setPrefilter) {
                    results = qcHelper.setAccessPrefilter(tagId, true, false, qrsPreFilterParamList, qrsSingulationCtrl);
                    if (results == RFIDResults.RFID_API_SUCCESS) {
                        results = getQcApiResult().computeIfAbsent("onConfigApplied", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                        commandStatusMap.remove("onConfigApplied");
                        LOGGER.log(Level.INFO, "setAccessPrefilter: " + results);
                    }
                    else {
                        LOGGER.log(Level.WARNING, "setAccessPrefilter failed");
                        logError(results, "setAccessPrefilter failed");
                    }
                }

                if (results == RFIDResults.RFID_API_SUCCESS) {
                    results = qcHelper.sendStartStopTriggerCommand(false, accessTimeout, qrsStartStopTrgs);
                    if (results == RFIDResults.RFID_API_SUCCESS) {
                        results = getQcApiResult().computeIfAbsent("onConfigApplied", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                        commandStatusMap.remove("onConfigApplied");
                        LOGGER.log(Level.INFO, "sendStartStopTriggerCommand: " + results);
                    } else {
                        LOGGER.log(Level.WARNING, "sendStartStopTriggerCommand failed");
                        logError(results, "sendStartStopTriggerCommand failed");
                    }
                    // This must be set before startAccess so the lock reply is routed to
                    // singleAccesstagdataQ rather than the bulk queue. On the caller-filter path
                    // it stays false, and the reply is not verified here. A failed setup starts no
                    // lock, leaves the flag clear and puts back the triggers and prefilter set for it.
                    syncLockWait = results == RFIDResults.RFID_API_SUCCESS;
                    if (results != RFIDResults.RFID_API_SUCCESS) {
                        restoreAccessSetup(setPrefilter, tagId);
                    }
                }
            }
        }
        boolean verified = false;

        if (results == RFIDResults.RFID_API_SUCCESS && m_AccessOperationParams.m_LockAccessParams != null)
        {
            List<QRSAccessSequence> accessSeqlist = new ArrayList<>();
            QRSAccessSequence accessSq = new QRSAccessSequence();
            QRSOtherParam otherparams = new QRSOtherParam();
            QRSOpcode opcode = new QRSOpcode(4);
            otherparams.setqRSOpcode(opcode);
            otherparams.setAccessPassword((int) m_AccessOperationParams.m_LockAccessParams.getAccessPassword());
            qcHelper.lockMatch(otherparams,m_AccessOperationParams.m_LockAccessParams);
            // Drops stale replies so that only reports from this lock are examined below.
            singleAccesstagdataQ.clear();
            accessSq.setAccessCmdType(3);
            accessSq.setqRSOtherParam(otherparams);
            accessSeqlist.add(accessSq);

            QRSStatus status = startAccess(mQRSService, accessSeqlist, qp);
            if (status.getStatus() == 0)
            {
                LOGGER.log(Level.INFO, " startAccess success");
                API3TransportWrapper.performReaderAction(5);
                results = getQcApiResult().computeIfAbsent("onAccessOperationStarted", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                commandStatusMap.remove("onAccessOperationStarted");
            } else
            {
                LOGGER.log(Level.WARNING, " startAccess failed: " + status.getStatus());
                results = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(results, "startAccess failed: " + status.statusToString());
            }
            // Clearing the flag on failure stops later reports from being diverted to
            // singleAccesstagdataQ.
            if (results != RFIDResults.RFID_API_SUCCESS){
                syncLockWait = false;
            }

            if (results == RFIDResults.RFID_API_SUCCESS && accessFilter == null && !tagId.isEmpty())
            {
                // The queue is only drained after the stop event, so every reply from this access
                // should already be queued.
                waitForStopEvent();
                QRSReport tagReadData = null;
                while (!singleAccesstagdataQ.isEmpty())
                {
                    try
                    {
                        tagReadData = singleAccesstagdataQ.take();
                    }
                    catch (InterruptedException e)
                    {
                        LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching lock response data", e);
                        LOGGER.log(Level.INFO, e.getMessage());
                    }
                    String replyTagId = qcHelper.convertUIIToString(tagReadData.get_Uii_data());
                    opResults = tagReadData.get_qRSOpResult();
                    // A reply matches on the full UII or on a UII that starts with tagId.
                    // Non-matching replies mark a failure, but the loop keeps going until a
                    // matching success or an empty queue.
                    if (replyTagId.equalsIgnoreCase(tagId) || replyTagId.regionMatches(true, 0, tagId, 0, tagId.length()))
                    {
                        // a result code of 24 means the lock succeeded
                        String resultCode = String.valueOf(opResults.get(0).getResult());
                        if(resultCode.equalsIgnoreCase("24")) {
                            verified = true;
                            results = RFIDResults.RFID_API_SUCCESS;
                        } else {
                            results = RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED;
                            logError(results, resultCode);
                        }
                    }
                    else
                    {
                        results = RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED;
                        logError(results, String.valueOf(opResults.get(0).getResult()));
                    }
                    if (results == RFIDResults.RFID_API_SUCCESS)
                    {
                        break;
                    }
                }
                commandTypeQ.add("onAccessOperationCompleted");
                API3TransportWrapper.performReaderAction(6);
                // This overwrites the outcome of the matching loop. A lock failure found above is
                // restored by the syncLockWait && !verified check at the end.
                results = getQcApiResult().computeIfAbsent("onAccessOperationCompleted", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                if(results == RFIDResults.RFID_API_SUCCESS && verified){
                    API3TransportWrapper.LedBlink(20, 100, Color.GREEN, 1);
                    API3TransportWrapper.beep(20, 100, 1);
                }
                commandStatusMap.remove("onAccessOperationCompleted");
            }
            // Triggers and the prefilter are restored whenever the lock was attempted, even after
            // a failed start, so the reader does not keep the access-only setup.
            RFIDResults lockResult = results;
            if (QCHelper.restoreTriggers)
            {
                results = qcHelper.restoreTriggers(internalAccessOperation, qrsStartStopTrgs);
                if (results == RFIDResults.RFID_API_SUCCESS){
                    results = getQcApiResult().computeIfAbsent("onConfigApplied", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onConfigApplied");
                    LOGGER.log(Level.INFO, "restoreTriggers: " + results);
                }
                else {
                    LOGGER.log(Level.WARNING, "restoreTriggers failed");
                    logError(results, "restoreTriggers failed");
                }
            }

            if(setPrefilter){
                results = qcHelper.setAccessPrefilter(tagId, false, false, qrsPreFilterParamList, qrsSingulationCtrl);
                if (results == RFIDResults.RFID_API_SUCCESS) {
                    results = getQcApiResult().computeIfAbsent("onConfigApplied", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onConfigApplied");
                    LOGGER.log(Level.INFO, "restoring setAccessPrefilter: " + results);
                }
                else {
                    LOGGER.log(Level.WARNING, "restoring setAccessPrefilter failed");
                    logError(results, "restoring setAccessPrefilter failed");
                }
            }
            // Later restore steps overwrite results, but not a failure of the lock itself. This
            // check makes a lock that was waited for but never confirmed report
            // RFID_ACCESS_TAG_LOCK_FAILED, and it always clears the flag.
            if (lockResult != RFIDResults.RFID_API_SUCCESS && !verified)
                results = lockResult;
            if (syncLockWait && !verified) {
                results = RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED;
                logError(results, "RFID_ACCESS_TAG_LOCK_FAILED");
                syncLockWait = false;
            } else
                syncLockWait = false;
        }
        LOGGER.log(Level.INFO, "C1G2AccessLock result : " + results);
        return results;
    }

    /**
     * Builds one QRSAccessSequence per operation in operationList and starts them as a single
     * access. Read uses command type 0 and write uses 1. Lock, kill, block write, block erase and
     * block permalock all use 3 with QRSOtherParam, and the opcode value tells them apart.
     */
    private RFIDResults C1G2AccessSequence(int antennaID, String tagId, AccessOperationParams m_AccessOperationParams, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, TAG_DATA outTagData, int timeout, boolean bCheckForCompletePC, RFIDResults rfidStatus, QRSAccessParam accessParam) {

        LOGGER.log(Level.INFO, "C1G2AccessSequence");
        OP_CODE_PARAMS opCodeParams = new OP_CODE_PARAMS();

        List<QRSAccessSequence> accessSeqlist = new ArrayList<>();
        RFIDResults result;
        accessSeqMemoryBank.clear();
        // After an earlier failure nothing is started, and that failure is the result.
        if (rfidStatus != RFIDResults.RFID_API_SUCCESS)
            return rfidStatus;

        // The loop stops at once when rfidStatus is not success. An operation whose params
        // are null adds nothing to either list, which keeps accessSeqMemoryBank aligned with
        // accessSeqlist.
        for (int i = 0; i < operationList.size() && rfidStatus == RFIDResults.RFID_API_SUCCESS; ++i)
        {
            if (!operationList.isEmpty()) {
                TagAccess.Sequence.Operation op = operationList.get(i);
                opCodeParams.opCode = op.getAccessOperationCode();

                if (op.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ) {
                    TagAccess.ReadAccessParams m_ReadAccessParams = op.ReadAccessParams;
                    if (m_ReadAccessParams != null) {
                        QRSAccessSequence accessSq = new QRSAccessSequence();
                        QRSReadParam readParam = new QRSReadParam();
                        // Read, write and the block operations record their memory bank. Lock and
                        // kill record null below.
                        accessSeqMemoryBank.add(qcHelper.MemoryMatch(op.ReadAccessParams.getMemoryBank().toString()));
                        readParam.setMemBank(qcHelper.MemoryMatch(op.ReadAccessParams.getMemoryBank().toString()));
                        readParam.setWord_count(op.ReadAccessParams.getCount());
                        readParam.setWord_ptr(op.ReadAccessParams.getOffset());
                        readParam.setAccess_password((int) op.ReadAccessParams.getAccessPassword());
                        QRSOpcode opcode = new QRSOpcode(1);
                        readParam.setOpCode(opcode);
                        accessSq.setAccessCmdType(0);
                        accessSq.setqRSReadParam(readParam);
                        accessSeqlist.add(accessSq);
                    }
                } else if (op.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE) {
                    TagAccess.WriteAccessParams m_WriteAccessParams = op.WriteAccessParams;
                    if (m_WriteAccessParams != null) {
                        QRSAccessSequence accessSq = new QRSAccessSequence();
                        QRSWriteParam writeParam = new QRSWriteParam();
                        accessSeqMemoryBank.add(qcHelper.MemoryMatch(op.WriteAccessParams.getMemoryBank().toString()));
                        writeParam.setMemBank(qcHelper.MemoryMatch(op.WriteAccessParams.getMemoryBank().toString()));
                        writeParam.setWord_ptr(op.WriteAccessParams.getOffset());
                        writeParam.setWrite_data(qcHelper.convertWriteDataToList(op.WriteAccessParams.getStringWriteData()));
                        writeParam.setAccess_password((int) op.WriteAccessParams.getAccessPassword());
                        QRSOpcode opcode = new QRSOpcode(2);
                        writeParam.setOpCode(opcode);
                        accessSq.setAccessCmdType(1);
                        accessSq.setqRSWriteParam(writeParam);
                        accessSeqlist.add(accessSq);
                    }
                } else if (op.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK) {
                    TagAccess.LockAccessParams m_LockAccessParams = op.LockAccessParams;
                    if (m_LockAccessParams != null) {
                        QRSAccessSequence accessSq = new QRSAccessSequence();
                        QRSOtherParam otherparams = new QRSOtherParam();
                        accessSeqMemoryBank.add(null);
                        QRSOpcode opcode = new QRSOpcode(4);
                        otherparams.setqRSOpcode(opcode);
                        otherparams.setAccessPassword((int) op.LockAccessParams.getAccessPassword());
                        qcHelper.lockMatch(otherparams,op.LockAccessParams);
                        accessSq.setAccessCmdType(3);
                        accessSq.setqRSOtherParam(otherparams);
                        accessSeqlist.add(accessSq);
                    }
                } else if (op.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL) {
                    TagAccess.KillAccessParams m_KillAccessParams = op.KillAccessParams;
                    if (m_KillAccessParams != null) {
                        QRSAccessSequence accessSq = new QRSAccessSequence();
                        QRSOtherParam otherparams = new QRSOtherParam();
                        accessSeqMemoryBank.add(null);
                        otherparams.setKillPassword((int) op.KillAccessParams.getKillPassword());
                        QRSOpcode opcode = new QRSOpcode(3);
                        otherparams.setqRSOpcode(opcode);
                        accessSq.setAccessCmdType(3);
                        accessSq.setqRSOtherParam(otherparams);
                        accessSeqlist.add(accessSq);
                    }
                }
                if (op.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE) {
                    TagAccess.BlockWriteAccessParams m_BlockWriteAccessParams = op.BlockWriteAccessParams;
                    if (m_BlockWriteAccessParams != null) {
                        QRSAccessSequence accessSq = new QRSAccessSequence();
                        QRSOtherParam otherparams = new QRSOtherParam();
                        accessSeqMemoryBank.add(qcHelper.MemoryMatch(op.BlockWriteAccessParams.getMemoryBank().toString()));
                        otherparams.setqRSMemoryBank(qcHelper.MemoryMatch(op.BlockWriteAccessParams.getMemoryBank().toString()));
                        otherparams.setWordPtr(op.BlockWriteAccessParams.getOffset());
                        otherparams.setWordCount(op.BlockWriteAccessParams.getWriteDataLength());
                        otherparams.setWrite_data(qcHelper.convertWriteDataToList(op.BlockWriteAccessParams.getStringWriteData()));
                        otherparams.setAccessPassword((int) op.BlockWriteAccessParams.getAccessPassword());
                        QRSOpcode opcode = new QRSOpcode(6);
                        otherparams.setqRSOpcode(opcode);
                        accessSq.setAccessCmdType(3);
                        accessSq.setqRSOtherParam(otherparams);
                        accessSeqlist.add(accessSq);
                    }
                } else if (op.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE) {
                    TagAccess.BlockEraseAccessParams m_BlockEraseAccessParams = op.BlockEraseAccessParams;
                    if (m_BlockEraseAccessParams != null) {
                        QRSAccessSequence accessSq = new QRSAccessSequence();
                        QRSOtherParam otherparams = new QRSOtherParam();
                        accessSeqMemoryBank.add(qcHelper.MemoryMatch(op.BlockEraseAccessParams.getMemoryBank().toString()));
                        otherparams.setqRSMemoryBank(qcHelper.MemoryMatch(op.BlockEraseAccessParams.getMemoryBank().toString()));
                        otherparams.setAccessPassword((int) op.BlockEraseAccessParams.getAccessPassword());
                        otherparams.setWordPtr(op.BlockEraseAccessParams.getOffset());
                        otherparams.setWordCount(op.BlockEraseAccessParams.getCount());
                        QRSOpcode opcode = new QRSOpcode(5);
                        otherparams.setqRSOpcode(opcode);
                        accessSq.setAccessCmdType(3);
                        accessSq.setqRSOtherParam(otherparams);
                        accessSeqlist.add(accessSq);
                    }
                } else if (op.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK) {
                    TagAccess.BlockPermaLockAccessParams m_BlockPermaLockAccessParams = op.BlockPermaLockAccessParams;
                    if (m_BlockPermaLockAccessParams != null) {
                        QRSAccessSequence accessSq = new QRSAccessSequence();
                        QRSOtherParam otherparams = new QRSOtherParam();
                        QRSOpcode opcode = new QRSOpcode(7);
                        otherparams.setqRSOpcode(opcode);
                        accessSeqMemoryBank.add(qcHelper.MemoryMatch(op.BlockPermaLockAccessParams.getMemoryBank().toString()));
                        otherparams.setqRSMemoryBank(qcHelper.MemoryMatch(op.BlockPermaLockAccessParams.getMemoryBank().toString()));
                        otherparams.setBlockMask(qcHelper.convertByteArrayToList(op.BlockPermaLockAccessParams.getMask()));
                        // Offset is passed as the mask bit count and count as the block range.
                        otherparams.setBlockMaskBitCount(op.BlockPermaLockAccessParams.getOffset());
                        otherparams.setBlockRange(op.BlockPermaLockAccessParams.getCount());
                        otherparams.setAccessPassword((int) op.BlockPermaLockAccessParams.getAccessPassword());
                        accessSq.setAccessCmdType(3);
                        accessSq.setqRSOtherParam(otherparams);
                        accessSeqlist.add(accessSq);
                    }
                }
            }
        }
        // This sets the flag on the caller's object, so accessParam is changed for the caller too.
        accessParam.setIs_multi_tag(true);
        QRSStatus status = startAccess(mQRSService, accessSeqlist, accessParam);
        if (status.getStatus() == 0) {
            LOGGER.log(Level.INFO, "startAccess Sequence success");
            result = getQcApiResult().computeIfAbsent("onAccessOperationStarted", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
            commandStatusMap.remove("onAccessOperationStarted");
            m_ReaderState = READER_STATE.ACCESS_OPERATION_IN_PROGRESS;
        } else {
            LOGGER.log(Level.WARNING, "startAccess Sequence failed: " + status.getStatus());
            result = RFIDResults.RFID_COMM_SEND_ERROR;
            logError(result, "startAccess Sequence failed: " + status.getStatus());
        }
        accessSeqInProgress = true;
        clearSequenceOpList();
        LOGGER.log(Level.INFO, "C1G2AccessSequence result : " + result);
        return result;
    }



    /**
     * Routes one callback object. A report that carries operation results goes to
     * singleAccesstagdataQ while any sync*Wait flag is set. Every other report goes to
     * qrsDataQueue with a TAG_READ_EVENT. Event and trigger types go straight to responseEvent.
     */
    private void GetReplyDetails(Object object)
    {
        try
        {
            if (object instanceof QRSReport)
            {
                QRSReport qrsReport = (QRSReport) object;
                LOGGER.log(Level.INFO,"Received QRSReport: "+qrsReport.get_Uii_data());
                // Reports with an empty result list still take the bulk path during a sync wait,
                // so plain inventory reports are not mixed into the access reply queue.
                if((syncReadWait || syncWriteWait || syncFastWriteWait || syncLockWait || syncKillWait || syncBlockWriteWait || syncBlockEraseWait || syncBlockPermaLockWait) && !qrsReport.get_qRSOpResult().isEmpty()){
                    singleAccesstagdataQ.put(qrsReport);
                }else{
                    qrsDataQueue.put(qrsReport);
                    responseEvent.put(RFID_EVENT_TYPE.TAG_READ_EVENT);
                }
            } else if (object instanceof RFID_EVENT_TYPE)
            {
                RFID_EVENT_TYPE type = (RFID_EVENT_TYPE) object;
                responseEvent.put(type);
            } else if (object instanceof HANDHELD_TRIGGER_EVENT_TYPE)
            {
                HANDHELD_TRIGGER_EVENT_TYPE type = (HANDHELD_TRIGGER_EVENT_TYPE) object;
                responseEvent.put(type);
            } else if (object instanceof HANDHELD_TRIGGER_TYPE)
            {
                HANDHELD_TRIGGER_TYPE type = (HANDHELD_TRIGGER_TYPE) object;
                responseEvent.put(type);
            } else
            {
                LOGGER.log(Level.WARNING, "Received unknown data type: " + object.getClass().getSimpleName());
            }
        } catch (InterruptedException e)
        {
            LOGGER.log(Level.INFO, e.getMessage());
        }
    }

    /**
     * Reads the TID bank of the tag given by tagId, at offset 0 with count 0, and returns whatever
     * tagData holds afterwards. The result of C1G2AccessRead is ignored.
     */
    private String ReadAccessTID(String tagId) {
        TagData tagData = new TagData();
        TagAccess.ReadAccessParams readAccessParams = new TagAccess().new ReadAccessParams();
        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.m_AccessOperationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ;
        accessOperationParams.m_ReadAccessParams = readAccessParams;
        readAccessParams.setCount(0);
        readAccessParams.setOffset(0);
        readAccessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_TID);
        // Marks this as an internal access. The flag is later passed to restoreTriggers.
        this.internalAccessOperation = true;
        C1G2AccessRead(1, tagId, accessOperationParams, null, null, null, tagData, null, 0, false, null,true, false, new QRSAccessParam());
        return tagData.getMemoryBankData();
    }

    /**
     * Asks the service to activate. On success it queues "onActivate" so the callback can be
     * matched.
     */
    private QRSStatus activate(IQRSService qrsService, int frequencyMode, boolean statusMode){
        QRSStatus status = new QRSStatus(20);
        try {
            // A null service falls through, like a non-zero status, to detach handling and status
            // decoding with the initial status.
            if (qrsService != null) {
                status = qrsService.activate(frequencyMode, statusMode);
                if (status.getStatus() == 0) {
                    commandTypeQ.add("onActivate");
                    return status;
                }
            }
        } catch (RemoteException e) {
            // A RemoteException returns at once and skips the detach handling and decodeQRSStatus
            // below.
            return new QRSStatus(17);
        }
        qcHelper.qcDeviceDetached(status, null);
        decodeQRSStatus(status);
        return status;
    }

    /**
     * The order is register, create QCHelper on the bound service, wait for onRegister, activate,
     * then wait for onActivate. A failed or timed-out registration is only logged, and activation
     * still goes ahead. Every failure path returns RFID_COMM_OPEN_ERROR and records it through
     * logError.
     */
    private RFIDResults activatePostMCCMismatch() {
        RFIDResults retStatus = RFIDResults.RFID_API_SUCCESS;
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
            QRSStatus qrsStatus = activate(mQRSService, 1, false);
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
        QRSPhyModeTable qrsPhyModeTable;
        supportedPhyModeTableIdx = getSupportedPhyModeTableIdx(qrsReaderCaps.
                getqRSRegulatoryConfig().getqRRegionDomainBasedCapability().
                get(0).getSupported_phy_mode_tbl_msk());
        for (int idx : supportedPhyModeTableIdx) {
            if (idx >= 0 && idx < qrsReaderCaps.getqRSRegulatoryConfig().
                    getqRSPhyModeTable().size()) {
                qrsPhyModeTable = qrsReaderCaps.getqRSRegulatoryConfig().
                        getqRSPhyModeTable().get(idx);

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
                rfModeTableEntry.modeIdentifier = qrsPhyModeTable.getPhy_mode_identifier();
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
        }
        readerCapabilities.RFModes.m_RFModeTables.add(rfModeTable);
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
        int minTxPower = Collections.min(qrsReaderCaps.getqRSRegulatoryConfig().getTx_power_table());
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
     * Puts back the application's triggers, and the prefilter set for tagId when there is one,
     * after an access whose setup failed, and takes their results so the next command waits for
     * its own.
     */
    private void restoreAccessSetup(boolean prefilterSet, String tagId) {
        qcHelper.restoreTriggers(internalAccessOperation, qrsStartStopTrgs);
        if (prefilterSet)
            qcHelper.setAccessPrefilter(tagId, false, false, qrsPreFilterParamList, qrsSingulationCtrl);
        while (commandTypeQ.contains("onConfigApplied")) getQcApiResult();
    }

    /**
     * Waits for the callback result of the oldest command in commandTypeQ, removing that name
     * first. Each poll waits up to API_COMMAND_TIMEOUT ms, and results that lack the command's key
     * are dropped, so unrelated callbacks can stretch the total wait. The loop ends only on a
     * match or on a poll that times out.
     */
    private HashMap<String, RFIDResults> getQcApiResult(){
        HashMap<String, RFIDResults> results = new HashMap<>();
        try {
            //recent command
            String recentCommand =  commandTypeQ.peek();

            if(null != recentCommand)
                commandTypeQ.remove(recentCommand);
            //wait until the result of the recent command arrives or no result comes within the timeout
            do {
                results = rfidResultsQ.poll(API_COMMAND_TIMEOUT, TimeUnit.MILLISECONDS);
                if (results != null) {
                    // If commandTypeQ was empty, recentCommand is null; callbacks never store a
                    // null key, so the wait runs until a poll times out.
                    if (results.containsKey(recentCommand))
                        return results;
                }
            }
            while (results != null);
            results = new HashMap<>();
        }
        catch (InterruptedException e) {
            if(results == null)
                results = new HashMap<>();
            results.put("", RFIDResults.RFID_API_COMMAND_TIMEOUT);
            return results;
        }
        // A timeout or interrupt returns a map whose only key is "", so a caller's computeIfAbsent
        // on its own key yields RFID_API_COMMAND_TIMEOUT.
        results.put("", RFIDResults.RFID_API_COMMAND_TIMEOUT);
        return results;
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

        errorInfo.errorTimeStamp = new SYSTEMTIME((short) calendar.get(Calendar.YEAR), (short) (calendar.get(Calendar.MONTH) + 1), (short) calendar.get(Calendar.DAY_OF_WEEK),
                (short) calendar.get(Calendar.DAY_OF_MONTH), (short) calendar.get(Calendar.HOUR_OF_DAY), (short) calendar.get(Calendar.MINUTE),
                (short) calendar.get(Calendar.SECOND), (short) calendar.get(Calendar.MILLISECOND));

        errorInfo.enumRfidStatusCode = rfidResults.getValue();
        errorInfo.rfidStatusCode = rfidResults;
        errorInfo.statusDesc = rfidResults.toString();
        errorInfo.vendorMessage = errMessage;
    }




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
            rfidResults = getQcApiResult().computeIfAbsent("onConfigApplied", s -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
            commandStatusMap.remove("onConfigApplied");
            if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                LOGGER.log(Level.INFO, "setAllConfig success");

                    boolean attachDeviceID = true;

                    qrsStatus = fetchConfig(mQRSService, true, true, true, true, attachDeviceID);

                    if (qrsStatus.getStatus() == 0) {
                        LOGGER.log(Level.INFO, "qrsFetchConfigStatus success");
                        rfidResults = getQcApiResult().computeIfAbsent("onFetchConfig", s -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                        commandStatusMap.remove("onFetchConfig");
                        if (rfidResults == RFIDResults.RFID_API_SUCCESS){
                            LOGGER.log(Level.INFO,"fetchConfig success");

                            rfidResults = applyStoredRegionConfig();
                            if(rfidResults == RFIDResults.RFID_API_SUCCESS) {
                                QRSStartStopTriggers qrsStartStopTriggers = new QRSStartStopTriggers();
                                qrsStartStopTriggers.setStartTriggerType(0);
                                qrsStartStopTriggers.setStopTriggerType(2);
                                qrsStatus = setTriggerParams(mQRSService, qrsStartStopTriggers);

                                if (qrsStatus.getStatus() == 0) {
                                    LOGGER.log(Level.INFO, " setTriggerParams successfully applied");

                                    QRSReportParams qrsReportParams = new QRSReportParams();
                                    qrsReportParams.setTrigger_type(1);
                                    qrsReportParams.setNumber_of_trigger_event(200);
                                    qrsReportParams.setReport_tag_found_count(true);
                                    qrsReportParams.setReport_peak_rssi(true);
                                    this.isUniqueTagReportEnabled = false;
                                    qrsStatus = setReportParams(mQRSService, qrsReportParams);

                                    if (qrsStatus.getStatus() == 0) {
                                        LOGGER.log(Level.INFO, " setReportParams successfully applied");

                                        // An empty list is sent as the default prefilter set.
                                        List<QRSPreFilterParam> qrsPreFilterParamList = new ArrayList<>();

                                        qrsStatus = setPreFilter(mQRSService, qrsPreFilterParamList);

                                        if (qrsStatus.getStatus() == 0) {
                                            LOGGER.log(Level.INFO, "set default PreFilter success");

                                            QRSSingulationControl qrsSingulationControl = new QRSSingulationControl();

                                            qrsSingulationControl.setSession(0);
                                            qrsSingulationControl.setqRSTarget(0);
                                            qrsSingulationControl.setqRSSelSl(0);
                                            qrsSingulationControl.setTag_count(30);
                                            qrsSingulationControl.setTag_in_coverage_time_ms(0);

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


                                                    rfidResults = getQcApiResult().computeIfAbsent("onConfigApplied", s -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                                                    commandStatusMap.remove("onConfigApplied");
                                                    if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                                                        LOGGER.log(Level.INFO, "applyConfig success");

                                                        // The config is fetched again so it reflects what
                                                        // the apply just set.
                                                        qrsStatus = fetchConfig(mQRSService, true, true, true, true, attachDeviceID);

                                                        if (qrsStatus.getStatus() == 0) {
                                                            LOGGER.log(Level.INFO, "fetchConfig success");
                                                            rfidResults = getQcApiResult().computeIfAbsent("onFetchConfig", s -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                                                            commandStatusMap.remove("onFetchConfig");
                                                        }else {
                                                            LOGGER.log(Level.WARNING,"fetchConfig failed: "+qrsStatus.getStatus());
                                                            rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                                                            logError(rfidResults,"fetchConfig failed: "+qrsStatus.getStatus());                                            }
                                                    }else {
                                                        LOGGER.log(Level.WARNING,"applyConfig failed");
                                                        logError(rfidResults,"applyConfig failed");                        }
                                                }else {
                                                    LOGGER.log(Level.WARNING,"applyConfigStatus failed: "+qrsStatus.getStatus());
                                                    rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                                                    logError(rfidResults,"applyConfigStatus failed: "+qrsStatus.statusToString());                    }
                                            }else {
                                                LOGGER.log(Level.WARNING," setSingulationControl failed: "+qrsStatus.getStatus());
                                                rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                                                logError(rfidResults,"setSingulationControl failed: "+qrsStatus.getStatus());

                                            }
                                        }else {
                                            LOGGER.log(Level.WARNING, "set default PreFilter failed: "+qrsStatus.getStatus());
                                            rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                                        }
                                    }else {
                                        LOGGER.log(Level.WARNING," setReportParams failed: "+qrsStatus.getStatus());
                                        rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                                        logError(rfidResults,"setReportParams failed: "+qrsStatus.getStatus());
                                    }
                                }else {
                                    LOGGER.log(Level.WARNING," setTriggerParams failed: "+qrsStatus.statusToString());
                                    rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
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



    private boolean registerQRSService(QRSCallback qrsCallback) {

        LOGGER.log(Level.INFO, "Received registerQRSService");
        this.mCallback = qrsCallback;

        // The host service is fetched once and reused on later registrations.
        if (qcRfidService == null)
            qcRfidService = QCRfidService.getQCRfidService();
        final IBinder binder = qcRfidService.getBinder();
        LOGGER.log(Level.INFO, "registerQRSService: b: " + binder);
        mQRSService = IQRSService.Stub.asInterface(binder);
        LOGGER.log(Level.INFO, "registerQRSService: mQRSService: " + mQRSService);


        if (mQRSService != null) {
            // A zero status from getstatus counts as bound. The service is then deactivated and
            // given the reader callback (answered by onRegistered) before true is returned.
            statusCheck = getstatus(mQRSService, mQRSCallback);
            if (statusCheck.getStatus() == 0) {
                LOGGER.log(Level.WARNING, "qrs service bind success");
                deactivate(mQRSService);
                LOGGER.log(Level.INFO, "cleanup: deactivate");
                try {
                    mQRSService.registerCallback(mCallback);
                } catch (RemoteException e) {
                    return false;
                }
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
    private RFIDResults applyStoredRegionConfig() {
        LOGGER.log(Level.INFO, "Set RFConfig");


        QRSSetReaderConfig qrsSetReaderConfig = new QRSSetReaderConfig();
        QRSStatus qrsStatus;
        RFIDResults rfidResults =  RFIDResults.RFID_API_SUCCESS;
        QRSAntennaID qrsAntennaID = new QRSAntennaID();
        qrsAntennaID.setAntenna_id(0);



        RegionInfo regInfo = new RegionInfo();
        String regulatoryMode;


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
                    JSONObject regulatoryJson = new JSONObject(jsonRegulatoryFromCustomSKU);
                    regInfo.m_sRegionCode =  regulatoryJson.getString("Country");
                    regInfo.standardName = regulatoryJson.getString("StandardName");
                    regInfo.m_mcc = regulatoryJson.getInt("MCC");
                    regulatoryMode = regulatoryJson.getString("Mode");

                    LOGGER.log(Level.INFO, "Set MCC: " + regInfo.m_mcc);
                    qrsSetReaderConfig.setMcc(regInfo.m_mcc);
                    int defaultRegIdx = qcHelper.getRegDomainIdx(qrsReaderCaps, qcHelper.fetchRegDomain(regulatoryJson));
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
                    JSONObject regulatoryJson = new JSONObject(jsonRegulatoryFromCmdHostService);
                    regInfo.m_sRegionCode = regulatoryJson.getString("Country");
                    regInfo.standardName = regulatoryJson.getString("StandardName");
                    regInfo.m_mcc = regulatoryJson.getInt("MCC");
                    regulatoryMode = regulatoryJson.getString("Mode");
                    int defaultRegIdx = qcHelper.getRegDomainIdx(qrsReaderCaps, qcHelper.fetchRegDomain(regulatoryJson));
                    qrsSetReaderConfig.setReg_domain_tbl_index(defaultRegIdx);
                } else {
                    LOGGER.log(Level.WARNING, "No Regulatory record found for the MCC:" + qrsRFConfig.getMcc());
                    rfidResults = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
                    logError(rfidResults, "No Regulatory record found for the MCC:" + qrsRFConfig.getMcc());
                    return rfidResults;
                }
            } else {
                regulatoryMode = "";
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


            qrsStatus = setRFConfig(mQRSService, qrsSetReaderConfig);
            if (qrsStatus.getStatus() == 0) {

                LOGGER.log(Level.INFO,"RF Config set successfully");
                rfidResults = RFIDResults.RFID_API_SUCCESS;

                qrsStatus = applyConfig(mQRSService, qrsAntennaID, true);

                if (qrsStatus.getStatus() == 0) {
                    LOGGER.log(Level.INFO, "applyConfigStatus successfully applied");

                    rfidResults = getQcApiResult().computeIfAbsent("onConfigApplied", s -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onConfigApplied");
                    if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                        LOGGER.log(Level.INFO,"applyConfig success");

                        rfidResults = RFIDResults.RFID_API_SUCCESS;
                        // This writes back under the same key that was read at the start, as
                        // mcc$mode$country. This is the layout the split above relies on. A write
                        // failure turns an applied config into RFID_CONFIG_SET_FAILED.
                        if (!API3TransportWrapper.setServiceConfig(String.valueOf(27), qrsSetReaderConfig.getMcc() + "$" + regulatoryMode + "$" + regInfo.m_sRegionCode)) {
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
                        RFIDResults deactivateResults = getQcApiResult().computeIfAbsent("onDeactivate", s -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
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

    private QRSStatus startScan(IQRSService qrsService, QRSAntennaID antennaId) {
        // Returned as is, after the detach handling, when qrsService is null.
        QRSStatus qrsStatus = new QRSStatus(20);
        if (qrsService != null) {
            try {
                // Only startScan checks the reader state: a scan is refused with status 1 while an
                // inventory, access or locating operation runs, and neither qcDeviceDetached nor
                // decodeQRSStatus is called.
                if (this.m_ReaderState == READER_STATE.INVENTORY_OPERATION_IN_PROGRESS || this.m_ReaderState == READER_STATE.ACCESS_OPERATION_IN_PROGRESS || this.m_ReaderState == READER_STATE.TAG_LOCATING_OPERATION_IN_PROGRESS) {
                    LOGGER.log(Level.WARNING, "Operation in Progress");
                    return new QRSStatus(1);
                }
                qrsStatus = qrsService.startScan(antennaId);
                if (qrsStatus.getStatus() == 0) {
                    // The callback name is queued only after a zero status; every start and stop
                    // method below follows the same pattern.
                    this.commandTypeQ.add("onInventoryOperationStarted");
                    return qrsStatus;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }

        if (this.qcHelper != null)
            this.qcHelper.qcDeviceDetached(qrsStatus, null);
        this.decodeQRSStatus(qrsStatus);
        return qrsStatus;
    }

    private QRSStatus startSearchTag(IQRSService qrsService, QRSAntennaID antennaId) {
        QRSStatus qrsStatus = new QRSStatus(20);
        if (qrsService != null) {
            try {
                qrsStatus = qrsService.startSearchTag(antennaId);
                if (qrsStatus.getStatus() == 0) {
                    this.commandTypeQ.add("onInventoryOperationStarted");
                    return qrsStatus;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }

        this.qcHelper.qcDeviceDetached(qrsStatus, null);
        this.decodeQRSStatus(qrsStatus);
        return qrsStatus;
    }

    private QRSStatus stopAccess(IQRSService qrsService) {
        QRSStatus qrsStatus = new QRSStatus(20);
        if (qrsService != null) {
            try {
                qrsStatus = qrsService.stopAccess();
                if (qrsStatus.getStatus() == 0) {
                    this.commandTypeQ.add("onAccessOperationCompleted");
                    return qrsStatus;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }

        this.qcHelper.qcDeviceDetached(qrsStatus, null);
        this.decodeQRSStatus(qrsStatus);
        return qrsStatus;
    }

    private QRSStatus stopScan(IQRSService qrsService) {
        QRSStatus qrsStatus = new QRSStatus(20);
        if (qrsService != null) {
            try {
                qrsStatus = qrsService.stopScan();
                if (qrsStatus.getStatus() == 0) {
                    this.commandTypeQ.add("onInventoryOperationStopped");
                    return qrsStatus;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }

        if (this.qcHelper != null)
            this.qcHelper.qcDeviceDetached(qrsStatus, null);
        this.decodeQRSStatus(qrsStatus);
        return qrsStatus;
    }

    private QRSStatus stopSearchTag(IQRSService qrsService) {
        QRSStatus qrsStatus = new QRSStatus(20);
        if (qrsService != null) {
            try {
                qrsStatus = qrsService.stopSearchTag();
                if (qrsStatus.getStatus() == 0) {
                    this.commandTypeQ.add("onInventoryOperationStopped");
                    return qrsStatus;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }

        this.qcHelper.qcDeviceDetached(qrsStatus, null);
        this.decodeQRSStatus(qrsStatus);
        return qrsStatus;
    }

    /**
     * Blocks on conditionObject's monitor until condition returns non-null or timeout ms pass.
     * Spurious wakeups and interrupts only re-run the check; an interrupt is logged and swallowed,
     * and the time left keeps shrinking.
     */
    private void waitForCondition(Object conditionObject, Supplier<?> condition, long timeout) {
        long stime = System.currentTimeMillis();
        synchronized (conditionObject) {
            while (condition.get() == null && System.currentTimeMillis() - stime < timeout) {
                try {
                    // The loop condition keeps elapsed time below timeout, so wtime is at least 1
                    // ms here; a zero would make wait block with no limit. Example: timeout 5000
                    // with 1200 ms gone waits 3800 ms.
                    long wtime = timeout - (System.currentTimeMillis() - stime);
                    conditionObject.wait(wtime);
                } catch (InterruptedException e) {
                    LOGGER.log(Level.INFO, e.getMessage());
                }
            }
        }
    }

    private void waitForStopEvent() {
        // Cleared first so a stop event from an earlier access cannot end this wait early. Returns
        // once another thread sets the field and notifies stopEventAccess, or after
        // SINGLE_ACCESS_TIMEOUT ms.
        this.stopEventAccessWait = null;
        this.waitForCondition(this.stopEventAccess, () -> {
            return this.stopEventAccessWait;
        }, this.SINGLE_ACCESS_TIMEOUT);
    }

    @Override
    public RFIDResults ActivateEndpoint(IotConfigInfo iotConfigInfo) {
        // Unsupported calls log and return RFID_READER_FUNCTION_UNSUPPORTED without contacting the
        // service.
        RFIDResults rfidResults = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        this.logError(rfidResults, "Feature not supported");
        return rfidResults;
    }

    @Override
    public RFIDResults AddOperationToAccessSequence(int connectionId, TagAccess.Sequence.Operation addOperation) {
        LOGGER.log(Level.INFO, "AddOperationToAccessSequence");
        // Once acquired, the API lock is released in finally on every path; a failed acquire
        // returns without touching the list.
        if (this.qcHelper.lockApi()) {
            RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;
            try {
                // At most four operations are held; a fifth call returns
                // RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED and leaves the list as it was.
                if (this.operationList.size() < 4) {
                    this.operationList.add(addOperation);
                } else {
                    rfidResults = RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED;
                }

                LOGGER.log(Level.INFO, "AddOperationToAccessSequence result : " + rfidResults);
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Error occurred in adding operation to access sequence operation list", e);
                LOGGER.log(Level.INFO, e.getMessage());
                rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.qcHelper.unLockApi();
            }

            return rfidResults;
        } else {
            RFIDResults rfidResults = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            this.logError(rfidResults, "LOCK_ACQUIRE_FAILURE in AddOperationToAccessSequence");
            return rfidResults;
        }
    }

    @Override
    public int AddPreFilter(int connectionId, short memoryBank, PRE_FILTER tagPattern, int[] outPreFilterIndex) {
        LOGGER.log(Level.INFO, "AddPreFilter");
        RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;
        if (this.qcHelper.lockApi()) {
            try {
                // The configuration is fetched before the filter list changes; if that fails the
                // list is left untouched.
                QRSStatus qrsStatus = this.fetchConfig(this.mQRSService, true, true, true, true, true);
                if (qrsStatus.getStatus() == 0) {
                    LOGGER.log(Level.INFO, "getPreFilterList before adding prefilters is success");
                    rfidResults = this.getQcApiResult().computeIfAbsent("onFetchConfig", (arg) -> {
                        return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                    });
                    this.commandStatusMap.remove("onFetchConfig");
                    if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                        QRSPreFilterParam qrsPreFilterParam = this.qcHelper.createQRSPreFilterParam(tagPattern);
                        if (this.qrsPreFilterParamList != null && !this.qrsPreFilterParamList.isEmpty()) {
                            // Four filters is the limit, checked before adding, so a full list is
                            // never grown.
                            if (this.qrsPreFilterParamList.size() == 4) {
                                LOGGER.log(Level.WARNING, "Maximum number of filters already exists: " + RFIDResults.RFID_FILTER_MAX_FILTERS_EXCEEDED);
                                rfidResults = RFIDResults.RFID_FILTER_MAX_FILTERS_EXCEEDED;
                                this.logError(rfidResults, "Exceeded maximum number of filters");
                                return rfidResults.getValue();
                            }
                            this.qrsPreFilterParamList.add(qrsPreFilterParam);
                            // Index of the filter just added: with two filters held before, the
                            // new one gets 2. outPreFilterIndex needs at least one element.
                            outPreFilterIndex[0] = this.qrsPreFilterParamList.size() - 1;
                        } else {
                            // A null or empty list is replaced by a fresh one, so the first filter
                            // always gets index 0.
                            this.qrsPreFilterParamList = new ArrayList<>();
                            this.qrsPreFilterParamList.add(qrsPreFilterParam);
                            outPreFilterIndex[0] = 0;
                        }

                        // The whole list is sent each time, not only the new filter.
                        QRSStatus qrsStatusSetPrefilter = this.setPreFilter(this.mQRSService, this.qrsPreFilterParamList);
                        if (qrsStatusSetPrefilter.getStatus() != 0) {
                            LOGGER.log(Level.WARNING, "AddPreFilter failed: " + qrsStatusSetPrefilter.getStatus());
                            rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                            this.logError(rfidResults, "AddPreFilter failed: " + qrsStatusSetPrefilter.getStatus());
                            return rfidResults.getValue();
                        }

                        LOGGER.log(Level.INFO, " AddPreFilter success");
                        QRSAntennaID antennaID = new QRSAntennaID();
                        antennaID.setAntenna_id(0);
                        QRSStatus qrsStatusApplyConfig = this.applyConfig(this.mQRSService, antennaID, true);
                        if (qrsStatusApplyConfig.getStatus() != 0) {
                            LOGGER.log(Level.WARNING, "Adding PreFilter config failed: " + qrsStatusApplyConfig.getStatus());
                            rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                            this.logError(rfidResults, "Adding PreFilter config failed: " + qrsStatusApplyConfig.statusToString());
                            return rfidResults.getValue();
                        }

                        LOGGER.log(Level.INFO, "Adding PreFilter config successfully applied");
                        rfidResults = this.getQcApiResult().computeIfAbsent("onConfigApplied", (arg) -> {
                            return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                        });
                        this.commandStatusMap.remove("onConfigApplied");
                        if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                            LOGGER.log(Level.INFO, "Adding PreFilter config success");
                            return rfidResults.getValue();
                        }

                        LOGGER.log(Level.WARNING, "Adding PreFilter config failed");
                        this.logError(rfidResults, "Adding PreFilter config failed");
                    }

                    return rfidResults.getValue();
                }

                LOGGER.log(Level.WARNING, "Failed to getPreFilterList before adding prefilters: " + qrsStatus.getStatus());
                rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                this.logError(rfidResults, "Failed to getPreFilterList before adding prefilters: " + qrsStatus.getStatus());
                return rfidResults.getValue();
            } finally {
                this.qcHelper.unLockApi();
            }
        } else {
            rfidResults = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            this.logError(rfidResults, "LOCK_ACQUIRE_FAILURE in AddPreFilter");
            return rfidResults.getValue();
        }
    }

    @Override
    public RFIDResults AdminLogin(String password) {
        RFIDResults rfidResults = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        this.logError(rfidResults, "Feature not supported");
        return rfidResults;
    }

    @Override
    public RFIDResults AdminSetPassword(String password, String twoTimesNewPassword, String oneTimeCurrentPassword) {
        RFIDResults rfidResults = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        this.logError(rfidResults, "Feature not supported");
        return rfidResults;
    }

    @Override
    public int AllocateTag(int connectionId) {
        LOGGER.log(Level.INFO, "AllocateTag");
        // Replaces tag_data with a fresh instance on every call and always returns 1.
        this.tag_data = new TAG_DATA();
        return 1;
    }

    @Override
    public RFIDResults C1G2AccessOperation(int connectionId, AccessFilter filter, AccessOperationParams opParams, AntennaInfo antennaInfo, TagData tag, TAG_DATA tagDataArray, int tagDataArrayCount, boolean smartReaderMode, boolean prefilters, int timeout, boolean sessionless) {
        if (this.qcHelper.lockApi()) {
            RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;
            this.logError(rfidResults, "");

            try {
                this.logError(rfidResults, "");
                // Only write and kill codes are dispatched; any other code returns
                // RFID_API_SUCCESS without an operation.
                ACCESS_OPERATION_CODE accessOperationCode = opParams.m_AccessOperationCode;
                if (accessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE) {
                    rfidResults = this.C1G2AccessWrite(connectionId, filter, opParams, antennaInfo, tag, tagDataArray, tagDataArrayCount, smartReaderMode, prefilters, timeout, sessionless);
                } else if (accessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL) {
                    rfidResults = this.C1G2AccessKill(connectionId, opParams, filter, antennaInfo, tag, tagDataArray, tagDataArrayCount, smartReaderMode, prefilters, timeout);
                }

                // Puts back the application's triggers that the write or kill replaced with a stop at its timeout.
                this.qcHelper.restoreTriggers(this.internalAccessOperation, this.qrsStartStopTrgs);
                while (this.commandTypeQ.contains("onConfigApplied")) this.getQcApiResult();
                return rfidResults;
            } finally {
                this.qcHelper.unLockApi();
            }
        } else {
            RFIDResults rfidResults = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            this.logError(rfidResults, "LOCK_ACQUIRE_FAILURE in C1G2AccessOperation");
            return rfidResults;
        }
    }

    public RFIDResults C1G2AccessRead(int connectionId, String filterTagID, AccessOperationParams opParams, AccessFilter filter, AntennaInfo antennaInfo, TriggerInfo triggerInfo,
                                      TagData tag, TAG_DATA tagDataArray, int tagDataArrayCount, boolean smartReaderMode, RFIDResults conditionResult, boolean prefilters,
                                      boolean sequenceResults, QRSAccessParam qrsAccessParam) {

        int found = 0;
        // Defaults to a multi-tag access; replaced by the caller's qrsAccessParam when filter is
        // given, or by the tag-ID filter below.
        QRSAccessParam accessParam = new QRSAccessParam();
        accessParam.setIs_multi_tag(true);
        if (filter != null) {
            accessParam = qrsAccessParam;
        }

        RFIDResults rfidResults = conditionResult;
        // The configuration steps below run only when no AccessFilter is given and filterTagID is
        // non-empty, so filterTagID must not be null when filter is null. Otherwise
        // conditionResult passes straight through.
        if (filter != null || filterTagID.isEmpty()) {
            rfidResults = conditionResult;
        } else {
            accessParam = this.qcHelper.sendAccessFilter(filterTagID, false);
            if (conditionResult == RFIDResults.RFID_API_SUCCESS) {
                QRSStatus qrsStatusFetchConfig = this.fetchConfig(this.mQRSService, true, true, true, true, true);
                if (qrsStatusFetchConfig.getStatus() == 0) {
                    LOGGER.log(Level.INFO, " fetchConfig success");
                    // computeIfAbsent stores and returns RFID_API_COMMAND_TIMEOUT when no result
                    // has been recorded under the key. The key is then removed from
                    // commandStatusMap so a later command does not see this entry.
                    rfidResults = this.getQcApiResult().computeIfAbsent("onFetchConfig", (arg) -> {
                        return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                    });
                    this.commandStatusMap.remove("onFetchConfig");
                } else {
                    LOGGER.log(Level.WARNING, " fetchConfig failed: " + qrsStatusFetchConfig.getStatus());
                    rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                    this.logError(rfidResults, "fetchConfig failed: " + qrsStatusFetchConfig.getStatus());
                }

                // Within this block each step runs only if every earlier one left
                // RFID_API_SUCCESS, so the first failure is what reaches the read step.
                if (rfidResults == RFIDResults.RFID_API_SUCCESS && prefilters) {
                    rfidResults = this.qcHelper.setAccessPrefilter(filterTagID, true, false, this.qrsPreFilterParamList, this.qrsSingulationCtrl);
                    if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                        rfidResults = this.getQcApiResult().computeIfAbsent("onConfigApplied", (arg) -> {
                            return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                        });
                        this.commandStatusMap.remove("onConfigApplied");
                        LOGGER.log(Level.INFO, "setAccessPrefilter: " + rfidResults);
                    } else {
                        LOGGER.log(Level.WARNING, "setAccessPrefilter failed");
                        this.logError(rfidResults, "setAccessPrefilter failed");
                    }
                }

                if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                    // Internal accesses use a fixed 1000 ms stop trigger; others use
                    // accessTimeout, 5000 ms unless changed.
                    if (!this.internalAccessOperation) {
                        rfidResults = this.qcHelper.sendStartStopTriggerCommand(false, this.accessTimeout, this.qrsStartStopTrgs);
                    } else {
                        rfidResults = this.qcHelper.sendStartStopTriggerCommand(false, 1000, this.qrsStartStopTrgs);
                    }

                    if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                        rfidResults = this.getQcApiResult().computeIfAbsent("onConfigApplied", (arg) -> {
                            return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                        });
                        this.commandStatusMap.remove("onConfigApplied");
                        LOGGER.log(Level.INFO, "sendStartStopTriggerCommand: " + rfidResults);
                    } else {
                        LOGGER.log(Level.WARNING, "sendStartStopTriggerCommand failed");
                        this.logError(rfidResults, "sendStartStopTriggerCommand failed");
                    }

                    // Set once the triggers are in place; a failed setup starts no read and puts
                    // back the triggers and prefilter set for it.
                    syncReadWait = rfidResults == RFIDResults.RFID_API_SUCCESS;
                    if (rfidResults != RFIDResults.RFID_API_SUCCESS) {
                        this.restoreAccessSetup(prefilters, filterTagID);
                    }
                }
            }
        }

        // The read is only issued on success and when read parameters exist; without them the
        // result so far is returned unchanged.
        if (rfidResults == RFIDResults.RFID_API_SUCCESS && opParams.m_ReadAccessParams != null) {
            ArrayList<QRSAccessSequence> sequence = new ArrayList();
            QRSAccessSequence qrsAccessSequence = new QRSAccessSequence();
            QRSReadParam qrsReadParam = new QRSReadParam();
            // Kept in the static accessMemoryBank because convertTagDataToAPIType receives it when
            // the reports are decoded below.
            accessMemoryBank = this.qcHelper.MemoryMatch(opParams.m_ReadAccessParams.getMemoryBank().toString());
            qrsReadParam.setMemBank(this.qcHelper.MemoryMatch(opParams.m_ReadAccessParams.getMemoryBank().toString()));
            qrsReadParam.setWord_count(opParams.m_ReadAccessParams.getCount());
            qrsReadParam.setWord_ptr(opParams.m_ReadAccessParams.getOffset());
            // The cast keeps only the low 32 bits of the password, so 0xFFFFFFFFL becomes -1.
            qrsReadParam.setAccess_password((int) opParams.m_ReadAccessParams.getAccessPassword());
            qrsReadParam.setOpCode(new QRSOpcode(1));
            // Emptied before startAccess so reports left from an earlier read are not taken as
            // answers to this one.
            singleAccesstagdataQ.clear();
            qrsAccessSequence.setAccessCmdType(0);
            qrsAccessSequence.setqRSReadParam(qrsReadParam);
            sequence.add(qrsAccessSequence);
            QRSStatus qrsStatusStartAccess = this.startAccess(this.mQRSService, sequence, accessParam);
            if (qrsStatusStartAccess.getStatus() == 0) {
                LOGGER.log(Level.INFO, " startAccess success");
                API3TransportWrapper.performReaderAction(5);
                rfidResults = this.getQcApiResult().computeIfAbsent("onAccessOperationStarted", (arg) -> {
                    return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                });
                this.commandStatusMap.remove("onAccessOperationStarted");
                // Set whenever startAccess returned 0, even if the started result was a timeout.
                this.m_ReaderState = READER_STATE.ACCESS_OPERATION_IN_PROGRESS;
            } else {
                LOGGER.log(Level.WARNING, " startAccess failed: " + qrsStatusStartAccess.getStatus());
                rfidResults = RFIDResults.RFID_COMM_SEND_ERROR;
                this.logError(rfidResults, "startAccess failed: " + qrsStatusStartAccess.statusToString());
            }

            if (rfidResults != RFIDResults.RFID_API_SUCCESS) {
                syncReadWait = false;
            }

            if (rfidResults == RFIDResults.RFID_API_SUCCESS && filter == null && !filterTagID.isEmpty()) {
                this.waitForStopEvent();

                // Every report taken overwrites the fields of tag, and the loop stops at the first
                // match. With no match, tag holds the last report drained. take cannot block here
                // because emptiness is checked before each pass.
                while (!singleAccesstagdataQ.isEmpty()) {
                    try {
                        this.qcHelper.convertTagDataToAPIType(singleAccesstagdataQ.take(), tag, 0, smartReaderMode, accessMemoryBank);
                        tag.m_nMemoryBankDataOffset = opParams.m_ReadAccessParams.getOffset();
                    } catch (InterruptedException e) {
                        LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching read response data", e);
                        LOGGER.log(Level.INFO, e.getMessage());
                    }

                    // The read tag matches when its ID equals the filter ID or one of the two IDs starts with the other
                    if (tag.getTagID().length() > filterTagID.length()
                            ? !tag.getTagID().equalsIgnoreCase(filterTagID) && !tag.getTagID().substring(0, filterTagID.length()).equalsIgnoreCase(filterTagID)
                            : !tag.getTagID().equalsIgnoreCase(filterTagID) && !filterTagID.substring(0, tag.getTagID().length()).equalsIgnoreCase(tag.getTagID())) {
                        // Example: filter E200 matches tag E2001234 and tag E2, and e200 matches
                        // too since case is ignored; E300 does not. An empty tag ID matches any
                        // filter, since both prefixes of length zero are equal.
                        found = 0;
                    } else {
                        found = 1;
                    }

                    if (found != 0) {
                        break;
                    }
                }

                // The completion name is queued here directly; stopAccess is not called on this
                // path.
                this.commandTypeQ.add("onAccessOperationCompleted");
                API3TransportWrapper.performReaderAction(6);
                rfidResults = this.getQcApiResult().computeIfAbsent("onAccessOperationCompleted", (arg) -> {
                    return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                });
                if (rfidResults == RFIDResults.RFID_API_SUCCESS && found != 0) {
                    API3TransportWrapper.LedBlink(20, 100, Color.GREEN, 1);
                    API3TransportWrapper.beep(20, 100, 1);
                }

                this.commandStatusMap.remove("onAccessOperationCompleted");
            }

            // Both restore steps run whatever the read result was, and each replaces rfidResults
            // with its own outcome; a failed read is given back after them.
            RFIDResults readResult = rfidResults;
            if (QCHelper.restoreTriggers) {
                rfidResults = this.qcHelper.restoreTriggers(this.internalAccessOperation, this.qrsStartStopTrgs);
                if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                    rfidResults = this.getQcApiResult().computeIfAbsent("onConfigApplied", (arg) -> {
                        return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                    });
                    this.commandStatusMap.remove("onConfigApplied");
                    LOGGER.log(Level.INFO, "restoreTriggers: " + rfidResults);
                } else {
                    LOGGER.log(Level.WARNING, "restoreTriggers failed");
                    this.logError(rfidResults, "restoreTriggers failed");
                }
            }

            if (prefilters) {
                rfidResults = this.qcHelper.setAccessPrefilter(filterTagID, false, false, this.qrsPreFilterParamList, this.qrsSingulationCtrl);
                if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                    rfidResults = this.getQcApiResult().computeIfAbsent("onConfigApplied", (arg) -> {
                        return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                    });
                    this.commandStatusMap.remove("onConfigApplied");
                    LOGGER.log(Level.INFO, "restoring setAccessPrefilter: " + rfidResults);
                } else {
                    LOGGER.log(Level.WARNING, "restoring setAccessPrefilter failed");
                    this.logError(rfidResults, "restoring setAccessPrefilter failed");
                }
            }

            if (readResult != RFIDResults.RFID_API_SUCCESS && found == 0) {
                rfidResults = readResult;
            }
            // syncReadWait is set only on the filtered path after triggers were sent, and already
            // cleared if startAccess failed. In that case a missing match overrides any restore
            // result with RFID_ACCESS_TAG_READ_FAILED. Both branches clear the static flag so it
            // does not carry into the next read.
            if (syncReadWait && found == 0) {
                rfidResults = RFIDResults.RFID_ACCESS_TAG_READ_FAILED;
                this.logError(rfidResults, "TIME OUT");
                syncReadWait = false;
            } else {
                syncReadWait = false;
            }
        }

        LOGGER.log(Level.INFO, "C1G2AccessRead result: " + rfidResults);
        return rfidResults;
    }

    /**
     * Writes to one tag, or to the tags matched by accessFilter. When queryTagsResults is not
     * success, the write is skipped and that result is returned unchanged. syncWriteWait is always
     * false on return.
     */
    public RFIDResults C1G2AccessWrite(int nTagHandle, String filterTagID, AccessOperationParams opParams, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData ret_tag_data, TAG_DATA tagBuffer, int option, boolean bCheckForCompletePC, RFIDResults queryTagsResults, boolean isSpecifiedEPC, boolean useTagID, QRSAccessParam qrsAccessParam) {

        RFIDResults res = queryTagsResults;
        // By default the access is multi-tag. A caller-supplied accessFilter replaces this with
        // the caller's qrsAccessParam.
        QRSAccessParam qrsAccessParamFilter = new QRSAccessParam();
        qrsAccessParamFilter.setIs_multi_tag(true);
        if (accessFilter != null){
            qrsAccessParamFilter = qrsAccessParam;
        }

        // The single-tag path runs only with no access filter and a non-empty tag ID. It sets the
        // prefilter and triggers, waits for the stop event and matches the reports by ID.
        if (accessFilter == null && !filterTagID.isEmpty()) {
            syncWriteWait = false;
            boolean filterByTID = false;
            String filterID = filterTagID;
            //set access filter based on memory bank in the api input operation params and set tag access setting again.
            if ((opParams.m_WriteAccessParams.getMemoryBank() == MEMORY_BANK.MEMORY_BANK_EPC) && isSpecifiedEPC && useTagID) {
                filterID = ReadAccessTID(filterTagID);
                if (filterID != null) {
                    filterByTID = true;
                }else{
                    filterID = filterTagID;
                }
            }
            qrsAccessParamFilter = qcHelper.sendAccessFilter(filterID, filterByTID);
            if (queryTagsResults == RFIDResults.RFID_API_SUCCESS) {
                // A failed send is only logged here. The result then comes from the onFetchConfig
                // callback, which is a timeout if it never arrived.
                QRSStatus qrsStatus = fetchConfig(mQRSService, true, true, true, true, true);
                if (qrsStatus.getStatus() == 0) {
                    LOGGER.log(Level.INFO, " fetchConfig success");
                } else {
                    LOGGER.log(Level.WARNING, " fetchConfig failed: " + qrsStatus.getStatus());
                    logError(RFIDResults.RFID_COMM_SEND_ERROR, "fetchConfig failed: " + qrsStatus.getStatus());
                }
                res = getQcApiResult().computeIfAbsent("onFetchConfig", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                commandStatusMap.remove("onFetchConfig");
                if (res == RFIDResults.RFID_API_SUCCESS && isSpecifiedEPC) {
                    // The prefilter is applied before the triggers are changed. Each step runs
                    // only if the one before succeeded.
                    res = qcHelper.setAccessPrefilter(filterTagID, true, filterByTID, qrsPreFilterParamList, qrsSingulationCtrl);
                    if (res == RFIDResults.RFID_API_SUCCESS) {
                        res = getQcApiResult().computeIfAbsent("onConfigApplied", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                        commandStatusMap.remove("onConfigApplied");
                        LOGGER.log(Level.INFO, "setAccessPrefilter: "+res);
                    } else {
                        LOGGER.log(Level.WARNING, "setAccessPrefilter failed");
                        logError(res, "setAccessPrefilter failed");
                    }
                }
                if (res == RFIDResults.RFID_API_SUCCESS) {
                    if (!internalAccessOperation) {
                        res = qcHelper.sendStartStopTriggerCommand(false, accessTimeout, qrsStartStopTrgs);
                    } else {
                        res = qcHelper.sendStartStopTriggerCommand(false, accessTimeout, qrsStartStopTrgs);
                    }
                    if (res == RFIDResults.RFID_API_SUCCESS) {
                        res = getQcApiResult().computeIfAbsent("onConfigApplied", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                        commandStatusMap.remove("onConfigApplied");
                        LOGGER.log(Level.INFO, "sendStartStopTriggerCommand: "+res);
                    } else {
                        LOGGER.log(Level.WARNING, "sendStartStopTriggerCommand failed");
                        logError(res, "sendStartStopTriggerCommand failed");
                    }
                    // No write is started: the triggers and prefilter set for it are put back.
                    if (res != RFIDResults.RFID_API_SUCCESS) {
                        restoreAccessSetup(isSpecifiedEPC, filterTagID);
                    }
                }
                // Set even when a config step failed. When res is not success the write block is
                // skipped, and the flag is reset at the end.
                syncWriteWait = true;
                internalAccessOperation = false;
            }
        }
        boolean writeResponseReceived = false;
        if (res == RFIDResults.RFID_API_SUCCESS && opParams.m_WriteAccessParams != null) {
            List<QRSAccessSequence> qrsAccessSequenceList = new ArrayList<>();
            QRSAccessSequence qrsAccessSequence = new QRSAccessSequence();
            QRSWriteParam qrsWriteParam = new QRSWriteParam();

            // Stored statically because report conversion below reads it to decode the written
            // bank.
            accessMemoryBank = qcHelper.MemoryMatch(opParams.m_WriteAccessParams.getMemoryBank().toString());
            qrsWriteParam.setMemBank(qcHelper.MemoryMatch(opParams.m_WriteAccessParams.getMemoryBank().toString()));
            qrsWriteParam.setWord_ptr(opParams.m_WriteAccessParams.getOffset());
            qrsWriteParam.setWrite_data(qcHelper.convertWriteDataToList(opParams.m_WriteAccessParams.getStringWriteData()));
            // The long-to-int cast keeps the low 32 bits. A password above Integer.MAX_VALUE
            // becomes a negative int with the same bit pattern.
            qrsWriteParam.setAccess_password((int) opParams.m_WriteAccessParams.getAccessPassword());
            qrsWriteParam.setOpCode(new QRSOpcode(2));

            singleAccesstagdataQ.clear();

            qrsAccessSequence.setAccessCmdType(1);
            qrsAccessSequence.setqRSWriteParam(qrsWriteParam);

            qrsAccessSequenceList.add(qrsAccessSequence);
            QRSStatus qrsStatus = startAccess(mQRSService, qrsAccessSequenceList, qrsAccessParamFilter);
            if (qrsStatus.getStatus() == 0) {
                LOGGER.log(Level.INFO, " startAccess success");
                API3TransportWrapper.performReaderAction(5);
                res = getQcApiResult().computeIfAbsent("onAccessOperationStarted", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                commandStatusMap.remove("onAccessOperationStarted");
                m_ReaderState = READER_STATE.ACCESS_OPERATION_IN_PROGRESS;
            } else {
                LOGGER.log(Level.WARNING, " startAccess failed: " + qrsStatus.getStatus());
                res = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(res, "startAccess failed: " + qrsStatus.statusToString());
            }
            // The flag is cleared on start failure so that the final check does not replace the
            // real error with RFID_ACCESS_TAG_WRITE_FAILED.
            if (res != RFIDResults.RFID_API_SUCCESS) {
                syncWriteWait = false;
            }
            if (res == RFIDResults.RFID_API_SUCCESS) {
                if (accessFilter == null && !filterTagID.isEmpty()) {
                    // Blocks until the access stops. The queued reports are then drained without
                    // further waiting.
                    waitForStopEvent();
                    while (!singleAccesstagdataQ.isEmpty()) {
                        try {
                            qcHelper.convertTagDataToAPIType(singleAccesstagdataQ.take(), ret_tag_data, 0, bCheckForCompletePC, accessMemoryBank);
                            ret_tag_data.m_nMemoryBankDataOffset = opParams.m_WriteAccessParams.getOffset();
                        } catch (InterruptedException ex) {
                            LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching write response data", ex);
                            LOGGER.log(Level.INFO, ex.getMessage());
                        }
                        // IDs match when one is a case-insensitive prefix of the other. For
                        // example, tag ID "3000ABCD" matches a report ID "3000ABCD1234". Reports
                        // for other tags are logged and skipped.
                        writeResponseReceived = false;
                        if (ret_tag_data.getTagID().length() > filterTagID.length()) {
                            if (ret_tag_data.getTagID().equalsIgnoreCase(filterTagID) || ret_tag_data.getTagID().substring(0, filterTagID.length()).equalsIgnoreCase(filterTagID)) {
                                writeResponseReceived = true;
                            }
                        } else if (ret_tag_data.getTagID().equalsIgnoreCase(filterTagID) || filterTagID.substring(0, ret_tag_data.getTagID().length()).equalsIgnoreCase(ret_tag_data.getTagID())) {
                            writeResponseReceived = true;
                        }
                        if (!writeResponseReceived) {
                            LOGGER.log(Level.INFO, "C1G2AccessWrite tag ID mismatch : " + ret_tag_data.getTagID() + " " + filterTagID);
                            logError(RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED, "TIME OUT");
                            continue;
                        }
                        boolean idPrefixMatch;
                        // The length check keeps substring within the shorter string.
                        if (filterTagID.length() >= ret_tag_data.getTagID().length()) {
                            idPrefixMatch = filterTagID.substring(0, ret_tag_data.getTagID().length()).equalsIgnoreCase(ret_tag_data.getTagID());
                        } else {
                            idPrefixMatch = ret_tag_data.getTagID().substring(0, filterTagID.length()).equalsIgnoreCase(filterTagID);
                        }
                        // Success needs a matching ID, ACCESS_SUCCESS and exactly the requested
                        // word count. Writing 4 words but getting 2 back counts as a failure. The
                        // first success ends the loop.
                        if ((ret_tag_data.m_nNumWordsWritten == opParams.m_WriteAccessParams.getWriteDataLength()) && (ret_tag_data.m_sTagID.equalsIgnoreCase(filterTagID) || idPrefixMatch) && ret_tag_data.m_eOpStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {
                            res = RFIDResults.RFID_API_SUCCESS;
                            break;
                        } else if (ret_tag_data.m_eOpStatus != null) {
                            res = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
                            logError(res, ret_tag_data.m_eOpStatus.toString().replaceAll("_", " ").toLowerCase());
                            // Clearing the flag makes the final check report a failure. Later
                            // steps overwrite res, so this flag is the only record of a failed
                            // write.
                            writeResponseReceived = false;
                        }else{
                            res = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
                            writeResponseReceived = false;
                        }
                    }
                    commandTypeQ.add("onAccessOperationCompleted");
                    API3TransportWrapper.performReaderAction(6);
                    // res is replaced by the completion callback result. The write outcome from
                    // the loop survives only through writeResponseReceived.
                    res = getQcApiResult().computeIfAbsent("onAccessOperationCompleted", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    if(res == RFIDResults.RFID_API_SUCCESS && writeResponseReceived) {
                        // LED and beep feedback happen only when the tag confirmed the write and
                        // the completion callback reports success.
                        API3TransportWrapper.LedBlink(20, 100, Color.GREEN, 1);
                        API3TransportWrapper.beep(20, 100, 1);
                    }
                    commandStatusMap.remove("onAccessOperationCompleted");
                }
            }
            // Triggers are restored whatever the write outcome. This result replaces res as well,
            // except that a failed write is given back after the restore steps.
            RFIDResults writeResult = res;
            if (QCHelper.restoreTriggers) {
                res = qcHelper.restoreTriggers(internalAccessOperation, qrsStartStopTrgs);
                if (res == RFIDResults.RFID_API_SUCCESS) {
                    res = getQcApiResult().computeIfAbsent("onConfigApplied", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onConfigApplied");
                    LOGGER.log(Level.INFO, "restoreTriggers: "+res);
                } else {
                    LOGGER.log(Level.WARNING, "restoreTriggers failed");
                    logError(res, "restoreTriggers failed");
                }
            }
            // The prefilter is restored whenever it was set for a specified EPC, even after a
            // failed write.
            if (isSpecifiedEPC) {
                res = qcHelper.setAccessPrefilter(filterTagID, false, false, qrsPreFilterParamList, qrsSingulationCtrl);
                if (res == RFIDResults.RFID_API_SUCCESS) {
                    res = getQcApiResult().computeIfAbsent("onConfigApplied", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onConfigApplied");
                    LOGGER.log(Level.INFO, "restoring setAccessPrefilter: "+res);
                } else {
                    LOGGER.log(Level.WARNING, "restoring setAccessPrefilter failed");
                    logError(res, "restoring setAccessPrefilter failed");
                }
            }
            if (writeResult != RFIDResults.RFID_API_SUCCESS && !writeResponseReceived) {
                res = writeResult;
            }
            // Turns a missing or failed tag response into a write failure, even when the
            // completion and restore steps succeeded.
            if (syncWriteWait && !writeResponseReceived) {
                LOGGER.log(Level.INFO, "C1G2AccessWrite !writeResponseReceived : " + res);
                res = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
            }
        }
        // Always reset, because the flag is static and shared with later calls.
        syncWriteWait = false;
        LOGGER.log(Level.INFO, "C1G2AccessWrite result : " + res);
        return res;
    }

    @Override
    public RFIDResults C1G2SpecificFieldWriteAccessOperation(int readerID, String s, TagAccess.WriteSpecificFieldAccessParams writeSpecificFieldAccessParams, WRITE_FIELD_CODE writeFieldCode, AntennaInfo antennaInfo) {
        RFIDResults rfidResults = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidResults, "Feature not supported");
        return rfidResults;
    }

    @Override
    public RFIDResults CertificateManagement(ENUM_CERTIFICATE_COMMAND_TYPE commandType, String s) {
        RFIDResults rfidResults = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidResults, "Feature not supported");
        return rfidResults;
    }

    @Override
    public RFIDResults Connect(ENUM_CONNECTION_MODE connectionMode) {
        LOGGER.log(Level.INFO, "Connect with connection mode: " + connectionMode);
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        ReaderCapabilities readerCapabilities = new ReaderCapabilities();

        // Drops results and reports left over from an earlier session, so they cannot satisfy
        // waits in this one.
        rfidResultsQ.clear();
        commandStatusMap.clear();
        qrsDataQueue.clear();
        qrsResponseQueue.clear();
        responseEvent.clear();

        syncReadWait = false;
        syncFastWriteWait = false;
        syncWriteWait = false;
        syncLockWait = false;
        syncKillWait = false;
        syncBlockWriteWait = false;
        syncBlockEraseWait = false;
        syncBlockPermaLockWait = false;

        boolean registered = registerQRSService(mReaderCallback);
        if(registered){
            qcHelper = new QCHelper(this, mQRSService);
            // Starts each connection with no trigger restore pending.
            QCHelper.restoreTriggers = false;
            // The onRegister outcome is only logged. A failure here does not stop the connect.
            RFIDResults qcApiResult = getQcApiResult().computeIfAbsent("onRegister", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
            commandStatusMap.remove("onRegister");
            if(qcApiResult == RFIDResults.RFID_API_SUCCESS) {
                LOGGER.log(Level.INFO, "registerQRSService success");
            }
            QRSStatus qrsStatus;

            String serviceConfig = API3TransportWrapper.getServiceConfig(String.valueOf(25));
            LOGGER.log(Level.INFO,"Connection mode available: "+serviceConfig);
            // If device has cellular capability and connection mode is RFID_WWAN then open device in WWAN mode otherwise open in RFID mode
            if(serviceConfig.equalsIgnoreCase("RFID_WWAN") && connectionMode == ENUM_CONNECTION_MODE.RFID_WWAN) {
                LOGGER.log(Level.INFO,"Connecting in RFID_WWAN mode");
                qrsStatus = activate(mQRSService, 0, false);
            }
            else {
                LOGGER.log(Level.INFO,"Connecting in RFID_ONLY mode");
                qrsStatus = activate(mQRSService, 1, false);
            }
            // Two checks: the send status from activate, then the onActivate callback result.
            // Either failure returns RFID_COMM_OPEN_ERROR without initialising capabilities.
            if (qrsStatus.getStatus() == 0) {
                LOGGER.log(Level.INFO, "activate successfully applied");
                qcApiResult = getQcApiResult().computeIfAbsent("onActivate", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                commandStatusMap.remove("onActivate");
                if(qcApiResult == RFIDResults.RFID_API_SUCCESS) {
                    LOGGER.log(Level.INFO, "activate success");
                    API3TransportWrapper.performReaderAction(7);
                    GetReaderCaps(0, readerCapabilities);
                    result =  postConnectInitialize(readerCapabilities);
                } else {
                    LOGGER.log(Level.WARNING, "activate failed: " + qcApiResult);
                    result = RFIDResults.RFID_COMM_OPEN_ERROR;
                    logError(result, "activate failed: " + qcApiResult);
                    return result;
                }
            } else {
                LOGGER.log(Level.WARNING, "activate failed: " + qrsStatus.statusToString() + " on " + serviceConfig + " device.");
                result = RFIDResults.RFID_COMM_OPEN_ERROR;
                logError(result, "activate failed: " + qrsStatus.statusToString() + " on " + serviceConfig + " device.");
                return result;
            }
        } else {
            LOGGER.log(Level.WARNING, "registerQRSService failed");
            result = RFIDResults.RFID_COMM_OPEN_ERROR;
            logError(result, "registering QRSService failed");
            return result;
        }
        return result;
    }

    @Override
    public RFIDResults ConnectForCSP(String hostName, int port) {
        LOGGER.log(Level.INFO, "ConnectForCSP");
        RFIDResults connectStatus = Connect("", 2000);
        if (connectStatus != RFIDResults.RFID_API_SUCCESS) {
            LOGGER.log(Level.INFO, "Disconnecting from RFID");
            Disconnect();
            API3TransportWrapper.Disconnect();
        }
        return connectStatus;
    }

    @Override
    public RFIDResults DeallocateTag(int nTagHandle, int option) {
        LOGGER.log(Level.INFO, "DeallocateTag");
        tag_data = null;
        return null;
    }

    @Override
    public RFIDResults DeinitializeAccessSequence(int nAccessSequenceID) {
        RFIDResults rfidResults = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidResults, "Feature not supported");
        return rfidResults;
    }

    @Override
    public RFIDResults DeleteAllPreFilters(int readerID) {
        LOGGER.log(Level.INFO, "DeleteAllPreFilters");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        // Fails at once if the API lock is held. The finally block releases the lock on every
        // later return path.
        if (!qcHelper.lockApi()) {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result, "LOCK_ACQUIRE_FAILURE in DeleteAllPreFilters");
            return result;
        }
        try {
            // The config is fetched before the prefilter list is checked. When the list is null or
            // empty, success is returned and nothing is sent.
            QRSStatus qrsStatus = fetchConfig(mQRSService, true, true, true, true, true);
            if(qrsStatus.getStatus() == 0) {
                LOGGER.log(Level.INFO, "getPreFilterList before deleting all prefilters is success");
                result = getQcApiResult().computeIfAbsent("onFetchConfig", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                commandStatusMap.remove("onFetchConfig");
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    if (qrsPreFilterParamList == null || qrsPreFilterParamList.isEmpty()) {
                        LOGGER.log(Level.INFO, "No pre-filters to delete");
                        return RFIDResults.RFID_API_SUCCESS;
                    }
                    qrsPreFilterParamList.clear();

                    // Sending the cleared list removes every prefilter. The change takes effect
                    // only after applyConfig below.
                    qrsStatus = setPreFilter(mQRSService, qrsPreFilterParamList);
                    if (qrsStatus.getStatus() == 0) {
                        LOGGER.log(Level.INFO, "DeleteAllPreFilters success");

                        QRSAntennaID qrsAntennaID = new QRSAntennaID();
                        qrsAntennaID.setAntenna_id(0);
                        qrsStatus = applyConfig(mQRSService, qrsAntennaID, true);
                        if (qrsStatus.getStatus() == 0) {
                            LOGGER.log(Level.INFO, "Deleting all PreFilter config successfully applied");
                            result = getQcApiResult().computeIfAbsent("onConfigApplied", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                            commandStatusMap.remove("onConfigApplied");
                            if (result == RFIDResults.RFID_API_SUCCESS) {
                                LOGGER.log(Level.INFO, "Deleting all PreFilter config success");
                            } else {
                                LOGGER.log(Level.WARNING, "Deleting all PreFilter config failed");
                                logError(result, "Deleting all PreFilter config failed");
                            }
                        } else {
                            // This failure falls through to the common return, with the same
                            // RFID_COMM_SEND_ERROR result.
                            LOGGER.log(Level.WARNING, "Deleting all PreFilter config failed: " + qrsStatus.getStatus());
                            result = RFIDResults.RFID_COMM_SEND_ERROR;
                            logError(result, "Deleting all PreFilter config failed: " + qrsStatus.getStatus());
                        }
                    } else {
                        LOGGER.log(Level.WARNING, "DeleteAllPreFilters failed: " + qrsStatus.getStatus());
                        result = RFIDResults.RFID_COMM_SEND_ERROR;
                        logError(result, "DeleteAllPreFilters failed: " + qrsStatus.getStatus());
                        return result;
                    }
                } else {
                    return result;
                }
            } else {
                LOGGER.log(Level.WARNING, "Failed to getPreFilterList before deleting all prefilters: " + qrsStatus.getStatus());
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "Failed to getPreFilterList before deleting all prefilters: " + qrsStatus.getStatus());
                return result;
            }
        }
        finally{
            qcHelper.unLockApi();
        }
        return result;
    }

   public RFIDResults DeleteOperationFromAccessSequence(int aid, int opIndex) {
      LOGGER.log(Level.INFO, "DeleteOperationFromAccessSequence");
      if (!this.qcHelper.lockApi()) {
         RFIDResults result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
         this.logError(result, "LOCK_ACQUIRE_FAILURE in DeleteOperationFromAccessSequence");
         return result;
      } else {
         RFIDResults result = RFIDResults.RFID_API_SUCCESS;

         try {
            // -1 clears the whole sequence. Values below -1 do nothing and still report success.
            // An index past the end throws, which is reported as RFID_COMM_SEND_ERROR.
            if (opIndex == -1) {
               this.clearSequenceOpList();
            } else if (opIndex >= 0) {
               this.operationList.remove(opIndex);
            }

            LOGGER.log(Level.INFO, "DeleteOperationFromAccessSequence result : " + result);
         } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error occurred in deleting operation from access sequence operation list", e);
            LOGGER.log(Level.INFO, e.getMessage());
            result = RFIDResults.RFID_COMM_SEND_ERROR;
         } finally {
            this.qcHelper.unLockApi();
         }

         return result;
      }
   }

   public int DeletePreFilter(int aid, short antennaId, int preFilterIndex) {
      try {
         LOGGER.log(Level.INFO, "DeletePreFilter");
         RFIDResults result = RFIDResults.RFID_API_SUCCESS;
         if (!this.qcHelper.lockApi()) {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            this.logError(result, "LOCK_ACQUIRE_FAILURE in DeletePreFilter");
            return result.getValue();
         } else {
            try {
               QRSStatus qrsStatus;
               if ((qrsStatus = this.fetchConfig(this.mQRSService, true, true, true, true, true)).getStatus() != 0) {
                  LOGGER.log(Level.WARNING, "Failed to getPreFilterList before deleting prefilter: " + qrsStatus.getStatus());
                  result = RFIDResults.RFID_COMM_SEND_ERROR;
                  this.logError(result, "Failed to getPreFilterList before deleting prefilter: " + qrsStatus.getStatus());
                  return result.getValue();
               }

               LOGGER.log(Level.INFO, "getPreFilterList before deleting prefilter is success");
               // If no result was recorded under "onFetchConfig", this is treated as
               // RFID_API_COMMAND_TIMEOUT.
               result = this.getQcApiResult().computeIfAbsent("onFetchConfig", (k) -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
               this.commandStatusMap.remove("onFetchConfig");
               if (result != RFIDResults.RFID_API_SUCCESS) {
                  return result.getValue();
               }

               // The index is checked against the list as it stands after the fetch above. A
               // negative index is not rejected here.
               if (this.qrsPreFilterParamList == null || this.qrsPreFilterParamList.isEmpty() || preFilterIndex >= this.qrsPreFilterParamList.size()) {
                  result = RFIDResults.RFID_FILTER_INVALID_INDEX;
                  this.logError(result, "");
                  return result.getValue();
               }

               // With exactly one entry, the list is cleared whatever the index is. For example,
               // size 1 with index 0 or -5 both give an empty list. With more entries, a negative
               // index makes remove throw, and the throw leaves through the outer catch after the
               // lock is released.
               if (this.qrsPreFilterParamList.size() == 1) {
                  this.qrsPreFilterParamList.clear();
               } else {
                  this.qrsPreFilterParamList.remove(preFilterIndex);
               }

               // The steps run in a fixed order: fetch, edit, set, apply, fetch again. Each
               // failing step returns its own error and skips the rest, but the finally block
               // still unlocks.
               if ((qrsStatus = this.setPreFilter(this.mQRSService, this.qrsPreFilterParamList)).getStatus() != 0) {
                  LOGGER.log(Level.WARNING, "DeletePreFilter failed: " + qrsStatus.getStatus());
                  result = RFIDResults.RFID_COMM_SEND_ERROR;
                  this.logError(result, "DeletePreFilter failed: " + qrsStatus.getStatus());
                  return result.getValue();
               }

               LOGGER.log(Level.INFO, "DeletePreFilter success");
               QRSAntennaID antennaIdList = new QRSAntennaID();
               antennaIdList.setAntenna_id(0);
               if ((qrsStatus = this.applyConfig(this.mQRSService, antennaIdList, true)).getStatus() != 0) {
                  LOGGER.log(Level.WARNING, "Deleting PreFilter config failed: " + qrsStatus.getStatus());
                  result = RFIDResults.RFID_COMM_SEND_ERROR;
                  this.logError(result, "Deleting PreFilter config failed: " + qrsStatus.getStatus());
                  return result.getValue();
               }

               LOGGER.log(Level.INFO, "Deleting PreFilter config successfully applied");
               result = this.getQcApiResult().computeIfAbsent("onConfigApplied", (k) -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
               this.commandStatusMap.remove("onConfigApplied");
               if (result != RFIDResults.RFID_API_SUCCESS) {
                  LOGGER.log(Level.WARNING, "Deleting PreFilter config failed");
                  this.logError(result, "Deleting PreFilter config failed");
                  return result.getValue();
               }

               LOGGER.log(Level.INFO, "Deleting PreFilter config success");
               // The list is fetched again after applying, and the caller gets this fetch's
               // callback result, not the apply result.
               if ((qrsStatus = this.fetchConfig(this.mQRSService, true, true, true, true, true)).getStatus() != 0) {
                  LOGGER.log(Level.WARNING, "Failed to getPreFilterList after deleting prefilter: " + qrsStatus.getStatus());
                  result = RFIDResults.RFID_COMM_SEND_ERROR;
                  this.logError(result, "Failed to getPreFilterList after deleting prefilter: " + qrsStatus.getStatus());
                  return result.getValue();
               }

               LOGGER.log(Level.INFO, "getPreFilterList after deleting prefilter is success");
               result = this.getQcApiResult().computeIfAbsent("onFetchConfig", (k) -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
               this.commandStatusMap.remove("onFetchConfig");
               return result.getValue();
            } finally {
               this.qcHelper.unLockApi();
            }
         }
      } catch (Throwable thrown) {
         // Any Throwable from the body, checked or not, is passed to rethrow. The inner finally
         // has already released the lock by this point.
         throw rethrow(thrown);
      }
   }

   public RFIDResults DeleteProfile(int aid, String profileName) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result;
   }

   public int DeregisterEventNotification(int aid, RFID_EVENT_TYPE event) {
      LOGGER.log(Level.INFO, "DeregisterEventNotification");
      // None of the accepted event values does any work here; they only report success. Every
      // other value, listed or not, returns RFID_API_PARAM_ERROR.
      switch (event.getValue()) {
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
            return RFIDResults.RFID_API_SUCCESS.getValue();
         case 3:
         case 8:
         case 10:
         case 11:
         case 13:
         case 14:
         case 15:
         case 16:
         default:
            LOGGER.log(Level.WARNING, "DeregisterEventNotification: Unsupported event type " + event);
            return RFIDResults.RFID_API_PARAM_ERROR.getValue();
      }
   }

   /**
    * This does nothing when mQRSService is null. The outcome is only logged, never returned.
    * performReaderAction runs once deactivate was accepted, even if the onDeactivate callback
    * reports failure or timeout.
    */
   public void Disconnect() {
      RFIDResults result = RFIDResults.RFID_COMM_RECV_ERROR;
      if (this.mQRSService != null) {
         QRSStatus qrsStatus = this.deactivate(this.mQRSService);
         if (qrsStatus.getStatus() == 0) {
            LOGGER.log(Level.INFO, "deactivateStatus successfully applied");
            result = this.getQcApiResult().computeIfAbsent("onDeactivate", (k) -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
            this.commandStatusMap.remove("onDeactivate");
            if (result == RFIDResults.RFID_API_SUCCESS) {
               LOGGER.log(Level.INFO, "deactivate success");
            } else {
               LOGGER.log(Level.WARNING, "deactivate failed: " + result);
               this.logError(result, "deactivate failed: " + result);
            }

            API3TransportWrapper.performReaderAction(20);
         } else {
            LOGGER.log(Level.WARNING, " deactivateStatus failed: " + qrsStatus.getStatus());
            this.logError(result, "deactivateStatus failed: " + qrsStatus.getStatus());
         }
      }

   }

   public RFIDResults EnableGPIPort(int aid, int port, boolean enable) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result;
   }

   public RFIDResults EnableReadPoint(int aid, short antenna, READPOINT_STATUS status) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result;
   }

   public RFIDResults EnableWpaChannelBand(int readerID) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result;
   }

   public RFIDResults ExportProfileToReader(int readerID, String absoluteProfileFilePath, String profileName, boolean export) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result;
   }

   public RFIDResults ExportProfileToReaderUri(int readerID, Uri absoluteProfileFileUri, Context context, String profileName, boolean export) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result;
   }

   public RFIDResults G2V2AuthenticateOperation(int readerID, Gen2v2Params newG2v2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result;
   }

   public RFIDResults G2V2CryptoOperation(int readerID, Gen2v2Params newG2v2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result;
   }

   public RFIDResults G2V2ReadBufferOperation(int readerID, Gen2v2Params newG2v2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result;
   }

   public RFIDResults G2V2UntraceableOperation(int readerID, Gen2v2Params newG2v2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result;
   }

   public RFIDResults GetActiveEndpoints(IotConfigInfo endPointInfo) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result;
   }

   public RFIDResults GetActiveRegionStandardInfo(int readerID, CommunicationStandardInfo activeRegionInfo) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result;
   }

   public RFIDResults GetAntennaConfig(int readerID, short antenna, Antennas.Config antennaConfig, Antennas.AntennaRfConfig rfConfig, Antennas.RFMode rfModes) {
      LOGGER.log(Level.INFO, "GetAntennaConfig");
      RFIDResults result = RFIDResults.RFID_API_SUCCESS;
      if (!this.qcHelper.lockApi()) {
         result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
         this.logError(result, "LOCK_ACQUIRE_FAILURE in GetAntennaConfig");
         return result;
      } else {
         this.logError(result, "");

         try {
            QRSStatus qrsStatus = this.fetchConfig(this.mQRSService, true, true, true, true, true);
            if (qrsStatus.getStatus() == 0) {
               LOGGER.log(Level.INFO, "GetAntennaConfig success");
               result = this.getQcApiResult().computeIfAbsent("onFetchConfig", (k) -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
               this.commandStatusMap.remove("onFetchConfig");
            } else {
               LOGGER.log(Level.WARNING, "GetAntennaConfig failed: " + qrsStatus.getStatus());
               result = RFIDResults.RFID_COMM_SEND_ERROR;
               this.logError(result, "GetAntennaConfig failed: " + qrsStatus.getStatus());
            }

            // Only one output is filled, in this order of precedence: antennaConfig, then
            // rfConfig, then rfModes. The rest are left untouched.
            if (result == RFIDResults.RFID_API_SUCCESS) {
               if (antennaConfig != null) {
                  // Integer division truncates, so a tx power of 305 gives an index of 30.
                  antennaConfig.setTransmitPowerIndex((short)(this.qrsRFConfig.getTx_power() / 10));
               } else if (rfConfig != null) {
                  rfConfig.setTransmitPowerIndex((short)(this.qrsRFConfig.getTx_power() / 10));
                  rfConfig.setTari(this.qrsRFConfig.getTari());
                  rfConfig.setrfModeTableIndex(this.qrsRFConfig.getPhy_mode_index());
               } else if (rfModes != null) {
                  rfModes.setTableIndex(this.qrsRFConfig.getPhy_mode_index());
                  rfModes.setTari(this.qrsRFConfig.getTari());
               }
            }
         } catch (Exception e) {
            result = RFIDResults.RFID_COMM_SEND_ERROR;
            this.logError(result, "Interrupted Error occurred in fetching antennaconfiguration");
         } finally {
            this.qcHelper.unLockApi();
         }

         return result;
      }
   }

   public RFIDResults GetAntennaMode(int readerID, int[] antennaMode) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result;
   }

   public RFIDResults GetAttribute(int readerID, int attribId, AttributeInfo attributeInfo) {
      // attribId is ignored. A null config becomes the string "null", which is not "ON", so the
      // value 3 is set in that case.
      String serviceStatus = String.valueOf(API3TransportWrapper.getServiceConfig(String.valueOf(6)));
      if (serviceStatus.equals("ON")) {
         attributeInfo.setValue(String.valueOf(0));
      } else {
         attributeInfo.setValue(String.valueOf(3));
      }

      return RFIDResults.RFID_API_SUCCESS;
   }

   public RFIDResults GetBatchedTags(int readerID) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result;
   }

   public RFIDResults GetBatteryHealth(int readerID, Integer[] args) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result;
   }

   public RFIDResults GetBatteryStats(BatteryStatistics batteryStatistics) {
      LOGGER.log(Level.INFO, "GetBatteryStats");
      RFIDResults result = RFIDResults.RFID_API_SUCCESS;
      String batteryStatus = API3TransportWrapper.getBatteryStatus();
      // The status is expected as a quoted string with escaped quotes. After backslashes are
      // stripped, the first and last characters are cut off. For example, "{\"Level\":\"80\"}"
      // becomes {"Level":"80"}. A string shorter than two characters makes substring throw here.
      batteryStatus = batteryStatus.replaceAll("\\\\", "");
      String jsonStr = batteryStatus.substring(1, batteryStatus.length() - 1);

      // Only JSONException is caught. A non-numeric field escapes as NumberFormatException. Fields
      // set before a failure keep their new values, and a JSON error gives RFID_API_FAILURE.
      try {
         JSONObject jsonObject = new JSONObject(jsonStr);
         batteryStatistics.setModelNumber(this.readerCapabilities.getModelName());
         batteryStatistics.setHealthState(jsonObject.getString("Health"));
         batteryStatistics.setPercentage(Integer.parseInt(jsonObject.getString("Level")));
         batteryStatistics.setTemperature(Integer.parseInt(jsonObject.getString("Temperature")));
         batteryStatistics.setVoltage(Integer.parseInt(jsonObject.getString("Voltage")));
         batteryStatistics.setCriticalLevel(Integer.parseInt(jsonObject.getString("Battery Critical Level")));
         batteryStatistics.setFullChargeCapacity(Integer.parseInt(jsonObject.getString("Scale")));
         batteryStatistics.setPowerSourceType(jsonObject.getString("Plugged"));
         batteryStatistics.setCurrentState(jsonObject.getString("Status"));
      } catch (JSONException e) {
         LOGGER.log(Level.WARNING, "Battery status is not proper json string");
         result = RFIDResults.RFID_API_FAILURE;
         this.logError(result, "Battery status is not proper json string");
      }

      return result;
   }

   public RFIDResults GetCableLossCompensation(int readerID, CableLossCompensation cableLossCompensation) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result;
   }

   public RFIDResults GetCradleStatus(String deviceAddress) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result;
   }

   public int GetCurrentUserAppRunStatus(int readerId, String packagename, RUN_STATUS status) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result.getValue();
   }

   public RFIDResults GetDPOState(int readerID, DYNAMIC_POWER_OPTIMIZATION[] state) {
      RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
      this.logError(result, "Feature not supported");
      return result;
   }

   public String GetDefaultProfile() {
      return "";
   }

   /**
    * Only chargeStatus is acted on; batteryStatus and temperatureStatus are ignored. The method
    * returns RFID_API_SUCCESS on every path.
    */
   public RFIDResults GetDeviceStatus(int readerID, boolean chargeStatus, boolean batteryStatus, boolean temperatureStatus) {
      LOGGER.log(Level.INFO, "GetDeviceStatus");
      if (chargeStatus) {
         try {
            boolean isDischarging;
            JSONObject jsonObject;
            // When no battery JSON is available, nothing is queued.
            if ((jsonObject = batteryStatus()) == null) {
               return RFIDResults.RFID_API_SUCCESS;
            }

            try {
               // Four entries are queued in this fixed order: event type, "User Request", level,
               // charging flag. If reading "Status" fails after the first three puts, they stay
               // queued without the flag.
               this.responseEvent.put(RFID_EVENT_TYPE.BATTERY_EVENT);
               this.responseEvent.put("User Request");
               this.responseEvent.put(Integer.parseInt(jsonObject.getString("Level")));
               // getString throws JSONException for a missing key, so the missing case is handled
               // by the catch below.
               isDischarging = Objects.requireNonNull(jsonObject.getString("Status")).equalsIgnoreCase("discharging");
            } catch (InterruptedException | JSONException e) {
               LOGGER.log(Level.WARNING, "Battery status is not proper json string");
               return RFIDResults.RFID_API_SUCCESS;
            }

            try {
               // Charging state is reported as the inverse of discharging
               if (isDischarging) {
                  this.responseEvent.put(false);
               } else {
                  this.responseEvent.put(true);
               }
            } catch (InterruptedException e) {
               LOGGER.log(Level.WARNING, "Battery status is not proper json string");
            }
         } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Battery status is not proper json string");
         }
      }

      return RFIDResults.RFID_API_SUCCESS;
   }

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
    public RFIDResults GetEventData(int dvcIndx, RFID_EVENT_TYPE eventType, Object eventData) {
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
                    IEvents.DisconnectionEventData data = (IEvents.DisconnectionEventData) eventData;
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
                    IEvents.PowerData powerData = (IEvents.PowerData) eventData;
                    powerData.setPowerData(power_event.getCause(), power_event.getVoltage(), power_event.getCurrent(), power_event.getPower());
                    power_event = null;
                    status = RFIDResults.RFID_API_SUCCESS;
                }

            } else if (eventType == RFID_EVENT_TYPE.BATTERY_EVENT) {
                // fill vbatt information in provided event object and return RFID_RESULTS
                if (battery_event != null) {
                    IEvents.BatteryData batteryData = (IEvents.BatteryData) eventData;
                    batteryData.setBatteryData(battery_event.getCause(), battery_event.getLevel(), battery_event.getCharging());
                    battery_event = null;
                    status = RFIDResults.RFID_API_SUCCESS;
                }

            } else if (eventType == RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT) {
                // Both values must be present. Only HHeventData is cleared after delivery, so
                // HHeventType carries over to the next trigger event.
                if (HHeventData != null && HHeventType != null) {
                    if (HHeventData != null) {
                        IEvents.HandheldTriggerEventData handheldTriggerEventData = (IEvents.HandheldTriggerEventData) eventData;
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
    public RFIDResults GetReadTag(int p_dvcIndx, TagData p_tagData, int memBank, boolean bCheckForCompletePC) {
        LOGGER.log(Level.INFO,"GetReadTag");
        QRSReport aReport = null;
        // The emptiness check keeps take from blocking when nothing is buffered. An interrupted
        // take reads no tag.
        if (!qrsDataQueue.isEmpty()) {
            try {
                aReport = qrsDataQueue.take();
                qcHelper.convertTagDataToAPIType(aReport, p_tagData, 0, bCheckForCompletePC, accessMemoryBank);
                return RFIDResults.RFID_API_SUCCESS;
            } catch (InterruptedException e) {
                LOGGER.log(Level.INFO,e.getMessage());
            }
        }

        return RFIDResults.RFID_NO_READ_TAGS;
    }

    @Override
    public TagData[] GetReadTags(int p_dvcIndx, TAG_DATA[] p_tagData, int maxTags, boolean bCheckForCompletePC) {
        LOGGER.log(Level.INFO,"GetReadTags");
        QRSReport aReport = null;
        TagData[] tagData = null;

        if (!qrsDataQueue.isEmpty()) {
            // maxTags is the maximum number of tags to return, capped by the current
            // queue size. For example, a cap of 50 with 12 queued reports gives 12 entries.
            int num = maxTags;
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
                        // If the take is interrupted, only the tags read before it are returned.
                        qcHelper.convertTagDataToAPIType(aReport, tagData[i], 0, bCheckForCompletePC, accessMemoryBank);
                    } catch (InterruptedException e) {
                        LOGGER.log(Level.INFO,e.getMessage());
                        tagData = Arrays.copyOf(tagData, i);
                        break;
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
                        // An interrupted take ends the drain rather than converting the last report again.
                        aReport = null;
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
                            qcHelper.convertTagDataToAPIType(aReport, filteredList.get(index++), opIndx, bCheckForCompletePC, accessSeqMemoryBank.get(opIndx));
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
        onFetchReaderCapLatch = new CountDownLatch(1);
        status = fetchReaderCap(mQRSService);
        retCode = status.getStatus();
        if (retCode == 0) {
            try {
                // The wait for this fetch's capabilities is bounded at two seconds.
                if (!onFetchReaderCapLatch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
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
                List<List<Integer>> hopTables = (qrsReaderCaps.getqRSRegulatoryConfig().getqRRegionDomainBasedCapability().get(hopTableIndex)).getSupported_freq_table();
                readCaps.FrequencyHopInfo.m_FrequencyHopTables.addAll(hopTables);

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
    public RFIDResults GetReaderPowerState(int p_dvcIndx, READER_POWER_STATE[] readerPowerState) {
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
                regionInfo.m_index = Integer.parseInt(object.getString("Index"));
                regionInfo.m_sRegionCode = object.getString("Country");
                regionInfo.m_sName = object.getString("RegionName");
                regionInfo.standardName = object.getString("StandardName");
                regionInfo.m_bHoppingConfigurable = object.getBoolean("HoppingConfigurable");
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
                    RFIDResults fetchResult = getQcApiResult().computeIfAbsent("onFetchConfig", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    // The entry is dropped after every read, so the next fetch cannot see this
                    // call's outcome.
                    commandStatusMap.remove("onFetchConfig");
                    if (fetchResult == RFIDResults.RFID_API_SUCCESS) {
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
                    res = fetchResult;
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
                    RFIDResults fetchResult = getQcApiResult().computeIfAbsent("onFetchConfig", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onFetchConfig");
                    if (fetchResult == RFIDResults.RFID_API_SUCCESS) {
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
                    res = fetchResult;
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
                    RFIDResults fetchResult = getQcApiResult().computeIfAbsent("onFetchConfig", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onFetchConfig");
                    if (fetchResult == result) {
                        // 0: immediate start, 1: periodic start
                        if (qrsStartStopTrgs.getStartTriggerType() == 0) {
                            startTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE);
                        } else if (qrsStartStopTrgs.getStartTriggerType() == 1) {
                            startTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_PERIODIC);
                            startTrigger.Periodic.setPeriod((int) qrsStartStopTrgs.getPeriod());
                        }
                    }
                    res = fetchResult;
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
                    RFIDResults fetchResult = getQcApiResult().computeIfAbsent("onFetchConfig", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onFetchConfig");
                    if (fetchResult == result) {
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
                    res = fetchResult;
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
    public RFIDResults GetUniqueTagReport(int readerID, UNIQUE_TAG_REPORT_SETTING[] uniqueSetting) {

        LOGGER.log(Level.INFO, "GetUniqueTagReport");
        RFIDResults res = RFIDResults.RFID_API_SUCCESS;
        if (qcHelper.lockApi()) {
            try {
                QRSStatus status = fetchConfig(mQRSService, true, true, true, true, true);
                if (status.getStatus() == 0) {
                    LOGGER.log(Level.INFO, "GetUniqueTagReport success");
                    RFIDResults fetchResult = getQcApiResult().computeIfAbsent("onFetchConfig", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onFetchConfig");
                    if (fetchResult == RFIDResults.RFID_API_SUCCESS) {
                        // Either the device's duplicate flag or the local flag reports ENABLE. The
                        // array must have at least one element.
                        if(qrsReportPrms.isEnable_dup() || isUniqueTagReportEnabled){
                            uniqueSetting[0] = UNIQUE_TAG_REPORT_SETTING.ENABLE;
                        }else {
                            uniqueSetting[0] = UNIQUE_TAG_REPORT_SETTING.DISABLE;
                        }
                    }
                    LOGGER.log(Level.INFO, "GetUniqueTagReport result : " + fetchResult);
                    res = fetchResult;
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
    public RFIDResults GetUpdateStatus(int readerID, UpdateStatus updateStatus) {
        RFIDResults operationStatus =  RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(operationStatus, "Feature not supported");
        return operationStatus;
    }

    @Override
    public RFIDResults InitializeAccessSequence(int readerID) {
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
            try {
                QRSStatus status = fetchConfig(mQRSService, true, true, true, true, true);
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
                        int firstField = 0;
                        if(defaultStandType[firstField].equals("DEFAULT")) { firstField = firstField + 1;}
                        // A null return means no regulatory record matched the current MCC.
                        JsonReg = qcHelper.fetchJsonRegFromMccDomainCountry(qrsRFConfig, defaultStandType[firstField +2], readerCapabilities, qrsReaderCaps);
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
            } finally {
                qcHelper.unLockApi();
            }
        }else {
            res = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(res, "LOCK_ACQUIRE_FAILURE in GetRegulatoryConfig");
        }
        return res;
    }


    @Override
    public RFIDResults PerformInventory(int readerId, PostFilter postFilters, AntennaInfo antennaInfo, TriggerInfo triggerInfo) {
        // A plain inventory ends the access-sequence mode, so its tags are read one per report.
        accessSeqInProgress = false;

        // This stays the return value when startScan itself fails.
        RFIDResults result = RFIDResults.RFID_COMM_SEND_ERROR;


        // check start inventory on ant0
        QRSAntennaID antennaID = new QRSAntennaID();
        // Inventory always starts on antenna 0. readerId, postFilters, antennaInfo and triggerInfo
        // are not read.
        antennaID.setAntenna_id(0);

        QRSStatus qrsStatus = startScan(mQRSService, antennaID);
        if (qrsStatus.getStatus() == 0) {
            LOGGER.log(Level.INFO, "startScan success");
            // Success here requires both a status of 0 from startScan and an "onInventoryOperationStarted"
            // result of RFID_API_SUCCESS. With no recorded result, the call reports
            // RFID_API_COMMAND_TIMEOUT.
            result = getQcApiResult().computeIfAbsent("onInventoryOperationStarted", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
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
    public RFIDResults PerformMultiTagLocationing(int readerID, TagPatternBase[] tagPatternBases, MultiLocateParams multiLocateParams, AntennaInfo antennaInfo) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults PerformTagLocationing(int readerID, String tagID, String s1, AntennaInfo antennaInfo) {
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
                if (tagID != null) {

                    ArrayList<QRSPreFilterParam> filterParams = new ArrayList<>();
                    QRSPreFilterParam qrsPrefilterParams = new QRSPreFilterParam();
                    qrsPrefilterParams.setTagMaskToCompare(qcHelper.convertStringToList(tagID));
                    // The bit count is four per character of tagID. For example, a 24-character
                    // string gives 96 bits.
                    qrsPrefilterParams.setTagMaskToCompareBitCount(tagID.length() * 4);
                    qrsPrefilterParams.setqRSMemoryBank(qcHelper.MemoryMatch("MEMORY_BANK_EPC"));
                    // Comparison starts at bit 32 of the selected memory bank.
                    qrsPrefilterParams.setMsbPtr(32);
                    qrsPrefilterParams.setTarget(4);
                    qrsPrefilterParams.setAction(0);
                    filterParams.add(qrsPrefilterParams);

                    // The filter must be set, then singulation, then applyConfig, before the
                    // search starts. Any failure stops the chain with RFID_COMM_SEND_ERROR, or
                    // with the callback result when that was not success.
                    QRSStatus preFiltersSetStatus = setPreFilter(mQRSService, filterParams);
                    if (preFiltersSetStatus.getStatus() == 0) {
                        LOGGER.log(Level.INFO, "AddPreFilter for start search success");

                        QRSSingulationControl qrsSCObj = new QRSSingulationControl();

                        qrsSCObj.setSession(0);
                        qrsSCObj.setqRSTarget(0);
                        qrsSCObj.setqRSSelSl(0);
                        qrsSCObj.setTag_count(30);

                        QRSStatus singulationSetStatus = setSingulationControl(mQRSService, qrsSCObj);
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
                                    QRSStatus searchStartStatus = startSearchTag(mQRSService, antennaID);
                                    if (searchStartStatus.getStatus() == 0) {
                                        LOGGER.log(Level.INFO, "Start search is successful");
                                        result = getQcApiResult().computeIfAbsent("onInventoryOperationStarted", key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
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
                                        LOGGER.log(Level.WARNING, "Start search has failed: " + searchStartStatus.getStatus());
                                        result = RFIDResults.RFID_COMM_SEND_ERROR;
                                        logError(result, "Start search has failed: " + searchStartStatus.getStatus());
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
    public RFIDResults PurgeTags(int readerID) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public int RegisterEventNotification(int readerId, RFID_EVENT_TYPE eventType, int i2) {

        LOGGER.log(Level.INFO, "RegisterEventNotification ");

        // only these event type values are accepted
        switch (eventType.getValue()) {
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
                LOGGER.log(Level.WARNING, "RegisterEventNotification: Unsupported event type " + eventType);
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
    public RFIDResults SaveLlrpConfig(int readerID) {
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
    public RFIDResults SetAccessOperationWaitTimeout(int readerID, int timeoutMs) {
        // Only the second argument is kept, replacing the default of 5000. The first argument is
        // ignored.
        accessTimeout = timeoutMs;
        return RFIDResults.RFID_API_SUCCESS;
    }

    @Override
    public RFIDResults SetActiveProfile(int readerID, String profileName) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetActiveRegion(String region, String standardName) {
        LOGGER.log(Level.INFO, "SetActiveRegion");
        RegulatoryConfig regulatoryConfig = new RegulatoryConfig();
        regulatoryConfig.setRegion(region);
        regulatoryConfig.setStandardName(standardName);
        // The region and standard name go through SetRegulatoryConfig with reader 1, whatever
        // value the caller intended.
        return SetRegulatoryConfig(1, regulatoryConfig);

    }

    @Override
    public RFIDResults SetAntennaConfig(int readerID, short antenna, Antennas.Config config, Antennas.AntennaRfConfig antennaRfConfig, Antennas.RFMode rfmode) {

        LOGGER.log(Level.INFO, "SetAntennaConfig");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        QRSStatus qrsStatus = null;
        int maxTxPower;
        if (qcHelper.lockApi()) {
            logError(result, "");
            try {

                int getDefOrSet;
                String[] getServiceArr;
                // This is the same object as qrsRFConfig, not a copy. Every setter below changes
                // the stored config directly, each only after the range checks of its source.
                QRSSetReaderConfig qrsSetReaderConfig1 = qrsRFConfig;

                getServiceArr = API3TransportWrapper.getServiceConfig(String.valueOf(27)).split("\\$");

                getDefOrSet = getServiceArr[0].equals("DEFAULT") ? 1 : 0;
                // The transmit-power ceiling uses regulatory capability entry 0, while the
                // mode-table checks below use the entry at reg_domain_tbl_index. The last argument
                // is field 2 of the '$'-separated service config 27, or field 3 when field 0 is
                // "DEFAULT". For example, "DEFAULT$a$b$c" uses "c".
                maxTxPower = getMaxTxPower(qrsReaderCaps.getqRSRegulatoryConfig().getqRRegionDomainBasedCapability().get(0), qrsRFConfig, getServiceArr[2 + getDefOrSet]);

                // Only one source is applied, in the order config, antennaRfConfig, rfmode. When
                // all three are null, qrsRFConfig is sent unchanged.
                if (config != null) {
                    // The index is in units of ten of the value that getMaxTxPower returns, and
                    // integer division drops the remainder. For example, a maximum of 305 allows
                    // index 30, which is stored as 300.
                    if (config.getTransmitPowerIndex() > maxTxPower / 10) {
                        // This return happens inside the try, so the finally block still releases
                        // the API lock.
                        return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                    } else {
                        qrsSetReaderConfig1.setTx_power(config.getTransmitPowerIndex() * 10);
                    }
                } else if (antennaRfConfig != null) {
                    if (antennaRfConfig.getTransmitPowerIndex() > maxTxPower / 10) {
                        return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                    }
                    // The requested table index is compared numerically against the region's
                    // supported mask. The phy mode index actually used comes from that mask
                    // through getPhyModeTableIdx, not from the requested index.
                    if (antennaRfConfig.getrfModeTableIndex() > qrsReaderCaps.getqRSRegulatoryConfig().getqRRegionDomainBasedCapability().get(qrsRFConfig.getReg_domain_tbl_index()).getSupported_phy_mode_tbl_msk()) {
                        return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                    } else {
                        qrsSetReaderConfig1.setTx_power(antennaRfConfig.getTransmitPowerIndex() * 10);
                        int index = getPhyModeTableIdx(qrsReaderCaps.getqRSRegulatoryConfig().getqRRegionDomainBasedCapability().get(qrsRFConfig.getReg_domain_tbl_index()).getSupported_phy_mode_tbl_msk());
                        qrsSetReaderConfig1.setPhy_mode_index(index);

                        int maxtari = Collections.max(qrsReaderCaps.getqRSRegulatoryConfig().getqRSPhyModeTable().get(index).getTari());

                        // Both branches store the table's largest tari. The requested value is
                        // kept only when it already equals that maximum.
                        if (antennaRfConfig.getTari() == maxtari) {
                            qrsSetReaderConfig1.setTari((int) antennaRfConfig.getTari());
                        } else {
                            qrsSetReaderConfig1.setTari(maxtari);
                        }

                    }
                } else if (rfmode != null) {
                    if (rfmode.getTableIndex() > qrsReaderCaps.getqRSRegulatoryConfig().getqRRegionDomainBasedCapability().get(qrsRFConfig.getReg_domain_tbl_index()).getSupported_phy_mode_tbl_msk()) {
                        return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                    } else {
                        int index = getPhyModeTableIdx(qrsReaderCaps.getqRSRegulatoryConfig().getqRRegionDomainBasedCapability().get(qrsRFConfig.getReg_domain_tbl_index()).getSupported_phy_mode_tbl_msk());
                        qrsSetReaderConfig1.setPhy_mode_index(index);

                        int maxtari = Collections.max(qrsReaderCaps.getqRSRegulatoryConfig().getqRSPhyModeTable().get(index).getTari());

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
    public int SetAutoStartUserApp(int readerID, String userApp, boolean autoStart) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres.getValue();
    }

    @Override
    public RFIDResults SetBluetoothMode(ENUM_BLUETOOTH_MODE bluetoothMode) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetCableLossCompensation(int readerID, CableLossCompensation[] cableLossCompensations) {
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
    public RFIDResults SetDPOState(int readerID, DYNAMIC_POWER_OPTIMIZATION dpoState) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetDefaultConfigurations(int readerID, Antennas.AntennaRfConfig antennaRfConfig, Antennas.SingulationControl singulationControl, TagStorageSettings tagStorageSettings, boolean b, boolean b1, SetAttribute[] setAttributes) {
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
    public RFIDResults SetFrequencySetting(int readerId, boolean hoppingOn, int[] channelIndex) {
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
        regulatoryConfig.setRegion(this.regulatoryConfig.getRegion());
        regulatoryConfig.setStandardName(this.regulatoryConfig.getStandardName());
        regulatoryConfig.setEnabledChannels(enabledChannel);
        // Hopping is only ever switched on here. Passing false leaves the flag unset on the new
        // RegulatoryConfig instead of setting it to false.
        if (hoppingOn) {
            regulatoryConfig.setIsHoppingOn(true);
        }

        // readerId is not forwarded, and reader 1 is always passed.
        return SetRegulatoryConfig(1, regulatoryConfig);

    }

    @Override
    public RFIDResults SetFriendlyName(String friendlyName) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetGPIDebounceTime(int readerID, int i1, int[] ints) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetGPOState(int readerID, int i1, boolean b) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetKeyLayoutType(int readerID, ENUM_NEW_KEYLAYOUT_TYPE enum_new_keylayout_type, ENUM_NEW_KEYLAYOUT_TYPE enum_new_keylayout_type1) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetLLRPConnectionConfig(int readerID, LLRPConnectionConfig llrpConnectionConfig) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetLocalTime(int readerID, SYSTEMTIME systemTime) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetLogLevel(int readerID, Level level) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetNtpServer(int readerID, String ntpServer) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetReaderInfo(int readerID, ReaderInfo readerInfo) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

    @Override
    public RFIDResults SetReaderPowerState(int readerID, READER_POWER_STATE powerState) {
        RFIDResults rfidres = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(rfidres, "Feature not supported");
        return rfidres;
    }

	@Override
	public RFIDResults SetRegulatoryConfig(int readerID, RegulatoryConfig requestedConfig) {
		LOGGER.log(Level.INFO, "SetRegulatoryConfig");
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;
		QRSStatus setStatus = null;
		QRSAntennaID antennaId = new QRSAntennaID();
		if (qcHelper.lockApi()) {
			try {
				// This is the shared qrsRFConfig object, not a copy, so every setter below changes
				// the stored reader config even if the call later fails.
				QRSSetReaderConfig setReaderConfig = qrsRFConfig;
				/* With hopping on, at least one channel has to be enabled */
				if (requestedConfig.isHoppingon()) {
					// Only a non-null array that is empty or holds a single empty string is
					// rejected. A null array passes this check.
					if (requestedConfig.getEnabledchannels() != null && (requestedConfig.getEnabledchannels().length == 0
							|| (requestedConfig.getEnabledchannels().length == 1
									&& requestedConfig.getEnabledchannels()[0].equalsIgnoreCase("")))) {
						LOGGER.log(Level.WARNING, "Atleast one Channel should be Enabled");
						logError(RFIDResults.RFID_API_UNKNOWN_ERROR, "Atleast one Channel should be Enabled");
						return RFIDResults.RFID_API_PARAM_ERROR;
					}
				}

				/* Get the region specific MCC and RegDomain for set region */
				String json = qcHelper.fetchJsonRegFromCountry(requestedConfig.getRegion(),
						requestedConfig.getStandardName(), readerCapabilities);
				String mode = "";

				// If no JSON is found, or parsing fails part way, MCC and the domain index keep
				// whatever qrsRFConfig already held. Mode stays empty and is still sent to the
				// host service below.
				if (json != null) {
					try {
						JSONObject jsonReader = new JSONObject(json);
						setReaderConfig.setMcc(Integer.parseInt(jsonReader.getString("MCC")));
						setReaderConfig
								.setReg_domain_tbl_index(qcHelper.getRegDomainIdx(qrsReaderCaps, qcHelper.fetchRegDomain(jsonReader)));
						mode = jsonReader.getString("Mode");
					} catch (JSONException e) {
						logError(RFIDResults.RFID_CONFIG_GET_FAILED, "JSON Parsing error in SetRegulatoryConfig");
					}
				}
				/* Capability of the selected regulatory domain */
				QRSRegionDomainBasedCapability qrRegionDomBasedCapability = qrsReaderCaps.getqRSRegulatoryConfig()
						.getqRRegionDomainBasedCapability().get(setReaderConfig.getReg_domain_tbl_index());

				if (qrRegionDomBasedCapability != null) {
					antennaId.setAntenna_id(0);
					setReaderConfig.setqRSAntennaID(antennaId);
					int maxTxPower = getMaxTxPower(qrRegionDomBasedCapability, setReaderConfig, requestedConfig.getRegion());
					LOGGER.log(Level.INFO, "Setting to max txPower: " + maxTxPower);
					setReaderConfig.setTx_power(maxTxPower);
					/* Frequency hop table index */
					List<List<Integer>> qRSFrequencyTbl = qrRegionDomBasedCapability.getSupported_freq_table();
					// Only the first hop table is ever used, so indexOf returns 0 and the hop
					// table index is always 0. An empty table list throws
					// IndexOutOfBoundsException here.
					List<Integer> supportedFrequencies = qRSFrequencyTbl.get(0);
					// choose first index as default always
					LOGGER.log(Level.INFO, "hopTableIdx: " + qRSFrequencyTbl.indexOf(supportedFrequencies));
					setReaderConfig.setHop_table_index(qRSFrequencyTbl.indexOf(supportedFrequencies));

					/* channel index will be applicable for non-hopping */
					List<Integer> channelIndx = new ArrayList<Integer>();
					// This branch follows the region capability's hopping flag, not the requested
					// one. A null enabled-channel array enables no channel, as an empty one does.
					if (!qrRegionDomBasedCapability.isHopping_enabled() && requestedConfig.getEnabledchannels() != null) {
						// For non-hopping regions, each requested channel is matched by its
						// decimal frequency string against hop table 0 and replaced by its
						// position. For example, a table of [865700, 866300, 866900] with "866900"
						// enabled gives [2]. Channels with no match are dropped, and a repeated
						// channel adds its index twice.
						for (int i = 0; i < requestedConfig.getEnabledchannels().length; i++) {
							/* Get the channellist form hopping table */
							List<Integer> supportedFreqList = qRSFrequencyTbl.get(0);
							String enabledChannel = requestedConfig.getEnabledchannels()[i];
							for (int j = 0; j < supportedFreqList.size(); j++) {
								if (enabledChannel.equalsIgnoreCase(String.valueOf(supportedFreqList.get(j)))) {
									channelIndx.add(j);
								}
							}
						}
					}
					LOGGER.log(Level.INFO, "Enabled channelIdx: " + channelIndx);
					setReaderConfig.setChannel_index(channelIndx);

					/* Stored value for future reference */
					regulatoryConfig.setMaxTransmitPowerLevelValue(getMaxTxPower(qrRegionDomBasedCapability, setReaderConfig,
							requestedConfig.getRegion()) / 10);
					regulatoryConfig.setMinTransmitPowerLevelValue(getMinTxPower(qrRegionDomBasedCapability) / 10);
					regulatoryConfig.setRegion(requestedConfig.getRegion());
					regulatoryConfig.setStandardName(requestedConfig.getStandardName());
					// The stored hopping and channel-selectable flags come from the region
					// capability, not the request. The stored enabled channels are the whole of
					// hop table 0 for a hopping region, and the channels applied above otherwise.
					regulatoryConfig.setIsHoppingOn(qrRegionDomBasedCapability.isHopping_enabled());
					regulatoryConfig.setChannelSelectable(qrRegionDomBasedCapability.isHopping_enabled());
					regulatoryConfig.setEnabledChannels((qrRegionDomBasedCapability.isHopping_enabled() ? supportedFrequencies.stream()
							: channelIndx.stream().map(supportedFrequencies::get)).map(String::valueOf).toArray(String[]::new));
					setStatus = setRFConfig(mQRSService, setReaderConfig);
					if (setStatus.getStatus() == 0) {
						LOGGER.log(Level.INFO, "SetRegulatoryConfig success");

						/* Apply config for antenna 0 */
						antennaId.setAntenna_id(0);
						QRSStatus retval = applyConfig(mQRSService, antennaId, true);
						if (retval.getStatus() == 0) {
							LOGGER.log(Level.INFO, "applyConfig Status: " + retval.getStatus());
							// If no callback result has been recorded under "onConfigApplied",
							// computeIfAbsent stores COMMAND_TIMEOUT in that map and returns it.
							RFIDResults rc = getQcApiResult().computeIfAbsent("onConfigApplied",
									(v) -> RFIDResults.RFID_API_COMMAND_TIMEOUT);

							commandStatusMap.remove("onConfigApplied");

							if (rc == RFIDResults.RFID_API_SUCCESS) {
								LOGGER.log(Level.INFO, "applyConfig success");
								// Key 27 gets MCC, mode and region joined by "$". For example, MCC
								// 310, mode "A" and region "B" give "310$A$B". Success requires
								// both the applied callback and this host-side write.
								boolean isMccConfigSet =API3TransportWrapper.setServiceConfig(String.valueOf(27),
										setReaderConfig.getMcc() + "$" + mode + "$" + requestedConfig.getRegion());
								if (isMccConfigSet) {
									results = RFIDResults.RFID_API_SUCCESS;
								} else {
									LOGGER.log(Level.WARNING, "Failed to set MCC Configuration to hostService.");
									results = RFIDResults.RFID_CONFIG_SET_FAILED;
									logError(results, "Failed to set MCC Configuration to hostService.");
								}

							}
							else {
								results = rc;
								LOGGER.log(Level.WARNING, "applyConfig failed");
								// When the apply fails, the deactivate result is read. If it
								// reports the region as not configured, the device is treated as
								// detached.
								RFIDResults rcd = getQcApiResult().computeIfAbsent("onDeactivate",
										(v) -> RFIDResults.RFID_API_COMMAND_TIMEOUT);

								commandStatusMap.remove("onDeactivate");
								if (rcd == RFIDResults.RFID_READER_REGION_NOT_CONFIGURED) {
									qcHelper.qcDeviceDetached(new QRSStatus(17), RFIDResults.RFID_READER_REGION_NOT_CONFIGURED);
								}
							}
						} else {
							LOGGER.log(Level.WARNING, "applyConfigStatus failed: " + retval.getStatus());
							results = RFIDResults.RFID_COMM_SEND_ERROR;
							logError(results, "applyConfigStatus failed: " + retval.statusToString());
						}
					} else {
						LOGGER.log(Level.WARNING, "SetRegulatoryConfig failed: " + setStatus.getStatus());
						results = RFIDResults.RFID_COMM_SEND_ERROR;
						logError(results, "SetRegulatoryConfig failed: " + setStatus.getStatus());
					}
				} else {
					LOGGER.log(Level.WARNING, "Region Domain Based Capability is NULL");
					results = RFIDResults.RFID_CONFIG_SET_FAILED;
					logError(results, "Region Domain Based Capability is NULL");
				}
			} finally {
				// Runs on every exit, including the early PARAM_ERROR return, so the API lock is
				// always released once taken.
				qcHelper.unLockApi();
			}
		} else {
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in SetRegulatoryConfig");
		}
		return results;
	}

	@Override
	public RFIDResults SetSingulationControl(int readerID, short antennaID, Antennas.SingulationControl singulationControl) {
		if (qcHelper.lockApi()) {
			RFIDResults results = RFIDResults.RFID_API_SUCCESS;
			logError(results, "");
			try {
				// This aliases the stored qrsSingulationCtrl. A null argument resends the previous
				// control unchanged.
				QRSSingulationControl singulationCtrl = qrsSingulationCtrl;

				if (singulationControl != null) {
					singulationCtrl.setSession(singulationControl.getSession().getValue());
					singulationCtrl.setTag_count(singulationControl.getTagPopulation());
					singulationCtrl.setTag_in_coverage_time_ms(singulationControl.getTagTransitTime());
					/* Map the inventory state to the QRS target */
					switch (singulationControl.Action.getInventoryState().getValue()) {
					case 0:
						singulationCtrl.setqRSTarget(0);
						break;
					case 1:
						singulationCtrl.setqRSTarget(1);
						break;
					case 2:
						singulationCtrl.setqRSTarget(0);
						break;
					default: // ignore
						break;
					}
					/* Map the SL flag to the QRS selection */
					switch (singulationControl.Action.getSLFlag().getValue()) {
					case 0:
						singulationCtrl.setqRSSelSl(2);
						break;
					case 1:
						singulationCtrl.setqRSSelSl(1);
						break;
					case 2:
						singulationCtrl.setqRSSelSl(0);
						break;
					default: // ignore
						break;
					}
				}
				/* Apply config for Singulation control */
				QRSStatus status = setSingulationControl(mQRSService, singulationCtrl);
				if (status.getStatus() == 0) {
					/* setSingulationControl success case */
					LOGGER.log(Level.INFO, "setSingulationControl success");
					/* Apply config for Singulation control applies on antenna 0 */
					QRSAntennaID antennaId = new QRSAntennaID();
					antennaId.setAntenna_id(0);
					QRSStatus retval = applyConfig(mQRSService, antennaId, true);
					if (retval.getStatus() == 0) {
						/* applyConfig success */
						LOGGER.log(Level.INFO, "applyConfig Status: " + retval.getStatus());
						RFIDResults rc = getQcApiResult().computeIfAbsent("onConfigApplied",
								(v) -> RFIDResults.RFID_API_COMMAND_TIMEOUT);

						commandStatusMap.remove("onConfigApplied");
						// Returning here still runs the finally block, so the lock is released.
						return rc;
					} else {
						/* applyConfig failed case */
						LOGGER.log(Level.WARNING, "applyConfigStatus failed: " + retval.getStatus());
						results = RFIDResults.RFID_COMM_SEND_ERROR;
						logError(results, "applyConfigStatus failed: " + retval.statusToString());
					}
				} else {
					/* setSingulationControl is not success case */
					LOGGER.log(Level.WARNING, " setSingulationControl failed: " + status.getStatus());
					results = RFIDResults.RFID_COMM_SEND_ERROR;
					logError(results, "setSingulationControl failed: " + status.getStatus());
				}
			} finally {
				qcHelper.unLockApi();
			}
			return results;
		} else {
			RFIDResults results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in SetSingulationControl");
			return results;
		}
	}

	@Override
	public RFIDResults SetStartTriggerSettings(int readerID, StartTrigger startTrigger) {
		if (qcHelper.lockApi()) {
			RFIDResults results = RFIDResults.RFID_API_SUCCESS;
			logError(results, "");
			try {
				// A fresh trigger object is built on each call, carrying the stop trigger in force.
				// Trigger types other than immediate or periodic leave the start type at its
				// QRSStartStopTriggers default.
				QRSStartStopTriggers startStopTriggers = new QRSStartStopTriggers();
				startStopTriggers.setStopTriggerType(qrsStartStopTrgs.getStopTriggerType());
				startStopTriggers.setTimeout(qrsStartStopTrgs.getTimeout());
				startStopTriggers.setTagFoundtrigger(qrsStartStopTrgs.getTagFoundtrigger());
				startStopTriggers.setNumber_of_tags(qrsStartStopTrgs.getNumber_of_tags());
				startStopTriggers.setNum_of_attempts(qrsStartStopTrgs.getNum_of_attempts());
				// This is inside the try block, so a null startTrigger is caught below and
				// reported as COMM_SEND_ERROR.
				if (startTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE) {
					startStopTriggers.setStartTriggerType(0);
				} else if (startTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_PERIODIC) {
					startStopTriggers.setStartTriggerType(1);
					startStopTriggers.setPeriod(startTrigger.Periodic.getPeriod());
				}
				startStopTriggers.setUtctime("NOT APPLICABLE");

				QRSStatus status = setTriggerParams(mQRSService, startStopTriggers);
				if (status.getStatus() == 0) {
					LOGGER.log(Level.INFO, "setStartTriggerParams success");
					/* Apply config for antenna 0 */
					QRSAntennaID antennaId = new QRSAntennaID();
					antennaId.setAntenna_id(0);
					QRSStatus retval = applyConfig(mQRSService, antennaId, true);

					if (retval.getStatus() == 0) {
						LOGGER.log(Level.INFO, "setStartTriggerParams applyConfig Status: " + retval.getStatus());
						RFIDResults rc = getQcApiResult().computeIfAbsent("onConfigApplied",
								(v) -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
						commandStatusMap.remove("onConfigApplied");
						qrsStartStopTrgs = startStopTriggers;
						return rc;
					} else {
						/* applyConfig failed case */
						LOGGER.log(Level.WARNING, "setStartTriggerParams applyConfigStatus failed: " + retval.getStatus());
						results = RFIDResults.RFID_COMM_SEND_ERROR;
						logError(results, "setStartTriggerParams applyConfigStatus failed: " + retval.statusToString());
					}
				} else {
					/* setStartTriggerParams failed case */
					LOGGER.log(Level.WARNING, "setStartTriggerParams failed: " + status.getStatus());
					results = RFIDResults.RFID_COMM_SEND_ERROR;
					logError(results, "setStartTriggerParams failed: " + status.getStatus());
				}
			} catch (Exception e) {
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in setting starttrigger settings");
			} finally {
				qcHelper.unLockApi();
			}
			return results;
		} else {
			RFIDResults results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in SetStartTriggerSettings");
			return results;
		}

	}

	@Override
	public RFIDResults SetStaticIP(Network_IPConfig nwIPConfig) {
		// Always unsupported: the error is logged and returned without touching the reader.
		RFIDResults results = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
		logError(results, "Feature not supported");
		return results;
	}

	@Override
	public RFIDResults SetStopTriggerSettings(int readerID, StopTrigger stopTrigger) {
		if (qcHelper.lockApi()) {
			RFIDResults results = RFIDResults.RFID_API_SUCCESS;
			try {
				// A fresh trigger object carrying the start trigger in force.
				QRSStartStopTriggers startStopTriggers = new QRSStartStopTriggers();
				startStopTriggers.setStartTriggerType(qrsStartStopTrgs.getStartTriggerType());
				startStopTriggers.setPeriod(qrsStartStopTrgs.getPeriod());
				if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE) {
					startStopTriggers.setStopTriggerType(2);
				} else if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_DURATION) {
					startStopTriggers.setStopTriggerType(3);
					startStopTriggers.setTimeout(stopTrigger.getDurationMilliSeconds());
				} else if (stopTrigger
						.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT) {
					startStopTriggers.setStopTriggerType(4);
					startStopTriggers.setTagFoundtrigger(0);
					startStopTriggers.setNumber_of_tags(stopTrigger.TagObservation.getN());
					startStopTriggers.setTimeout(stopTrigger.TagObservation.getTimeout());
				} else if (stopTrigger
						.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT) {
					startStopTriggers.setStopTriggerType(4);
					startStopTriggers.setTagFoundtrigger(2);
					startStopTriggers.setNum_of_attempts(stopTrigger.NumAttempts.getN());
					startStopTriggers.setTimeout(stopTrigger.NumAttempts.getTimeout());
				}
				startStopTriggers.setUtctime("NOT APPLICABLE");

				QRSStatus status = setTriggerParams(mQRSService, startStopTriggers);
				if (status.getStatus() == 0) {
					LOGGER.log(Level.INFO, "setStopTriggerParams success");

					QRSAntennaID antennaId = new QRSAntennaID();
					antennaId.setAntenna_id(0);
					QRSStatus retval = applyConfig(mQRSService, antennaId, true);

					if (retval.getStatus() == 0) {
						LOGGER.log(Level.INFO, "setStopTriggerParams applyConfig Status: " + retval.getStatus());
						RFIDResults rc = getQcApiResult().computeIfAbsent("onConfigApplied",
								(v) -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
						commandStatusMap.remove("onConfigApplied");
						// The triggers are kept only after applyConfig returns status 0, whatever
						// rc the callback gave. On any failure the previous value stays.
						qrsStartStopTrgs = startStopTriggers;
						return rc;
					} else {
						/* applyConfig failed case */
						LOGGER.log(Level.WARNING, "setStopTriggerParams applyConfigStatus failed: " + retval.getStatus());
						results = RFIDResults.RFID_COMM_SEND_ERROR;
						logError(results, "setStopTriggerParams applyConfigStatus failed: " + retval.statusToString());
					}
				} else {
					/* setStopTriggerParams failed case */
					LOGGER.log(Level.WARNING, "setStopTriggerParams failed: " + status.getStatus());
					results = RFIDResults.RFID_COMM_SEND_ERROR;
					logError(results, "setStopTriggerParams failed: " + status.statusToString());
				}
			} catch (Exception e) {
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "Error occurred in setting stoptrigger settings");
			} finally {
				qcHelper.unLockApi();
			}
			return results;
		} else {
			RFIDResults results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in SetStopTriggerSettings");
			return results;
		}
	}

	@Override
	public RFIDResults SetTagStorageSettings(int readerID, TagStorageSettings tagStorageSettings) {
		/* Fill the report parameters from the requested tag fields */
		QRSReportParams params = new QRSReportParams();
		// A null settings object or field array throws here. No try block or lock surrounds this
		// method.
		TAG_FIELD[] tagFields = tagStorageSettings.getTagFields();
		// The requested fields are set in this loop; the duplicate flag, the trigger type and the
		// 200-event count after it, whatever the fields.
		for (int j = 0; j < tagFields.length; j++) {
			if (tagFields[j] == TAG_FIELD.TAG_SEEN_COUNT) {
				params.setReport_tag_found_count(true);
			} else if (tagFields[j] == TAG_FIELD.FIRST_SEEN_TIME_STAMP) {
				params.setReport_first_found_time_stamp(true);
			} else if (tagFields[j] == TAG_FIELD.LAST_SEEN_TIME_STAMP) {
				params.setReport_last_found_time_stamp(true);
			} else if (tagFields[j] == TAG_FIELD.PEAK_RSSI) {
				params.setReport_peak_rssi(true);
			} else if (tagFields[j] == TAG_FIELD.PC) {
				params.setReport_pc(true);
			} else if (tagFields[j] == TAG_FIELD.CRC) {
				params.setReport_crc(true);
			} else if (tagFields[j] == TAG_FIELD.XPC) {
				params.setReport_xpc(true);
			} else if (tagFields[j] == TAG_FIELD.ANTENNA_ID) {
				/* nothing to set for antenna id switch */
			}
		}
		// Duplicate reporting follows the field isUniqueTagReportEnabled, not the requested
		// tag fields.
		if (isUniqueTagReportEnabled) {
			params.setReport_dup(true);
		}
		/* Set number of events after which reports will get triggered */
		params.setTrigger_type(1);
		params.setNumber_of_trigger_event(200);
		params.getqRSPostProcessing().getqRSGroup().setTagMaskToCompare("");

		QRSStatus setStatus = setReportParams(mQRSService, params);
		if (setStatus.getStatus() == 0) {
			/* setReportParams success case */
			LOGGER.log(Level.INFO, "SetTagStorageSettings successfully applied");

			/* Apply the config parameters for Antenna 0 */
			QRSAntennaID antennaId = new QRSAntennaID();
			antennaId.setAntenna_id(0);
			QRSStatus retval = applyConfig(mQRSService, antennaId, true);
			if (retval.getStatus() == 0) {
				/* applyConfig success */
				LOGGER.log(Level.INFO, "TagStorageSettings applyConfig Status: " + retval.statusToString());
				RFIDResults rc = getQcApiResult().computeIfAbsent("onConfigApplied",
						(v) -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
				commandStatusMap.remove("onConfigApplied");
				return rc;
			} else {
				/* applyConfig failed case */
				LOGGER.log(Level.WARNING, "TagStorageSettings apply ConfigStatus failed: " + retval.statusToString());
				RFIDResults results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "applyConfigStatus failed: " + retval.statusToString());
				return results;
			}
		} else {
			/* setReportParams failed case */
			LOGGER.log(Level.WARNING, "SetTagStorageSettings failed: " + setStatus.statusToString());
			RFIDResults results = RFIDResults.RFID_COMM_SEND_ERROR;
			logError(results, "SetTagStorageSettings failed: " + setStatus.statusToString());
			return results;
		}
	}

	@Override
	public RFIDResults SetTimeZone(int readerID, short timeZoneIndex) {
		RFIDResults results = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
		logError(results, "Feature not supported");
		return results;
	}

	@Override
	public RFIDResults SetTraceLevel(int readerID, int traceLevel) {
		RFIDResults results = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
		logError(results, "Feature not supported");
		return results;
	}

	@Override
	public RFIDResults SetTriggerMode(int readerID, ENUM_TRIGGER_MODE triggerMode) {
		RFIDResults results = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
		logError(results, "Feature not supported");
		return results;
	}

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
     * Unlike StopAccessSequence, this takes no API lock. The reader's stop callback sets
     * m_ReaderState back to IDLE.
     */
    @Override
    public RFIDResults StopAccess(int hConnection){
        RFIDResults eResult = RFIDResults.RFID_COMM_SEND_ERROR;

        QRSStatus status = stopAccess(mQRSService);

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

            // The access branch leaves m_ReaderState to the reader's stop callback.
            QRSStatus status = stopAccess(mQRSService);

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
            QRSStatus status = stopScan(mQRSService);

            if (status.getStatus() != 0) {

                LOGGER.log(Level.WARNING,  "stopScan failed: " + status.getStatus());
                logError(eResult, "stopScan failed: " + status.getStatus());
                return eResult;
            }

            LOGGER.log(Level.INFO, "stopScan success");

            // wait for the scan completed result
            eResult = getQcApiResult()
                    .computeIfAbsent("onInventoryOperationStopped",
                            key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
            commandStatusMap.remove("onInventoryOperationStopped");

            // set the state of IDLE when stopinventory success
            if(eResult == RFIDResults.RFID_API_SUCCESS) {

                // The state returns to IDLE only on a confirmed onInventoryOperationStopped. A timeout or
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
     * Sequence is stopSearchTag, wait for onInventoryOperationStopped, fetchConfig, clear the prefilters,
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
                            .computeIfAbsent("onInventoryOperationStopped",
                                    key -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    // singleTagLocateInprogress is cleared once the stop request is accepted,
                    // whether the later result is success or failure. It stays unchanged if
                    // stopSearchTag itself is rejected.
                    commandStatusMap.remove("onInventoryOperationStopped");

                    // reset the Global locate started bool variable
                    QCHelper.singleTagLocateInprogress = false;

                    // handle the result of stop search
                    if (eResult == RFIDResults.RFID_API_SUCCESS) {

                        LOGGER.log(Level.INFO, "Stop search is successful");

                        // Runs only after the stop reports success.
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
        return GetReaderCaps(0,readerCaps);
    }

    @Override
    public RFIDResults UpdateSoftware(int hConnection, SoftwareUpdateInfo softwareUpdateInfo){
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public int WaitForEventNotification() throws InterruptedException
    {
        LOGGER.log(Level.INFO, "WaitForEventNotification");
		Object responseData = null;
        RFID_EVENT_TYPE eventType;

        try
        {
            // The first item taken must be an RFID_EVENT_TYPE. Any other object is logged and the
            // method returns -1 without reading further.
            responseData = responseEvent.take();
                if(responseData instanceof RFID_EVENT_TYPE)
                {
                    eventType = (RFID_EVENT_TYPE) responseData;

                    synchronized (lockEventData) {
                        LOGGER.log(Level.INFO, "Event Type: " + eventType);
                        if(eventType == RFID_EVENT_TYPE.INVENTORY_STOP_EVENT)
                        {
                            // qrsStartStopTrgs must already be set when an inventory stop event
                            // arrives, or this line throws NullPointerException. For stop trigger
                            // types 0 and 2, no scan-completed handling is done here.
                            if(qrsStartStopTrgs.getStopTriggerType() == 0 || qrsStartStopTrgs.getStopTriggerType() == 2)
                            {

                            }
                            else
                            {
                                // The scan-completed result is read with the timeout default, and
                                // its commandStatusMap entry is removed so a later scan does not
                                // pick up this result. The reader action is sent after that, and the
                                // reader is idle again, as after StopInventory.
                                commandTypeQ.add("onInventoryOperationStopped");
                                getQcApiResult().computeIfAbsent("onInventoryOperationStopped", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                                commandStatusMap.remove("onInventoryOperationStopped");
                                API3TransportWrapper.performReaderAction(6);
                                m_ReaderState = READER_STATE.IDLE;
                            }

                            if(QCHelper.restoreTriggers)
                            {
                                synchronized (stopEventAccess)
                                {
                                    // The flag is set before notify, so a waiter that tests
                                    // stopEventAccessWait, whether before waiting or after waking,
                                    // sees the stop. notify wakes only one waiter.
                                    stopEventAccessWait = true;
                                    stopEventAccess.notify();
                                }
                            }
                        }
                        else if(eventType == RFID_EVENT_TYPE.ACCESS_STOP_EVENT)
                        {
                            if(QCHelper.restoreTriggers)
                            {
                                synchronized (stopEventAccess)
                                {
                                    stopEventAccessWait = true;
                                    stopEventAccess.notify();
                                }
                            }
                        }
                        else if(eventType == RFID_EVENT_TYPE.DISCONNECTION_EVENT)
                        {
                            disconnect_event = new DISCONNECTION_EVENT_DATA();
                            // Each event type that carries data is followed on responseEvent by
                            // its payload items, in a fixed order. The disconnection event carries
                            // one item, the reader name. These takes block, while holding
                            // lockEventData, until the payload arrives.
                            disconnect_event.setreadername(responseEvent.take().toString());
                            LOGGER.log(Level.INFO, "DISCONNECTION_EVENT" + eventType.getValue());
                        }
                        else if(eventType == RFID_EVENT_TYPE.POWER_EVENT)
                        {
                            power_event = new POWER_EVENT();
                            power_event.setCause(responseEvent.take().toString());
                            // The power event payload is read as four items in order: cause,
                            // voltage, current and power. The last three go through
                            // Float.parseFloat, so a non-numeric item throws NumberFormatException
                            // here.
                            power_event.setVoltage(Float.parseFloat(responseEvent.take().toString()));
                            power_event.setCurrent(Float.parseFloat(responseEvent.take().toString()));
                            power_event.setPower(Float.parseFloat(responseEvent.take().toString()));
                        }
                        else if(eventType == RFID_EVENT_TYPE.BATTERY_EVENT)
                        {
                            battery_event = new BATTERY_EVENT();
                            // The battery event payload is read as three items in order: cause,
                            // level (parsed as int) and charging flag (parsed as boolean).
                            battery_event.setCause(responseEvent.take().toString());
                            battery_event.setLevel(Integer.parseInt(responseEvent.take().toString()));
                            battery_event.setCharging(Boolean.parseBoolean(responseEvent.take().toString()));
                        }
						else if(eventType == RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT)
                        {
							// The handheld trigger event is followed by two items: a
							// HANDHELD_TRIGGER_EVENT_TYPE, then a HANDHELD_TRIGGER_TYPE. Both are
							// always consumed, even when they have the wrong type, so the next
							// call starts on a fresh event.
							responseData = responseEvent.take();
							if(responseData instanceof HANDHELD_TRIGGER_EVENT_TYPE)
							{
								HANDHELD_TRIGGER_EVENT_TYPE hhEventType = (HANDHELD_TRIGGER_EVENT_TYPE) responseData;
								
								if(hhEventType == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED)
								{
									// Pressed is stored as 1 and released as 0. Any other value
									// leaves HHeventData unchanged.
									HHeventData =1;
									LOGGER.log(Level.INFO, "HANDHELD_TRIGGER_PRESSED");
								}else if(hhEventType == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED)
								{
									HHeventData =0;
									LOGGER.log(Level.INFO, "HANDHELD_TRIGGER_RELEASED");
								}
								
							}else
							{
                            	LOGGER.log(Level.WARNING, "Expected HANDHELD_TRIGGER_EVENT_TYPE, got: " + responseData);
							}
                            responseData = responseEvent.take();
							if(responseData instanceof HANDHELD_TRIGGER_TYPE)
							{
								HANDHELD_TRIGGER_TYPE hhTriggerType = (HANDHELD_TRIGGER_TYPE) responseData;
								
								if(hhTriggerType == HANDHELD_TRIGGER_TYPE.HANDHELD_TRIGGER_RFID )
								{
									// RFID maps to 0, SCAN to 1 and DUAL to 2. Any other value
									// leaves HHeventType unchanged.
									HHeventType =0;
								}else if(hhTriggerType == HANDHELD_TRIGGER_TYPE.HANDHELD_TRIGGER_SCAN)
								{
									HHeventType =1;
								}else if(hhTriggerType == HANDHELD_TRIGGER_TYPE.HANDHELD_TRIGGER_DUAL)
								{
									HHeventType =2;
								}
							}else
							{
                            	LOGGER.log(Level.WARNING, "Expected HANDHELD_TRIGGER_TYPE, got: " + responseData);
							}
                        }
                    }

                    LOGGER.log(Level.INFO,"eventType value : " + eventType.getValue());

                    // The returned value is the event type's getValue(). The payload stays in the
                    // fields set above.
                    return eventType.getValue();
                }
                else
                {
					LOGGER.log(Level.WARNING, "Unexpected event type in responseEvent: " + responseData);
					return -1;
				}
        }
        catch (InterruptedException e)
        {
            LOGGER.log(Level.WARNING ,"Interrupted Exception occurred in fetching eventtype");
            // The interrupt is logged and then rethrown unchanged to the caller.
            throw e;
        }
    }

    @Override
    public RFIDResults WpaGetCertificates(ENUM_WIFI_COMMAND_TYPE command, ArrayList<String> certdetails) {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults WpaGetListBss(ENUM_WIFI_COMMAND_TYPE command, ArrayList<WifiProfile> wifiProfiles) {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;


    }

    @Override
    public RFIDResults WpaGetStatus(ENUM_WIFI_COMMAND_TYPE command, HashMap<String, String> status) {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults WpaSet(ENUM_WIFI_COMMAND_TYPE command, WifiProfile wifiProfile) {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    /**
     * Returns the service status. Status 20 is returned when service is null, 1 when an operation
     * is in progress (the service is not called), and 17 on RemoteException. Only status 0 returns
     * directly; other statuses, and a null service, go through qcDeviceDetached and
     * decodeQRSStatus first.
     */
    public QRSStatus applyConfig(IQRSService service, QRSAntennaID antennaID, boolean ActivateAntennas)
    {
        QRSStatus qrsStatus = new QRSStatus(20);

        if(service!=null)
        {
            try
            {
                if(m_ReaderState== READER_STATE.INVENTORY_OPERATION_IN_PROGRESS || m_ReaderState == READER_STATE.ACCESS_OPERATION_IN_PROGRESS
                        || m_ReaderState == READER_STATE.TAG_LOCATING_OPERATION_IN_PROGRESS)
                {
                    LOGGER.log(Level.WARNING ,"Cannot apply config during inventory or access operation");
                    return new QRSStatus(1);
                }

                qrsStatus = service.applyConfig(antennaID, ActivateAntennas);

                if(qrsStatus.getStatus() == 0)
                {
                    // A successful apply queues an "onConfigApplied" marker on commandTypeQ.
                    commandTypeQ.add("onConfigApplied");
                    return qrsStatus;
                }
            } catch (RemoteException e) {
                // A RemoteException returns without the detach and decode handling below.
                return new QRSStatus(17);
            }
        }

        qcHelper.qcDeviceDetached(qrsStatus, null);
        decodeQRSStatus(qrsStatus);
        return qrsStatus;
    }

    @Override
    public RFIDResults getChargeTerminalState(String[] stateChangeParams) {

        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults getPreFilterList(ArrayList prefilterlist) {
        LOGGER.log(Level.INFO, "getPreFilterList");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;

        if(qcHelper.lockApi()) {

            try {
                QRSStatus fetchStatus = fetchConfig(mQRSService, true, true, true, true, true);
                if (fetchStatus.getStatus() == 0) {
                    LOGGER.log(Level.INFO, "getPreFilterList success");
                    // A missing "onFetchConfig" result counts as a timeout. The entry is removed
                    // after reading so the next fetch starts without it.
                    result = getQcApiResult().computeIfAbsent("onFetchConfig", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onFetchConfig");
                    // An empty pre-filter list after a successful fetch is reported as
                    // RFID_CONFIG_GET_FAILED, not as success with no entries.
                    if ((result == RFIDResults.RFID_API_SUCCESS) && (qrsPreFilterParamList != null && !qrsPreFilterParamList.isEmpty())) {

                        // New entries are appended to the caller's list. Entries already in it are
                        // kept.
                        for (QRSPreFilterParam param : qrsPreFilterParamList) {
                            PreFilters preFilters = new PreFilters();
                            PreFilters.PreFilter prefilter = preFilters.new PreFilter();
                            qcHelper.setPrefilterValues(param, prefilter);
                            prefilterlist.add(prefilter);
                        }
                    }
                    else {
                        result = RFIDResults.RFID_CONFIG_GET_FAILED;
                    }
                } else {
                    LOGGER.log(Level.WARNING, "getPreFilterList failed: " + fetchStatus.getStatus());
                    result = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(result, "getPreFilterList failed: " + fetchStatus.getStatus());
                }
            } finally {
                // The lock is released in finally, so an exception during the fetch does not leave
                // the API locked.
                qcHelper.unLockApi();
            }

        }
        else{
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result, "LOCK_ACQUIRE_FAILURE in getPreFilterList");
        }

        return result;
    }

    @Override
    public RFIDResults getwifi_config(String ipportConfig)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults importProfileFromUri(int requestId, Context mcontext, String mUri)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults initProtocol(BlockingQueue<String>  qrsEventQueue) {
        // This always reports success and does not use the given queue.
        return RFIDResults.RFID_API_SUCCESS;
    }

    @Override
    public void run()
    {
        // An interrupt ends the thread. A NullPointerException from reply handling is logged, and
        // the thread goes back to waiting on qrsResponseQueue.
        while (true) {

            try {
                Object lpRequestObject = qrsResponseQueue.take();

                if (lpRequestObject != null) {
                    // interpret the reply details.
                    GetReplyDetails(lpRequestObject);
                }
            }
            catch (InterruptedException e)
            {
                LOGGER.log(Level.WARNING ,"Interrupted Exception occurred in QC receive thread", e);
                LOGGER.log(Level.INFO, e.getMessage());
                return;
            }
            catch (NullPointerException e)
            {
                LOGGER.log(Level.WARNING ,"NullPointerException Exception occurred in QC receive thread", e);
                LOGGER.log(Level.INFO, e.getMessage());
            }
        }
    }

    /**
     * This follows the same status rules as applyConfig, but there is no in-progress check, so it
     * is sent in any reader state. On success it queues "onConfigApplied".
     */
    public QRSStatus setAllConfig(IQRSService mService, QRSSetReaderConfig qrsSetRdCfg,List<QRSPreFilterParam> qrsPrefilter, QRSSingulationControl qrsSingulationCTRl,QRSStartStopTriggers qrsStartStopTriggers,QRSReportParams qrsReportParams,boolean execution)
    {
        QRSStatus qrsStatus = new QRSStatus(20);
        if(mService!=null)
        {
            try {
                qrsStatus = mService.setAllConfig(qrsSetRdCfg,qrsPrefilter,qrsSingulationCTRl,qrsStartStopTriggers,qrsReportParams,execution);

                if(qrsStatus.getStatus() == 0)
                {
                    commandTypeQ.add("onConfigApplied");
                    return qrsStatus;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }

        qcHelper.qcDeviceDetached(qrsStatus, null);
        decodeQRSStatus(qrsStatus);
        return qrsStatus;
    }

    @Override
    public RFIDResults setChargeTerminalEnable(boolean value)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults setFingerRestMode(boolean enable, int fingerRestmodeOffsetMs)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults setNGEErrorLogs(boolean ErrorLogs)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults setNGELogs(boolean Logs)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    /**
     * A null service gives status 20 and a RemoteException gives 17. A nonzero service status goes
     * through the detach and decode handling. No marker is queued on success.
     */
    public QRSStatus setPreFilter(IQRSService service, List<QRSPreFilterParam> prefilterList) {
        QRSStatus prefilterStatus = new QRSStatus(20);
        if(service!=null)
        {
            try {
                prefilterStatus = service.setPreFilter(prefilterList);
                if(prefilterStatus.getStatus() == 0)
                {
                    return prefilterStatus;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }

        qcHelper.qcDeviceDetached(prefilterStatus, null);
        decodeQRSStatus(prefilterStatus);
        return prefilterStatus;
    }

    /**
     * This has the same status handling as setPreFilter, and no reader-state check.
     */
    public QRSStatus setSingulationControl(IQRSService service, QRSSingulationControl qrsSingulationControl) {
        QRSStatus qrsStatus = new QRSStatus(20);
        if(service!=null)
        {
            try {
                qrsStatus = service.setSingulationControl(qrsSingulationControl);
                if(qrsStatus.getStatus() == 0)
                {
                    return qrsStatus;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }

        qcHelper.qcDeviceDetached(qrsStatus, null);
        decodeQRSStatus(qrsStatus);
        return qrsStatus;
    }

    /**
     * Like applyConfig, this refuses with status 1 during inventory, access or locating
     * operations. It queues no marker on success.
     */
    public QRSStatus setTriggerParams(IQRSService service, QRSStartStopTriggers startStopTriggers)
    {
        QRSStatus qrsStatus = new QRSStatus(20);
        if(service!=null)
        {
            try {
                if(m_ReaderState== READER_STATE.INVENTORY_OPERATION_IN_PROGRESS || m_ReaderState == READER_STATE.ACCESS_OPERATION_IN_PROGRESS
                        || m_ReaderState == READER_STATE.TAG_LOCATING_OPERATION_IN_PROGRESS)
                {
                    LOGGER.log(Level.WARNING ,"Cannot apply config during inventory or access operation");
                    return new QRSStatus(1);
                }
                qrsStatus = service.setTriggerParams(startStopTriggers);
                if(qrsStatus.getStatus() == 0)
                {
                    return qrsStatus;
                }
            } catch (RemoteException e) {
                return new QRSStatus(17);
            }
        }

        qcHelper.qcDeviceDetached(qrsStatus, null);
        decodeQRSStatus(qrsStatus);
        return qrsStatus;
    }

    @Override
    public RFIDResults wifi_power(boolean command)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults GetReaderLog(String password, boolean value)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults SetReaderLog(String mPassword, String mPath, boolean mEnable)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults UpdateSoftware(int baudrate, SoftwareUpdateInfo SoftwareUpdateInfo, Context mContext, List<Uri> multipleToUpdateUri)
    {
        RFIDResults result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        logError(result, "Feature not supported");
        return result;
    }

    @Override
    public RFIDResults PerformInventory (int antennaID, PostFilter postFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, ENUM_INVENTORY_PROTOCOL protocol)
    {
        // Reported as unsupported without logging an error, unlike the other unsupported calls.
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults C1G2AccessOperation (int antennaID, String targetTag, AccessOperationParams AC_OP_Params, AccessFilter accessFilter, AntennaInfo antennaInfo,
                                      TriggerInfo triggerInfo, TagData tagdata, TAG_DATA Tag_Data, int timeout, boolean CSpecificFlag,
                                            boolean enablePowerOptimization, boolean reportMetaDataFlag)
    {
        // checked exceptions from the access helpers are passed on unchanged
        try {
        LOGGER.log(Level.INFO, "C1G2AccessOperation");
        RFIDResults accessOperationResult = RFIDResults.RFID_API_SUCCESS;

        if(qcHelper.lockApi())
        {

            try {

                QRSAccessParam qrsAccessParam = new QRSAccessParam();

                QRSStatus fetchStatus = fetchConfig(mQRSService, true, true, true, true, true);
                if (fetchStatus.getStatus() == 0) {
                    LOGGER.log(Level.INFO, "fetchConfig success");
                    // The fetch result comes from the stored "onFetchConfig" entry. If no entry
                    // exists it counts as a timeout, and the entry is then dropped so it is not
                    // reused.
                    accessOperationResult = getQcApiResult().computeIfAbsent("onFetchConfig", k -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
                    commandStatusMap.remove("onFetchConfig");

                    // Triggers are applied only after the configuration fetch has succeeded. If
                    // they fail, their result is returned at once, and the finally block still
                    // releases the API lock.
                    RFIDResults trgresult = applyTriggerSettings(timeout, triggerInfo);

                    if (trgresult == RFIDResults.RFID_API_SUCCESS) {
                        // The sequence flag is reset before each new operation.
                        accessSeqInProgress = false;
                        if (accessFilter != null) {
                            // Without an access filter, the default QRSAccessParam built above is
                            // passed to the helpers.
                            qrsAccessParam = qcHelper.sendAccessFilter(accessFilter);
                        }

                        // Each operation code is tested separately rather than with else-if. The
                        // current result is passed into the helper, and the helper's return
                        // becomes the new result.
                        if ((accessOperationResult == RFIDResults.RFID_API_SUCCESS) && (AC_OP_Params != null)) {
                            if (AC_OP_Params.m_AccessOperationCode == ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ) {
                                accessOperationResult = C1G2AccessRead(antennaID, targetTag, AC_OP_Params, accessFilter, antennaInfo, triggerInfo, tagdata, Tag_Data, timeout, CSpecificFlag, accessOperationResult, enablePowerOptimization, reportMetaDataFlag, qrsAccessParam);
                            }
                            if (AC_OP_Params.m_AccessOperationCode == ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE) {
                                accessOperationResult = C1G2AccessWrite(antennaID, targetTag, AC_OP_Params, accessFilter, antennaInfo, triggerInfo, tagdata, Tag_Data, timeout, CSpecificFlag, accessOperationResult, enablePowerOptimization, reportMetaDataFlag, qrsAccessParam);
                            }
                            if (AC_OP_Params.m_AccessOperationCode == ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK) {
                                accessOperationResult = C1G2AccessLock(antennaID, targetTag, AC_OP_Params, accessFilter, antennaInfo, triggerInfo, tagdata, Tag_Data, timeout, CSpecificFlag, accessOperationResult, enablePowerOptimization, reportMetaDataFlag, qrsAccessParam);
                            }
                            if (AC_OP_Params.m_AccessOperationCode == ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL) {
                                accessOperationResult = C1G2AccessKill(antennaID, targetTag, AC_OP_Params, accessFilter, antennaInfo, triggerInfo, tagdata, Tag_Data, timeout, CSpecificFlag, accessOperationResult, enablePowerOptimization, reportMetaDataFlag, qrsAccessParam);
                            }
                            if (AC_OP_Params.m_AccessOperationCode == ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE) {
                                accessOperationResult = C1G2AccessBlockErase(antennaID, targetTag, AC_OP_Params, accessFilter, antennaInfo, triggerInfo, tagdata, Tag_Data, timeout, CSpecificFlag, accessOperationResult, enablePowerOptimization, reportMetaDataFlag, qrsAccessParam);
                            }
                            if (AC_OP_Params.m_AccessOperationCode == ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE) {
                                accessOperationResult = C1G2AccessBlockWrite(antennaID, targetTag, AC_OP_Params, accessFilter, antennaInfo, triggerInfo, tagdata, Tag_Data, timeout, CSpecificFlag, accessOperationResult, enablePowerOptimization, reportMetaDataFlag, qrsAccessParam);
                            }
                            if (AC_OP_Params.m_AccessOperationCode == ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK) {
                                accessOperationResult = C1G2AccessBlockPermalock(antennaID, targetTag, AC_OP_Params, accessFilter, antennaInfo, triggerInfo, tagdata, Tag_Data, timeout, CSpecificFlag, accessOperationResult, enablePowerOptimization, reportMetaDataFlag, qrsAccessParam);
                            }
                        }

                        if (AC_OP_Params != null && AC_OP_Params.isPerformingAccessSequence) {
                            // The access sequence runs after any single operation above and
                            // replaces its result.
                            accessOperationResult = C1G2AccessSequence(antennaID, targetTag, AC_OP_Params, antennaInfo, triggerInfo, tagdata, Tag_Data, timeout, CSpecificFlag, accessOperationResult, qrsAccessParam);
                        }

                        if (accessOperationResult == RFIDResults.RFID_ACCESS_DPO_ENABLED_ERROR || accessOperationResult == RFIDResults.RFID_API_UNKNOWN_ERROR) {
                            if (QCHelper.restoreTriggers) {
                                QCHelper.restoreTriggers = false;
                                // The flag is cleared before the triggers are re-sent, so each
                                // time restoreTriggers is set the saved triggers are restored at
                                // most once. They are restored using accessTimeout and the saved
                                // qrsStartStopTrgs.
                                qcHelper.sendStartStopTriggerCommand(true, accessTimeout, qrsStartStopTrgs);
                            }
                        }
                        LOGGER.log(Level.INFO, "C1G2AccessOperation accessOperationResult : " + accessOperationResult);
                    } else {
                        return trgresult;
                    }
                } else {
                    LOGGER.log(Level.WARNING, "fetchConfig failed: " + fetchStatus.getStatus());
                    accessOperationResult = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(accessOperationResult, "fetchConfig failed: " + fetchStatus.getStatus());
                }
            }
            finally {
                qcHelper.unLockApi();
            }
        }
        else
        {
            accessOperationResult = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(accessOperationResult, "LOCK_ACQUIRE_FAILURE in C1G2AccessOperation");
        }

        return accessOperationResult;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

	/**
	 * Device status queries are reported as unsupported by this protocol.
	 */
	@Override
	public RFIDResults GetDeviceStatus(DeviceStatus deviceStatus)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	@Override
	public RFIDResults GetDeviceStatus(int antennaId, boolean getTemperature, boolean getPower,
			boolean getAntenna, boolean getUptime)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	@Override
	public RFIDResults GetDeviceStatus(int antennaId, boolean getTemperature, boolean getPower,
			boolean getAntenna, boolean getUptime, boolean getVoltage)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * Converts at most min(queued reports, eventCount): with 50 queued and eventCount 20, 20 are
	 * converted and 20 returned. Returns 0 without draining when tagEventData is shorter than
	 * eventCount.
	 */
	@Override
	public int GetReadTags(int memoryBankID, TAG_DATA[] tagData, int eventCount, boolean shouldLock, TagData[] tagEventData)
	{
		LOGGER.log(Level.INFO, "GetReadTags");
		int newTagCount = Math.min(qrsDataQueue.size(),eventCount);
		int tagIndex = 0;
		if(newTagCount != 0 && !(tagEventData.length<eventCount))
		{
			for(tagIndex = 0; tagIndex < newTagCount; tagIndex++)
				try 
			{
				// An interrupted take leaves this slot unconverted, yet it is still counted in the
				// returned value.
				QRSReport report = qrsDataQueue.take();
				qcHelper.convertTagDataToAPIType(report,tagEventData[tagIndex],0,shouldLock,accessMemoryBank);
			} catch (InterruptedException e) 
			{
				LOGGER.log(Level.INFO,e.getMessage());
			}
			return newTagCount;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Order: build filters, send them, optionally send singulation, apply config on antenna 0,
	 * then wait for onConfigApplied. More than 4 filters are rejected before the lock is taken. An
	 * empty array sends an empty filter list.
	 */
	@Override
	public int AddPreFilter(int antennaId, PRE_FILTER[] filterData, Antennas.SingulationControl singulationControl)
	{
		LOGGER.log(Level.INFO, "AddPreFilter Array");
		RFIDResults status = RFIDResults.RFID_API_SUCCESS;
		if(filterData.length>4)  // Only 4 pre-filters supported on the device
		{
			status = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
			logError(status, "Device only supports maximum of 4 pre-filters");
			return status.value;
		}
		// The if body is the whole try/finally, so the lock is released on every path, including
		// the early return after a failed singulation. The else runs only when the lock was not
		// acquired.
		if(qcHelper.lockApi())
		try{
			ArrayList<QRSPreFilterParam> preFilter = new ArrayList<>();
			for ( int itr=0; itr<filterData.length; itr++)
			{
				preFilter.add(qcHelper.createQRSPreFilterParam(filterData[itr]));
			}
			QRSStatus qrsstatusSetPFltrStatus = setPreFilter(mQRSService,preFilter);
			if(qrsstatusSetPFltrStatus.getStatus() == 0){
				LOGGER.log(Level.INFO,"setPreFilter array success");
				// Now set Singulation
				if(singulationControl!=null){
					QRSSingulationControl singulationControlSend = new QRSSingulationControl();
					singulationControlSend.setSession(singulationControl.getSession().getValue());
					singulationControlSend.setTag_count(singulationControl.getTagPopulation());
					singulationControlSend.setqRSTarget(singulationControl.Action.getInventoryState().getValue());
					singulationControlSend.setTag_in_coverage_time_ms(singulationControl.getTagTransitTime());
					// API SL flag values map to the QRS selection values in reverse order
					switch(singulationControl.Action.getSLFlag().getValue()){
					case 0:
						singulationControlSend.setqRSSelSl(2);
						break;
					case 1:
						singulationControlSend.setqRSSelSl(1);
						break;
					case 2:
						singulationControlSend.setqRSSelSl(0);
						break;
					}
					QRSStatus qrsstatusSingulationControl = setSingulationControl(mQRSService, singulationControlSend);
					if(qrsstatusSingulationControl.getStatus() != 0)
					{
						LOGGER.log(Level.WARNING, "setSingulation while adding prefilter array is failed: "+qrsstatusSingulationControl.getStatus());
						status = RFIDResults.RFID_COMM_SEND_ERROR;
						logError(status, "setSingulation while adding prefilter array is failed: "+qrsstatusSingulationControl.getStatus());
						return status.getValue();
					}
					LOGGER.log(Level.INFO, "setSingulation while adding prefilter array is success");
				}
				QRSAntennaID qrsAntennaID = new QRSAntennaID();
				qrsAntennaID.setAntenna_id(0);
				QRSStatus resultOfApplyConfig = applyConfig(mQRSService, qrsAntennaID, true);
				if(resultOfApplyConfig.getStatus() == 0)
				{
					LOGGER.log(Level.INFO, "Adding PreFilter array config successfully applied");
					//Check for response from QRS
					status = getQcApiResult().computeIfAbsent("onConfigApplied", k->RFIDResults.RFID_API_COMMAND_TIMEOUT);
					commandStatusMap.remove("onConfigApplied");
					if(status==RFIDResults.RFID_API_SUCCESS)
					{
						LOGGER.log(Level.INFO, "Adding PreFilter array config success");
					} else
					{
						LOGGER.log(Level.WARNING, "Adding PreFilter array config failed");
						logError(status, "Adding PreFilter array config failed");
					}
				} else {
					LOGGER.log(Level.WARNING, "Adding PreFilter array config failed: "+resultOfApplyConfig.getStatus());
					status = RFIDResults.RFID_COMM_SEND_ERROR;
					logError(status, "Adding PreFilter array config failed: "+resultOfApplyConfig.getStatus());
				}
			}
			else
			{

				LOGGER.log(Level.WARNING, "setPreFilter array failed: "+qrsstatusSetPFltrStatus.getStatus());
				status = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(status, "setPreFilter array failed: "+qrsstatusSetPFltrStatus.getStatus());
			}
		}
		finally {
			qcHelper.unLockApi();
		}
			else
			{
				status = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
				logError(status, "LOCK_ACQUIRE_FAILURE in AddPreFilter Array");
			}
		return status.getValue();
	}

	@Override
	public RFIDResults Connect(String hostName, int port)
	{
		LOGGER.log(Level.INFO, "Connect");
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;
		QRSStatus status = null;
		ReaderCapabilities readerCaps = new ReaderCapabilities();

		// Results, reports and wait flags left from an earlier session are cleared so they cannot
		// answer this session's waits.
		rfidResultsQ.clear();
		commandStatusMap.clear();
		qrsDataQueue.clear();
		qrsResponseQueue.clear();
		responseEvent.clear();

		syncReadWait = false;
		syncWriteWait = false;
		syncFastWriteWait = false;
		syncLockWait = false;
		syncKillWait = false;
		syncBlockWriteWait = false;
		syncBlockEraseWait = false;
		syncBlockPermaLockWait = false;
		QCHelper.restoreTriggers = false;

		// Register QRS Service and callback
		if(registerQRSService(mReaderCallback))
		{
			// qcHelper exists only after registration succeeds. AddPreFilter, GetReadTags and the
			// access methods use it, so they need a Connect that got this far.
			qcHelper = new QCHelper(this,mQRSService);
			// A missing key means no onRegister result was found, and computeIfAbsent then stores
			// and returns RFID_API_COMMAND_TIMEOUT. The registration result is only logged, and
			// activation is attempted either way.
			RFIDResults registeredResult = getQcApiResult().computeIfAbsent("onRegister", k->RFIDResults.RFID_API_COMMAND_TIMEOUT);
			commandStatusMap.remove("onRegister");
			if(registeredResult==RFIDResults.RFID_API_SUCCESS )
			{	LOGGER.log(Level.INFO, "registerQRSService success");
			}
			String connectionMode = API3TransportWrapper.getServiceConfig(String.valueOf(25));
			// connectionMode is only logged and does not change the activate call.
			LOGGER.log(Level.INFO,"Connection mode available: "+connectionMode+" but default connecting in RFID_ONLY mode");
			status = activate(mQRSService,1,false);
			if(status.getStatus() == 0)
			{
				LOGGER.log(Level.INFO, "activate successfully applied");
				RFIDResults activatedResult = getQcApiResult().computeIfAbsent("onActivate", k->RFIDResults.RFID_API_COMMAND_TIMEOUT);
				commandStatusMap.remove("onActivate");
				if(activatedResult==RFIDResults.RFID_API_SUCCESS)
				{
					LOGGER.log(Level.INFO, "activate success");
					API3TransportWrapper.performReaderAction(7);
					// Capabilities are read first because postConnectInitialize receives them.
					GetReaderCaps(0, readerCaps);
					results = postConnectInitialize(readerCaps);
				}else
				{
					LOGGER.log(Level.WARNING, "activate failed: "+activatedResult);
					results = RFIDResults.RFID_COMM_OPEN_ERROR;
					logError(results, "activate failed: "+activatedResult);
				}
			}else{
				LOGGER.log(Level.WARNING, "activate failed: "+status.statusToString());
				results = RFIDResults.RFID_COMM_OPEN_ERROR;
				logError(results, "activate failed: "+status.statusToString());
			}
		} else {
			LOGGER.log(Level.WARNING, "registerQRSService failed");
			results = RFIDResults.RFID_COMM_OPEN_ERROR;
			logError(results, "registering QRSService failed");
		}
		return results;
	}

	@Override
	public RFIDResults Connect(String hostName, int port, String key)
	{
		RFIDResults results;
		results=RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
		logError(results, "Feature not supported");
		return results;

	}

	/**
	 * Sequence: fetch config, stop triggers and wait for onConfigApplied, apply the optional
	 * access filter, then start the kill and wait for the tag report. With no kill parameters
	 * nothing is sent and the config result is returned.
	 */
	private RFIDResults C1G2AccessKill(int antennaID,
			AccessOperationParams accessOperationParams,
			AccessFilter accessFilter,
			AntennaInfo antennaInfo,
			TagData tagDataOut,
			TAG_DATA tagData,
			int reserved,
			boolean tagSeenOptimization,
			boolean cacheTagForStatusOnly,
			int timeoutMs)
	{
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;
		QRSAccessParam accessParam = new QRSAccessParam();
		accessParam.setIs_multi_tag(true);
		QRSStatus status = fetchConfig(mQRSService,true,true,true,true,true);
		if(status.getStatus() == 0)
		{
			LOGGER.log(Level.INFO, " fetchConfig success");
			RFIDResults fetchConfigResult = getQcApiResult().computeIfAbsent("onFetchConfig", k->RFIDResults.RFID_API_COMMAND_TIMEOUT);
			commandStatusMap.remove("onFetchConfig");
			if(fetchConfigResult==RFIDResults.RFID_API_SUCCESS)
			{
				results = qcHelper.sendStartStopTriggerCommand(false,timeoutMs,qrsStartStopTrgs);
				if(results != RFIDResults.RFID_API_SUCCESS)
					return results;

				// Wait for qrs callack on rfidResultsQ
				fetchConfigResult = getQcApiResult().computeIfAbsent("onConfigApplied", k->RFIDResults.RFID_API_COMMAND_TIMEOUT);
				commandStatusMap.remove("onConfigApplied");
				if(accessFilter!=null)
				{
					accessParam = qcHelper.sendAccessFilter(accessFilter);
				}

			}
			if(fetchConfigResult==RFIDResults.RFID_API_SUCCESS && (accessOperationParams.m_KillAccessParams != null))
			{
				{
					ArrayList<QRSAccessSequence> killSequence = new ArrayList<>();
					QRSAccessSequence qrsAccessSeq = new QRSAccessSequence();
					QRSOtherParam qrsOtherParams = new QRSOtherParam();

					String killpwd = String.valueOf(accessOperationParams.m_KillAccessParams.getKillPassword());
					// The decimal text starts with 0 only for a password of zero, so only zero is
					// rejected. 0 gives "0", while 0x12345678 gives "305419896" and passes.
					if(killpwd.startsWith("0"))
					{
						results = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
						logError(results, "Unsupported kill password");
						return results;
					}
					// The cast keeps the low 32 bits, so 0xFFFFFFFFL is sent as -1.
					qrsOtherParams.setKillPassword((int) accessOperationParams.m_KillAccessParams.getKillPassword());
					qrsOtherParams.setqRSOpcode(new QRSOpcode(3));
					// Cleared before starting so a report left from an earlier access is not taken
					// as this kill's result.
					singleAccesstagdataQ.clear();
					qrsAccessSeq.setAccessCmdType(3);
					qrsAccessSeq.setqRSOtherParam(qrsOtherParams);
					killSequence.add(qrsAccessSeq);
					qrsOtherParams.setAccessPassword(0L);
					{
						// Set before the start, so a tag report or access callback that comes as soon
						// as the access has started is routed to singleAccesstagdataQ for this kill.
						syncKillWait = true;
						status = startAccess(mQRSService, killSequence, accessParam);
						if(status.getStatus() == 0)
						{
							LOGGER.log(Level.INFO, " startAccess success");
							API3TransportWrapper.performReaderAction(5);
							fetchConfigResult = getQcApiResult().computeIfAbsent("onAccessOperationStarted", k->RFIDResults.RFID_API_COMMAND_TIMEOUT);
							commandStatusMap.remove("onAccessOperationStarted");
						}
						else{
							LOGGER.log(Level.WARNING, " startAccess failed: "+status.statusToString());
							fetchConfigResult = RFIDResults.RFID_COMM_SEND_ERROR;
							logError(fetchConfigResult, "startAccess failed: "+status.statusToString());
						}

						if(fetchConfigResult!=RFIDResults.RFID_API_SUCCESS){
							syncKillWait = false;
						}
						// Wait for acess w p callack from sync wait flag
						if(fetchConfigResult == RFIDResults.RFID_API_SUCCESS )
						{
							QRSReport data;
							try
							{
								// Waits timeoutMs plus 100 ms, so 2000 gives 2100 ms. The loop
								// keeps draining until a poll times out. The call therefore
								// returns at least one such wait after the last report, and
								// tagDataOut holds the last report converted.
								data = singleAccesstagdataQ.poll(timeoutMs+100, TimeUnit.MILLISECONDS);
							} catch(InterruptedException e)
							{
								LOGGER.log(Level.WARNING,"Interrupted Exception occurred in fetching write response data",e);
								LOGGER.log(Level.INFO,e.getMessage());
								data = null;
							}
							if(data == null)
							{
								fetchConfigResult = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
								logError(fetchConfigResult, "TIME OUT");
							}
							while(data!=null)
							{
								qcHelper.convertTagDataToAPIType(data,tagDataOut,0,tagSeenOptimization,accessMemoryBank);
								try
								{
									data = singleAccesstagdataQ.poll(timeoutMs+100, TimeUnit.MILLISECONDS);
								} catch(InterruptedException e)
								{
									LOGGER.log(Level.WARNING,"Interrupted Exception occurred in fetching kill response data",e);
									LOGGER.log(Level.INFO,e.getMessage());
								}
							}
							// A kill the tag refused is a failed kill.
							if(fetchConfigResult == RFIDResults.RFID_API_SUCCESS && tagDataOut.getOpStatus() != ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)
							{
								fetchConfigResult = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
								logError(fetchConfigResult, String.valueOf(tagDataOut.getOpStatus()).replaceAll("_", " ").toLowerCase());
							}

						}
					}

				}
			}
			// Cleared on every path that gets past fetchConfig so later reports route back to the
			// inventory queue.
			syncKillWait = false;
			LOGGER.log(Level.INFO, "C1G2AccessKill result : "+fetchConfigResult);
			return fetchConfigResult;
		}
		else
		{
			LOGGER.log(Level.WARNING, " fetchConfig failed: "+status.statusToString());
			results = RFIDResults.RFID_COMM_SEND_ERROR;
			logError(results, "fetchConfig failed: "+status.getStatus());
			return results;
		}
	}

	/**
	 * Same sequence as C1G2AccessKill. With useOtherParam the write goes through other params as a
	 * block write. Either way the converted data goes with it.
	 */
	private RFIDResults C1G2AccessWrite(int antennaID,
			AccessFilter accessFilter,
			AccessOperationParams accessOperationParams,
			AntennaInfo antennaInfo,
			TagData tagDataOut,
			TAG_DATA tagData,
			int reserved,
			boolean tagSeenOptimization,
			boolean cacheTagForStatusOnly,
			int timeoutMs,
			boolean useOtherParam)
	{
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;
		QRSAccessParam accessParam = new QRSAccessParam();
		accessParam.setIs_multi_tag(true);
		QRSStatus status = fetchConfig(mQRSService,true,true,true,true,true);
		if(status.getStatus() == 0)
		{
			LOGGER.log(Level.INFO, " fetchConfig success");
			RFIDResults fetchConfigResult = getQcApiResult().computeIfAbsent("onFetchConfig", k->RFIDResults.RFID_API_COMMAND_TIMEOUT);
			commandStatusMap.remove("onFetchConfig");
			if(fetchConfigResult==RFIDResults.RFID_API_SUCCESS)
			{
				results = qcHelper.sendStartStopTriggerCommand(false,timeoutMs,qrsStartStopTrgs);
				if(results != RFIDResults.RFID_API_SUCCESS)
					return results;

				// Wait for qrs callack on rfidResultsQ
				fetchConfigResult = getQcApiResult().computeIfAbsent("onConfigApplied", k->RFIDResults.RFID_API_COMMAND_TIMEOUT);
				commandStatusMap.remove("onConfigApplied");
				if(accessFilter!=null)
				{
					accessParam = qcHelper.sendAccessFilter(accessFilter);
				}
				if(fetchConfigResult==RFIDResults.RFID_API_SUCCESS && (accessOperationParams.m_WriteAccessParams != null))
				{
					ArrayList<QRSAccessSequence> writeSequence = new ArrayList<>();
					QRSAccessSequence qrsAccessSeq = new QRSAccessSequence();
					if(useOtherParam)
					{
						QRSOtherParam qrsOtherParams = new QRSOtherParam();
						// The bank stays set after this write and is used by later GetReadTags
						// conversions.
						accessMemoryBank = qcHelper.MemoryMatch(accessOperationParams.m_WriteAccessParams.getMemoryBank().toString());
						qrsOtherParams.setqRSMemoryBank(qcHelper.MemoryMatch(accessOperationParams.m_WriteAccessParams.getMemoryBank().toString()));
						qrsOtherParams.setWordPtr(accessOperationParams.m_WriteAccessParams.getOffset());
						qrsOtherParams.setWrite_data(qcHelper.convertWriteDataToList(accessOperationParams.m_WriteAccessParams.getStringWriteData()));
						qrsOtherParams.setAccessPassword((int) accessOperationParams.m_WriteAccessParams.getAccessPassword());
						qrsOtherParams.setqRSOpcode(new QRSOpcode(6));
						qrsAccessSeq.setAccessCmdType(3);
						qrsAccessSeq.setqRSOtherParam(qrsOtherParams);
						writeSequence.add(qrsAccessSeq);
					}
					else
					{
						QRSWriteParam qrsWriteParams = new QRSWriteParam();
						accessMemoryBank = qcHelper.MemoryMatch(accessOperationParams.m_WriteAccessParams.getMemoryBank().toString());
						qrsWriteParams.setMemBank(qcHelper.MemoryMatch(accessOperationParams.m_WriteAccessParams.getMemoryBank().toString()));
						qrsWriteParams.setWord_ptr(accessOperationParams.m_WriteAccessParams.getOffset());
						qrsWriteParams.setWrite_data(qcHelper.convertWriteDataToList(accessOperationParams.m_WriteAccessParams.getStringWriteData()));
						qrsWriteParams.setAccess_password((int) accessOperationParams.m_WriteAccessParams.getAccessPassword());
						qrsWriteParams.setOpCode(new QRSOpcode(2));
						qrsAccessSeq.setAccessCmdType(1);
						qrsAccessSeq.setqRSWriteParam(qrsWriteParams);
						writeSequence.add(qrsAccessSeq);
					}
					// Cleared before starting so a stale report is not taken as this write's
					// result.
					singleAccesstagdataQ.clear();
					// Set before the start, so a tag report or access callback that comes as soon as
					// the access has started is routed to singleAccesstagdataQ for this write.
					// onAccessCallback handles this flag in the same branch as syncWriteWait.
					syncFastWriteWait = true;
					status = startAccess(mQRSService, writeSequence, accessParam);
					if(status.getStatus() == 0)
					{
						LOGGER.log(Level.INFO, " startAccess success");
						API3TransportWrapper.performReaderAction(5);
						fetchConfigResult = getQcApiResult().computeIfAbsent("onAccessOperationStarted", k->RFIDResults.RFID_API_COMMAND_TIMEOUT);
						commandStatusMap.remove("onAccessOperationStarted");
						m_ReaderState = READER_STATE.ACCESS_OPERATION_IN_PROGRESS;
					}
					else{
						LOGGER.log(Level.WARNING, " startAccess failed: "+status.statusToString());
						fetchConfigResult = RFIDResults.RFID_COMM_SEND_ERROR;
						logError(fetchConfigResult, "startAccess failed: "+status.statusToString());
					}

					if(fetchConfigResult!=RFIDResults.RFID_API_SUCCESS){
						syncFastWriteWait = false;
					}
					// Wait for the access callback to deliver the written tag data
					if(fetchConfigResult == RFIDResults.RFID_API_SUCCESS )
					{
						QRSReport data;
						try
						{
							data = singleAccesstagdataQ.poll(timeoutMs+100, TimeUnit.MILLISECONDS);
						} catch(InterruptedException e)
						{
							LOGGER.log(Level.WARNING,"Interrupted Exception occurred in fetching write response data",e);
							LOGGER.log(Level.INFO,e.getMessage());
							data = null;
						}
						if(data == null)
						{
							fetchConfigResult = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
							logError(fetchConfigResult, "TIME OUT");
						}
						while(data!=null)
						{
							qcHelper.convertTagDataToAPIType(data,tagDataOut,0,tagSeenOptimization,accessMemoryBank);
							try
							{
								data = singleAccesstagdataQ.poll(timeoutMs+100, TimeUnit.MILLISECONDS);
							} catch(InterruptedException e)
							{
								LOGGER.log(Level.WARNING,"Interrupted Exception occurred in fetching write response data",e);
								LOGGER.log(Level.INFO,e.getMessage());
							}
						}
						// A write the tag refused is a failed write.
						if(fetchConfigResult == RFIDResults.RFID_API_SUCCESS && tagDataOut.getOpStatus() != ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)
						{
							fetchConfigResult = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
							logError(fetchConfigResult, String.valueOf(tagDataOut.getOpStatus()).replaceAll("_", " ").toLowerCase());
						}
					}
				}
				LOGGER.log(Level.INFO, "C1G2AccessWrite result : "+fetchConfigResult);
				// Cleared only when the fetch-config wait succeeded, which is the only path that
				// sets it.
				syncFastWriteWait = false;
			}
			return fetchConfigResult;
		}
		else
		{
			LOGGER.log(Level.WARNING, " fetchConfig failed: "+status.statusToString());
			results = RFIDResults.RFID_COMM_SEND_ERROR;
			logError(results, "fetchConfig failed: "+status.getStatus());
			return results;
		}
	}

	@Override
	public void DataFromTransport(String receivedString)
	{
	}

	@Override
	public ENUM_DUTY_CYCLE GetUserDutyCycle(int antennaId)
	{
		return null;
	}

	@Override
	public void NotificationsFromTransport(String evtName, String evtData)
	{
	}

	/**
	 * Returns null, not an RFIDResults value, so callers must check for null.
	 */
	@Override
	public RFIDResults ReConnect(String password)
	{
		return null;
	}

	/**
	 * Returns null, not an RFIDResults value, so callers must check for null.
	 */
	@Override
	public RFIDResults Restart(int readerID)
	{
		return null;
	}

	@Override
	public JSONObject SerializeData(Object readerAccessAttributes)
	{
		return null;
	}

	@Override
	public boolean SetRfidProfile(String profile)
	{
		return false;
	}

	@Override
	public void setInventoryModeSettings(String model, int linkProfile)
	{
	}

	@Override
	public void setportalModeSettings(int portalMode, String portalModel, int fixtureType)
	{
	}

	@Override
	public void setOperatingMode(ENUM_OPERATING_MODE mode)
	{
	}

	@Override
	public JSONObject getMode()
	{
		return null;
	}

}
