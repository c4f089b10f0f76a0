/*
 * Client for one SOAP web service plus two plain HTTP JSON endpoints, configured once from shared
 * preferences in the constructor. Each SOAP call builds a ksoap2 request with named parameters and
 * attaches two credential layers: an HTTP Basic Authorization header and a SOAP AuthHeader
 * element. It then sends the request over HTTPS (host plus port 443) or over HTTP (the prebuilt
 * URL), depending on the secure-access preference. Building the AuthHeader first calls
 * GetMandatoryApkVersionWithUri, which stores or clears the mandatory version and its URI in
 * preferences, so every SOAP request except that check makes an extra round trip first. Most calls
 * retry up to repeatCount times and report the last failure as a value rather than throwing: an
 * error string, an error-flagged response object or null. Inventory and photo uploads pack domain
 * lists into one JSON string parameter, and database uploads send the file as base64 bytes, whole
 * or in 512000-byte parts.
 */
package si.GARLENO.Database;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import si.GARLENO.Domain.ConnectionSettingsValues;
import si.GARLENO.Domain.Head;
import si.GARLENO.Domain.InventoryDocument;
import si.GARLENO.Domain.MandatoryVersion;
import si.GARLENO.Domain.ObjectPhoto;
import si.GARLENO.Domain.PrintLabel;
import si.GARLENO.Domain.Product;
import si.GARLENO.Domain.ServerTime;
import si.GARLENO.Domain.WebServiceResponse;
import si.GARLENO.Domain.WebServiceTerminalLicenceResponse;
import si.GARLENO.R;
import si.GARLENO.SupportClasses.CommonFunctions;
import si.GARLENO.SupportClasses.IFC;
import si.GARLENO.SupportClasses.MyTrustManagerFactory;

import static si.GARLENO.SupportClasses.CommonFunctions.getExceptionMessage;

/**
 * Connection settings are read only in the constructor, so preference changes made later do not
 * reach an existing instance; only terminalIdx and the demo endpoint address are re-read on each
 * call.
 */
public class WebService {

	/**
	 * Reads every setting from the default shared preferences and precomputes the plain HTTP URL;
	 * it needs a non-null context, since the context is used for both preferences and error
	 * toasts.
	 */
	public WebService(Context context)
	{
		_context = context;
        try {
            _webProtocol = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("secure_webservice_access", false) ? "HTTPS://" : "HTTP://";
            _webDomain = PreferenceManager.getDefaultSharedPreferences(context).getString("web_service_domain", "");
            // The path is always wrapped in slashes; a path preference "svc" becomes "/svc/", and
            // an empty one becomes "//".
            _webPath = "/" + PreferenceManager.getDefaultSharedPreferences(context).getString("web_service_path", "") + "/";
            _webName = PreferenceManager.getDefaultSharedPreferences(context).getString("web_service_name", "");
            _webUser = PreferenceManager.getDefaultSharedPreferences(context).getString("web_service_user", "");
            _webPass = PreferenceManager.getDefaultSharedPreferences(context).getString("web_service_pass", "");
            _secureWebAccess = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("secure_webservice_access", false);
            // The timeout preference is stored as a string and parsed here; a non-numeric value
            // throws, control jumps to the catch below, and the fields assigned after this line
            // keep their declared defaults, including an empty _unsecureURL.
            _webServiceRequestTimeOut = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("web_service_timeout", "40000"));
            _passwordProtectedAccess = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("password_protected_access", false);
            _selectedDatabase = PreferenceManager.getDefaultSharedPreferences(context).getString("selected_database", "");

            // Only the HTTP URL drops the prefix; the HTTPS transport still receives _webDomain
            // unchanged as its host argument.
            if (_webDomain.toUpperCase().startsWith("HTTP")) _webProtocol = ""; //domain already contains the whole http address

            _unsecureURL = _webProtocol + _webDomain + _webPath + _webName;
		}
		catch (Exception e) {
			// Configuration errors are reported to the user rather than thrown, so the object is
			// still created, with whatever fields were set before the failure.
			Toast.makeText(context, context.getString(R.string.web_service_error_at_specifying_url) + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Every SOAP action is this namespace followed by the method name, and the AuthHeader elements
	 * and request objects are created in the same namespace.
	 */
	public final String NAMESPACE = "http://garleno.si/MobosWebService/";
	/**
	 * Needed for preferences, package information, the device id, resources and trust-manager
	 * setup; almost every method dereferences it.
	 */
	private Context _context;
    public String _unsecureURL = "";
    public String _webProtocol = "";
    public String _webDomain = "";
    public String _webPath = "";
    public String _webName = "";
    public String _webUser = "";
    public String _webPass = "";
    public String _selectedDatabase = "";
    /**
     * Keeps 1000 only when the constructor fails before reading the timeout preference; otherwise
     * the preference default of 40000 applies, which ksoap2 treats as milliseconds.
     */
    public int _webServiceRequestTimeOut = 1000;
    boolean _secureWebAccess = false;
    boolean _passwordProtectedAccess = false;
    /**
     * Shared upper bound for every retry loop; it is package-visible and mutable, and
     * GetMandatoryApkVersionWithUri sets it back to 3 after each successful check.
     */
    int repeatCount = 3; //+-- try again functionality for webservices
    /**
     * Generated once per instance with 500 random characters, so every
     * SendAndRetrieveSmallDataFromWCF call from the same instance sends the same text.
     */
    String payload = getRandomString(500);

    /**
     * Returns the server's string result for the terminal and route, or a MANDATORY_CHECK-prefixed
     * message when the app version gate blocks it; after all attempts fail it returns the last
     * exception's toString.
     */
    public String prepareDatabaseForTerminal(int terminalIdx, String route)
	{
        String res ="";
        for (int i = 0; i < repeatCount; i++) {

            // Runs a full version query, with its own retries, on every attempt of this loop,
            // before the data request is built.
            String mandatoryVersion = GetMandatoryApkVersion();

            PackageInfo pInfo;
            try {
                pInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // Returning here ends all retries, because a missing own package cannot change
                // between attempts.
                return MANDATORY_CHECK + _context.getString(R.string.webservice_prepare_database_for_terminal_package_error);
            }

            // The sentinel strings are compared with the server's reply by value, so they must
            // match what the service returns exactly.
            if (mandatoryVersion.equals(MORE_THAN_ONE_MANDATORY))
                return MANDATORY_CHECK + _context.getString(R.string.webservice_prepare_database_for_terminal_multiple_mandatory_found);

            // Any reply that is neither NO_MANDATORY nor this build's versionName blocks the call,
            // and that includes an "ERROR: ..." string from a failed version query, which also
            // yields the mandatory-required message.
            if ((!mandatoryVersion.equals(NO_MANDATORY)) && (!mandatoryVersion.equals(pInfo.versionName))) {
                return MANDATORY_CHECK + _context.getString(R.string.webservice_prepare_database_for_terminal_mandatory_required);  //^-- suffix for making it localized!
            }

            String SOAP_ACTION = NAMESPACE + "PrepareAllDataForTerminalInternalSQLite";
            String METHOD_NAME = "PrepareAllDataForTerminalInternalSQLite";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            PropertyInfo parameter = new PropertyInfo();
            parameter.setName("terminalIdx");
            parameter.setValue(terminalIdx);
            parameter.setType(int.class);
            request.addProperty(parameter);

            parameter = new PropertyInfo();
            parameter.setName("route");
            parameter.setValue(route);
            parameter.setType(String.class);
            request.addProperty(parameter);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            // Set output SOAP object
            envelope.setOutputSoapObject(request);

            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
            // Basic credentials are "user:pass" base64-encoded; for example user "a" and password
            // "b" give "a:b" and the header value "Basic YTpi".
            headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((_webUser + ":" + _webPass).getBytes())));

            envelope.headerOut = new Element[1];
            // This call makes its own SOAP request to refresh the stored mandatory version before
            // this request is sent.
            envelope.headerOut[0] = buildAuthHeader();


            try {
                if (_secureWebAccess) {

                    // The HTTPS transport is built from host, fixed port 443 and path, not from
                    // _unsecureURL.
                    HttpsTransportSE httpsTransport = new HttpsTransportSE(_webDomain, 443, _webPath + _webName, _webServiceRequestTimeOut);
                    MyTrustManagerFactory trustManager = new MyTrustManagerFactory();
                    // This replaces the process-wide default socket factory for
                    // HttpsURLConnection, so it affects every later HTTPS connection in the app,
                    // not only this call.
                    HttpsURLConnection.setDefaultSSLSocketFactory(trustManager.getSSLSocketFactory(_context));

                    httpsTransport.call(SOAP_ACTION, envelope, headerList);


                } else {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(_unsecureURL, _webServiceRequestTimeOut);
                    androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
                }
                // The reply is expected to be a single primitive; a complex reply makes this cast
                // throw, and the failure is retried like a network error.
                SoapPrimitive resultsSoap = (SoapPrimitive) envelope.getResponse();
                return resultsSoap.toString();


            } catch (Exception e) {
                // Only the last attempt's exception text survives, and it carries no "ERROR:"
                // prefix, unlike getAvailableTerminals.
                res = e.toString();
            }

        }
        // Reached only after every attempt has thrown; with repeatCount at zero or below it
        // returns the empty string.
        return res;
	}

	/**
	 * Returns a map from each route's SubjectList value to its Name_Full, in server order, or null
	 * after every attempt fails.
	 */
	public LinkedHashMap<String, String> getAllRoutesForTerminal(int terminalIdx)
	{
        for (int i = 0; i < repeatCount; i++) {

            // A fresh map per attempt keeps entries from a partially parsed failed attempt out of
            // the next one.
            LinkedHashMap<String, String> result= new LinkedHashMap<String, String>();

            final String SOAP_ACTION = NAMESPACE + "GetAllRoutesForTerminal";
            String METHOD_NAME = "GetAllRoutesForTerminal";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo parameter = new PropertyInfo();
            parameter.setName("terminalIdx");
            parameter.setValue(terminalIdx);
            parameter.setType(int.class);
            request.addProperty(parameter);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
            headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((_webUser + ":" + _webPass).getBytes())));
            envelope.headerOut = new Element[1];
            envelope.headerOut[0] = buildAuthHeader();

