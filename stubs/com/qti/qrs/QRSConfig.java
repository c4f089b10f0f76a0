// Stands in for com.qti.qrs.QRSConfig (reader chip service data type; the device cannot be had
// here): the configuration the reader applies, as onFetchConfig hands it back.
package com.qti.qrs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QRSConfig implements Serializable {
    private final QRSSetReaderConfig qRSSetReaderConfig;
    private final List<QRSPreFilterParam> qRSPreFilterParam;
    private final QRSSingulationControl qRSSingulationControl;
    private final QRSStartStopTriggers qRSStartStopTriggers;
    private final QRSReportParams qRSReportParams;

    public QRSConfig(QRSSetReaderConfig qRSSetReaderConfig, List<QRSPreFilterParam> qRSPreFilterParam,
                     QRSSingulationControl qRSSingulationControl, QRSStartStopTriggers qRSStartStopTriggers,
                     QRSReportParams qRSReportParams) {
        this.qRSSetReaderConfig = qRSSetReaderConfig;
        this.qRSPreFilterParam = new ArrayList<>(qRSPreFilterParam);
        this.qRSSingulationControl = qRSSingulationControl;
        this.qRSStartStopTriggers = qRSStartStopTriggers;
        this.qRSReportParams = qRSReportParams;
    }

    public QRSSetReaderConfig getqRSSetReaderConfig() {
        return qRSSetReaderConfig;
    }

    public List<QRSPreFilterParam> getqRSPreFilterParam() {
        return qRSPreFilterParam;
    }

    public QRSSingulationControl getqRSSingulationControl() {
        return qRSSingulationControl;
    }

    public QRSStartStopTriggers getqRSStartStopTriggers() {
        return qRSStartStopTriggers;
    }

    public QRSReportParams getqRSReportParams() {
        return qRSReportParams;
    }
}
