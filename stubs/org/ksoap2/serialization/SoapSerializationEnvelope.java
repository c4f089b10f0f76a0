// Stands in for org.ksoap2.serialization.SoapSerializationEnvelope of the ksoap2 SOAP client (served
// by no registry here): writes a SoapObject request as a SOAP 1.1 body with typed properties, and
// reads the answer's body into SoapObject / SoapPrimitive values.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Writes the method element in the service's default namespace, as .NET services expect. */
    public boolean dotNet;
    /** When false, every property carries its xsi:type. */
    public boolean implicitTypes;

    private String base64TypeName;
    private MarshalBase64 base64Marshal;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    void addMapping(String namespace, String name, Class<?> clazz, MarshalBase64 marshal) {
        base64TypeName = name;
        base64Marshal = marshal;
    }

    /** The answer: null for an empty body element, its only child, or all its children. */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject))
            return null;
        SoapObject body = (SoapObject) bodyIn;
        if (body.getPropertyCount() == 0)
            return null;
        if (body.getPropertyCount() == 1)
            return body.getProperty(0);
        Vector<Object> all = new Vector<Object>();
        for (int i = 0; i < body.getPropertyCount(); i++)
            all.add(body.getProperty(i));
        return all;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut == null)
            return;
        SoapObject request = (SoapObject) bodyOut;
        if (dotNet)
            writer.setPrefix("", request.getNamespace());
        writer.startTag(request.getNamespace(), request.getName());
        String propertyNamespace = dotNet ? request.getNamespace() : "";
        for (int i = 0; i < request.getPropertyCount(); i++) {
            PropertyInfo property = request.getPropertyInfo(i);
            writer.startTag(propertyNamespace, property.name);
            writeValue(writer, property);
            writer.endTag(propertyNamespace, property.name);
        }
        writer.endTag(request.getNamespace(), request.getName());
    }

    private void writeValue(XmlSerializer writer, PropertyInfo property) throws IOException {
        Object value = property.value;
        if (value == null) {
            writer.attribute(xsi, "nil", "true");
            return;
        }
        if (value instanceof byte[]) {
            if (base64Marshal == null)
                throw new RuntimeException("Cannot serialize: " + value);
            if (!implicitTypes)
                writer.attribute(xsi, "type", writer.getPrefix(xsd, true) + ":" + base64TypeName);
            base64Marshal.writeInstance(writer, value);
            return;
        }
        Object type = property.type instanceof Class ? property.type : value.getClass();
        String typeName = "string";
        if (type == int.class || type == Integer.class) typeName = "int";
        else if (type == long.class || type == Long.class) typeName = "long";
        else if (type == boolean.class || type == Boolean.class) typeName = "boolean";
        else if (type == double.class || type == Double.class) typeName = "double";
        if (!implicitTypes)
            writer.attribute(xsi, "type", writer.getPrefix(xsd, true) + ":" + typeName);
        writer.text(value.toString());
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        while (parser.getEventType() == XmlPullParser.START_TAG) {
            Object element = read(parser);
            if (bodyIn == null)
                bodyIn = element;
            parser.nextTag();
        }
    }

    /**
     * Reads the element the parser stands on, leaving it on that element's end tag: an element with
     * child elements becomes a SoapObject, one with text a SoapPrimitive, an empty one an empty
     * SoapObject, and xsi:nil="true" null.
     */
    private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        boolean nil = "true".equals(parser.getAttributeValue(xsi, "nil"));
        Object result;
        String text = null;
        parser.next();
        if (parser.getEventType() == XmlPullParser.TEXT) {
            text = parser.getText();
            parser.next();
        }
        if (parser.getEventType() == XmlPullParser.START_TAG) {
            SoapObject object = new SoapObject(namespace, name);
            while (parser.getEventType() != XmlPullParser.END_TAG) {
                object.addProperty(parser.getName(), read(parser));
                parser.nextTag();
            }
            result = object;
        } else if (nil) {
            result = null;
        } else if (text == null) {
            result = new SoapObject(namespace, name);
        } else {
            result = new SoapPrimitive(namespace, name, text);
        }
        parser.require(XmlPullParser.END_TAG, namespace, name);
        return result;
    }
}
