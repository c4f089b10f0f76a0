// Stands in for org.ksoap2.SoapEnvelope of the ksoap2 SOAP client (served by no registry here): the
// SOAP 1.1 envelope with its header elements, written and read through kxml2.
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {
    public static final int VER11 = 110;

    /** Elements written into the SOAP header of the request. */
    public Element[] headerOut;
    /** The request body object; null leaves the body empty. */
    public Object bodyOut;
    /** The first element of the answer's body, once parsed. */
    public Object bodyIn;
    public int version;
    public String env = "http://schemas.xmlsoap.org/soap/envelope/";
    public String enc = "http://schemas.xmlsoap.org/soap/encoding/";
    public String xsd = "http://www.w3.org/2001/XMLSchema";
    public String xsi = "http://www.w3.org/2001/XMLSchema-instance";

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", xsi);
        writer.setPrefix("d", xsd);
        writer.setPrefix("c", enc);
        writer.setPrefix("v", env);
        writer.startTag(env, "Envelope");
        if (headerOut != null) {
            writer.startTag(env, "Header");
            for (Element element : headerOut)
                element.write(writer);
            writer.endTag(env, "Header");
        }
        writer.startTag(env, "Body");
        writeBody(writer);
        writer.endTag(env, "Body");
        writer.endTag(env, "Envelope");
    }

    protected void writeBody(XmlSerializer writer) throws IOException {
    }

    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, env, "Envelope");
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG && env.equals(parser.getNamespace()) && "Header".equals(parser.getName())) {
            // The answer's header is not read: skip it with everything inside.
            int depth = 1;
            while (depth > 0) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) depth++;
                else if (event == XmlPullParser.END_TAG) depth--;
            }
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, env, "Body");
        parseBody(parser);
        parser.require(XmlPullParser.END_TAG, env, "Body");
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, env, "Envelope");
    }

    /** Starts on the Body start tag and leaves the parser on the Body end tag. */
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) depth++;
            else if (event == XmlPullParser.END_TAG) depth--;
        }
    }
}
