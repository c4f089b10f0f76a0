// Stands in for com.qti.qrs.QRSSetReaderConfig (reader chip service data type; the device cannot be
// had here): the RF configuration — country code (MCC), regulatory domain (index into the
// capabilities' region domain list), transmit power (tenths of dBm), hop table, enabled channels,
// phy mode (index into the phy mode table) and Tari.
package com.qti.qrs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QRSSetReaderConfig implements Serializable {
    private int mcc;
    private int reg_domain_tbl_index;
    private QRSAntennaID qRSAntennaID = new QRSAntennaID();
    private int tx_power;
    private int hop_table_index;
    private List<Integer> channel_index = new ArrayList<>();
    private int phy_mode_index;
    private int tari;

    public int getMcc() {
        return mcc;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public int getReg_domain_tbl_index() {
        return reg_domain_tbl_index;
    }

    public void setReg_domain_tbl_index(int reg_domain_tbl_index) {
        this.reg_domain_tbl_index = reg_domain_tbl_index;
    }

    public QRSAntennaID getqRSAntennaID() {
        return qRSAntennaID;
    }

    public void setqRSAntennaID(QRSAntennaID qRSAntennaID) {
        this.qRSAntennaID = qRSAntennaID;
    }

    public int getTx_power() {
        return tx_power;
    }

    public void setTx_power(int tx_power) {
        this.tx_power = tx_power;
    }

    public int getHop_table_index() {
        return hop_table_index;
    }

    public void setHop_table_index(int hop_table_index) {
        this.hop_table_index = hop_table_index;
    }

    public List<Integer> getChannel_index() {
        return channel_index;
    }

    public void setChannel_index(List<Integer> channel_index) {
        this.channel_index = channel_index;
    }

    public int getPhy_mode_index() {
        return phy_mode_index;
    }

    public void setPhy_mode_index(int phy_mode_index) {
        this.phy_mode_index = phy_mode_index;
    }

    public int getTari() {
        return tari;
    }

    public void setTari(int tari) {
        this.tari = tari;
    }
}
