/*
 * Drives WebService calls against an in-process WebServiceServer, then checks both the returned
 * values and the state the server recorded. One server runs for the whole class. Before each test,
 * setup points the default preferences at the server's HTTP port and clears its mandatory-version
 * and blocked-application lists. The other server collections (files, documents, devices, labels)
 * are not cleared, so they build up across tests. A test that changes a preference does so before
 * it builds its WebService, because the constructor already uses the address and timeout settings.
 */
package si.GARLENO.Database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import si.GARLENO.Domain.ConnectionSettingsValues;
import si.GARLENO.Domain.Head;
import si.GARLENO.Domain.InventoryDocument;
import si.GARLENO.Domain.ObjectPhoto;
import si.GARLENO.Domain.PrintLabel;
import si.GARLENO.Domain.Product;
import si.GARLENO.Domain.ServerTime;
import si.GARLENO.Domain.WebServiceResponse;
import si.GARLENO.Domain.WebServiceTerminalLicenceResponse;
import si.GARLENO.R;
import si.GARLENO.server.WebServiceServer;

/**
 * WebService against the server replacement, started here on a free HTTP port and on HTTPS port 443.
 * The JDK's TLS serves both ends: with Robolectric's Conscrypt as first provider the JDK's TLS
 * server cannot start its handshake.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WebServiceTest {
    /**
     * Used as the server's mandatory-version key and also as the path segment of the APK address
     * the client stores, with the double slash kept as is.
     */
    private static final String FOLDER = "transfer//si.GARLENO/";
    private static WebServiceServer server;
    private Context context;
    private SharedPreferences preferences;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new WebServiceServer();
        // Port 0 gets a free HTTP port, read back with getHttpPort. HTTPS must be on 443 because
        // the secure test gives the domain with no port.
        server.start(0, 443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        context = RuntimeEnvironment.getApplication();
        // Gives the device a known ANDROID_ID, the same value the messaging test sends as its
        // device id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes at once, so the WebService built right after sees these values. The
        // timeout must parse as a number, as the toast test shows.
        preferences.edit().putString("web_service_domain", "localhost:" + server.getHttpPort()).putString("web_service_path", "MobosWebService")
                .putString("web_service_name", "MobosWebService.asmx").putString("web_service_user", "garleno")
                .putString("web_service_pass", "garleno").putString("web_service_timeout", "5000").putString("terminalIdx", "1").commit();
        // Both lists can be filled by tests, and clearing them here keeps a mandatory version or a
        // block from leaking into the next test.
        server.mandatoryVersions.clear();
        server.blockedApplications.clear();
    }

    @Test
    public void settingsMakeTheAddress() {
        // The URL is the upper-case scheme, the domain, then the path and the service name, each
        // joined by a slash.
        assertEquals("HTTP://localhost:" + server.getHttpPort() + "/MobosWebService/MobosWebService.asmx", new WebService(context)._unsecureURL);
    }

    @Test
    public void nonNumericTimeoutShowsTheErrorToast() {
        // "40s" fails integer parsing, so the constructor shows a toast instead of building an
        // address.
        preferences.edit().putString("web_service_timeout", "40s").commit();
        WebService ws = new WebService(context);
        // The toast is the resource text followed directly by the NumberFormatException message.
        assertEquals(context.getString(R.string.web_service_error_at_specifying_url) + "For input string: \"40s\"", ShadowToast.getTextOfLatestToast());
        // When the address cannot be built it stays empty rather than null.
        assertEquals("", ws._unsecureURL);
    }

    @Test
    public void terminalsAndRoutesComeFromTheServer() {
        // The extra terminal comes after the server's own terminals 1 and 2 in the JSON. It is
        // removed again so that later tests see only two.
        server.terminals.put(3, "Van");
        assertEquals("[{\"TerminalIdx\":1,\"Name\":\"Terminal 1\"},{\"TerminalIdx\":2,\"Name\":\"Terminal 2\"},{\"TerminalIdx\":3,\"Name\":\"Van\"}]",
                new WebService(context).getAvailableTerminals());
        server.terminals.remove(3);
        LinkedHashMap<String, String> routes = new WebService(context).getAllRoutesForTerminal(1);
        // Compares entry lists rather than maps, so the route order must match as well as the
        // contents.
        assertEquals(new ArrayList<>(server.routes.get(1).entrySet()), new ArrayList<>(routes.entrySet()));
        // A terminal the server does not know gives an empty map, not null.
        assertTrue(new WebService(context).getAllRoutesForTerminal(9).isEmpty());
    }

    @Test
    public void wrongPasswordGivesTheAuthenticationMessage() {
        preferences.edit().putString("web_service_pass", "wrong").commit();
        // A failed login is not thrown: the server's message comes back as the return value,
        // prefixed with "ERROR: ".
        assertEquals("ERROR: Avtentikacija uporabnika na strežniku ni uspela!", new WebService(context).getAvailableTerminals());
    }

    @Test
    public void prepareDatabaseChecksTheMandatoryVersionFirst() {
        WebService ws = new WebService(context);
        server.mandatoryVersions.put(FOLDER, List.of("9.9"));
        // While a mandatory version is listed, preparing returns MANDATORY_CHECK plus the resource
        // text instead of preparing. The same call succeeds once the list is empty.
        assertEquals(ws.MANDATORY_CHECK + context.getString(R.string.webservice_prepare_database_for_terminal_mandatory_required), ws.prepareDatabaseForTerminal(1, "20"));
        server.mandatoryVersions.clear();
        assertEquals("OK: data for terminal 1 (Terminal 1), route 20 (Route South) prepared", ws.prepareDatabaseForTerminal(1, "20"));
    }

    @Test
    public void mandatoryVersionIsMirroredIntoThePreferences() {
        WebService ws = new WebService(context);
        // A mutable list is needed because the test appends to it later; List.of would throw
        // UnsupportedOperationException.
        server.mandatoryVersions.put(FOLDER, new ArrayList<>(List.of("2.0")));
        assertEquals("2.0", ws.GetMandatoryApkVersion());
        assertEquals("mirrored by the call's header build", "2.0", preferences.getString("mandatory_version", null));
        // Besides the version, the WithUri call stores the download address, built from the HTTP
        // port, FOLDER and "app-<version>.apk".
        ws.GetMandatoryApkVersionWithUri();
        assertEquals("2.0", preferences.getString("mandatory_version", null));
        assertEquals("http://localhost:" + server.getHttpPort() + "/" + FOLDER + "app-2.0.apk", preferences.getString("mandatory_version_uri", null));
        server.mandatoryVersions.get(FOLDER).add("2.1");
        // With two mandatory versions, the call returns the MORE_THAN_ONE_MANDATORY marker and
        // removes both stored keys instead of picking one.
        assertEquals(ws.MORE_THAN_ONE_MANDATORY, ws.GetMandatoryApkVersion());
        assertFalse(preferences.contains("mandatory_version"));
        assertFalse(preferences.contains("mandatory_version_uri"));
    }

    @Test
    public void licenceServerRefuses() {
        WebServiceTerminalLicenceResponse check = new WebService(context).CheckLicence(2);
        WebServiceTerminalLicenceResponse write = new WebService(context).WriteLicence(2);
        // Checking and writing a licence fail the same way, each with the server's message inside
        // an error response.
        assertTrue(check.isError());
        assertEquals("No licence for terminal 2: this server grants none", check.getMessage());
        assertTrue(write.isError());
        assertEquals("No licence for terminal 2: this server grants none", write.getMessage());
    }

    @Test
    public void blockedAccessIsReported() {
        assertFalse(new WebService(context).CheckIfAccessToProgramIsBlocked().get_error());
        // Blocking is keyed by the package name "si.GARLENO", and the response carries the
        // server's message.
        server.blockedApplications.add("si.GARLENO");
        WebServiceResponse blocked = new WebService(context).CheckIfAccessToProgramIsBlocked();
        assertTrue(blocked.get_error());
        assertEquals("Access to si.GARLENO is blocked", blocked.get_error_message());
    }

    @Test
    public void inventoryDocumentAndPhotosReachTheServer() throws Exception {
        InventoryDocument document = new InventoryDocument();
        document.get_invBarCode().add(new InventoryDocument.BarCode(7, "A-100", 1, 2, "3830001", 13));
        document.get_invStock().add(new InventoryDocument.Stock(5, "A-100", 1, 2, "L1", 1, 3, "O1", 1, 4, 2.5, 0, "SN9", "",
                new Date(0), null, 11, 1, "ok", 0, 4));
        // The reply lists one count for each collection: here 1 bar code and 1 stock row, and 0
        // for the rest.
        WebServiceResponse sent = new WebService(context).invOSSendChanges(document);
        assertFalse(sent.get_error_message(), sent.get_error());
        assertEquals("barCode=1;inventory=0;stock=1;inventorySignature=0;signatureStockLink=0;signatureParameters=0;wrongLocationRfid=0;rfidScanLog=0", sent.get_data());
        // last() reads the JSON the server received, so the checks apply to the serialized stock
        // row and not to the local object.
        JSONObject stock = new JSONObject(last().toString()).getJSONArray("stock").getJSONObject(0);
        assertEquals("SN9", stock.getString("ObjectSerial"));
        // The serialized stock row carries no InsertDateTime field.
        assertFalse(stock.has("InsertDateTime"));

        byte[] photo = {1, 2, 3, 4};
        WebServiceResponse photos = new WebService(context).invOSSendObjectPhotoChanges(
                Collections.singletonList(new ObjectPhoto(photo, "A-100", 1, 2, 11, 1, new Date(0))));
        // The photo call reports its own set of counts, with objectPhoto in place of the signature
        // and RFID collections.
        assertEquals("barCode=0;inventory=0;stock=0;objectPhoto=1", photos.get_data());
        // The photo travels as a Base64 string in the Photo field; decoding it must give back the
        // four bytes sent.
        assertArrayEquals(photo, Base64.decode(last().getAsJsonArray("objectPhoto").get(0).getAsJsonObject().get("Photo").getAsString(), Base64.DEFAULT));
    }

    @Test
    public void noNetworkGivesItsMessage() {
        // With no active network, the call fails with the network-unavailable resource text.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebServiceResponse response = new WebService(context).invOSSendChanges(new InventoryDocument());
        assertTrue(response.get_error());
        assertEquals(context.getString(R.string.web_service_network_not_available), response.get_error_message());
    }

    @Test
    public void databaseFileIsUploadedWholeAndInParts() throws Exception {
        preferences.edit().putString("selected_database", "inv.db").commit();
        // With selected_database set to inv.db, the whole-file upload reads that file and the
        // server stores it as mobos.db.
        byte[] whole = write("inv.db", 1000);
        assertTrue(new WebService(context).SendFileToWebService());
        assertArrayEquals(whole, server.files.get("mobos.db"));

        byte[] parted = write("parts.db", 512000 + 300);
        // Chunked upload takes its settings as an argument rather than from the preferences. Its
        // domain here includes the scheme.
        ConnectionSettingsValues settings = new ConnectionSettingsValues(1, "garleno", "garleno", "http://localhost:" + server.getHttpPort(),
                "MobosWebService", "MobosWebService.asmx", 5000);
        assertTrue(new WebService(context).SendFileToWebServiceInChunks("parts.db", settings));
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        // The parts are joined in the iteration order of server.files, so that order must follow
        // the parts' sequence for the byte comparison to hold.
        for (Map.Entry<String, byte[]> file : server.files.entrySet())
            if (file.getKey().startsWith("parts.db_TS_"))
                joined.write(file.getValue());
        assertArrayEquals(parted, joined.toByteArray());
        // At least one stored name must end in _part_1.
        assertTrue(server.files.keySet().stream().anyMatch(name -> name.endsWith("_part_1")));
    }

    @Test
    public void messagingDeviceAndReadConfirmationAreStored() {
        assertFalse(new WebService(context).StoreGoogleCloudMessagingDeviceID(1, "device-1", "reg-42").get_error());
        // The device id and the registration id are stored under terminal 1 as a two-element
        // array.
        assertArrayEquals(new String[]{"device-1", "reg-42"}, server.devices.get(1));
        assertFalse(new WebService(context).SendMessageReadConfirmation(2).get_error());
        assertTrue(server.messagesRead.get(2));
        // An unknown message id gives an error response carrying the server's message.
        assertEquals("Unknown message 99", new WebService(context).SendMessageReadConfirmation(99).get_error_message());
    }

    @Test
    public void serverTimeIsTheServersClock() {
        long before = System.currentTimeMillis();
        ServerTime time = new WebService(context).getServerTimeInMiliseconds(1);
        // The server runs in this JVM, so its clock must fall between the two local readings taken
        // around the call.
        assertTrue(time.get_miliseconds() >= before && time.get_miliseconds() <= System.currentTimeMillis());
        // The offset is the default time zone's offset at that instant, in milliseconds.
        assertEquals(TimeZone.getDefault().getOffset(time.get_miliseconds()), time.get_timeOffset());
    }

    @Test
    public void mergedPrintLabelIsFoundAgain() {
        // A merge reports its outcome in the message field even on success: first "Label added",
        // then "Label updated" for the same head and product.
        assertEquals("Label added", new WebService(context).mergePrintLabel(new PrintLabel("H-1", 1, 5, "P-9", 2, 3)).get_error_message());
        assertEquals("Label updated", new WebService(context).mergePrintLabel(new PrintLabel("H-1", 1, 5, "P-9", 2, 4)).get_error_message());
        WebServiceResponse existing = new WebService(context).getExistingPrintLabels(new Head("H-1", 1, 5), new Product("P-9", 2));
        // Only one label is returned, holding the updated quantity 4, so the second merge replaced
        // the first rather than adding a row.
        assertEquals("[{\"_head\":\"H-1\",\"_firm\":1,\"_docType\":5,\"_productCode\":\"P-9\",\"_productType\":2,\"_quantity\":4}]", existing.get_data());
    }

    @Test
    public void wcfDemoCallsGoToTheConfiguredAddress() throws Exception {
        // Set before the WebService is built, so the demo calls use this address.
        preferences.edit().putString("wcf_demo_address", "http://localhost:" + server.getHttpPort()).commit();
        WebService ws = new WebService(context);
        String small = new JSONObject().put("details", "JIHAAAA!").put("payload", ws.payload).toString();
        // The expected number is the length of the JSON body plus 1. The large call adds another
        // 1000000, and its payload is empty.
        assertEquals("OK" + (small.length() + 1), ws.SendAndRetrieveSmallDataFromWCF());
        String large = new JSONObject().put("details", "JIHAAAA!").put("payload", "").toString();
        assertEquals("Processed..." + (large.length() + 1000000 + 1), ws.SendAndRetrieveLargeDataFromWCF());
    }

    @Test
    public void secureAccessGoesOverHttpsOnPort443() {
        // Secure access with a bare "localhost" goes over HTTPS on the default port 443, where the
        // server listens.
        preferences.edit().putBoolean("secure_webservice_access", true).putString("web_service_domain", "localhost").commit();
        assertEquals(new ArrayList<>(server.routes.get(2).entrySet()), new ArrayList<>(new WebService(context).getAllRoutesForTerminal(2).entrySet()));
    }

    /**
     * Returns the most recent document the server received. Documents build up across tests, so
     * only the last one belongs to the current call.
     */
    private JsonObject last() {
        return server.documents.get(server.documents.size() - 1);
    }

    /**
     * Writes size random bytes to the database path and returns them. Seeding with size makes the
     * content repeat on every run.
     */
    private byte[] write(String dbName, int size) throws Exception {
        byte[] content = new byte[size];
        new Random(size).nextBytes(content);
        File file = new File(DbComm.getDatabasePath_v2(context, dbName));
        // Creates the database directory, which may not exist yet in a fresh test environment.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return content;
    }
}
