// Stands in for org.ksoap2.transport.HttpsTransportSE of the ksoap2 SOAP client (served by no registry
// here): the same call over HTTPS to host:port/file, through HttpsURLConnection and its default
// socket factory.
package org.ksoap2.transport;

public class HttpsTransportSE extends HttpTransportSE {
    public HttpsTransportSE(String host, int port, String file, int timeout) {
        super("https://" + host + ":" + port + file, timeout);
    }
}
