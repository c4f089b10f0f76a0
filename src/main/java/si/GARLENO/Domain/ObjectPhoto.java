/*
 * Holds one photo's bytes together with the code, firm and type of the object it shows, the user
 * and terminal indexes, and the creation time. All are fixed at construction and returned
 * unchanged by the getters.
 */
package si.GARLENO.Domain;

import java.util.Date;

/** A photo taken of an inventory object on a terminal. */
public class ObjectPhoto {
    private final byte[] _photo;
    private final String _code;
    private final int _firm;
    private final int _type;
    private final int _userIdx;
    private final int _terminalIdx;
    private final Date _dtCreation;

    /**
     * The photo array and the Date are kept by reference, so a caller that changes them afterwards
     * changes this object too.
     */
    public ObjectPhoto(byte[] photo, String code, int firm, int type, int userIdx, int terminalIdx, Date dtCreation) {
        _photo = photo;
        _code = code;
        _firm = firm;
        _type = type;
        _userIdx = userIdx;
        _terminalIdx = terminalIdx;
        _dtCreation = dtCreation;
    }

    public byte[] get_photo() {
        return _photo;
    }

    public String get_code() {
        return _code;
    }

    public int get_firm() {
        return _firm;
    }

    public int get_type() {
        return _type;
    }

    public int get_userIdx() {
        return _userIdx;
    }

    public int get_terminalIdx() {
        return _terminalIdx;
    }

    public Date get_dtCreation() {
        return _dtCreation;
    }
}
