/*
 * Gathers one inventory's results into eight typed lists, each an empty ArrayList created with the
 * document and never replaced. Callers fill the document by adding to the lists the getters
 * return, since the class has no add or set methods, and read it back the same way. The nested
 * record types take every value in their constructor and expose only getters, so a record's fields
 * are fixed once built, apart from the arrays and Dates they reference. Records hold no references
 * to one another, only plain int keys such as sidd and idSignature, and nothing here checks that a
 * key matches another record.
 */
package si.GARLENO.Domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Everything a terminal sends back after an inventory: the barcodes, the manual scans, the stock
 * rows, the signatures with their stock links and parameters, and the RFID findings.
 */
public class InventoryDocument {
    /**
     * Final fields fix which list object each getter returns, so a list reference kept by a caller
     * stays valid for the document's life. The lists keep insertion order and accept duplicates
     * and nulls.
     */
    private final List<BarCode> _invBarCode = new ArrayList<BarCode>();
    private final List<Inventory> _invInventory = new ArrayList<Inventory>();
    private final List<Stock> _invStock = new ArrayList<Stock>();
    private final List<InventorySignature> _invInventorySignature = new ArrayList<InventorySignature>();
    private final List<SignatureStockLink> _invSignatureStockLink = new ArrayList<SignatureStockLink>();
    private final List<SignatureParameters> _invSignatureParameters = new ArrayList<SignatureParameters>();
    private final List<WrongLocationRfid> _invWrongLocationRfid = new ArrayList<WrongLocationRfid>();
    private final List<RfidScanLog> _invRfidScanLog = new ArrayList<RfidScanLog>();

    /**
     * Returns the live list rather than a copy: adding or removing through it changes this
     * document, and two callers share the same contents.
     */
    public List<BarCode> get_invBarCode() {
        return _invBarCode;
    }

    /**
     * Elements are the nested InventoryDocument.Inventory type. Within this file that nested class
     * hides any other class named Inventory, so callers outside must qualify or import it.
     */
    public List<Inventory> get_invInventory() {
        return _invInventory;
    }

    public List<Stock> get_invStock() {
        return _invStock;
    }

    public List<InventorySignature> get_invInventorySignature() {
        return _invInventorySignature;
    }

    /**
     * Entries here and in the signature parameters list are tied to signatures only by the int
     * idSignature they carry. Removing a signature from its list leaves these entries in place.
     */
    public List<SignatureStockLink> get_invSignatureStockLink() {
        return _invSignatureStockLink;
    }

    public List<SignatureParameters> get_invSignatureParameters() {
        return _invSignatureParameters;
    }

    /**
     * Kept apart from the scan log list, and nothing here keeps the two in step, so an entry in
     * one need not have a counterpart in the other.
     */
    public List<WrongLocationRfid> get_invWrongLocationRfid() {
        return _invWrongLocationRfid;
    }

    public List<RfidScanLog> get_invRfidScanLog() {
        return _invRfidScanLog;
    }

    /** A barcode assigned to an object. */
    public static class BarCode {
        private final int _bidd;
        private final int _firm;
        private final int _type;
        private final int _bcType;
        private final String _code;
        private final String _cBarcode;

        /**
         * Arguments are not in field order: code is second, cBarcode fifth and bcType last, so
         * calls must follow this signature. Since code and cBarcode are both String, swapping them
         * compiles unnoticed.
         */
        public BarCode(int bidd, String code, int firm, int type, String cBarcode, int bcType) {
            _bidd = bidd;
            _code = code;
            _firm = firm;
            _type = type;
            _cBarcode = cBarcode;
            _bcType = bcType;
        }

        public int get_bidd() {
            return _bidd;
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

        public String get_cBarcode() {
            return _cBarcode;
        }

        public int get_bcType() {
            return _bcType;
        }
    }

    /** An object scanned by hand, with what was found about it. */
    public static class Inventory {
        private final String _code;
        private final String _nameFull;
        private final int _firm;
        private final int _type;
        private final int _status;
        private final boolean _byPcs;
        private final boolean _badSticker;
        private final boolean _forRemove;
        private final boolean _newProduct;

        /**
         * Arguments run code, firm, type, status, nameFull, then the four flags. The booleans are
         * adjacent, so a swap among byPcs, badSticker, forRemove and newProduct compiles silently.
         */
        public Inventory(String code, int firm, int type, int status, String nameFull, boolean byPcs, boolean badSticker, boolean forRemove, boolean newProduct) {
            _code = code;
            _firm = firm;
            _type = type;
            _status = status;
            _nameFull = nameFull;
            _byPcs = byPcs;
            _badSticker = badSticker;
            _forRemove = forRemove;
            _newProduct = newProduct;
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

        public int get_status() {
            return _status;
        }

        public String get_nameFull() {
            return _nameFull;
        }

        public boolean get_byPcs() {
            return _byPcs;
        }

        public boolean get_badSticker() {
            return _badSticker;
        }

        public boolean get_forRemove() {
            return _forRemove;
        }

        public boolean get_newProduct() {
            return _newProduct;
        }
    }

