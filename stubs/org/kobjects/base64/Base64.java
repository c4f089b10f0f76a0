// Stands in for org.kobjects.base64.Base64 (the kobjects Base64 coder that ksoap2 brings), which no
// registry here serves: only the member the app and the SOAP client call.
package org.kobjects.base64;

public class Base64 {
    /** Standard Base64 (RFC 4648 alphabet with padding), one line. Example: "u:p" gives "dTpw". */
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
