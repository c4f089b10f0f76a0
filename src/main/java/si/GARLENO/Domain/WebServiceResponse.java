package si.GARLENO.Domain;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/** A web service answer: the error flag, its message and the data the server sent back. */
public class WebServiceResponse {
    private boolean _error;
    private String _error_message = "";
    private String _data = "";

    public static WebServiceResponse newInstanceWithErrorMessage(String errorMessage) {
        WebServiceResponse response = new WebServiceResponse();
        response.set_error(true);
        response.set_error_message(errorMessage);
        return response;
    }

    /** Reads the "error", "errorMessage" and "data" elements of the server's answer. */
    public static WebServiceResponse newInstanceFromResponse(SoapObject response) {
        WebServiceResponse ws = new WebServiceResponse();
        ws.set_error(Boolean.parseBoolean(getResponseText(response, "error")));
        ws.set_error_message(getResponseText(response, "errorMessage"));
        ws._data = getResponseText(response, "data");
        return ws;
    }

    /** The text of the named element, "" when it is missing or empty. */
    static String getResponseText(SoapObject response, String name) {
        return response.hasProperty(name) && response.getProperty(name) instanceof SoapPrimitive ? response.getProperty(name).toString() : "";
    }

    public boolean get_error() {
        return _error;
    }

    public void set_error(boolean error) {
        _error = error;
    }

    public String get_error_message() {
        return _error_message;
    }

    public void set_error_message(String errorMessage) {
        _error_message = errorMessage;
    }

    public String get_data() {
        return _data;
    }
}
