/*
 * Moves bytes between an RFID reader and a listener over one of two transports, a UsbSerialPort or
 * an IPort service interface, whichever the constructor supplied. run() becomes the receive loop
 * on the caller's thread: it waits until RfidUsbMgr reports the reader ready, then repeatedly
 * reads and hands each chunk to Listener.onNewData. It also starts a sender thread that blocks on
 * writeQueue; each "data" token makes it flush bytes queued by writeAsync and then send the next
 * command from RFIDCommMgr. stop() clears running, marks the state STOPPING and posts "end" so
 * both loops finish, and run's finally block sets the state back to STOPPED.
 */
package com.zebra.rfid.api3;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

import vendor.zebra.hardware.rfidserial.IPort;

public class SerialInputOutputManager implements Runnable {
    private static final String TAG = "RFIDSerialIOMgr";
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("API3");
    private static final int BUFSIZ = 8192;
    private static final boolean DEBUG = false;

    public enum State {
        STOPPED,
        RUNNING,
        STOPPING
    }
    /**
     * Static, so every instance shares one state: while any manager is running, run() on another
     * instance throws IllegalStateException.
     */
    private static volatile State mState = State.STOPPED;

    private Context mContext = null;
    private UsbSerialPort mSerialPort;
    /**
     * Checked by both the receive loop and the sender thread; volatile so a stop() from another
     * thread is seen by both. Nothing here sets it back to true.
     */
    volatile boolean running = true;

    private final IPort mIport;

    private Listener mListener;

    /**
     * Used only by UsbSerialPort.read; the IPort path always reads with -1.
     */
    private int mReadTimeout = 0;

    /**
     * Used only by UsbSerialPort.write; IPort.writeData takes no timeout.
     */
    private int mWriteTimeout = 50;

    /**
     * Reads fill mReadBuffer's backing array directly, while writeAsync appends to mWriteBuffer
     * until sendData drains it; more than 8192 pending bytes makes put throw
     * BufferOverflowException.
     */
    private final ByteBuffer mReadBuffer = ByteBuffer.allocate(BUFSIZ);
    private final ByteBuffer mWriteBuffer = ByteBuffer.allocate(BUFSIZ);

    public interface Listener {

        Boolean isConnected();

        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    public SerialInputOutputManager(Context context, UsbSerialPort serialPort, Listener listener) {
        mSerialPort = serialPort;
        mListener = listener;
        mContext = context;
        mIport = null;
    }
    public SerialInputOutputManager(Context context, IPort iport, RfidUsbMgr listener) {
        mIport = iport;
        mListener = listener;
        mContext = context;
        mSerialPort = null;
    }
    /**
     * Performs one blocking read and returns its count; only a positive count sends the listener a
     * copy of exactly that many bytes. The backing array is reused by the next read, so the
     * listener must get its own copy.
     */
    private int readData() throws IOException {
        final byte[] buffer;
        int len = 0;
        synchronized (this) {
            buffer = mReadBuffer.array();
        }
        if(mSerialPort != null) {
            len = mSerialPort.read(buffer, mReadTimeout);
        } else {
            if(mIport != null) {
                try {
                    // A RemoteException fails the read as an IOException from the USB port does.
                    len = mIport.readData(buffer,-1);
                    LOGGER.log(Level.INFO," readData ret = " + len);
                } catch (RemoteException e) {
                    throw new IOException(e);
                }
            }
        }
        if (len > 0) {
            // Copy the returned data.
            final Listener listener = getListener();
            if(listener != null) {
                byte[] data = new byte[len];
                System.arraycopy(buffer, 0, data, 0, len);
                LOGGER.log(Level.INFO, "<<<<<< APP-DATA onNewData"+data);
                listener.onNewData(data);
            }
        }
        return len;
    }

    /**
     * Takes at most one command per wake-up and writes its string bytes in the platform default
     * charset; write errors are only logged and the command is not retried.
     */
    private void sendCmndData() {
        RFIDCommMgr.CommandData cmdata = RFIDCommMgr.getRfidCommMgr().getNextCommand();
        if(cmdata == null) {
            return;
        }

        LOGGER.log(Level.INFO,">>>>>> APP-DATA ( "+cmdata.getCommand().length()+")"+cmdata.getCommand());
        byte []writedata = cmdata.getCommand().getBytes();
        try{
            if(mSerialPort != null)
                mSerialPort.write(writedata, mWriteTimeout);
            else {
                if(mIport != null)
                    mIport.writeData(writedata);
            }
        }
        catch (IOException e)
        {
            LOGGER.log(Level.INFO,e.getMessage());
        }
        catch(RemoteException e)
        {
            LOGGER.log(Level.INFO,e.getMessage());
        }
    }
    /**
     * Pending bytes equal position(): after writeAsync calls of 5 and 3 bytes, limit is 8, rewind
     * and get copy those 8 bytes, and clear resets position to 0. The port write happens outside
     * the lock so writeAsync is not held up. If the listener reports no connection, the drained
     * bytes are dropped.
     */
    final void sendData() {

        byte[] buffer = null;
        int limit=0;
        synchronized (mWriteBuffer) {
            limit = mWriteBuffer.position();
            if(limit > 0) {
                buffer = new byte[limit];
                ((Buffer) mWriteBuffer).rewind();
                mWriteBuffer.get(buffer, 0, limit);
                ((Buffer) mWriteBuffer).clear();
            }
        }
        if(limit > 0  && mListener.isConnected() && buffer != null) {
            try {
                writeQueue.put("data");
            } catch (InterruptedException e) {
            }

            try {
                // A serial write returning 0 or an IPort write returning false goes to onRunError
                // and clears skipTest, so the receive loop re-checks the USB connection before its
                // next read.
                if (mSerialPort != null && mSerialPort.write(buffer, mWriteTimeout) == 0) {
                    Exception nwException = new Exception("writefailed");
                    mListener.onRunError(nwException);
                    skipTest = false;
                } else {
                    if (mIport != null) {
                        boolean written = mIport.writeData(buffer);
                        if (!written) {
                            Exception nwException = new Exception("writefailed");
                            mListener.onRunError(nwException);
                            skipTest = false;
                        }
                    }
                }
            } catch(IOException e)
            {
                LOGGER.log(Level.INFO,e.getMessage());

            }
            catch(RemoteException e)
            {
                LOGGER.log(Level.INFO,e.getMessage());
            }
        }
    }

