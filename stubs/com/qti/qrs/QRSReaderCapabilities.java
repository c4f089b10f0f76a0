// Stands in for com.qti.qrs.QRSReaderCapabilities (reader chip service data type; the device cannot
// be had here): what the reader chip can do — its air protocol features and its regulatory tables
// (transmit power levels in tenths of dBm, region domains, phy mode table).
package com.qti.qrs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QRSReaderCapabilities implements Serializable {
    private final QRSAirProtocolConfig qRSAirProtocolConfig;
    private final QRSRegulatoryConfig qRSRegulatoryConfig;

    public QRSReaderCapabilities(QRSAirProtocolConfig qRSAirProtocolConfig, QRSRegulatoryConfig qRSRegulatoryConfig) {
        this.qRSAirProtocolConfig = qRSAirProtocolConfig;
        this.qRSRegulatoryConfig = qRSRegulatoryConfig;
    }

    public QRSAirProtocolConfig getqRSAirProtocolConfig() {
        return qRSAirProtocolConfig;
    }

    public QRSRegulatoryConfig getqRSRegulatoryConfig() {
        return qRSRegulatoryConfig;
    }

    /** The Gen2 features the chip offers. */
    public static class QRSAirProtocolConfig implements Serializable {
        private final boolean block_erase;
        private final boolean block_write;
        private final boolean block_perma_lock;
        private final boolean umi_method2;
        private final boolean nxp_command;
        private final int max_num_access_sequence;
        private final boolean rssi_filters;
        private final boolean tag_event_reporting;
        private final boolean tag_locationing;
        private final int max_number_select_filters_per_query;

        public QRSAirProtocolConfig(boolean block_erase, boolean block_write, boolean block_perma_lock,
                                    boolean umi_method2, boolean nxp_command, int max_num_access_sequence,
                                    boolean rssi_filters, boolean tag_event_reporting, boolean tag_locationing,
                                    int max_number_select_filters_per_query) {
            this.block_erase = block_erase;
            this.block_write = block_write;
            this.block_perma_lock = block_perma_lock;
            this.umi_method2 = umi_method2;
            this.nxp_command = nxp_command;
            this.max_num_access_sequence = max_num_access_sequence;
            this.rssi_filters = rssi_filters;
            this.tag_event_reporting = tag_event_reporting;
            this.tag_locationing = tag_locationing;
            this.max_number_select_filters_per_query = max_number_select_filters_per_query;
        }

        public boolean is_Block_erase_supported() {
            return block_erase;
        }

        public boolean is_Block_write_supported() {
            return block_write;
        }

        public boolean is_Block_perma_lock_supported() {
            return block_perma_lock;
        }

        public boolean is_UMI_method2_supported() {
            return umi_method2;
        }

        public boolean is_NXP_command_supported() {
            return nxp_command;
        }

        public int get_max_num_access_sequence() {
            return max_num_access_sequence;
        }

        public boolean is_RSSI_filters_supported() {
            return rssi_filters;
        }

        public boolean is_Tag_event_reporting_supported() {
            return tag_event_reporting;
        }

        public boolean is_Tag_locationing_supported() {
            return tag_locationing;
        }

        public int getMax_number_select_filters_per_query() {
            return max_number_select_filters_per_query;
        }
    }

    /** The regulatory tables of the chip. */
    public static class QRSRegulatoryConfig implements Serializable {
        private final int supported_rfid_signaling_protocol_mask;
        private final List<Integer> tx_power_table;
        private final List<QRSRegionDomainBasedCapability> qRRegionDomainBasedCapability;
        private final List<QRSPhyModeTable> qRSPhyModeTable;

        public QRSRegulatoryConfig(int supported_rfid_signaling_protocol_mask, List<Integer> tx_power_table,
                                   List<QRSRegionDomainBasedCapability> qRRegionDomainBasedCapability,
                                   List<QRSPhyModeTable> qRSPhyModeTable) {
            this.supported_rfid_signaling_protocol_mask = supported_rfid_signaling_protocol_mask;
            this.tx_power_table = new ArrayList<>(tx_power_table);
            this.qRRegionDomainBasedCapability = new ArrayList<>(qRRegionDomainBasedCapability);
            this.qRSPhyModeTable = new ArrayList<>(qRSPhyModeTable);
        }

        public int getSupported_rfid_signaling_protocol_mask() {
            return supported_rfid_signaling_protocol_mask;
        }

        public List<Integer> getTx_power_table() {
            return tx_power_table;
        }

        public List<QRSRegionDomainBasedCapability> getqRRegionDomainBasedCapability() {
            return qRRegionDomainBasedCapability;
        }

        public List<QRSPhyModeTable> getqRSPhyModeTable() {
            return qRSPhyModeTable;
        }
    }
}
