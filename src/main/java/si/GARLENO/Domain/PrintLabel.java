package si.GARLENO.Domain;

/**
 * How many labels to print for a product of a document. Sent to the server as Gson JSON, so the
 * field names are the keys the server reads.
 */
public class PrintLabel {
    private final String _head;
    private final int _firm;
    private final int _docType;
    private final String _productCode;
    private final int _productType;
    private final int _quantity;

    public PrintLabel(String head, int firm, int docType, String productCode, int productType, int quantity) {
        _head = head;
        _firm = firm;
        _docType = docType;
        _productCode = productCode;
        _productType = productType;
        _quantity = quantity;
    }
}
