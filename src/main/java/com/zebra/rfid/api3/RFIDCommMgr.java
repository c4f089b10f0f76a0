package com.zebra.rfid.api3;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Holds the commands waiting to go to the reader, in the order they were added; the serial sender
 * takes them one at a time.
 */
public class RFIDCommMgr {
    private static RFIDCommMgr rfidCommMgr = null;

    private final BlockingQueue<CommandData> commandQueue = new LinkedBlockingQueue<>();

    public static class CommandData {
        private final String command;

        CommandData(String command) {
            this.command = command;
        }

        public String getCommand() {
            return command;
        }
    }

    public static synchronized RFIDCommMgr getRfidCommMgr() {
        if (rfidCommMgr == null) {
            rfidCommMgr = new RFIDCommMgr();
        }
        return rfidCommMgr;
    }

    public void addCommand(String command) {
        commandQueue.add(new CommandData(command));
    }

    /** The oldest waiting command, or null when none waits. */
    public CommandData getNextCommand() {
        return commandQueue.poll();
    }
}
