/*
 * Carries the outcome of a terminal licence check as an error flag plus a message. It is built
 * either locally as a failure with a given message, or from a SOAP reply's "error" and
 * "errorMessage" fields.
 */
package si.GARLENO.Domain;

import org.ksoap2.serialization.SoapObject;

/** The licence server's answer for a terminal: whether it refused and why. */
public class WebServiceTerminalLicenceResponse {
    private boolean error;
    /**
     * Starts empty, so a response that is never given a message reports "" rather than null.
     */
    private String message = "";

    public static WebServiceTerminalLicenceResponse newInstanceWithErrorMessage(String message) {
        WebServiceTerminalLicenceResponse response = new WebServiceTerminalLicenceResponse();
        response.setError(true);
        response.setMessage(message);
        return response;
    }

    public static WebServiceTerminalLicenceResponse newInstanceFromResponse(SoapObject response) {
        WebServiceTerminalLicenceResponse ws = new WebServiceTerminalLicenceResponse();
        // parseBoolean gives true only for the text "true" in any letter case; any other text,
        // null included, leaves error false.
        ws.setError(Boolean.parseBoolean(WebServiceResponse.getResponseText(response, "error")));
        ws.setMessage(WebServiceResponse.getResponseText(response, "errorMessage"));
        return ws;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
