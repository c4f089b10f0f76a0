package com.zebra.rfid.api3;

import com.qti.qrs.IQRSService;
import com.qti.qrs.QRSAntennaID;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Protocol backed by the QRS service. Each setter stages its parameters, applies the config on
 * antenna 0, then reports the result recorded for "onConfigApplied".
 */
public class ProtocolQC extends ProtocolAbstract implements Runnable {

	public static final IRFIDLogger	LOGGER											= IRFIDLogger.getLogger("ProtocolQC");
	private boolean														isUniqueTagReportEnabled						= false;
	// QRS member objects
	QCHelper																	qcHelper;
	QRSSetReaderConfig												qrsRFConfig;
	QRSReaderCapabilities											qrsReaderCaps;
	QRSStartStopTriggers											qrsStartStopTrgs;
	QRSSingulationControl											qrsSingulationCtrl;

	private ReaderCapabilities								readerCapabilities									= new ReaderCapabilities();
	private RegulatoryConfig									regulatoryConfig										= new RegulatoryConfig();

	HashMap<String, RFIDResults> commandStatusMap									= new HashMap<String, RFIDResults>();

	IQRSService																mQRSService													= null;

	@Override
	public RFIDResults SetRegulatoryConfig(int readerID, RegulatoryConfig regulatoryconfig) {
		LOGGER.log(Level.INFO, "SetRegulatoryConfig");
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;
		QRSStatus retValue = null;
		QRSAntennaID antennaId = new QRSAntennaID();
		if (qcHelper.lockApi()) {
			try {
				// This is the shared qrsRFConfig object, not a copy, so every setter below changes
				// the stored reader config even if the call later fails.
				QRSSetReaderConfig setReaderConfig = qrsRFConfig;
				/* With hopping on, at least one channel has to be enabled */
				if (regulatoryconfig.isHoppingon()) {
					// Only a non-null array that is empty or holds a single empty string is
					// rejected. A null array passes this check.
					if (regulatoryconfig.getEnabledchannels() != null && (regulatoryconfig.getEnabledchannels().length == 0
							|| (regulatoryconfig.getEnabledchannels().length == 1
									&& regulatoryconfig.getEnabledchannels()[0].equalsIgnoreCase("")))) {
						LOGGER.log(Level.WARNING, "Atleast one Channel should be Enabled");
						logError(RFIDResults.RFID_API_UNKNOWN_ERROR, "Atleast one Channel should be Enabled");
						return RFIDResults.RFID_API_PARAM_ERROR;
					}
				}

				/* Get the region specific MCC and RegDomain for set region */
				String json = qcHelper.fetchJsonRegFromCountry(regulatoryconfig.getRegion(),
						regulatoryconfig.getStandardName(), readerCapabilities);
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
					int maxTxPower = getMaxTxPower(qrRegionDomBasedCapability, setReaderConfig, regulatoryconfig.getRegion());
					LOGGER.log(Level.INFO, "Setting to max txPower: " + maxTxPower);
					setReaderConfig.setTx_power(maxTxPower);
					/* Frequency hop table index */
					List<List<Long>> qRSFrequencyTbl = qrRegionDomBasedCapability.getSupported_freq_table();
					// Only the first hop table is ever used, so indexOf returns 0 and the hop
					// table index is always 0. An empty table list throws
					// IndexOutOfBoundsException here.
					List<Long> supportedFrequencies = qRSFrequencyTbl.get(0);
					// choose first index as default always
					LOGGER.log(Level.INFO, "hopTableIdx: " + qRSFrequencyTbl.indexOf(supportedFrequencies));
					setReaderConfig.setHop_table_index(qRSFrequencyTbl.indexOf(supportedFrequencies));

					/* channel index will be applicable for non-hopping */
					List<Integer> channelIndx = new ArrayList<Integer>();
					// This branch follows the region capability's hopping flag, not the requested
					// one, so a null enabled-channel array is only dereferenced for non-hopping
					// regions.
					if (!qrRegionDomBasedCapability.isHopping_enabled()) {
						// For non-hopping regions, each requested channel is matched by its
						// decimal frequency string against hop table 0 and replaced by its
						// position. For example, a table of [865700, 866300, 866900] with "866900"
						// enabled gives [2]. Channels with no match are dropped, and a repeated
						// channel adds its index twice.
						for (int i = 0; i < regulatoryconfig.getEnabledchannels().length; i++) {
							/* Get the channellist form hopping table */
							List<Long> supportedFreqList = qRSFrequencyTbl.get(0);
							String enabledChannel = regulatoryconfig.getEnabledchannels()[i];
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
							regulatoryconfig.getRegion()) / 10);
					regulatoryConfig.setMinTransmitPowerLevelValue(getMinTxPower(qrRegionDomBasedCapability) / 10);
					regulatoryConfig.setRegion(regulatoryconfig.getRegion());
					regulatoryConfig.setStandardName(regulatoryconfig.getStandardName());
					// The stored hopping and channel-selectable flags come from the region
					// capability, not the request. The stored enabled channels are the whole of
					// hop table 0, not the channels the caller asked for.
					regulatoryConfig.setIsHoppingOn(qrRegionDomBasedCapability.isHopping_enabled());
					regulatoryConfig.setChannelSelectable(qrRegionDomBasedCapability.isHopping_enabled());
					regulatoryConfig.setEnabledChannels(
							supportedFrequencies.stream().map(String::valueOf).toArray(String[]::new));
					retValue = new QRSStatus(17);

					retValue = setRFConfig(mQRSService, setReaderConfig);
					if (retValue.getStatus() == 0) {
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
										setReaderConfig.getMcc() + "$" + mode + "$" + regulatoryconfig.getRegion());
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
						LOGGER.log(Level.WARNING, "SetRegulatoryConfig failed: " + retValue.getStatus());
						results = RFIDResults.RFID_COMM_SEND_ERROR;
						logError(results, "SetRegulatoryConfig failed: " + retValue.getStatus());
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
				// A fresh trigger object is built on each call. Trigger types other than immediate
				// or periodic leave the start type at its QRSStartStopTriggers default.
				QRSStartStopTriggers startStopTriggers = new QRSStartStopTriggers();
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
				QRSStartStopTriggers startStopTriggers = new QRSStartStopTriggers();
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
		// All settings, including the trigger type and the 200-event count, are made inside this
		// loop. With an empty tag field array, they and the duplicate flag stay at QRSReportParams
		// defaults.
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
			// Duplicate reporting follows the field isUniqueTagReportEnabled, not the requested
			// tag fields.
			if (isUniqueTagReportEnabled) {
				params.setReport_dup(true);
			}
			/* Set number of events after which reports will get triggered */
			params.setTrigger_type(1);
			params.setNumber_of_trigger_event(200);
			params.getqRSPostProcessing().getqRSGroup().setTagMaskToCompare("");
		}

		QRSStatus retValue = new QRSStatus(17);
		retValue = setReportParams(mQRSService, params);
		if (retValue.getStatus() == 0) {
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
			LOGGER.log(Level.WARNING, "SetTagStorageSettings failed: " + retValue.statusToString());
			RFIDResults results = RFIDResults.RFID_COMM_SEND_ERROR;
			logError(results, "SetTagStorageSettings failed: " + retValue.statusToString());
			return results;
		}
	}

	@Override
	public RFIDResults SetTimeZone(int readerID, short tagIndex) {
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

}