    /** A stock row: an object at a location with its owner, amounts and inventory status. */
    public static class Stock {
        /**
         * Fields are declared grouped by type, and the constructor assigns each by name, so their
         * declaration order has no effect on the argument order.
         */
        private final int _sidd;
        private final int _objectFirm;
        private final int _objectType;
        private final int _locFirm;
        private final int _locType;
        private final int _ownFirm;
        private final int _ownType;
        private final int _userIdx;
        private final int _status;
        /**
         * Plain ints stored as given; nothing here increments or checks the counter or the round
         * id.
         */
        private final int _processedCounter;
        private final int _inventoryRoundId;
        private final String _objectCode;
        private final String _locCode;
        private final String _ownCode;
        private final String _objectSerial;
        private final String _mWrite1;
        private final String _note;
        /**
         * Doubles, so amounts may carry fractions. Values are stored as passed, with no rounding
         * or sign check, so a negative or NaN amount is kept.
         */
        private final double _objectAmount1;
        private final double _objectAmount2;
        /**
         * The Date objects are kept by reference and the getters return them as they are.
         * java.util.Date is mutable, so calling setTime on the caller's instance or on a returned
         * one changes this row even though the field is final.
         */
        private final Date _changeDateTime;
        private final Date _insertDateTime;

        /**
         * Takes twenty-one arguments in groups: sidd; then code, firm and type for the object, the
         * location and the owner; the two amounts; serial; mWrite1; the change and insert times;
         * userIdx, status, note, processedCounter and inventoryRoundId. Neighbours often share a
         * type, such as each firm and type pair, the two doubles and the two Dates, so a
         * positional slip compiles.
         */
        public Stock(int sidd, String objectCode, int objectFirm, int objectType, String locCode, int locFirm, int locType,
                     String ownCode, int ownFirm, int ownType, double objectAmount1, double objectAmount2, String objectSerial,
                     String mWrite1, Date changeDateTime, Date insertDateTime, int userIdx, int status, String note,
                     int processedCounter, int inventoryRoundId) {
            _sidd = sidd;
            _objectCode = objectCode;
            _objectFirm = objectFirm;
            _objectType = objectType;
            _locCode = locCode;
            _locFirm = locFirm;
            _locType = locType;
            _ownCode = ownCode;
            _ownFirm = ownFirm;
            _ownType = ownType;
            _objectAmount1 = objectAmount1;
            _objectAmount2 = objectAmount2;
            _objectSerial = objectSerial;
            _mWrite1 = mWrite1;
            _changeDateTime = changeDateTime;
            _insertDateTime = insertDateTime;
            _userIdx = userIdx;
            _status = status;
            _note = note;
            _processedCounter = processedCounter;
            _inventoryRoundId = inventoryRoundId;
        }

        public int get_sidd() {
            return _sidd;
        }

        public String get_objectCode() {
            return _objectCode;
        }

        public int get_objectFirm() {
            return _objectFirm;
        }

        public int get_objectType() {
            return _objectType;
        }

        public String get_locCode() {
            return _locCode;
        }

        public int get_locFirm() {
            return _locFirm;
        }

        public int get_locType() {
            return _locType;
        }

        public String get_ownCode() {
            return _ownCode;
        }

        public int get_ownFirm() {
            return _ownFirm;
        }

        public int get_ownType() {
            return _ownType;
        }

        public double get_objectAmount1() {
            return _objectAmount1;
        }

        public double get_objectAmount2() {
            return _objectAmount2;
        }

        public String get_objectSerial() {
            return _objectSerial;
        }

        public String get_mWrite1() {
            return _mWrite1;
        }

        public Date get_changeDateTime() {
            return _changeDateTime;
        }

        public Date get_insertDateTime() {
            return _insertDateTime;
        }

        public int get_userIdx() {
            return _userIdx;
        }

        public int get_status() {
            return _status;
        }

        public String get_note() {
            return _note;
        }

        public int get_processedCounter() {
            return _processedCounter;
        }

        public int get_inventoryRoundId() {
            return _inventoryRoundId;
        }
    }

    /** A signature given on the terminal. */
    public static class InventorySignature {
        /**
         * Nothing in this class keeps _id unique across the signature list, so two signatures with
         * the same id would both be kept.
         */
        private final int _id;
        private final int _firm;
        private final int _userIdx;
        /**
         * Kept by reference, so the bytes returned by get_signature are the very array passed in.
         * A null signature is accepted and returned as null.
         */
        private final byte[] _signature;
        private final String _name;
        private final String _note;
        private final Date _dtCreation;

        /**
         * name and note are adjacent String arguments, so swapping them compiles. dtCreation is
         * kept by reference like the Dates of Stock.
         */
        public InventorySignature(int id, byte[] signature, int firm, String name, String note, int userIdx, Date dtCreation) {
            _id = id;
            _signature = signature;
            _firm = firm;
            _name = name;
            _note = note;
            _userIdx = userIdx;
            _dtCreation = dtCreation;
        }

        public int get_id() {
            return _id;
        }

        public byte[] get_signature() {
            return _signature;
        }

