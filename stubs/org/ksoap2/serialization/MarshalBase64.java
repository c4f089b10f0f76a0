// Stands in for org.ksoap2.serialization.MarshalBase64 of the ksoap2 SOAP client (served by no
// registry here): once registered on an envelope, byte[] values are written as xsd:base64Binary.
package org.ksoap2.serialization;

import java.io.IOException;

import org.kobjects.base64.Base64;
import org.xmlpull.v1.XmlSerializer;

public class MarshalBase64 {
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(envelope.xsd, "base64Binary", byte[].class, this);
    }

    void writeInstance(XmlSerializer writer, Object instance) throws IOException {
        writer.text(Base64.encode((byte[]) instance));
    }
}
