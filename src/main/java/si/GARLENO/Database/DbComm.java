package si.GARLENO.Database;

import android.content.Context;

/** Access to the terminal's local databases. */
public class DbComm {
    private final Context _context;

    public DbComm(Context context) {
        _context = context;
    }

    /** The full path of the named database in the app's database folder. */
    public static String getDatabasePath_v2(Context context, String dbName) {
        return context.getDatabasePath(dbName).getAbsolutePath();
    }
}
