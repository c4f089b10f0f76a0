package si.GARLENO.Domain;

/** A product by its code and type. */
public class Product {
    private final String _code;
    private final int _type;

    public Product(String code, int type) {
        _code = code;
        _type = type;
    }

    public String get_code() {
        return _code;
    }

    public int get_type() {
        return _type;
    }
}