        public int get_firm() {
            return _firm;
        }

        public String get_name() {
            return _name;
        }

        public String get_note() {
            return _note;
        }

        public int get_userIdx() {
            return _userIdx;
        }

        public Date get_dtCreation() {
            return _dtCreation;
        }
    }

    /** Links a signature to a stock row. */
    public static class SignatureStockLink {
        private final int _idSignature;
        private final int _sidd;

        /**
         * Both keys are int, so passing sidd first compiles. Neither value is checked against the
         * signatures or stock rows held in the document.
         */
        public SignatureStockLink(int idSignature, int sidd) {
            _idSignature = idSignature;
            _sidd = sidd;
        }

        public int get_idSignature() {
            return _idSignature;
        }

        public int get_sidd() {
            return _sidd;
        }
    }

    /** The selection a signature was given for. */
    public static class SignatureParameters {
        private final int _idSignature;
        private final int _firm;
        private final int _inventoryStatus;
        private final String _objectCode;
        private final String _locationCode;
        private final String _subjectCode;

        /**
         * inventoryStatus is the last argument though its field is declared among the ints.
         * objectCode, locationCode and subjectCode are three adjacent Strings, so the caller must
         * keep their order.
         */
        public SignatureParameters(int idSignature, int firm, String objectCode, String locationCode, String subjectCode, int inventoryStatus) {
            _idSignature = idSignature;
            _firm = firm;
            _objectCode = objectCode;
            _locationCode = locationCode;
            _subjectCode = subjectCode;
            _inventoryStatus = inventoryStatus;
        }

        public int get_idSignature() {
            return _idSignature;
        }

        public int get_firm() {
            return _firm;
        }

        public String get_objectCode() {
            return _objectCode;
        }

        public String get_locationCode() {
            return _locationCode;
        }

        public String get_subjectCode() {
            return _subjectCode;
        }

        public int get_inventoryStatus() {
            return _inventoryStatus;
        }
    }

    /** An RFID tag read at a location other than its object's. */
    public static class WrongLocationRfid {
        private final String _code;
        private final String _locCode;
        private final int _firm;
        private final int _type;
        private final int _locFirm;
        private final int _locType;
        /**
         * An int, so a peak RSSI read from TagData as a short, for example -62, widens into it
         * with value and sign unchanged.
         */
        private final int _rssi;
        private final int _userIdx;
        private final long _timestamp;

        /**
         * Arguments go code, firm, type, then location code, firm, type, then rssi, userIdx and
         * timestamp. The long timestamp is stored without any unit conversion.
         */
        public WrongLocationRfid(String code, int firm, int type, String locCode, int locFirm, int locType, int rssi, int userIdx, long timestamp) {
            _code = code;
            _firm = firm;
            _type = type;
            _locCode = locCode;
            _locFirm = locFirm;
            _locType = locType;
            _rssi = rssi;
            _userIdx = userIdx;
            _timestamp = timestamp;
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

        public String get_locCode() {
            return _locCode;
        }

        public int get_locFirm() {
            return _locFirm;
        }

        public int get_locType() {
            return _locType;
        }

        public int get_rssi() {
            return _rssi;
        }

        public int get_userIdx() {
            return _userIdx;
        }

        public long get_timestamp() {
            return _timestamp;
        }
    }

    /** One RFID read of an asset's tag. */
    public static class RfidScanLog {
        /**
         * Fields are declared as Strings, then ints, then the long. The constructor maps them by
         * name, so this order does not follow the argument order.
         */
        private final String _assetCode;
        private final String _rfidCode;
        private final String _locCode;
        private final int _assetFirm;
        private final int _assetType;
        private final int _locFirm;
        private final int _locType;
        private final int _userIdx;
        private final int _rssi;
        private final long _scanTime;

        /**
         * Order differs from WrongLocationRfid: userIdx and the long scanTime come before rssi,
         * and rfidCode sits between asset type and location code. A call copied from the other
         * constructor must be reordered.
         */
        public RfidScanLog(String assetCode, int assetFirm, int assetType, String rfidCode, String locCode, int locFirm, int locType, int userIdx, long scanTime, int rssi) {
            _assetCode = assetCode;
            _assetFirm = assetFirm;
            _assetType = assetType;
            _rfidCode = rfidCode;
            _locCode = locCode;
            _locFirm = locFirm;
            _locType = locType;
            _userIdx = userIdx;
            _scanTime = scanTime;
            _rssi = rssi;
        }

        public String get_assetCode() {
            return _assetCode;
        }

        public int get_assetFirm() {
            return _assetFirm;
        }

        public int get_assetType() {
            return _assetType;
        }

        public String get_rfidCode() {
            return _rfidCode;
        }

        public String get_locCode() {
            return _locCode;
        }

        public int get_locFirm() {
            return _locFirm;
        }

        public int get_locType() {
            return _locType;
        }

        public int get_userIdx() {
            return _userIdx;
        }

        public long get_scanTime() {
            return _scanTime;
        }

        public int get_rssi() {
            return _rssi;
        }
    }
}
