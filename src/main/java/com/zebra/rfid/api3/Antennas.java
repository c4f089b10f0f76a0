package com.zebra.rfid.api3;

/**
 * Antenna settings: transmit power, link profile and tari, and how tags are singulated.
 */
public class Antennas {

    /**
     * Transmit power of an antenna, as an index into the reader's power levels (dBm).
     */
    public static class Config {
        private short transmitPowerIndex;

        public short getTransmitPowerIndex() {
            return transmitPowerIndex;
        }

        public void setTransmitPowerIndex(short transmitPowerIndex) {
            this.transmitPowerIndex = transmitPowerIndex;
        }
    }

    /**
     * Transmit power, link profile and tari of an antenna.
     */
    public static class AntennaRfConfig {
        private short transmitPowerIndex;
        private long rfModeTableIndex;
        private long tari;

        public short getTransmitPowerIndex() {
            return transmitPowerIndex;
        }

        public void setTransmitPowerIndex(short transmitPowerIndex) {
            this.transmitPowerIndex = transmitPowerIndex;
        }

        public long getrfModeTableIndex() {
            return rfModeTableIndex;
        }

        public void setrfModeTableIndex(long rfModeTableIndex) {
            this.rfModeTableIndex = rfModeTableIndex;
        }

        public long getTari() {
            return tari;
        }

        public void setTari(long tari) {
            this.tari = tari;
        }
    }

    /**
     * Link profile and tari of an antenna.
     */
    public static class RFMode {
        private int tableIndex;
        private int tari;

        public int getTableIndex() {
            return tableIndex;
        }

        public void setTableIndex(int tableIndex) {
            this.tableIndex = tableIndex;
        }

        public int getTari() {
            return tari;
        }

        public void setTari(int tari) {
            this.tari = tari;
        }
    }

    /**
     * Which tags an inventory round takes: their inventoried state and SL flag.
     */
    public static class SingulationAction {
        private INVENTORY_STATE inventoryState = INVENTORY_STATE.INVENTORY_STATE_A;
        private SL_FLAG slFlag = SL_FLAG.SL_ALL;

        public INVENTORY_STATE getInventoryState() {
            return inventoryState;
        }

        public void setInventoryState(INVENTORY_STATE inventoryState) {
            this.inventoryState = inventoryState;
        }

        public SL_FLAG getSLFlag() {
            return slFlag;
        }

        public void setSLFlag(SL_FLAG slFlag) {
            this.slFlag = slFlag;
        }
    }

    /**
     * How tags are singulated: session, expected tag population, tag transit time (ms) and the
     * tags taken.
     */
    public static class SingulationControl {
        private SESSION session = SESSION.SESSION_S0;
        private short tagPopulation;
        private short tagTransitTime;
        public final SingulationAction Action = new SingulationAction();

        public SESSION getSession() {
            return session;
        }

        public void setSession(SESSION session) {
            this.session = session;
        }

        public short getTagPopulation() {
            return tagPopulation;
        }

        public void setTagPopulation(short tagPopulation) {
            this.tagPopulation = tagPopulation;
        }

        public short getTagTransitTime() {
            return tagTransitTime;
        }

        public void setTagTransitTime(short tagTransitTime) {
            this.tagTransitTime = tagTransitTime;
        }
    }
}
