// Stands in for org.ksoap2.HeaderProperty of the ksoap2 SOAP client (served by no registry here):
// one HTTP request header that a transport sets on its connection.
package org.ksoap2;

public class HeaderProperty {
    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
