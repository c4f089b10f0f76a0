package com.zebra.rfid.api3;

/**
 * The tag id match the access methods use beside equalsIgnoreCase: text, from offset, begins with
 * the first prefix.length() characters of id, ignoring case.
 */
final class f {
    static boolean a(String id, String text, int offset, String prefix) {
        return text.regionMatches(true, offset, id, 0, prefix.length());
    }
}
