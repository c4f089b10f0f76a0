package com.zebra.rfid.api3;
import android.os.Message;

import com.qti.qrs.IQRSService;
import com.qti.qrs.QRSAccessParam;
import com.qti.qrs.QRSAccessSequence;
import com.qti.qrs.QRSAntennaID;
import com.qti.qrs.QRSCallback;
import com.qti.qrs.QRSConfig;
import com.qti.qrs.QRSMemoryBank;
import com.qti.qrs.QRSOpcode;
import com.qti.qrs.QRSOtherParam;
import com.qti.qrs.QRSPreFilterParam;
import com.qti.qrs.QRSReport;
import com.qti.qrs.QRSSingulationControl;
import com.qti.qrs.QRSStartStopTriggers;
import com.qti.qrs.QRSStatus;
import com.qti.qrs.QRSWriteParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import org.json.JSONObject;

/**
 * Protocol implementation over the QRS service. QRS callbacks post results and tag reports to
 * queues, and API methods block on those queues for the outcome.
 */
public class ProtocolQC extends ProtocolAbstract implements Runnable
{
	public static final IRFIDLogger LOGGER	= IRFIDLogger.getLogger("ProtocolQC");
	BlockingQueue<HashMap<String,RFIDResults>> rfidResultsQ = new LinkedBlockingQueue<>(); // APIs USE this blocking Q to wait for QRS callback

	/**
	 * Static, so shared by every ProtocolQC instance. Capacity 10: put blocks the calling thread
	 * when full, while add throws IllegalStateException.
	 */
	static protected BlockingQueue<QRSReport> singleAccesstagdataQ = new ArrayBlockingQueue<QRSReport>(10);
	/**
	 * These static flags mark which single-tag access is waiting, and sendData and
	 * onAccessCallback route reports by them. Each access method must clear its flag on every exit
	 * path. Connect resets all of them.
	 */
	protected static boolean syncReadWait = false;
	protected static boolean syncWriteWait = false;
	protected static boolean syncFastWriteWait = false;
	protected static boolean syncLockWait = false;
	protected static boolean syncKillWait = false;
	protected static boolean syncBlockWriteWait = false;
	protected static boolean syncBlockEraseWait = false;
	protected static boolean syncBlockPermaLockWait = false;
	/**
	 * Static and overwritten by each write. GetReadTags converts inventory reports with whatever
	 * bank the last write set.
	 */
	static protected QRSMemoryBank accessMemoryBank = new QRSMemoryBank(1);
	QCHelper qcHelper;
	QRSStartStopTriggers qrsStartStopTrgs;

	HashMap<String,RFIDResults> commandStatusMap = new HashMap<>(); // to track the completed command

	BlockingQueue<Object> qrsResponseQueue = new LinkedBlockingQueue<>(); // QRS callbacks assign to this blocking Q. methods of the command wait on this for the result

	/**
	 * Holds inventory reports until GetReadTags drains them. sendData uses add, which throws
	 * IllegalStateException once 120000 reports are held.
	 */
	private BlockingQueue<com.qti.qrs.QRSReport> qrsDataQueue = new ArrayBlockingQueue<com.qti.qrs.QRSReport>(120000);
	
	private BlockingQueue<Object> responseEvent = new LinkedBlockingQueue<>();

	READER_STATE m_ReaderState = READER_STATE.IDLE;
	
	IQRSService mQRSService = null;

	/**
	 * Each callback posts a single-entry map keyed by the string the waiting method looks up.
	 * Renaming a key here without changing its lookup makes that wait report a timeout.
	 */
	QRSCallback mReaderCallback = new QRSCallback.Stub()
	{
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
				mOnAccessOperationStoppedResponse.put("onAccessOperationStopped", RFIDResults.RFID_API_SUCCESS);
				rfidResultsQ.add(mOnAccessOperationStoppedResponse);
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
					mOnAccessOperationStoppedResponse.put("onAccessOperationStopped", RFIDResults.RFID_API_SUCCESS);
					rfidResultsQ.add(mOnAccessOperationStoppedResponse);
				}
				else
				{
					// Reached when the stop failed and either the reader is not scanning or no
					// status listener is registered.
					mOnAccessOperationStoppedResponse.put("onAccessOperationStopped", RFIDResults.RFID_READER_ALREADY_STOP);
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
			// A message is posted for every call, including a null batch, before the null check
			// returns.
			try {
				Message evtsg = msgHandler.obtainMessage();
				responseEvent.put(evtsg);
			}
			catch (InterruptedException e1) 
			{
				LOGGER.log(Level.WARNING, "Exception occurred at sendData posting response", e1);
			}
		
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
							qrsDataQueue.add(data[i]);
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
				Message evtsg = msgHandler.obtainMessage();
				responseEvent.put(evtsg);
			}
			catch (InterruptedException e1)
			{
				LOGGER.log(Level.WARNING, "Exception occurred at onAccessCallback posting response", e1);
			}