    public synchronized Listener getListener() {
        return mListener;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public synchronized State getState() {
        return mState;
    }

    public int getWriteTimeout() {
        return mWriteTimeout;
    }
    /**
     * Set once the connection check passes so later iterations read without re-checking.
     */
    private boolean skipTest=false;
    private Thread sendThread = null;
    @Override
    public void run() {
        synchronized (this) {
            // Check and set share one lock, so two concurrent run() calls on this instance cannot
            // both start.
            if (getState() != State.STOPPED) {
                LOGGER.log(Level.INFO,"Running ..."+getState());
                throw new IllegalStateException("Already running");
            }
            mState = State.RUNNING;
        }
        LOGGER.log(Level.INFO,"Running ...");
        // Sender thread: waits for queued write requests and pushes pending data to the port
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The "end" token, an interrupt, or running being false ends this loop; restoring
                // the interrupt flag after InterruptedException makes the while condition fail.
                while (running && !Thread.currentThread().isInterrupted()) {
                    try {
                        String request = writeQueue.take();
                        if ("end".equals(request)) {
                            break;
                        }
                        sendData();
                        sendCmndData();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
        sendThread.start();
        try {
            while (!Thread.currentThread().isInterrupted() && running && getState() == State.RUNNING) {
                // test for usb connection
                if (!skipTest && !RfidUsbMgr.getInstance("longRange").isReady()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();  // set interrupt flag
                        Log.e(TAG, "Receive thread interrupted", e);
                    }
                    // After a 500 ms pause, only an explicit FALSE from reConnect stops the
                    // manager; true or null keeps retrying.
                    if (Boolean.FALSE.equals(RfidUsbMgr.getInstance("longRange").reConnect(mContext))) {
                        stop();
                    }
                    continue;
                }
                skipTest = true;

                // An IOException here, including a wrapped RemoteException, leaves the loop and
                // reaches the listener's onRunError.
                readData();
            }
            Log.i(TAG, "Recieving status mState=" + getState());
        } catch (Exception e) {
        	Log.e(TAG, "Run ending due to exception", e);
            final Listener listener = getListener();
            if (listener != null) {
              listener.onRunError(e);
            }
        } finally {
            // Always reached, so the state returns to STOPPED and the sender ends even after an exception.
            sendThread.interrupt();
            synchronized (this) {
                mState = State.STOPPED;
                LOGGER.log(Level.INFO,"Stopped");
            }
        }
    }

    public synchronized void setListener(Listener listener) {
        mListener = listener;
    }

    public void setReadTimeout(int timeout) {
        // when set if already running, read already blocks and the new value will not become effective now
        if (mReadTimeout == 0 && timeout != 0 && mState != State.STOPPED)
            throw new IllegalStateException("Set readTimeout before SerialInputOutputManager is started");
        // Refused only when going from 0 to non-zero while not STOPPED; any other change is stored
        // at once.
        mReadTimeout = timeout;
    }

    public void setUsbSerialPort(UsbSerialPort usbSerialPort) {
        mSerialPort = usbSerialPort;
    }

    public void setWriteTimeout(int timeout) {
        mWriteTimeout = timeout;
    }

    /**
     * Clears running before posting "end", so the sender fails its loop check once woken; the
     * interrupt covers a sender blocked in take(). The receive loop ends after its current read
     * returns, since the state is no longer RUNNING.
     */
    public synchronized void stop() {
        running = false;

        if (getState() == State.RUNNING) {
            LOGGER.log(Level.INFO,"Stop requested");
            mState = State.STOPPING;
        }
        if(sendThread != null)
            sendThread.interrupt();
        try {
            writeQueue.put("end");
        } catch (InterruptedException e) {

        }
    }
    /**
     * Unbounded queue of wake-up tokens for the sender: "data" asks for a flush, "end" makes it
     * exit.
     */
    BlockingQueue<String> writeQueue = new LinkedBlockingQueue();

    /**
     * Queues one token per call, so one flush may send bytes from several calls; later tokens then
     * find an empty buffer, which sendData skips while sendCmndData still runs.
     */
    public void writeAsync(byte[] dataBuffer) {
        synchronized (mWriteBuffer) {
            mWriteBuffer.put(dataBuffer);

            try {
                writeQueue.put("data");
            } catch (InterruptedException e) {
                LOGGER.log(Level.INFO,e.getMessage());
            }
        }
    }

}
