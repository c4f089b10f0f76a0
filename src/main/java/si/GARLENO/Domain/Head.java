/*
 * Holds the head string, firm and document type that identify one document, set once in the
 * constructor and returned by the getters.
 */
package si.GARLENO.Domain;

/** A document head: its number, firm and document type. */
public class Head {
    private final String _head;
    private final int _firm;
    private final int _docType;

    public Head(String head, int firm, int docType) {
        _head = head;
        _firm = firm;
        _docType = docType;
    }

    public String get_head() {
        return _head;
    }

    public int get_firm() {
        return _firm;
    }

    public int get_docType() {
        return _docType;
    }
}
