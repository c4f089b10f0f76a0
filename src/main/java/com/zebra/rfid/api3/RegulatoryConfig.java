/*
 * Holds one regulatory setting as plain data: region and standard names, the transmit power range,
 * and the hopping and channel choices. Each value is read and written through a getter and setter
 * pair, with no checks between values.
 */
package com.zebra.rfid.api3;

/**
 * The reader's regulatory setting: region, standard, transmit power range (in dBm), hopping and
 * the enabled channels (in kHz, as text).
 */
public class RegulatoryConfig {
    private String region;
    private String standardName;
    /**
     * Public as well as behind setters, so a direct write and setMax/MinTransmitPowerLevelValue
     * change the same value; nothing keeps min at or below max.
     */
    public int maxTransmitPowerLevelValue;
    public int minTransmitPowerLevelValue;
    /**
     * False until set, like channelSelectable; read through isHoppingon and written through
     * setIsHoppingOn.
     */
    private boolean isHoppingOn;
    private boolean channelSelectable;
    /** None until set, so a new configuration (as SetActiveRegion makes) enables no channel. */
    private String[] enabledChannels = new String[0];

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public int getMaxTransmitPowerLevelValue() {
        return maxTransmitPowerLevelValue;
    }

    public void setMaxTransmitPowerLevelValue(int maxTransmitPowerLevelValue) {
        this.maxTransmitPowerLevelValue = maxTransmitPowerLevelValue;
    }

    public int getMinTransmitPowerLevelValue() {
        return minTransmitPowerLevelValue;
    }

    public void setMinTransmitPowerLevelValue(int minTransmitPowerLevelValue) {
        this.minTransmitPowerLevelValue = minTransmitPowerLevelValue;
    }

    public boolean isHoppingon() {
        return isHoppingOn;
    }

    public void setIsHoppingOn(boolean isHoppingOn) {
        this.isHoppingOn = isHoppingOn;
    }

    public boolean isChannelSelectable() {
        return channelSelectable;
    }

    public void setChannelSelectable(boolean channelSelectable) {
        this.channelSelectable = channelSelectable;
    }

    public String[] getEnabledchannels() {
        return enabledChannels;
    }

    /**
     * Stores the array reference as given; after null, getEnabledchannels returns null rather than
     * the empty default.
     */
    public void setEnabledChannels(String[] enabledChannels) {
        this.enabledChannels = enabledChannels;
    }
}
