// Stands in for com.qti.qrs.QRSRegionDomainBasedCapability (reader chip service data type; the
// device cannot be had here): what one regulatory domain allows — its hop tables (channel
// frequencies in kHz), whether it hops, the highest transmit power (tenths of dBm) and the phy
// modes it supports (bit i: entry i of the phy mode table).
package com.qti.qrs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QRSRegionDomainBasedCapability implements Serializable {
    private final int reg_domain;
    private final FrequencyTables supported_freq_table = new FrequencyTables();
    private final boolean hopping_enabled;
    private final int max_allowed_tx_power;
    private final int supported_phy_mode_tbl_msk;

    /**
     * @param reg_domain the domain's identifier
     * @param hopTables  each one table of channel frequencies (kHz)
     */
    public QRSRegionDomainBasedCapability(int reg_domain, List<List<Integer>> hopTables, boolean hopping_enabled,
                                          int max_allowed_tx_power, int supported_phy_mode_tbl_msk) {
        this.reg_domain = reg_domain;
        for (List<Integer> table : hopTables)
            supported_freq_table.add(new ArrayList<>(table));
        this.hopping_enabled = hopping_enabled;
        this.max_allowed_tx_power = max_allowed_tx_power;
        this.supported_phy_mode_tbl_msk = supported_phy_mode_tbl_msk;
    }

    public int getReg_domain() {
        return reg_domain;
    }

    public FrequencyTables getSupported_freq_table() {
        return supported_freq_table;
    }

    public boolean isHopping_enabled() {
        return hopping_enabled;
    }

    public int getMax_allowed_tx_power() {
        return max_allowed_tx_power;
    }

    public int getSupported_phy_mode_tbl_msk() {
        return supported_phy_mode_tbl_msk;
    }

    /**
     * The hop tables as the service hands them over: an untyped list whose entries are lists of
     * Integer frequencies, so callers take it as the list type they expect.
     */
    @SuppressWarnings("rawtypes")
    public static class FrequencyTables extends ArrayList {
        @Override
        public List get(int index) {
            return (List) super.get(index);
        }
    }
}
