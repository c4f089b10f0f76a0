// Stands in for org.ksoap2.transport.HttpResponseException of the ksoap2 SOAP client (served by no
// registry here): a SOAP call answered with an HTTP status other than 200.
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {
    public HttpResponseException(String detailMessage) {
        super(detailMessage);
    }
}
