package com.zebra.rfid.api3;

import android.content.Context;
import android.net.Uri;
import com.qti.qrs.IQRSService;
import com.qti.qrs.QRSAntennaID;
import com.qti.qrs.QRSPreFilterParam;
import com.qti.qrs.QRSSetReaderConfig;
import com.qti.qrs.QRSStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each API call that talks to the QRS service first takes the qcHelper API lock and releases it in
 * a finally block. When the lock cannot be taken, the call returns RFID_API_LOCK_ACQUIRE_FAILURE
 * and never unlocks. Unsupported features return RFID_READER_FUNCTION_UNSUPPORTED without touching
 * the service.
 */
public class ProtocolQC extends ProtocolAbstract implements Runnable {
   public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("ProtocolQC");
   QCHelper qcHelper;
   /**
    * Keyed by callback name ("onFetchConfig", "onConfigApplied", "onDeactivate"). Each entry is
    * removed right after it is read, so a later call cannot pick up an earlier result.
    */
   HashMap<String, RFIDResults> commandStatusMap = new HashMap<>();
   QRSSetReaderConfig qrsRFConfig;
   /**
    * The queue is unbounded, so put only blocks if Integer.MAX_VALUE entries are pending.
    */
   private BlockingQueue<Object> responseEvent = new LinkedBlockingQueue<>();
   private ReaderCapabilities readerCapabilities = new ReaderCapabilities();
   List<QRSPreFilterParam> qrsPreFilterParamList = new ArrayList<>();
   private ArrayList<TagAccess.Sequence.Operation> operationList = new ArrayList<>();
   IQRSService mQRSService = null;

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
            int value;
            try {
               QRSStatus qrsStatus;
               if ((qrsStatus = this.fetchConfig(this.mQRSService, true, true, true, true, true)).getStatus() != 0) {
                  LOGGER.log(Level.WARNING, "Failed to getPreFilterList before deleting prefilter: " + qrsStatus.getStatus());
                  result = RFIDResults.RFID_COMM_SEND_ERROR;
                  this.logError(result, "Failed to getPreFilterList before deleting prefilter: " + qrsStatus.getStatus());
                  value = result.getValue();
                  return value;
               }

               LOGGER.log(Level.INFO, "getPreFilterList before deleting prefilter is success");
               // If no result was recorded under "onFetchConfig", this is treated as
               // RFID_API_COMMAND_TIMEOUT.
               result = this.getQcApiResult().computeIfAbsent("onFetchConfig", (k) -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
               this.commandStatusMap.remove("onFetchConfig");
               if (result != RFIDResults.RFID_API_SUCCESS) {
                  value = result.getValue();
                  return value;
               }

               // The index is checked against the list as it stands after the fetch above. A
               // negative index is not rejected here.
               if (this.qrsPreFilterParamList == null || this.qrsPreFilterParamList.isEmpty() || preFilterIndex >= this.qrsPreFilterParamList.size()) {
                  result = RFIDResults.RFID_FILTER_INVALID_INDEX;
                  this.logError(result, "");
                  value = result.getValue();
                  return value;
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
                  value = result.getValue();
                  return value;
               }

               LOGGER.log(Level.INFO, "DeletePreFilter success");
               QRSAntennaID antennaIdList = new QRSAntennaID();
               antennaIdList.setAntenna_id(0);
               if ((qrsStatus = this.applyConfig(this.mQRSService, antennaIdList, true)).getStatus() != 0) {
                  LOGGER.log(Level.WARNING, "Deleting PreFilter config failed: " + qrsStatus.getStatus());
                  result = RFIDResults.RFID_COMM_SEND_ERROR;
                  this.logError(result, "Deleting PreFilter config failed: " + qrsStatus.getStatus());
                  value = result.getValue();
                  return value;
               }

               LOGGER.log(Level.INFO, "Deleting PreFilter config successfully applied");
               result = this.getQcApiResult().computeIfAbsent("onConfigApplied", (k) -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
               this.commandStatusMap.remove("onConfigApplied");
               if (result != RFIDResults.RFID_API_SUCCESS) {
                  LOGGER.log(Level.WARNING, "Deleting PreFilter config failed");
                  this.logError(result, "Deleting PreFilter config failed");
                  value = result.getValue();
                  return value;
               }

               LOGGER.log(Level.INFO, "Deleting PreFilter config success");
               // The list is fetched again after applying, and the caller gets this fetch's
               // callback result, not the apply result.
               if ((qrsStatus = this.fetchConfig(this.mQRSService, true, true, true, true, true)).getStatus() != 0) {
                  LOGGER.log(Level.WARNING, "Failed to getPreFilterList after deleting prefilter: " + qrsStatus.getStatus());
                  result = RFIDResults.RFID_COMM_SEND_ERROR;
                  this.logError(result, "Failed to getPreFilterList after deleting prefilter: " + qrsStatus.getStatus());
                  value = result.getValue();
                  return value;
               }

               LOGGER.log(Level.INFO, "getPreFilterList after deleting prefilter is success");
               result = this.getQcApiResult().computeIfAbsent("onFetchConfig", (k) -> RFIDResults.RFID_API_COMMAND_TIMEOUT);
               this.commandStatusMap.remove("onFetchConfig");
               value = result.getValue();
            } finally {
               this.qcHelper.unLockApi();
            }

            return value;
         }
      } catch (Throwable thrown) {
         // Any Throwable from the body, checked or not, is passed to rethrow$. The inner finally
         // has already released the lock by this point.
         throw rethrow$(thrown);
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
      // set before a failure keep their new values, and the result is success in every case.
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

}
