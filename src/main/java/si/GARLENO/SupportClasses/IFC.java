package si.GARLENO.SupportClasses;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class IFC {
    /** While true, scans that the barcode scan service receives reach the registered screen. */
    public static boolean scanDispatchHookEnabled = true;

    /** Dates as the server's SQL reads them. Example: "2024-03-05 14:07:09". */
    public static final SimpleDateFormat DATE_MASK_SQL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
}
