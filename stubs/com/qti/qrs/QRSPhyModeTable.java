// Stands in for com.qti.qrs.QRSPhyModeTable (reader chip service data type; the device cannot be
// had here): one link profile — identifier, backscatter data rate, Tari values (ns), PIE,
// modulation M (0 FM0, 1 M2, 2 M4, 3 M8), divide ratio (0 DR 8, 1 DR 64/3), forward link
// modulation (0 PR-ASK, 1 SSB-ASK, 2 DSB-ASK) and spectral mask (0 unknown, 1 SI, 2 MI, 3 DI).
package com.qti.qrs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QRSPhyModeTable implements Serializable {
    private final int phy_mode_identifier;
    private final int backscatter_data_rate_bps;
    private final List<Integer> tari;
    private final int pie;
    private final int qRSM;
    private final int qRSDR;
    private final int forward_link_modulation;
    private final int multi_reader_capability;

    public QRSPhyModeTable(int phy_mode_identifier, int backscatter_data_rate_bps, List<Integer> tari, int pie,
                           int qRSM, int qRSDR, int forward_link_modulation, int multi_reader_capability) {
        this.phy_mode_identifier = phy_mode_identifier;
        this.backscatter_data_rate_bps = backscatter_data_rate_bps;
        this.tari = new ArrayList<>(tari);
        this.pie = pie;
        this.qRSM = qRSM;
        this.qRSDR = qRSDR;
        this.forward_link_modulation = forward_link_modulation;
        this.multi_reader_capability = multi_reader_capability;
    }

    public int getPhy_mode_identifier() {
        return phy_mode_identifier;
    }

    public int getbackscatter_data_rate_bps() {
        return backscatter_data_rate_bps;
    }

    public List<Integer> getTari() {
        return tari;
    }

    public int getPie() {
        return pie;
    }

    public int getqRSM() {
        return qRSM;
    }

    public int getqRSDR() {
        return qRSDR;
    }

    public int getForward_link_modulation() {
        return forward_link_modulation;
    }

    public int getMulti_reader_capability() {
        return multi_reader_capability;
    }
}
