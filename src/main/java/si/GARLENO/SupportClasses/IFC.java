package si.GARLENO.SupportClasses;

public class IFC {
    /** While true, scans that the barcode scan service receives reach the registered screen. */
    public static boolean scanDispatchHookEnabled = true;
}
