/*
 * Carries one complete set of connection settings: terminal index, user name and password, web
 * service domain, path and name, and timeout. They are fixed at construction and read back
 * unchanged through the getters.
 */
package si.GARLENO.Domain;

/** One set of web service connection settings, given apart from the preferences. */
public class ConnectionSettingsValues {
    /**
     * Boxed, unlike the int timeout, so null may be passed. get_terminalIdx then returns null, and
     * unboxing that result into an int throws NullPointerException.
     */
    private final Integer _terminalIdx;
    private final String _userName;
    private final String _userPassword;
    private final String _webServiceDomain;
    private final String _webServicePath;
    private final String _webServiceName;
    private final int _webServiceTimeout;

    /**
     * Stores each argument as given, with no check for null or empty strings.
     */
    public ConnectionSettingsValues(Integer terminalIdx, String userName, String userPassword, String webServiceDomain, String webServicePath, String webServiceName, int webServiceTimeout) {
        _terminalIdx = terminalIdx;
        _userName = userName;
        _userPassword = userPassword;
        _webServiceDomain = webServiceDomain;
        _webServicePath = webServicePath;
        _webServiceName = webServiceName;
        _webServiceTimeout = webServiceTimeout;
    }

    public Integer get_terminalIdx() {
        return _terminalIdx;
    }

    public String get_userName() {
        return _userName;
    }

    public String get_userPassword() {
        return _userPassword;
    }

    public String get_webServiceDomain() {
        return _webServiceDomain;
    }

    public String get_webServicePath() {
        return _webServicePath;
    }

    public String get_webServiceName() {
        return _webServiceName;
    }

    public int get_webServiceTimeout() {
        return _webServiceTimeout;
    }
}
