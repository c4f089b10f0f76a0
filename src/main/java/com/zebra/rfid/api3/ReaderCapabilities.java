/*
 * Keeps a connected reader's capability report as plain data, with no logic or checks of its own.
 * Scalar capabilities are private and reached through getters and setters. The serial number, the
 * antenna count and the three table holders are public fields that the code filling the report
 * writes to directly. Until that code sets them, flags read false, counts read 0, the model name
 * is null and the power level list is empty, so an unfilled report looks like a reader that
 * supports nothing.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.List;

/**
 * What the reader can do, as it reports it when connected: model, serial number, antennas, the
 * access operations and filters it supports, its transmit power levels (dBm), link profiles,
 * hop tables and the regions it may be set to.
 */
public class ReaderCapabilities {

    /**
     * The reader's link profile tables.
     */
    public static class RFModeTables {
        /**
         * Starts empty; each entry is one table of link profiles, filled in place.
         */
        public ArrayList<RFModeTable> m_RFModeTables = new ArrayList<>();
    }

    /**
     * The reader's frequency hop tables, each a list of channels in kHz.
     */
    public static class FrequencyHopInfo {
        /**
         * Starts empty; each inner list is one hop table, so a reader with two hop tables gives a
         * size of 2.
         */
        public ArrayList<List<Integer>> m_FrequencyHopTables = new ArrayList<>();
    }

    private String modelName;
    /**
     * Public and without a setter, so the code building the report assigns it directly;
     * getSerialNumber returns it unchanged.
     */
    public String m_sSerialNumber;
    public int m_nNumAntennaSupported;
    /**
     * Each support flag below stays false unless its setter is called, so a capability the reader
     * did not report counts as unsupported.
     */
    private boolean blockEraseSupported;
    private boolean blockWriteSupported;
    private boolean blockPermalockSupported;
    private boolean writeUMISupported;
    private boolean nxpCommandSupported;
    private boolean rssiFilterSupported;
    private boolean tagEventReportingSupported;
    private boolean tagLocationingSupported;
    private boolean hoppingEnabled;
    /**
     * Both limits stay 0 until set and are stored as given, with no range check.
     */
    private int maxNumOperationsInAccessSequence;
    private int maxNumPreFilters;
    /**
     * Empty rather than null, so callers can loop over it before the reader reports its levels.
     */
    private int[] transmitPowerLevelValues = new int[0];
    /**
     * These holders are final, so their lists are filled in place and any reference a caller holds
     * to RFModes or FrequencyHopInfo stays valid.
     */
    public final RFModeTables RFModes = new RFModeTables();
    public final FrequencyHopInfo FrequencyHopInfo = new FrequencyHopInfo();
    /**
     * Not final, unlike the two holders above, so the whole region list can be replaced as well as
     * filled.
     */
    public SupportedRegions SupportedRegions = new SupportedRegions();

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getSerialNumber() {
        return m_sSerialNumber;
    }

    public int getNumAntennaSupported() {
        return m_nNumAntennaSupported;
    }

    public boolean isBlockEraseSupported() {
        return blockEraseSupported;
    }

    public void setBlockEraseSupported(boolean blockEraseSupported) {
        this.blockEraseSupported = blockEraseSupported;
    }

    public boolean isBlockWriteSupported() {
        return blockWriteSupported;
    }

    public void setBlockWriteSupported(boolean blockWriteSupported) {
        this.blockWriteSupported = blockWriteSupported;
    }

    public boolean isBlockPermalockSupported() {
        return blockPermalockSupported;
    }

    public void setBlockPermalockSupported(boolean blockPermalockSupported) {
        this.blockPermalockSupported = blockPermalockSupported;
    }

    public boolean isWriteUMISupported() {
        return writeUMISupported;
    }

    public void setWriteUMISupported(boolean writeUMISupported) {
        this.writeUMISupported = writeUMISupported;
    }

    public boolean isNXPCommandSupported() {
        return nxpCommandSupported;
    }

    public void setNXPCommandSupported(boolean nxpCommandSupported) {
        this.nxpCommandSupported = nxpCommandSupported;
    }

    public boolean isRSSIFilterSupported() {
        return rssiFilterSupported;
    }

    public void setRSSIFilterSupported(boolean rssiFilterSupported) {
        this.rssiFilterSupported = rssiFilterSupported;
    }

    public boolean isTagEventReportingSupported() {
        return tagEventReportingSupported;
    }

    public void setTagEventReportingSupported(boolean tagEventReportingSupported) {
        this.tagEventReportingSupported = tagEventReportingSupported;
    }

    public boolean isTagLocationingSupported() {
        return tagLocationingSupported;
    }

    public void setTagLocationingSupported(boolean tagLocationingSupported) {
        this.tagLocationingSupported = tagLocationingSupported;
    }

    public boolean isHoppingEnabled() {
        return hoppingEnabled;
    }

    public void setHoppingEnabled(boolean hoppingEnabled) {
        this.hoppingEnabled = hoppingEnabled;
    }

    public int getMaxNumOperationsInAccessSequence() {
        return maxNumOperationsInAccessSequence;
    }

    public void setMaxNumOperationsInAccessSequence(int maxNumOperationsInAccessSequence) {
        this.maxNumOperationsInAccessSequence = maxNumOperationsInAccessSequence;
    }

    public int getMaxNumPreFilters() {
        return maxNumPreFilters;
    }

    public void setMaxNumPreFilters(int maxNumPreFilters) {
        this.maxNumPreFilters = maxNumPreFilters;
    }

    /**
     * Returns the stored array itself, so later calls see any change a caller makes to its
     * elements.
     */
    public int[] getTransmitPowerLevelValues() {
        return transmitPowerLevelValues;
    }

    /**
     * Stores the given reference as it is; passing null makes the getter return null instead of an
     * empty array.
     */
    public void setTransmitPowerLevelValues(int[] transmitPowerLevelValues) {
        this.transmitPowerLevelValues = transmitPowerLevelValues;
    }
}
