// Stands in for org.ksoap2.serialization.SoapObject of the ksoap2 SOAP client (served by no registry
// here): an element with named properties, the request's method element or a parsed answer element.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    protected String namespace;
    protected String name;
    protected List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.name = name;
        propertyInfo.value = value;
        propertyInfo.type = value == null ? Object.class : value.getClass();
        return addProperty(propertyInfo);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    /** The value of the first property so named; a missing name throws. */
    public Object getProperty(String name) {
        for (PropertyInfo propertyInfo : properties)
            if (name.equals(propertyInfo.name))
                return propertyInfo.value;
        throw new RuntimeException("illegal property: " + name);
    }

    public boolean hasProperty(String name) {
        for (PropertyInfo propertyInfo : properties)
            if (name.equals(propertyInfo.name))
                return true;
        return false;
    }

    PropertyInfo getPropertyInfo(int index) {
        return properties.get(index);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name + "{");
        for (PropertyInfo propertyInfo : properties)
            sb.append(propertyInfo.name).append('=').append(propertyInfo.value).append("; ");
        return sb.append('}').toString();
    }
}
