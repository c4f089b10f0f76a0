package si.GARLENO.Domain;

import org.ksoap2.serialization.SoapObject;

/** The app version the server makes mandatory, the uri to download it from, or the error met. */
public class MandatoryVersion {
    private String _version;
    private String _uri;
    private String _error;

    /** Reads the "version", "uri" and "error" elements; a missing one reads as "". */
    public static MandatoryVersion newInstanceFromResponse(SoapObject response) {
        MandatoryVersion mandatoryVersion = new MandatoryVersion();
        mandatoryVersion._version = WebServiceResponse.getResponseText(response, "version");
        mandatoryVersion._uri = WebServiceResponse.getResponseText(response, "uri");
        mandatoryVersion._error = WebServiceResponse.getResponseText(response, "error");
        return mandatoryVersion;
    }

    public String get_version() {
        return _version;
    }

    public String get_uri() {
        return _uri;
    }

    public String get_error() {
        return _error;
    }

    public void set_error(String error) {
        _error = error;
    }
}