			// These branches are separate ifs, so one report can pass several of them when more
			// than one flag is set. The lock branch ignores isSuccess and clears syncLockWait
			// itself. The others act only on success and leave their flag to the waiting method.
			if(syncLockWait)
			{
				com.qti.qrs.QRSReport reportSync = (com.qti.qrs.QRSReport)qrsReport;
				if(reportSync!=null)
				{
					String epc ="";
					LOGGER.log(Level.INFO, "QRS Lock on selected Tag");
					LOGGER.log(Level.INFO, "Adding Lock tag data to queue");
					try
					{
					singleAccesstagdataQ.put(reportSync);
					}catch (InterruptedException e1)
					{
						IRFIDLogger.getLogger("onAccessCallback").log(Level.WARNING, "Exception occurred at onAccessCallback adding report", e1);
					}
					// The response string is only logged. The report itself goes to
					// handleTagReportData.
					String rspString = " { \"TagSeenCount\":" + "1,";
					rspString += "\"EPC\":\"";
					if(reportSync!=null){
						epc = reportSync.getEpc();
						rspString += epc;
					}
					rspString += "\"}";
					LOGGER.log(Level.INFO, "RSPstring : " + rspString);
					handleTagReportData(reportSync, 0x11);
					syncLockWait = false;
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
					com.qti.qrs.QRSReport reportSync = (com.qti.qrs.QRSReport)qrsReport;
					if(reportSync!=null)
					{
						String epc ="";
						LOGGER.log(Level.INFO, "QRS Read on selected Tag");
						LOGGER.log(Level.INFO, "Adding read tag data to queue");
						String rspString = " { \"TagSeenCount\":" + "1,";
						rspString += "\"EPC\":\"";
					if(reportSync!=null){
						epc = reportSync.getEpc();
						rspString += epc;
					}
						rspString += "\"}";
						LOGGER.log(Level.INFO, "RSPstring : " + rspString);
						handleTagReportData(reportSync, 0x11);
						rfidResultsQ.clear();
						commandStatusMap.clear();
						try {
							Message evtsg = msgHandler.obtainMessage();
							responseEvent.put(evtsg);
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
					com.qti.qrs.QRSReport reportSync = (com.qti.qrs.QRSReport)qrsReport;
					if(reportSync!=null)
					{
						String epc ="";
						LOGGER.log(Level.INFO, "QRS Write on selected Tag");
						LOGGER.log(Level.INFO, "Adding Write tag data to queue");
						try
						{
						singleAccesstagdataQ.put(reportSync);
						}catch (InterruptedException e1) 
						{
							LOGGER.log(Level.WARNING, "Exception occurred at onAccessCallback posting write tag data to queue", e1);
						}
						String rspString = " { \"TagSeenCount\":" + "1,";
						rspString += "\"EPC\":\"";

						if(reportSync!=null){
							epc = reportSync.getEpc();
							rspString += epc;
						}
						rspString += "\"}";
						LOGGER.log(Level.INFO, "RSPstring : " + rspString);
						handleTagReportData(reportSync, 0x11);
						rfidResultsQ.clear();
						commandStatusMap.clear();
						try {
							Message evtsg = msgHandler.obtainMessage();
							responseEvent.put(evtsg);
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
					com.qti.qrs.QRSReport reportSync = (com.qti.qrs.QRSReport)qrsReport;
					if(reportSync!=null){
						String epc ="";
						LOGGER.log(Level.INFO, "QRS Write on selected Tag");
						LOGGER.log(Level.INFO, "Adding Write tag data to queue");
						try
						{
						singleAccesstagdataQ.put(reportSync);
						}catch (InterruptedException e1) 
						{
							LOGGER.log(Level.WARNING, "Exception occurred at onAccessCallback adding write tag", e1);
						}
						String rspString = " { \"TagSeenCount\":" + "1,";
						rspString += "\"EPC\":\"";

						if(reportSync!=null){
							epc = reportSync.getEpc();
							rspString += epc;
						}
						rspString += "\"}";
						LOGGER.log(Level.INFO, "RSPstring : " + rspString);
						handleTagReportData(reportSync, 0x11);
						rfidResultsQ.clear();
						commandStatusMap.clear();
						try {
							Message evtsg = msgHandler.obtainMessage();
							responseEvent.put(evtsg);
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
					com.qti.qrs.QRSReport reportSync = (com.qti.qrs.QRSReport)qrsReport;
					if(reportSync!=null){
						LOGGER.log(Level.INFO, "QRS kill on selected Tag");
						LOGGER.log(Level.INFO, "Adding kill tag data to queue");
						// Unlike the other branches this uses add, which throws
						// IllegalStateException instead of blocking when 10 reports are already
						// held.
						singleAccesstagdataQ.add(reportSync);
						rfidResultsQ.clear();
						commandStatusMap.clear();
						try {
							Message evtsg = msgHandler.obtainMessage();
							responseEvent.put(evtsg);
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
				com.qti.qrs.QRSReport temp = qrsDataQueue.take();
				qcHelper.convertTagDataToAPIType(temp,tagEventData[tagIndex],0,shouldLock,accessMemoryBank);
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
			return status.ordinal;
		}
		// The if body is the whole try/finally, so the lock is released on every path, including
		// the early return after a failed singulation. The else runs only when the lock was not
		// acquired.
		if(qcHelper.lockApi())
		try{
			ArrayList<QRSPreFilterParam> preFilter = new ArrayList<>();
			for ( int itr=0; itr<filterData.length; itr++)
			{
				QRSPreFilterParam qrsPrfilt = qcHelper.createQRSPreFilterParam(filterData[itr]);
				preFilter.add(qrsPrfilt);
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
			HashMap<String, RFIDResults> mOnRegisteredResultMap = getQcApiResult();
			// A missing key means no onRegister result was found, and computeIfAbsent then stores
			// and returns RFID_API_COMMAND_TIMEOUT. The registration result is only logged, and
			// activation is attempted either way.
			RFIDResults registeredResult = mOnRegisteredResultMap.computeIfAbsent("onRegister", k->RFIDResults.RFID_API_COMMAND_TIMEOUT);
			commandStatusMap.remove("onRegister");
			if(registeredResult==RFIDResults.RFID_API_SUCCESS )
			{	LOGGER.log(Level.INFO, "registerQRSService success");
			}
			status = new QRSStatus(17);
			String connectionMode = API3TransportWrapper.getServiceConfig(String.valueOf(25));
			// connectionMode is only logged and does not change the activate call.
			LOGGER.log(Level.INFO,"Connection mode available: "+connectionMode+" but default connecting in RFID_ONLY mode");
			status = activate(mQRSService,1,false);
			if(status.getStatus() == 0)
			{
				LOGGER.log(Level.INFO, "activate successfully applied");
				HashMap<String, RFIDResults> mOnActivatedResultMap = getQcApiResult();
				RFIDResults activatedResult = mOnActivatedResultMap.computeIfAbsent("onActivate", k->RFIDResults.RFID_API_COMMAND_TIMEOUT);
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
		QRSStatus status = new QRSStatus(17);
		status = fetchConfig(mQRSService,true,true,true,true,true);
		if(status.getStatus() == 0)
		{
			LOGGER.log(Level.INFO, " fetchConfig success");
			HashMap<String, RFIDResults> mOnFetchConfigMap = getQcApiResult();
			RFIDResults fetchConfigResult = mOnFetchConfigMap.computeIfAbsent("onFetchConfig", k->RFIDResults.RFID_API_COMMAND_TIMEOUT);
			commandStatusMap.remove("onFetchConfig");
			if(fetchConfigResult==RFIDResults.RFID_API_SUCCESS)
			{
				results = qcHelper.sendStartStopTriggerCommand(false,timeoutMs,qrsStartStopTrgs);
				if(results != RFIDResults.RFID_API_SUCCESS)
					return results;

				// Wait for qrs callack on rfidResultsQ
				HashMap<String, RFIDResults> mOnConfigResultMap = getQcApiResult();
				fetchConfigResult = mOnConfigResultMap.computeIfAbsent("onConfigApplied", k->RFIDResults.RFID_API_COMMAND_TIMEOUT);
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
					com.qti.qrs.QRSOtherParam qrsOtherParams = new com.qti.qrs.QRSOtherParam();

					String killpwd = String.format(String.valueOf(accessOperationParams.m_KillAccessParams.getKillPassword()));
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
						status = new QRSStatus(17);
						status = startAccess(mQRSService, killSequence, accessParam);
						if(status.getStatus() == 0)
						{
							LOGGER.log(Level.INFO, " startAccess success");
							API3TransportWrapper.performReaderAction(5);
							HashMap<String, RFIDResults> mOnAccessStartedMap = getQcApiResult();
							fetchConfigResult = mOnAccessStartedMap.computeIfAbsent("onAccessOperationStarted", k->RFIDResults.RFID_API_COMMAND_TIMEOUT);
							commandStatusMap.remove("onAccessOperationStarted");
						}
						else{
							LOGGER.log(Level.WARNING, " startAccess failed: "+status.statusToString());
							fetchConfigResult = RFIDResults.RFID_COMM_SEND_ERROR;
							logError(fetchConfigResult, "startAccess failed: "+status.statusToString());
						}

						// The flag is set only after the start wait returns. An access callback
						// that arrives earlier is not routed to singleAccesstagdataQ for this
						// kill.
						syncKillWait = true;
						if(fetchConfigResult!=RFIDResults.RFID_API_SUCCESS){
							syncKillWait = false;
						}
						// Wait for acess w p callack from sync wait flag
						if(fetchConfigResult == RFIDResults.RFID_API_SUCCESS )
						{
							com.qti.qrs.QRSReport data;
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
	 * Same sequence as C1G2AccessKill. With useOtherParam the write goes through other params and
	 * carries no write data. Otherwise the write params carry the converted data.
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
		QRSStatus status = new QRSStatus(17);
		status = fetchConfig(mQRSService,true,true,true,true,true);
		if(status.getStatus() == 0)
		{
			LOGGER.log(Level.INFO, " fetchConfig success");
			HashMap<String, RFIDResults> mOnFetchConfigMap = getQcApiResult();
			RFIDResults fetchConfigResult = mOnFetchConfigMap.computeIfAbsent("onFetchConfig", k->RFIDResults.RFID_API_COMMAND_TIMEOUT);
			commandStatusMap.remove("onFetchConfig");
			if(fetchConfigResult==RFIDResults.RFID_API_SUCCESS)
			{
				results = qcHelper.sendStartStopTriggerCommand(false,timeoutMs,qrsStartStopTrgs);
				if(results != RFIDResults.RFID_API_SUCCESS)
					return results;

				// Wait for qrs callack on rfidResultsQ
				HashMap<String, RFIDResults> mOnConfigResultMap = getQcApiResult();
				fetchConfigResult = mOnConfigResultMap.computeIfAbsent("onConfigApplied", k->RFIDResults.RFID_API_COMMAND_TIMEOUT);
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
						accessOperationParams.m_WriteAccessParams.getWriteDataLength();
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
					status = new QRSStatus(17);
					status = startAccess(mQRSService, writeSequence, accessParam);
					if(status.getStatus() == 0)
					{
						LOGGER.log(Level.INFO, " startAccess success");
						API3TransportWrapper.performReaderAction(5);
						HashMap<String, RFIDResults> mOnAccessStartedMap = getQcApiResult();
						fetchConfigResult = mOnAccessStartedMap.computeIfAbsent("onAccessOperationStarted", k->RFIDResults.RFID_API_COMMAND_TIMEOUT);
						commandStatusMap.remove("onAccessOperationStarted");
						m_ReaderState = READER_STATE.ACCESS_OPERATION_IN_PROGRESS;
					}
					else{
						LOGGER.log(Level.WARNING, " startAccess failed: "+status.statusToString());
						fetchConfigResult = RFIDResults.RFID_COMM_SEND_ERROR;
						logError(fetchConfigResult, "startAccess failed: "+status.statusToString());
					}

					// Set only after the start wait returns, so a callback that arrives earlier is
					// not routed to singleAccesstagdataQ for this write. onAccessCallback handles
					// this flag in the same branch as syncWriteWait.
					syncFastWriteWait = true;
					if(fetchConfigResult!=RFIDResults.RFID_API_SUCCESS){
						syncFastWriteWait = false;
					}
					// Wait for the access callback to deliver the written tag data
					if(fetchConfigResult == RFIDResults.RFID_API_SUCCESS )
					{
						com.qti.qrs.QRSReport data;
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
	public RFIDResults Restart(int s)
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