            try {
                if (_secureWebAccess) {

                    HttpsTransportSE httpsTransport = new HttpsTransportSE(_webDomain, 443, _webPath + _webName, _webServiceRequestTimeOut);
                    MyTrustManagerFactory trustManager = new MyTrustManagerFactory();
                    HttpsURLConnection.setDefaultSSLSocketFactory(trustManager.getSSLSocketFactory(_context));
                    httpsTransport.call(SOAP_ACTION, envelope, headerList);

                } else {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(_unsecureURL, _webServiceRequestTimeOut);
                    androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
                }

                SoapObject wsResults = (SoapObject) envelope.getResponse();

                // The expected reply nests the routes as response, property 1, property 0, one
                // child per route; with fewer than two top-level properties or no child under
                // property 1, an empty map is returned.
                if (wsResults.getPropertyCount() >= 2) {
                    SoapObject wsRoutes = (SoapObject) wsResults.getProperty(1);

                    if (wsRoutes.getPropertyCount() > 0) {
                        SoapObject allRoutes = (SoapObject) wsRoutes.getProperty(0);

                        for (int routeIdx = 0; routeIdx < allRoutes.getPropertyCount(); routeIdx++) {
                            SoapObject currRoute = (SoapObject) allRoutes.getProperty(routeIdx);

                            // Both properties must exist on every route, or getProperty throws and
                            // the whole attempt is retried; a repeated SubjectList replaces the
                            // earlier name but keeps its first position.
                            result.put(currRoute.getProperty("SubjectList").toString(), currRoute.getProperty("Name_Full").toString());
                        }
                    }
                }

                // An empty map means the server answered without routes, while null means no
                // attempt succeeded.
                return result;
            } catch (HttpResponseException e) {
                Log.e("err", "Napaka: Povezava s strežnikom ni uspela. Preverite povezavo in pot do strežnika." + getExceptionMessage(e));
            } catch (Exception e) {
                Log.e("err", "Splošna napaka:" + getExceptionMessage(e));
            }
        }
        // Failures are only logged, so callers must treat null as "could not reach or parse".
        return null;
	}

	/**
	 * Returns the server's terminal list as raw text, or a string starting with "ERROR:" after the
	 * last failed attempt.
	 */
	public String getAvailableTerminals()
	{
        String res ="";
        for (int i = 0; i < repeatCount; i++) {


            final String SOAP_ACTION = NAMESPACE + "GetAvailableTerminals";
            String METHOD_NAME = "GetAvailableTerminals";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            // With implicitTypes off, ksoap2 writes type attributes into the outgoing XML; this
            // matches the other calls that set it.
            envelope.implicitTypes = false;

            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
            headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((_webUser + ":" + _webPass).getBytes())));
            envelope.headerOut = new Element[1];
            envelope.headerOut[0] = buildAuthHeader();

            try {
                if (_secureWebAccess) {

                    HttpsTransportSE httpsTransport = new HttpsTransportSE(_webDomain, 443, _webPath + _webName, _webServiceRequestTimeOut);
                    MyTrustManagerFactory trustManager = new MyTrustManagerFactory();
                    HttpsURLConnection.setDefaultSSLSocketFactory(trustManager.getSSLSocketFactory(_context));

                    httpsTransport.call(SOAP_ACTION, envelope, headerList);
                } else {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(_unsecureURL, _webServiceRequestTimeOut);

                    androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
                }
                SoapPrimitive resultsSoap = (SoapPrimitive) envelope.getResponse();
                return resultsSoap.toString();

            } catch (HttpResponseException e) {
                // A 401 is recognised only through the exception message containing "status: 401";
                // every other HTTP error gets the connection message.
                res = getExceptionMessage(e).contains("status: 401") ? "ERROR: Avtentikacija uporabnika na strežniku ni uspela!" : "ERROR: Povezava s strežnikom ni uspela. Preverite povezavo in pot do strežnika.";
            } catch (Exception e) {
                res = "ERROR: pridobivanje terminalov ni uspelo: " + getExceptionMessage(e);
            }
        }
        return res;
	}

	/**
	 * Returns a response carrying the server's error flag and message, or an error response built
	 * from the last exception; it never returns null.
	 */
	public WebServiceTerminalLicenceResponse CheckLicence(Integer terminalIdx)
    {
        WebServiceTerminalLicenceResponse res = new WebServiceTerminalLicenceResponse();
        for (int i = 0; i < repeatCount; i++) {


            final String SOAP_ACTION = NAMESPACE + "CheckLicence";
            String METHOD_NAME = "CheckLicence";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo parameter = new PropertyInfo();
            parameter.setName("terminalIdx");
            parameter.setValue(terminalIdx);
            parameter.setType(int.class);
            request.addProperty(parameter);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
            headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((_webUser + ":" + _webPass).getBytes())));
            envelope.headerOut = new Element[1];
            envelope.headerOut[0] = buildAuthHeader();

            try {
                if (_secureWebAccess) {

                    HttpsTransportSE httpsTransport = new HttpsTransportSE(_webDomain, 443, _webPath + _webName, _webServiceRequestTimeOut);
                    MyTrustManagerFactory trustManager = new MyTrustManagerFactory();
                    HttpsURLConnection.setDefaultSSLSocketFactory(trustManager.getSSLSocketFactory(_context));
                    httpsTransport.call(SOAP_ACTION, envelope, headerList);

                } else {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(_unsecureURL, _webServiceRequestTimeOut);
                    androidHttpTransport.call(SOAP_ACTION, envelope, headerList);

                }

                SoapObject response = (SoapObject) envelope.getResponse();
                WebServiceTerminalLicenceResponse ws = new WebServiceTerminalLicenceResponse();
                // parseBoolean yields true only for "true" in any case, so a missing or odd value
                // reads as no error, while a missing property makes getProperty throw and triggers
                // a retry.
                ws.setError(Boolean.parseBoolean(response.getProperty("error").toString()));
                ws.setMessage(response.getProperty("errorMessage").toString());

                return ws;
            } catch (EOFException e) {
                res = WebServiceTerminalLicenceResponse.newInstanceWithErrorMessage("Connectivity error - set up your server settings");
                Log.e("CLic", res.getMessage());
                try {
                    // A short pause before the next attempt; it also runs after the final attempt,
                    // adding about 300 ms to the worst-case return time.
                    Thread.sleep(300);
                } catch (InterruptedException e2) {
                    Log.e("CLicEOF", getExceptionMessage(e2));
                }
            } catch (Exception e) {
                res = WebServiceTerminalLicenceResponse.newInstanceWithErrorMessage("Could not connect: " + getExceptionMessage(e));

                Log.e("CLicE", res.getMessage());
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e2) {
                    Log.e("CLicE", getExceptionMessage(e2));
                }
            }
        }
        // After three failed attempts this is the error response from the third.
        return res;
	}

	/**
	 * Asks the server to write a licence for the terminal; it returns the parsed response or the
	 * last error response, and null only when repeatCount is zero or less.
	 */
	public WebServiceTerminalLicenceResponse WriteLicence(Integer terminalIdx)
	{
		WebServiceTerminalLicenceResponse res = null;
        for (int i = 0; i < repeatCount; i++) {


            String SOAP_ACTION = NAMESPACE + "WriteLicence";
            String METHOD_NAME = "WriteLicence";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo parameter = new PropertyInfo();
            parameter.setName("terminalIdx");
            parameter.setValue(terminalIdx);
            parameter.setType(int.class);
            request.addProperty(parameter);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
            headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((_webUser + ":" + _webPass).getBytes())));
            envelope.headerOut = new Element[1];
            envelope.headerOut[0] = buildAuthHeader();

            try {
                if (_secureWebAccess) {


                    HttpsTransportSE httpsTransport = new HttpsTransportSE(_webDomain, 443, _webPath + _webName, _webServiceRequestTimeOut);
                    MyTrustManagerFactory trustManager = new MyTrustManagerFactory();
                    HttpsURLConnection.setDefaultSSLSocketFactory(trustManager.getSSLSocketFactory(_context));
                    httpsTransport.call(SOAP_ACTION, envelope, headerList);
                } else {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(_unsecureURL, _webServiceRequestTimeOut);
                    androidHttpTransport.call(SOAP_ACTION, envelope, headerList);

                }
                SoapObject response = (SoapObject) envelope.getResponse();

                // The factory builds the response from the reply, and the two lines below then set
                // the error flag and message directly from the "error" and "errorMessage"
                // properties.
                WebServiceTerminalLicenceResponse ws = WebServiceTerminalLicenceResponse.newInstanceFromResponse(response);
                ws.setError(Boolean.parseBoolean(response.getProperty("error").toString()));
                ws.setMessage(response.getProperty("errorMessage").toString());
                return ws;
            } catch (EOFException e) {
                res = WebServiceTerminalLicenceResponse.newInstanceWithErrorMessage("Connectivity error:" + getExceptionMessage(e));
            } catch (Exception e) {
                res = WebServiceTerminalLicenceResponse.newInstanceWithErrorMessage("Internal error:" + getExceptionMessage(e));
            }
        }
        // Holds the error response of the final failed attempt.
        return res;
	}


    /**
     * Serialises the whole inventory document into one JSON string and sends it with the terminal
     * index, retrying only the network call; the result is the server response or an error
     * response.
     */
    public WebServiceResponse invOSSendChanges(InventoryDocument invOSDoc) {
        WebServiceResponse ws = WebServiceResponse.newInstanceWithErrorMessage("No response");

        // When no network is reported, it returns immediately with a localized message and sends
        // no SOAP call.
        if (!CommonFunctions.isNetworkAvailable(_context) && _context != null) {
            return WebServiceResponse.newInstanceWithErrorMessage(_context.getString(R.string.web_service_network_not_available));
        }

        String SOAP_ACTION = NAMESPACE + "SendJSONInventoryToPC";
        String METHOD_NAME = "SendJSONInventoryToPC";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        JSONObject jsonDocument= new JSONObject();
        JSONArray invBarCodeJSON = new JSONArray();
        JSONArray invInventoryJSON = new JSONArray();
        JSONArray invStockJSON = new JSONArray();
        JSONArray invInventorySignatureJSON = new JSONArray();
        JSONArray invInventorySignatureStockLinkJSON = new JSONArray();
        JSONArray invInventorySignatureParametersJSON = new JSONArray();
        JSONArray invWrongLocationRfidJSON = new JSONArray();
        JSONArray invRfidScanLogJSON = new JSONArray();
        try {


            // The barcode, inventory, stock, signature, link and parameter lists must be non-null,
            // because a null list throws out of this method, while the two RFID lists below are
            // optional.
            for (int i = 0; i<invOSDoc.get_invBarCode().size(); i++)
            {
                JSONObject invBarcodeJsonObj = new JSONObject();
                invBarcodeJsonObj.put("BIdd", invOSDoc.get_invBarCode().get(i).get_bidd());
                invBarcodeJsonObj.put("Code", invOSDoc.get_invBarCode().get(i).get_code());
                invBarcodeJsonObj.put("Firm", invOSDoc.get_invBarCode().get(i).get_firm());
                invBarcodeJsonObj.put("Type", invOSDoc.get_invBarCode().get(i).get_type());
                invBarcodeJsonObj.put("CBarcode", invOSDoc.get_invBarCode().get(i).get_cBarcode());
                invBarcodeJsonObj.put("BcType", invOSDoc.get_invBarCode().get(i).get_bcType());
                invBarCodeJSON.put(invBarcodeJsonObj);
            }

            for (int i = 0; i<invOSDoc.get_invInventory().size(); i++)
            {
                JSONObject invManualScanJSON = new JSONObject();
                invManualScanJSON.put("Code", invOSDoc.get_invInventory().get(i).get_code());
                invManualScanJSON.put("Firm", invOSDoc.get_invInventory().get(i).get_firm());
                invManualScanJSON.put("Type", invOSDoc.get_invInventory().get(i).get_type());
                invManualScanJSON.put("Status", invOSDoc.get_invInventory().get(i).get_status());
                invManualScanJSON.put("NameFull", invOSDoc.get_invInventory().get(i).get_nameFull());
                invManualScanJSON.put("ByPcs", invOSDoc.get_invInventory().get(i).get_byPcs());
                invManualScanJSON.put("BadSticker", invOSDoc.get_invInventory().get(i).get_badSticker());
                invManualScanJSON.put("ForRemove", invOSDoc.get_invInventory().get(i).get_forRemove());
                invManualScanJSON.put("NewProduct", invOSDoc.get_invInventory().get(i).get_newProduct());
                invInventoryJSON.put(invManualScanJSON);
            }

            for (int i = 0; i<invOSDoc.get_invStock().size(); i++)
            {
                JSONObject invStockJsonObj = new JSONObject();
                invStockJsonObj.put("Sidd", invOSDoc.get_invStock().get(i).get_sidd());
                invStockJsonObj.put("ObjectCode", invOSDoc.get_invStock().get(i).get_objectCode());
                invStockJsonObj.put("ObjectFirm", invOSDoc.get_invStock().get(i).get_objectFirm());
                invStockJsonObj.put("ObjectType", invOSDoc.get_invStock().get(i).get_objectType());
                invStockJsonObj.put("LocCode", invOSDoc.get_invStock().get(i).get_locCode());
                invStockJsonObj.put("LocFirm", invOSDoc.get_invStock().get(i).get_locFirm());
                invStockJsonObj.put("LocType", invOSDoc.get_invStock().get(i).get_locType());
                invStockJsonObj.put("OwnCode", invOSDoc.get_invStock().get(i).get_ownCode());
                invStockJsonObj.put("OwnFirm", invOSDoc.get_invStock().get(i).get_ownFirm());
                invStockJsonObj.put("OwnType", invOSDoc.get_invStock().get(i).get_ownType());
                invStockJsonObj.put("ObjectAmount1", invOSDoc.get_invStock().get(i).get_objectAmount1());
                invStockJsonObj.put("ObjectAmount2", invOSDoc.get_invStock().get(i).get_objectAmount2());
                invStockJsonObj.put("ObjectSerial", invOSDoc.get_invStock().get(i).get_objectSerial());
                invStockJsonObj.put("MWrite1", invOSDoc.get_invStock().get(i).get_mWrite1());
                // A null date is passed as a null value, which org.json treats as removing the
                // key, so the server receives no ChangeDateTime field rather than a JSON null.
                invStockJsonObj.put("ChangeDateTime", invOSDoc.get_invStock().get(i).get_changeDateTime() == null ? null : IFC.DATE_MASK_SQL.format(invOSDoc.get_invStock().get(i).get_changeDateTime()));
                invStockJsonObj.put("InsertDateTime", invOSDoc.get_invStock().get(i).get_insertDateTime() == null ? null : IFC.DATE_MASK_SQL.format(invOSDoc.get_invStock().get(i).get_insertDateTime()));
                invStockJsonObj.put("UserIdx", invOSDoc.get_invStock().get(i).get_userIdx());
                invStockJsonObj.put("Status", invOSDoc.get_invStock().get(i).get_status());
                invStockJsonObj.put("Note", invOSDoc.get_invStock().get(i).get_note());
                invStockJsonObj.put("ProcessedCounter", invOSDoc.get_invStock().get(i).get_processedCounter());
                invStockJsonObj.put("InventoryRoundId", invOSDoc.get_invStock().get(i).get_inventoryRoundId());
                invStockJSON.put(invStockJsonObj);
            }

            for (int i=0; i<invOSDoc.get_invInventorySignature().size(); i++)
            {
                JSONObject invInventorySignatureJsonObj = new JSONObject();

                invInventorySignatureJsonObj.put("Id", invOSDoc.get_invInventorySignature().get(i).get_id());
                // With Base64.NO_WRAP the signature becomes a single line with no breaks
                // inside the JSON string.
                invInventorySignatureJsonObj.put("Signature", android.util.Base64.encodeToString(invOSDoc.get_invInventorySignature().get(i).get_signature(), android.util.Base64.NO_WRAP));
                invInventorySignatureJsonObj.put("Firm", invOSDoc.get_invInventorySignature().get(i).get_firm());
                invInventorySignatureJsonObj.put("Name", invOSDoc.get_invInventorySignature().get(i).get_name());
                invInventorySignatureJsonObj.put("Note", invOSDoc.get_invInventorySignature().get(i).get_note());
                invInventorySignatureJsonObj.put("UserIdx", invOSDoc.get_invInventorySignature().get(i).get_userIdx());
                invInventorySignatureJsonObj.put("DTCreation", invOSDoc.get_invInventorySignature().get(i).get_dtCreation() == null ? null : IFC.DATE_MASK_SQL.format(invOSDoc.get_invInventorySignature().get(i).get_dtCreation()));
                invInventorySignatureJSON.put(invInventorySignatureJsonObj);
            }

            for (int i=0; i<invOSDoc.get_invSignatureStockLink().size(); i++)
            {
                JSONObject invInventorySignatureStockLinkJSONObj = new JSONObject();

                invInventorySignatureStockLinkJSONObj.put("IdSignature", invOSDoc.get_invSignatureStockLink().get(i).get_idSignature());
                invInventorySignatureStockLinkJSONObj.put("Sidd", invOSDoc.get_invSignatureStockLink().get(i).get_sidd());
                invInventorySignatureStockLinkJSON.put(invInventorySignatureStockLinkJSONObj);
            }

            for (int i=0; i<invOSDoc.get_invSignatureParameters().size(); i++)
            {
                JSONObject invInventorySignatureParametersJSONObj = new JSONObject();

                invInventorySignatureParametersJSONObj.put("IdSignature", invOSDoc.get_invSignatureParameters().get(i).get_idSignature());
                invInventorySignatureParametersJSONObj.put("Firm", invOSDoc.get_invSignatureParameters().get(i).get_firm());
                invInventorySignatureParametersJSONObj.put("ObjectCode", invOSDoc.get_invSignatureParameters().get(i).get_objectCode());
                invInventorySignatureParametersJSONObj.put("LocationCode", invOSDoc.get_invSignatureParameters().get(i).get_locationCode());
                invInventorySignatureParametersJSONObj.put("SubjectCode", invOSDoc.get_invSignatureParameters().get(i).get_subjectCode());
                invInventorySignatureParametersJSONObj.put("InventoryStatus", invOSDoc.get_invSignatureParameters().get(i).get_inventoryStatus());
                invInventorySignatureParametersJSON.put(invInventorySignatureParametersJSONObj);
            }

            // A null RFID list is sent as an empty array, so the document always contains all
            // eight keys.
            if (invOSDoc.get_invWrongLocationRfid() != null) {
                for (int i = 0; i < invOSDoc.get_invWrongLocationRfid().size(); i++) {
                    JSONObject invWrongLocationRfidJSONObj = new JSONObject();

                    invWrongLocationRfidJSONObj.put("Code", invOSDoc.get_invWrongLocationRfid().get(i).get_code());
                    invWrongLocationRfidJSONObj.put("Firm", invOSDoc.get_invWrongLocationRfid().get(i).get_firm());
                    invWrongLocationRfidJSONObj.put("Type", invOSDoc.get_invWrongLocationRfid().get(i).get_type());
                    invWrongLocationRfidJSONObj.put("LocCode", invOSDoc.get_invWrongLocationRfid().get(i).get_locCode());
                    invWrongLocationRfidJSONObj.put("LocFirm", invOSDoc.get_invWrongLocationRfid().get(i).get_locFirm());
                    invWrongLocationRfidJSONObj.put("LocType", invOSDoc.get_invWrongLocationRfid().get(i).get_locType());
                    invWrongLocationRfidJSONObj.put("Rssi", invOSDoc.get_invWrongLocationRfid().get(i).get_rssi());
                    invWrongLocationRfidJSONObj.put("UserIdx", invOSDoc.get_invWrongLocationRfid().get(i).get_userIdx());
                    invWrongLocationRfidJSONObj.put("Timestamp", invOSDoc.get_invWrongLocationRfid().get(i).get_timestamp());

                    invWrongLocationRfidJSON.put(invWrongLocationRfidJSONObj);
                }
            }

            if (invOSDoc.get_invRfidScanLog() != null) {
                for (int i = 0; i < invOSDoc.get_invRfidScanLog().size(); i++) {
                    JSONObject invRfidScanLogObj = new JSONObject();

                    invRfidScanLogObj.put("AssetCode", invOSDoc.get_invRfidScanLog().get(i).get_assetCode());
                    invRfidScanLogObj.put("AssetFirm", invOSDoc.get_invRfidScanLog().get(i).get_assetFirm());
                    invRfidScanLogObj.put("AssetType", invOSDoc.get_invRfidScanLog().get(i).get_assetType());
                    invRfidScanLogObj.put("RfidCode", invOSDoc.get_invRfidScanLog().get(i).get_rfidCode());
                    invRfidScanLogObj.put("LocCode", invOSDoc.get_invRfidScanLog().get(i).get_locCode());
                    invRfidScanLogObj.put("LocFirm", invOSDoc.get_invRfidScanLog().get(i).get_locFirm());
                    invRfidScanLogObj.put("LocType", invOSDoc.get_invRfidScanLog().get(i).get_locType());
                    invRfidScanLogObj.put("UserIdx", invOSDoc.get_invRfidScanLog().get(i).get_userIdx());
                    invRfidScanLogObj.put("ScanTime", invOSDoc.get_invRfidScanLog().get(i).get_scanTime());
                    invRfidScanLogObj.put("Rssi", invOSDoc.get_invRfidScanLog().get(i).get_rssi());

                    invRfidScanLogJSON.put(invRfidScanLogObj);
                }
            }

            // These key names form the contract with the server's parser; renaming any of them
            // changes what the server reads.
            jsonDocument.put("barCode", invBarCodeJSON);
            jsonDocument.put("inventory", invInventoryJSON);
            jsonDocument.put("stock", invStockJSON);
            jsonDocument.put("inventorySignature", invInventorySignatureJSON);
            jsonDocument.put("signatureStockLink", invInventorySignatureStockLinkJSON);
            jsonDocument.put("signatureParameters", invInventorySignatureParametersJSON);
            jsonDocument.put("wrongLocationRfid", invWrongLocationRfidJSON);
            jsonDocument.put("rfidScanLog", invRfidScanLogJSON);

        } catch (JSONException e) {
            // A JSON error is only printed, so the request can still go out with whatever part of
            // the document had been built.
            e.printStackTrace();
        }

        PropertyInfo parameter = new PropertyInfo();
        parameter.setName("InventoryDocument");
        parameter.setValue(jsonDocument.toString());
        parameter.setType(String.class);
        request.addProperty(parameter);


        PropertyInfo parameter1 = new PropertyInfo();
        parameter1.setName("terminalIdx");
        // The terminal index is re-read from preferences on each call; the default "-1" is sent
        // when it is unset, and a non-numeric value throws NumberFormatException out of the
        // method.
        parameter1.setValue(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(_context).getString("terminalIdx", "-1")));
        parameter1.setType(Integer.class);
        request.addProperty(parameter1);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.implicitTypes = false;
        // The envelope is built once and reused by every attempt below, so the request body is the
        // same each time.
        envelope.setOutputSoapObject(request);

        List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
        headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((_webUser + ":" + _webPass).getBytes())));
        envelope.headerOut = new Element[1];
        // The auth header, and with it the mandatory version refresh, is built once before the
        // loop rather than once per attempt.
        envelope.headerOut[0] = buildAuthHeader();

        //+-- try again functionality
        int i = 0;
        // The loop ends either on the first success or after repeatCount failures.
        while (i < repeatCount) {

            try {
                if (_secureWebAccess) {

                    HttpsTransportSE httpsTransport = new HttpsTransportSE(_webDomain, 443, _webPath + _webName, _webServiceRequestTimeOut);
                    MyTrustManagerFactory trustManager = new MyTrustManagerFactory();
                    HttpsURLConnection.setDefaultSSLSocketFactory(trustManager.getSSLSocketFactory(_context));
                    httpsTransport.call(SOAP_ACTION, envelope, headerList);
                } else {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(_unsecureURL, _webServiceRequestTimeOut);
                    androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
                }
                SoapObject response = (SoapObject) envelope.getResponse();
                // On success the loop stops, and no later attempt can overwrite this response.
                ws = WebServiceResponse.newInstanceFromResponse(response);
                break;
            } catch (Exception e) {
                // Each failure replaces the previous error, so the caller sees the reason from the
                // last attempt only.
                ws = WebServiceResponse.newInstanceWithErrorMessage(WebServiceException.getMessage(e, "invOSSendChanges"));
                i++;
            }
        }

        return ws;
    }

    /**
     * Sends object photos through the same SOAP method as inventory changes, inside a document
     * whose other lists are empty; the list must be non-null.
     */
    public WebServiceResponse invOSSendObjectPhotoChanges(List<ObjectPhoto> invOSPhotos) {
        WebServiceResponse ws = WebServiceResponse.newInstanceWithErrorMessage("No response");

        if (!CommonFunctions.isNetworkAvailable(_context) && _context != null) {
            return WebServiceResponse.newInstanceWithErrorMessage(_context.getString(R.string.web_service_network_not_available));
        }

        String SOAP_ACTION = NAMESPACE + "SendJSONInventoryToPC";
        String METHOD_NAME = "SendJSONInventoryToPC";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        JSONObject jsonDocument= new JSONObject();
        JSONArray objectPhotoJSON = new JSONArray();
        try {


            for (int i = 0; i<invOSPhotos.size(); i++)
            {
                JSONObject objectPhoto = new JSONObject();
                // Photos go out as single-line base64 with no line breaks, and a null photo array
                // makes the encoder throw out of the method.
                objectPhoto.put("Photo", android.util.Base64.encodeToString(invOSPhotos.get(i).get_photo(), android.util.Base64.NO_WRAP));
                objectPhoto.put("Code", invOSPhotos.get(i).get_code());
                objectPhoto.put("Firm", invOSPhotos.get(i).get_firm());
                objectPhoto.put("Type", invOSPhotos.get(i).get_type());
                objectPhoto.put("UserIdx", invOSPhotos.get(i).get_userIdx());
                objectPhoto.put("TerminalIdx", invOSPhotos.get(i).get_terminalIdx());
                objectPhoto.put("DTCreation", invOSPhotos.get(i).get_dtCreation() == null ? null : IFC.DATE_MASK_SQL.format(invOSPhotos.get(i).get_dtCreation()));
                objectPhotoJSON.put(objectPhoto);
            }

            // Empty barCode, inventory and stock arrays are sent with the photos, so the server
            // receives its usual keys alongside objectPhoto.
            jsonDocument.put("barCode", new JSONArray());
            jsonDocument.put("inventory", new JSONArray());
            jsonDocument.put("stock", new JSONArray());
            jsonDocument.put("objectPhoto", objectPhotoJSON);



        } catch (JSONException e) {
            e.printStackTrace();
        }

        PropertyInfo parameter = new PropertyInfo();
        parameter.setName("InventoryDocument");
        parameter.setValue(jsonDocument.toString());
        parameter.setType(String.class);
        request.addProperty(parameter);

        PropertyInfo parameter1 = new PropertyInfo();
        parameter1.setName("terminalIdx");
        parameter1.setValue(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(_context).getString("terminalIdx", "-1")));
        parameter1.setType(Integer.class);
        request.addProperty(parameter1);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.implicitTypes = false;
        envelope.setOutputSoapObject(request);

        List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
        headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((_webUser + ":" + _webPass).getBytes())));
         envelope.headerOut = new Element[1];
        envelope.headerOut[0] = buildAuthHeader();

        //+-- try again functionality
        int i = 0;
        while (i < repeatCount) {

            try {
                if (_secureWebAccess) {

                    HttpsTransportSE httpsTransport = new HttpsTransportSE(_webDomain, 443, _webPath + _webName, _webServiceRequestTimeOut);
                    MyTrustManagerFactory trustManager = new MyTrustManagerFactory();
                    HttpsURLConnection.setDefaultSSLSocketFactory(trustManager.getSSLSocketFactory(_context));
                    httpsTransport.call(SOAP_ACTION, envelope, headerList);
                } else {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(_unsecureURL, _webServiceRequestTimeOut);
                    androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
                }
                SoapObject response = (SoapObject) envelope.getResponse();
                ws = WebServiceResponse.newInstanceFromResponse(response);
                break;
            } catch (Exception e) {
                // Failures are reported under the "invOSSendChanges" tag, so entries from both
                // upload methods share one tag.
                ws = WebServiceResponse.newInstanceWithErrorMessage(WebServiceException.getMessage(e, "invOSSendChanges"));
                i++;
            }
        }

        return ws;
    }

	/**
	 * Returns the server's mandatory version string, which callers compare with NO_MANDATORY,
	 * MORE_THAN_ONE_MANDATORY or the installed versionName, or an "ERROR:" string after the last
	 * failed attempt.
	 */
	public String GetMandatoryApkVersion()
	{
        String res ="";
        for (int i = 0; i < repeatCount; i++) {


            // With password protection off the user segment is empty, so a package named "pkg"
            // gives "transfer//pkg/"; with it on and user "u" it gives "transfer/u/pkg/".
            String path = "transfer/" + (_passwordProtectedAccess ? _webUser : "") + "/" + _context.getPackageName() + "/";

            String SOAP_ACTION = NAMESPACE + "GetMandatoryApkVersion";
            String METHOD_NAME = "GetMandatoryApkVersion";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo parameter = new PropertyInfo();
            parameter.setName("path");
            parameter.setValue(path);
            parameter.setType(String.class);
            request.addProperty(parameter);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.implicitTypes = false;

            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
            headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((_webUser + ":" + _webPass).getBytes())));
            envelope.headerOut = new Element[1];
            envelope.headerOut[0] = buildAuthHeader();

            try {
                if (_secureWebAccess) {

                    HttpsTransportSE httpsTransport = new HttpsTransportSE(_webDomain, 443, _webPath + _webName, _webServiceRequestTimeOut);
                    MyTrustManagerFactory trustManager = new MyTrustManagerFactory();
                    HttpsURLConnection.setDefaultSSLSocketFactory(trustManager.getSSLSocketFactory(_context));
                    httpsTransport.call(SOAP_ACTION, envelope, headerList);

                } else {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(_unsecureURL, _webServiceRequestTimeOut);
                    androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
                }

                SoapPrimitive resultsSoap = (SoapPrimitive) envelope.getResponse();
                // A successful reply returns at once, so later attempts never run.
                return resultsSoap.toString();
            } catch (HttpResponseException e) {
                // This uses the same 401-versus-connection split as getAvailableTerminals, with
                // version-specific wording.
                res = getExceptionMessage(e).contains("status: 401") ? "ERROR: Pridobivanje mandatory verzije ni uspelo!" : "ERROR: Povezava s strežnikom ni uspela. Preverite povezavo in pot do strežnika.";
            } catch (Exception e) {
                res = "ERROR: Pridobivanje mandatory verzije ni uspelo: " + getExceptionMessage(e);
            }
        }

        return res;
    }

    /**
     * Queries the mandatory version and its download URI once, without retries, and mirrors the
     * result into the preferences "mandatory_version" and "mandatory_version_uri".
     */
    public void GetMandatoryApkVersionWithUri() {
        try {

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(new SoapObject(NAMESPACE, "GetInvOSMandatoryApkVersionWithUri"));
            envelope.dotNet = true;

            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
            headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((_webUser + ":" + _webPass).getBytes())));
            envelope.headerOut = new Element[1];
            // Passing true stops buildAuthHeader from calling this method again; with false, each
            // header build would recurse back here indefinitely.
            envelope.headerOut[0] = buildAuthHeader(true);

            MandatoryVersion mandatoryVersionObj = null;
            try {
                if (_secureWebAccess) {
                    HttpsTransportSE httpsTransport = new HttpsTransportSE(_webDomain, 443, _webPath + _webName, _webServiceRequestTimeOut);
                    MyTrustManagerFactory trustManager = new MyTrustManagerFactory();
                    HttpsURLConnection.setDefaultSSLSocketFactory(trustManager.getSSLSocketFactory(_context));
                    httpsTransport.call(NAMESPACE + "GetInvOSMandatoryApkVersionWithUri", envelope, headerList);
                } else {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(_unsecureURL, _webServiceRequestTimeOut);
                    androidHttpTransport.call(NAMESPACE + "GetInvOSMandatoryApkVersionWithUri", envelope, headerList);
                }
                SoapObject response = (SoapObject) envelope.getResponse();
                // The response factory fills version, URI and error from the reply.
                mandatoryVersionObj = MandatoryVersion.newInstanceFromResponse(response);
                // A successful check resets the shared retry count used by every other method of
                // this instance.
                repeatCount = 3;
            } catch (HttpResponseException e) {
                if (mandatoryVersionObj == null)
                    mandatoryVersionObj = new MandatoryVersion();
                // When the HTTP call fails, the object exists only to carry the error text into
                // the store-or-clear decision below.
                mandatoryVersionObj.set_error(getExceptionMessage(e).contains("status: 401") ? "ERROR: Pridobivanje mandatory verzije ni uspelo!" : "ERROR: Povezava s strežnikom ni uspela. Preverite povezavo in pot do strežnika.");
            } catch (Exception e) {
                if (mandatoryVersionObj == null)
                    mandatoryVersionObj = new MandatoryVersion();
                mandatoryVersionObj.set_error("ERROR: Pridobivanje mandatory verzije ni uspelo: " + getExceptionMessage(e));
            }

            //stored only when there is no error and both version and uri are present
            if (mandatoryVersionObj == null || (mandatoryVersionObj.get_error() != null && !mandatoryVersionObj.get_error().isEmpty()) || mandatoryVersionObj.get_version() == null || mandatoryVersionObj.get_version().isEmpty() || mandatoryVersionObj.get_uri() == null || mandatoryVersionObj.get_uri().isEmpty()) {

                // Both keys are removed together whenever the result is unusable, so a version is
                // never left stored without its URI, or the reverse.
                CommonFunctions.PreferencesRemoveKey(_context, "mandatory_version_uri");
                CommonFunctions.PreferencesRemoveKey(_context, "mandatory_version");

            } else {
                // Version and URI are stored only as a pair, and only when neither is empty and no
                // error was set.
                CommonFunctions.PreferencesPutString(_context, "mandatory_version_uri", mandatoryVersionObj.get_uri());
                CommonFunctions.PreferencesPutString(_context, "mandatory_version", mandatoryVersionObj.get_version());
            }

            // Errors are reported as warnings in the crash log, so a failed check neither throws
            // nor stops the request that triggered it.
            if (mandatoryVersionObj != null && mandatoryVersionObj.get_error() != null && !mandatoryVersionObj.get_error().trim().isEmpty())
                CommonFunctions.crashlyticsLogWarning(MANDATORY_CHECK, mandatoryVersionObj.get_error().trim());

        } catch (Exception e) {
            // Anything thrown outside the inner handlers, such as while writing preferences, is
            // logged and swallowed, so header building never fails because of this check.
            CommonFunctions.crashlyticsLog(e, "MandatoryApkVersionWith");
        }
    }

    /**
     * Registers the device's messaging id for the terminal on the server and returns the server's
     * error flag and message, or the last error response; it returns null only when repeatCount is
     * zero or less.
     */
    public WebServiceResponse StoreGoogleCloudMessagingDeviceID(Integer terminalIdx, String deviceID, String GCMRegistrationID)
	{
        WebServiceResponse res = null;

        if (!CommonFunctions.isNetworkAvailable(_context) && _context != null) {
            return WebServiceResponse.newInstanceWithErrorMessage(_context.getString(R.string.web_service_network_not_available));
        }

        //+-- try again functionality
        int i = 0;
        while (i < repeatCount) {


            String SOAP_ACTION = NAMESPACE + "StoreGoogleCloudMessagingDeviceID";
            String METHOD_NAME = "StoreGoogleCloudMessagingDeviceID";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // A new response object is created for each attempt, so a failed parse leaves no
            // half-filled state behind.
            WebServiceResponse ws = new WebServiceResponse();

            PropertyInfo parameter = new PropertyInfo();
            parameter.setName("terminalIdx");
            parameter.setValue(terminalIdx);
            parameter.setType(int.class);
            request.addProperty(parameter);

            parameter = new PropertyInfo();
            parameter.setName("deviceID");
            parameter.setValue(deviceID);
            parameter.setType(String.class);
            request.addProperty(parameter);

            parameter = new PropertyInfo();
            parameter.setName("GCMRegistrationID");
            parameter.setValue(GCMRegistrationID);
            parameter.setType(String.class);
            request.addProperty(parameter);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Set output SOAP object
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.implicitTypes = false;
            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
            headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((_webUser + ":" + _webPass).getBytes())));
            envelope.headerOut = new Element[1];
            envelope.headerOut[0] = buildAuthHeader();

            try {
                if (_secureWebAccess) {

                    HttpsTransportSE httpsTransport = new HttpsTransportSE(_webDomain, 443, _webPath + _webName, _webServiceRequestTimeOut);
                    MyTrustManagerFactory trustManager = new MyTrustManagerFactory();
                    HttpsURLConnection.setDefaultSSLSocketFactory(trustManager.getSSLSocketFactory(_context));
                    httpsTransport.call(SOAP_ACTION, envelope, headerList);
                } else {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(_unsecureURL, _webServiceRequestTimeOut);
                    androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
                }
                SoapObject response = (SoapObject) envelope.getResponse();
                ws.set_error(Boolean.parseBoolean(response.getProperty("error").toString()));
                ws.set_error_message(response.getProperty("errorMessage").toString());
                // Setting the counter to the limit, with the increment below, ends the loop after
                // a success without using break.
                i = repeatCount;
                res = ws;
            } catch (HttpResponseException e) {
                // The exception message is appended to both the 401 text and the connection text,
                // so the cause stays visible.
                res = getExceptionMessage(e).contains("status: 401")
                        ? WebServiceResponse.newInstanceWithErrorMessage("Avtentikacija uporabnika na strežniku ni uspela!" + getExceptionMessage(e))
                        : WebServiceResponse.newInstanceWithErrorMessage("Povezava s strežnikom ni uspela. Preverite povezavo in pot do strežnika." + getExceptionMessage(e));
            } catch (Exception e) {
                res = WebServiceResponse.newInstanceWithErrorMessage("Shranjevanje GCM registracije na strežniku ni uspelo" + getExceptionMessage(e));
            }
            i++;
        }
        return res;
	}

	/**
	 * Reports to the server that a message was read and returns the server's error flag and
	 * message, or an error response from the last failed attempt.
	 */
	public WebServiceResponse SendMessageReadConfirmation(Integer messageIdx)
	{
        WebServiceResponse res = null;

        if (!CommonFunctions.isNetworkAvailable(_context) && _context != null) {
            return WebServiceResponse.newInstanceWithErrorMessage(_context.getString(R.string.web_service_network_not_available));
        }

        //+-- try again functionality
        int i = 0;
        while (i < repeatCount) {

            String SOAP_ACTION = NAMESPACE + "sendGCMConfirmation";
            String METHOD_NAME = "sendGCMConfirmation";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            WebServiceResponse ws = new WebServiceResponse();

            PropertyInfo parameter = new PropertyInfo();
            parameter.setName("messageIdx");
            parameter.setValue(messageIdx);
            parameter.setType(int.class);
            request.addProperty(parameter);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Set output SOAP object
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.implicitTypes = false;

            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
            headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((_webUser + ":" + _webPass).getBytes())));
            envelope.headerOut = new Element[1];
            envelope.headerOut[0] = buildAuthHeader();

            try {
                if (_secureWebAccess) {

                    HttpsTransportSE httpsTransport = new HttpsTransportSE(_webDomain, 443, _webPath + _webName, _webServiceRequestTimeOut);
                    MyTrustManagerFactory trustManager = new MyTrustManagerFactory();
                    HttpsURLConnection.setDefaultSSLSocketFactory(trustManager.getSSLSocketFactory(_context));
                    httpsTransport.call(SOAP_ACTION, envelope, headerList);
                } else {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(_unsecureURL, _webServiceRequestTimeOut);
                    androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
                }

                SoapObject response = (SoapObject) envelope.getResponse();
                ws.set_error(Boolean.parseBoolean(response.getProperty("error").toString()));
                ws.set_error_message(response.getProperty("errorMessage").toString());

                // The return below exits the loop directly, so this assignment is not what ends
                // the loop.
                i = repeatCount;
                return ws;

            } catch (HttpResponseException e) {
                // 401 replies are told apart by message text; in both branches the response is
                // marked as an error and the exception message is appended.
                if (e.getMessage().contains("status: 401")) {
                    res = new WebServiceResponse();
                    res.set_error(true);
                    res.set_error_message("ERROR: Avtentikacija uporabnika na strežniku ni uspela!" + e.getMessage());

                } else {
                    res = new WebServiceResponse();
                    res.set_error(true);
                    res.set_error_message("ERROR: Povezava s strežnikom ni uspela. Preverite povezavo in pot do strežnika." + e.getMessage());
                }


            } catch (Exception e) {
                res = new WebServiceResponse();
                res.set_error(true);
                res.set_error_message("ERROR: zapis potrdila branja sporočila na strežniku ni uspel: " + e.getMessage());
            }
            i++;
        }
        return res;
	}

	/**
	 * Uploads the selected database file in one request under the fixed name "mobos.db" and
	 * returns the server's boolean answer; any failure returns false, with no retries.
	 */
	public boolean SendFileToWebService()
	{
        try {

            DbComm db = new DbComm(_context);
            File f = new File(db.getDatabasePath_v2(_context, _selectedDatabase));    //+-- path from selected DB
            // The whole file is held in memory, and the buffer size is its length cast to int.
            byte[] fileBytes = new byte[(int) f.length()];
            try (FileInputStream fileInputStream = new FileInputStream(f))
            {
                //convert file into array of bytes
                fileInputStream.read(fileBytes);
            }
            catch (Exception e) {
                e.printStackTrace();

                // A read failure ends the upload before any request is built.
                return false;
            }

            final String SOAP_ACTION = NAMESPACE + "SaveDatabaseToServer";
            String METHOD_NAME = "SaveDatabaseToServer";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo parameter = new PropertyInfo();
            parameter.setName("fileBinArray");
            parameter.setValue(fileBytes);
            parameter.setType(byte[].class);
            request.addProperty(parameter);

            parameter = new PropertyInfo();
            parameter.setName("fileName");
            // The server always receives this fixed name, whatever the local database is called.
            parameter.setValue("mobos.db");
            parameter.setType(String.class);
            request.addProperty(parameter);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Registering the base64 marshaller lets ksoap2 serialise the byte[] parameter as
            // base64 text; without it the byte array cannot be written into the envelope.
            new MarshalBase64().register(envelope);

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.implicitTypes = false;

            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
            headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((_webUser + ":" + _webPass).getBytes())));
            envelope.headerOut = new Element[1];
            envelope.headerOut[0] = buildAuthHeader();
            try {
                if (_secureWebAccess) {
                    HttpsTransportSE httpsTransport = new HttpsTransportSE(_webDomain, 443, _webPath + _webName, _webServiceRequestTimeOut);
                    MyTrustManagerFactory trustManager = new MyTrustManagerFactory();
                    HttpsURLConnection.setDefaultSSLSocketFactory(trustManager.getSSLSocketFactory(_context));
                    httpsTransport.call(SOAP_ACTION, envelope, headerList);
                } else {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(_unsecureURL, _webServiceRequestTimeOut);
                    androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
                }

                SoapPrimitive resultsSoap = (SoapPrimitive) envelope.getResponse();

                // The server's reply text is parsed as a boolean, so anything other than "true" in
                // any case counts as a failed upload.
                return Boolean.parseBoolean(resultsSoap.getValue().toString());
            }
            catch (Exception e)
            {
                return false;
            }

        }
        catch (Exception e)
        {
            return false;
        }
	}

	/**
	 * Fetches the server's clock in milliseconds together with its time offset for the terminal;
	 * it returns null after every attempt fails.
	 */
	public ServerTime getServerTimeInMiliseconds(int terminalIdx)
    {

        //+-- try again functionality
        int i = 0;
        while (i < repeatCount) {

            final String SOAP_ACTION = NAMESPACE + "GetServerMillis";
            String METHOD_NAME = "GetServerMillis";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo parameter = new PropertyInfo();
            parameter.setName("terminalIdx");
            parameter.setValue(terminalIdx);
            parameter.setType(int.class);
            request.addProperty(parameter);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
            headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((_webUser + ":" + _webPass).getBytes())));
            envelope.headerOut = new Element[1];
            envelope.headerOut[0] = buildAuthHeader();
            try {
                if (_secureWebAccess) {

                    HttpsTransportSE httpsTransport = new HttpsTransportSE(_webDomain, 443, _webPath + _webName, _webServiceRequestTimeOut);
                    MyTrustManagerFactory trustManager = new MyTrustManagerFactory();
                    HttpsURLConnection.setDefaultSSLSocketFactory(trustManager.getSSLSocketFactory(_context));
                    httpsTransport.call(SOAP_ACTION, envelope, headerList);

                } else {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(_unsecureURL, _webServiceRequestTimeOut);
                    androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
                }
                SoapObject response = (SoapObject) envelope.getResponse();

                ServerTime ws = new ServerTime();
                // Both values must be present and numeric; a parse error is caught by the general
                // handler below and retried.
                ws.set_miliseconds(Long.parseLong(response.getProperty("miliseconds").toString()));
                ws.set_timeOffset(Long.parseLong(response.getProperty("timeOffSet").toString()));
                return ws;

            } catch (HttpResponseException e) {
                Log.e("err", "Napaka: Povezava s strežnikom ni uspela. Preverite povezavo in pot do strežnika." + e.getMessage());
            } catch (Exception e) {
                Log.e("err", "Splošna napaka:" + e.getMessage());
            }

            i++;
        }
        // Errors are only logged, so null is the caller's only sign of failure.
        return null;
    }

    /**
     * Asks the server for print labels matching a document head and product; it returns the parsed
     * response, or an error response from the last failed attempt.
     */
    public WebServiceResponse getExistingPrintLabels(Head head, Product product) {
        WebServiceResponse res = WebServiceResponse.newInstanceWithErrorMessage("No response");

        if (!CommonFunctions.isNetworkAvailable(_context) && _context != null) {
            return WebServiceResponse.newInstanceWithErrorMessage(_context.getString(R.string.web_service_network_not_available));
        }

        //+-- try again functionality
        int i = 0;
        while (i < repeatCount) {
            String SOAP_ACTION = NAMESPACE + "GetExistingPrintLabels";
            String METHOD_NAME = "GetExistingPrintLabels";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo parameter = new PropertyInfo();
            parameter.setName("head");
            // Head and product must be non-null, because their getters are called before any
            // network activity.
            parameter.setValue(head.get_head());
            parameter.setType(String.class);
            request.addProperty(parameter);

            parameter = new PropertyInfo();
            parameter.setName("firm");
            parameter.setValue(head.get_firm());
            // Firm, document type and product type are declared as int parameters, so the getters
            // must return integer values.
            parameter.setType(int.class);
            request.addProperty(parameter);

            parameter = new PropertyInfo();
            parameter.setName("docType");
            parameter.setValue(head.get_docType());
            parameter.setType(int.class);
            request.addProperty(parameter);

            parameter = new PropertyInfo();
            parameter.setName("productCode");
            parameter.setValue(product.get_code());
            parameter.setType(String.class);
            request.addProperty(parameter);

            parameter = new PropertyInfo();
            parameter.setName("productType");
            parameter.setValue(product.get_type());
            parameter.setType(int.class);
            request.addProperty(parameter);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.implicitTypes = false;

            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
            headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((_webUser + ":" + _webPass).getBytes())));
            envelope.headerOut = new Element[1];
            envelope.headerOut[0] = buildAuthHeader();

            try {
                if (_secureWebAccess) {
                    HttpsTransportSE httpsTransport = new HttpsTransportSE(_webDomain, 443, _webPath + _webName, _webServiceRequestTimeOut);
                    MyTrustManagerFactory trustManager = new MyTrustManagerFactory();
                    HttpsURLConnection.setDefaultSSLSocketFactory(trustManager.getSSLSocketFactory(_context));
                    httpsTransport.call(SOAP_ACTION, envelope, headerList);
                } else {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(_unsecureURL, _webServiceRequestTimeOut);
                    androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
                }

                SoapObject response = (SoapObject) envelope.getResponse();
                // The first successful reply is returned at once.
                res = WebServiceResponse.newInstanceFromResponse(response);
                return res;
            } catch (Exception e) {
                res = WebServiceResponse.newInstanceWithErrorMessage(WebServiceException.getMessage(e, "getExistingPrintLabels"));
            }
            i++;
        }
        // After all failures this holds the last attempt's error; its initial "No response" value
        // is returned only when no attempt ran.
        return res;
    }

    /**
     * Sends one print label to the server as a Gson JSON string and returns the server's response,
     * or the last error response.
     */
    public WebServiceResponse mergePrintLabel(PrintLabel mergePrintLabel) {
        WebServiceResponse res = WebServiceResponse.newInstanceWithErrorMessage("No response");

        if (!CommonFunctions.isNetworkAvailable(_context) && _context != null) {
            return WebServiceResponse.newInstanceWithErrorMessage(_context.getString(R.string.web_service_network_not_available));
        }

        //+-- try again functionality
        int i = 0;
        while (i < repeatCount) {
            String SOAP_ACTION = NAMESPACE + "MergePrintLabel";
            String METHOD_NAME = "MergePrintLabel";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo parameter = new PropertyInfo();
            parameter.setName("labelsJson");
            Gson g = new Gson();

            // Gson serialises the label's fields under their Java field names, so renaming a field
            // in PrintLabel changes the JSON the server receives.
            parameter.setValue(g.toJson(mergePrintLabel));
            parameter.setType(String.class);
            request.addProperty(parameter);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.implicitTypes = false;

            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
            headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((_webUser + ":" + _webPass).getBytes())));
            envelope.headerOut = new Element[1];
            envelope.headerOut[0] = buildAuthHeader();

            try {
                if (_secureWebAccess) {
                    HttpsTransportSE httpsTransport = new HttpsTransportSE(_webDomain, 443, _webPath + _webName, _webServiceRequestTimeOut);
                    MyTrustManagerFactory trustManager = new MyTrustManagerFactory();
                    HttpsURLConnection.setDefaultSSLSocketFactory(trustManager.getSSLSocketFactory(_context));
                    httpsTransport.call(SOAP_ACTION, envelope, headerList);
                } else {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(_unsecureURL, _webServiceRequestTimeOut);
                    androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
                }

                SoapObject response = (SoapObject) envelope.getResponse();
                res = WebServiceResponse.newInstanceFromResponse(response);

                return res;
            } catch (Exception e) {
                // Errors are tagged "getExistingPrintLabels", so failures from both label calls
                // share one tag.
                res = WebServiceResponse.newInstanceWithErrorMessage(WebServiceException.getMessage(e, "getExistingPrintLabels"));
            }
            i++;
        }
        return res;
    }

	/**
	 * Builds a string of the requested length by drawing each character uniformly from the 36 in
	 * ALLOWED_CHARACTERS; a length of 0 gives an empty string.
	 */
	private static String getRandomString(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++)
			sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));

		return sb.toString();
	}

	/**
	 * Posts a JSON body carrying about one million filler characters to the WCF demo address (the
	 * "wcf_demo_address" preference, by default a fixed one), then
	 * returns "Processed..." plus the length of what was read. The result has this form on
	 * success, on a non-200 status and on errors alike; only the number differs, and 0 means
	 * nothing was read.
	 */
	public String SendAndRetrieveLargeDataFromWCF() {
		URL url;
		HttpURLConnection connection = null;

		StringBuilder total = new StringBuilder();
		try {
			//Create connection
			url = new URL(PreferenceManager.getDefaultSharedPreferences(_context).getString("wcf_demo_address", "http://203.0.113.10") + "/Android/WCFDemo/RestServiceImpl.svc/JSONData");
			connection = (HttpURLConnection) url.openConnection();

			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches (false);
			// The connect and read timeouts are fixed at 10 seconds here, independent of the SOAP
			// timeout preference.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);

			connection.setRequestProperty("Content-Type", "application/json");
			// The Host header is set explicitly, so it can differ from the host in the URL.
			connection.setRequestProperty("Host", "wcf-demo.example");


			// The connection is opened first, and the body is written afterwards through
			// getOutputStream.
			connection.connect();

			JSONObject requestBody = new JSONObject();
			requestBody.put("details", "JIHAAAA!");
			// A fresh one-million-character payload is generated on every call, which costs time
			// and memory before anything is sent.
			requestBody.put("payload", getRandomString(1000000));
			OutputStreamWriter out = new OutputStreamWriter( connection.getOutputStream());
			out.write(requestBody.toString());
			out.close();

			int HttpResult =connection.getResponseCode();

			// Only a 200 status has its body read; any other status leaves the total empty, so the
			// result reports 0.
			if(HttpResult == HttpURLConnection.HTTP_OK){
				BufferedReader br = new BufferedReader(
						new InputStreamReader(connection.getInputStream(), "utf-8"));
				String line = null;
				while ((line = br.readLine()) != null) {
					// readLine drops line terminators and each line gets "\n" back, so a body
					// "ab\ncd" is counted as "ab\ncd\n", length 6.
					total.append(line).append("\n");
				}
				br.close();

				System.out.println(""+ total.toString());

			}else{
				System.out.println(connection.getResponseMessage());
			}

		} catch (JSONException | IOException e) {
			e.printStackTrace();
		} finally {

			// Disconnecting in finally releases the connection on both the success and the error
			// paths.
			if(connection != null) connection.disconnect();
		}

		return "Processed..." + total.length();

	}

	/**
	 * Posts the instance's 500-character payload to the fast endpoint and returns "OK" plus the
	 * length read, "ERROR:" plus the HTTP status for a non-200 reply, or an empty string on JSON
	 * or IO errors.
	 */
	public String SendAndRetrieveSmallDataFromWCF() {
		URL url;
		HttpURLConnection connection = null;

		StringBuilder total = new StringBuilder();
		try {
			//Create connection
			url = new URL(PreferenceManager.getDefaultSharedPreferences(_context).getString("wcf_demo_address", "http://203.0.113.10") + "/Android/WCFDemo/RestServiceImpl.svc/FastData");
			connection = (HttpURLConnection) url.openConnection();

			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches (false);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);

			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Host", "wcf-demo.example");


			connection.connect();

			JSONObject requestBody = new JSONObject();
			requestBody.put("details", "JIHAAAA!");
			// The payload comes from the instance field, so its size and content are fixed for the
			// lifetime of this object.
			requestBody.put("payload", payload);
			OutputStreamWriter out = new OutputStreamWriter( connection.getOutputStream());
			out.write(requestBody.toString());
			out.close();

			int HttpResult =connection.getResponseCode();

			if(HttpResult == HttpURLConnection.HTTP_OK){
				BufferedReader br = new BufferedReader(
						new InputStreamReader(connection.getInputStream(), "utf-8"));
				String line = null;
				while ((line = br.readLine()) != null) {
					total.append(line).append("\n");
				}
				br.close();

			}else{
				// Returning here still runs the finally block, so the connection is disconnected.
				return "ERROR:" + HttpResult;
			}

		} catch (JSONException | IOException e) {
			e.printStackTrace();
			// An empty string is the only signal of a transport or JSON failure, distinct from the
			// "ERROR:" form used for bad HTTP status.
			return "";
		} finally {

			if(connection != null) connection.disconnect();
		}

		// For example, a one-line body "x" gives "OK2", because the appended newline is counted.
		return "OK" + total.length();
	}

    /**
     * Sentinel replies compared against GetMandatoryApkVersion results; MANDATORY_CHECK is used as
     * a prefix on blocking messages and as the crash-log tag.
     */
    public final String NO_MANDATORY = "NO_MANDATORY";
    public final String MORE_THAN_ONE_MANDATORY = "MORE_THAN_ONE_MANDATORY";
    public final String MANDATORY_CHECK = "MANDATORY_CHECK";

	/**
	 * The 36 characters used by getRandomString: ten digits and the 26 lowercase letters.
	 */
	private static final String ALLOWED_CHARACTERS ="0123456789qwertyuiopasdfghjklzxcvbnm";

	/**
	 * The default header build, which always refreshes the mandatory version first.
	 */
	private Element buildAuthHeader()
    {
	    return buildAuthHeader(false);
    }
	
	/**
	 * Builds the AuthHeader element from this instance's settings; a false argument first runs the
	 * mandatory version check, which makes its own network call.
	 */
	private Element buildAuthHeader(boolean mandatoryDefaultChecked)
    {
        //+-- mandatory version is refreshed unless the caller is the mandatory version check itself
        if (!mandatoryDefaultChecked)
            GetMandatoryApkVersionWithUri();
        //+--
        String android_id = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);

        //<AuthHeader>
        //    <user>string</user>
        //    <pass>string</pass>
        //    <applicationID>string</applicationID>
        //    <deviceID>string</deviceID>
        //    <appVersion>string</appVersion>
        //</AuthHeader>
        Element authHeader = new Element().createElement(NAMESPACE, "AuthHeader");
        Element el = new Element().createElement(NAMESPACE, "user");
        // Credentials are sent in the SOAP header only when password-protected access is on;
        // otherwise user and pass are empty text, while HTTP Basic credentials are still sent
        // separately.
        el.addChild(Node.TEXT, _passwordProtectedAccess ? _webUser : "");
        authHeader.addChild(Node.ELEMENT, el);

        el = new Element().createElement(NAMESPACE, "pass");
        el.addChild(Node.TEXT, _passwordProtectedAccess ? _webPass : "");
        authHeader.addChild(Node.ELEMENT, el);

        el = new Element().createElement(NAMESPACE, "applicationID");
        // The package name identifies the application to the server.
        el.addChild(Node.TEXT, _context.getPackageName());
        authHeader.addChild(Node.ELEMENT, el);

        el = new Element().createElement(NAMESPACE, "deviceID");
        // The Android secure-settings ANDROID_ID is sent as the device identifier.
        el.addChild(Node.TEXT, android_id);
        authHeader.addChild(Node.ELEMENT, el);

        el = new Element().createElement(NAMESPACE, "appVersion");
        // The version text comes from getAppVersion, so it may be a fallback string instead of "v"
        // plus a version.
        el.addChild(Node.TEXT, getAppVersion());
        authHeader.addChild(Node.ELEMENT, el);

        return authHeader;
    }

	/**
	 * Same header as the instance-based overload, but the user and password come from the given
	 * settings; whether they are sent still depends on this instance's password-protection flag.
	 */
	private Element buildAuthHeader(boolean mandatoryDefaultChecked, ConnectionSettingsValues connectionSettingsValues)
	{
		//+-- mandatory version is refreshed unless the caller is the mandatory version check itself
		if (!mandatoryDefaultChecked)
			GetMandatoryApkVersionWithUri();
		//+--
		String android_id = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);

		//<AuthHeader>
		//    <user>string</user>
		//    <pass>string</pass>
		//    <applicationID>string</applicationID>
		//    <deviceID>string</deviceID>
		//    <appVersion>string</appVersion>
		//</AuthHeader>
		Element authHeader = new Element().createElement(NAMESPACE, "AuthHeader");
		Element el = new Element().createElement(NAMESPACE, "user");
		// The connection settings must be non-null when password protection is on, since their
		// getters are called only in that case.
		el.addChild(Node.TEXT, _passwordProtectedAccess ? connectionSettingsValues.get_userName() : "");
		authHeader.addChild(Node.ELEMENT, el);

		el = new Element().createElement(NAMESPACE, "pass");
		el.addChild(Node.TEXT, _passwordProtectedAccess ? connectionSettingsValues.get_userPassword() : "");
		authHeader.addChild(Node.ELEMENT, el);

		el = new Element().createElement(NAMESPACE, "applicationID");
		el.addChild(Node.TEXT, _context.getPackageName());
		authHeader.addChild(Node.ELEMENT, el);

		el = new Element().createElement(NAMESPACE, "deviceID");
		el.addChild(Node.TEXT, android_id);
		authHeader.addChild(Node.ELEMENT, el);

		el = new Element().createElement(NAMESPACE, "appVersion");
		el.addChild(Node.TEXT, getAppVersion());
		authHeader.addChild(Node.ELEMENT, el);

		return authHeader;
	}
    /**
     * Gets the application version.
     * @return version as string.
     */
    private String getAppVersion() {
        try {
            PackageManager pm = _context.getPackageManager();
            String packageName = _context.getPackageName();
            // The null check guards against a missing package manager; when present, a versionName
            // of "2.5" gives "v2.5".
            if (pm != null ) {
                PackageInfo pkgInfo = pm.getPackageInfo(packageName, 0);
                return "v" + pkgInfo.versionName;
            }
            else  {
                // Fallback text sent as the version when no package manager is available.
                return "Ni podatka";
            }
        } catch (PackageManager.NameNotFoundException eName) {
            // The exception's class name is sent as the version when the own package cannot be
            // found.
            return "NameNotFoundException";
        }
    }

    /**
     * Checks whether access to the program is blocked on the server.
     * @return ws response
     */
    public WebServiceResponse CheckIfAccessToProgramIsBlocked()
    {
        // Starts as a default response, so it is returned unchanged only when repeatCount is zero
        // or less.
        WebServiceResponse res = new WebServiceResponse();
        int i = 0;
        while (i < repeatCount) {
            final String SOAP_ACTION = NAMESPACE + "CheckIfAccessToProgramIsBlocked";
            String METHOD_NAME = "CheckIfAccessToProgramIsBlocked";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
            headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((_webUser + ":" + _webPass).getBytes())));
            envelope.headerOut = new Element[1];
            // Like every other SOAP call, this triggers a mandatory version refresh before the
            // check.
            envelope.headerOut[0] = buildAuthHeader();

            try {
                if (_secureWebAccess) {

                    HttpsTransportSE httpsTransport = new HttpsTransportSE(_webDomain, 443, _webPath + _webName, _webServiceRequestTimeOut);
                    MyTrustManagerFactory trustManager = new MyTrustManagerFactory();
                    HttpsURLConnection.setDefaultSSLSocketFactory(trustManager.getSSLSocketFactory(_context));
                    httpsTransport.call(SOAP_ACTION, envelope, headerList);
                } else {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(_unsecureURL, _webServiceRequestTimeOut);
                    androidHttpTransport.call(SOAP_ACTION, envelope, headerList);

                }
                SoapObject response = (SoapObject) envelope.getResponse();
                WebServiceResponse ws = new WebServiceResponse();
                // The server's error flag and message decide whether access is blocked; a missing
                // property throws and leads to a retry.
                ws.set_error(Boolean.parseBoolean(response.getProperty("error").toString()));
                ws.set_error_message(response.getProperty("errorMessage").toString());
                return ws;
            } catch (EOFException e) {
                // End-of-stream and other failures get different messages, and both pause 300 ms
                // before the next attempt.
                res = WebServiceResponse.newInstanceWithErrorMessage("Connectivity error - set up your server settings");
                Log.e("CLic", res.get_error_message());

                try {
                    Thread.sleep(300);
                } catch (InterruptedException e2) {
                    Log.e("CLicEOF", getExceptionMessage(e2));
                }
            } catch (Exception e) {
                res = WebServiceResponse.newInstanceWithErrorMessage("Could not connect: " + getExceptionMessage(e));
                Log.e("CLicE", res.get_error_message());
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e2) {
                    Log.e("CLicE", getExceptionMessage(e2));
                }
            }
            // After the last attempt, res holds the final error response.
            i++;
        }
        return res;

    }
    /**
     * Not an exception type: a helper that turns any exception into a user-facing message and
     * decides whether it goes to the crash log.
     */
    public static class WebServiceException {
        public static String getMessage(Exception e, String methodName) {
            // A null method name is replaced by a placeholder tag, so crash logs always receive
            // some tag.
            if (methodName == null)
                methodName = "NO TAG";

            // A null exception gets a fixed message and is never logged.
            if (e == null)
                return "Exception not available";

            // HTTP errors are split into authentication (message containing "status: 401") and
            // connection failures, with the original message appended to both.
            if (e instanceof HttpResponseException) {
                String message = getExceptionMessage(e);
                if (message.contains("status: 401"))
                    return "Couldn't authenticate user on server." + message;
                else
                    return "Couldn't connect to server. Check connection and try again." + message;
            }
            else if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof UnknownHostException || e instanceof SocketException) {
                // Common network failures return their own message without crash logging, so
                // connectivity problems do not fill the crash log.
                return getExceptionMessage(e);
            }
            else {
                // Every other exception type is sent to the crash log under the method tag before
                // its message is returned.
                CommonFunctions.crashlyticsLog(e, methodName);
                return getExceptionMessage(e);
            }

        }
    }

    //Uploads the database file in parts of 512000 bytes
    public boolean SendFileToWebServiceInChunks(String dbName, ConnectionSettingsValues connSettings)
    {
        // Sends the database in sequential parts over plain HTTP, built from the given settings,
        // and returns true only when every part is accepted; any failure stops the upload and
        // returns false, and parts already sent stay on the server.
        try (FileInputStream fin = new FileInputStream(DbComm.getDatabasePath_v2(_context, dbName))) {
            // One timestamp is taken per upload and shared by all of its part names, which lets
            // the server group them.
            String sdate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());


            File f = new File(DbComm.getDatabasePath_v2(_context, dbName));    //+-- path from selected DB
            long fileLength = f.length();

            // The part count is rounded up: 1,200,000 bytes gives 2.34, truncated to 2, and since
            // 2 × 512000 = 1,024,000 is less than the length it becomes 3; 1,024,000 bytes gives
            // exactly 2; an empty file gives 0 parts and returns true without a request.
            int partsLeft = (int)((double)f.length()/512000);
            if (partsLeft*512000 < fileLength)
                partsLeft++;
            int part = 0;
            boolean sent = false;

            while (partsLeft > 0){
                part++;
                byte[] partBytes;
                // For 1,200,000 bytes, parts 1 and 2 get 512000 bytes each and part 3 gets
                // 1,200,000 − 1,024,000 = 176,000; a file under 512000 bytes goes entirely into
                // part 1.
                if( part*512000 <= fileLength && fileLength >= 512000) {
                    partBytes = new byte[512000];
                }
                else{
                    if (part == 1) partBytes = new byte[(int)fileLength];
                    else
                        partBytes = new byte[(int)(fileLength-512000*(part-1))];
                }
                // The stream is read sequentially, so the parts must be read in order, each
                // continuing where the previous one stopped.
                fin.read(partBytes, 0, partBytes.length);

                String SOAP_ACTION = NAMESPACE + "SaveDatabaseToServer";
                String METHOD_NAME = "SaveDatabaseToServer";
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                PropertyInfo parameter = new PropertyInfo();
                parameter.setName("fileBinArray");
                parameter.setValue(partBytes);
                parameter.setType(byte[].class);
                request.addProperty(parameter);

                parameter = new PropertyInfo();
                parameter.setName("fileName");
                // Names are zero-based, in the form "<dbName>_TS_<yyyyMMdd_HHmmss>_part_0", so the
                // first part ends in "_part_0".
                parameter.setValue(dbName + "_TS_" +  sdate + "_part_" + (part-1));
                parameter.setType(String.class);
                request.addProperty(parameter);


                parameter = new PropertyInfo();
                parameter.setName("terminalIdx");
                parameter.setValue(connSettings.get_terminalIdx());
                parameter.setType(Integer.class);
                request.addProperty(parameter);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                new MarshalBase64().register(envelope);

                envelope.setOutputSoapObject(request);
                envelope.dotNet = true;
                envelope.implicitTypes = false;

                List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
                headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((connSettings.get_userName()+ ":" + connSettings.get_userPassword()).getBytes())));
                envelope.headerOut = new Element[1];
                // The header is built from the given connection settings, and because the flag is
                // false each part also triggers a mandatory version refresh.
                envelope.headerOut[0] = buildAuthHeader(false, connSettings);

                try
                {
                    // This URL is domain, path and name joined by "/", with no protocol added and
                    // no HTTPS option, so the domain setting must already include the scheme.
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(connSettings.get_webServiceDomain() + "/" + connSettings.get_webServicePath() + "/" +  connSettings.get_webServiceName(), connSettings.get_webServiceTimeout());
                    androidHttpTransport.call(SOAP_ACTION, envelope, headerList);

                    SoapPrimitive resultsSoap = (SoapPrimitive) envelope.getResponse();
                    sent = Boolean.parseBoolean(resultsSoap.getValue().toString());
                    if (!sent)
                    {
                        // A false reply from the server counts as a failure of that part and stops
                        // the upload.
                        throw new Exception(String.format("Failed to send part %s", part - 1));
                    }
                    partsLeft--;
                }


                catch (Exception e)
                {
                    // Wrapping and rethrowing sends every part failure to the outer handler, which
                    // ends the whole upload.
                    throw new Exception(e);
                }

            }
            // Reached only after every part has been accepted, or at once for an empty file.
            return true;
        }
        catch (Exception e)
        {
            // Any failure, including a missing file, a read error or a rejected part, is reported
            // as false with no further detail.
            return false;
        }
    }
}
