// Stands in for org.ksoap2.serialization.PropertyInfo of the ksoap2 SOAP client (served by no
// registry here): one named, typed value of a SoapObject.
package org.ksoap2.serialization;

public class PropertyInfo {
    public String name;
    public Object value;
    /** A Class such as int.class, String.class or byte[].class; it names the xsi:type written. */
    public Object type;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
