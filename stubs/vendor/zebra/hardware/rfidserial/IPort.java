// Stands in for vendor.zebra.hardware.rfidserial.IPort, the terminal's vendor service of the serial
// port that the RFID reader module sits on (the device cannot be had here). A plain in-memory port
// driven by a run: feed() gives the chunks of bytes the reader sends, refuseNextWrite() makes the next
// writeData answer false, die() makes reads fail as a dead service's do, written() tells what was
// written; setService() plugs the port in or out.
package vendor.zebra.hardware.rfidserial;

import android.os.DeadObjectException;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class IPort {
    /** How long a read with a negative timeout waits for a chunk before it answers 0 bytes. */
    private static final int POLL_MS = 50;

    private static volatile IPort service;

    private final LinkedBlockingDeque<byte[]> chunks = new LinkedBlockingDeque<>();
    private final List<byte[]> written = new ArrayList<>();
    private boolean refuseWrite;
    private volatile boolean dead;

    /** The port the service hands out, or null when no serial port is there. */
    public static IPort getService() {
        return service;
    }

    public static void setService(IPort port) {
        service = port;
    }

    /** Queues one chunk of bytes; each read hands out at most one chunk. */
    public void feed(byte[] chunk) {
        chunks.add(chunk.clone());
    }

    public synchronized void refuseNextWrite() {
        refuseWrite = true;
    }

    /** Every later read throws, as calls into a service whose process died do. */
    public void die() {
        dead = true;
    }

    public synchronized List<byte[]> written() {
        return new ArrayList<>(written);
    }

    /** Copies the next chunk (as much as fits) into buffer; 0 when none came within the timeout. */
    public int readData(byte[] buffer, int timeoutMs) throws RemoteException {
        if (dead) {
            throw new DeadObjectException();
        }
        byte[] chunk;
        try {
            chunk = chunks.poll(timeoutMs < 0 ? POLL_MS : timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
        if (chunk == null) {
            return 0;
        }
        int len = Math.min(chunk.length, buffer.length);
        System.arraycopy(chunk, 0, buffer, 0, len);
        if (len < chunk.length) {
            byte[] rest = new byte[chunk.length - len];
            System.arraycopy(chunk, len, rest, 0, rest.length);
            chunks.addFirst(rest);
        }
        return len;
    }

    public synchronized boolean writeData(byte[] data) throws RemoteException {
        if (refuseWrite) {
            refuseWrite = false;
            return false;
        }
        written.add(data.clone());
        return true;
    }
}
