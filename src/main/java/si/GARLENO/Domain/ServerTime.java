package si.GARLENO.Domain;

/** The server's clock in milliseconds and its offset from UTC in milliseconds. */
public class ServerTime {
    private long _miliseconds;
    private long _timeOffset;

    public long get_miliseconds() {
        return _miliseconds;
    }

    public void set_miliseconds(long miliseconds) {
        _miliseconds = miliseconds;
    }

    public long get_timeOffset() {
        return _timeOffset;
    }

    public void set_timeOffset(long timeOffset) {
        _timeOffset = timeOffset;
    }
}
