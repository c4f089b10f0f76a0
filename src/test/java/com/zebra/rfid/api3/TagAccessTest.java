/*
 * Exercises tag access through ProtocolQC against two simulated tags, A and B. It covers
 * single-tag read, write, kill and lock, block write, erase and permalock, access sequences, and
 * the reader's state after a failed step. setUp resets the simulated and host services and
 * rebuilds both tags, so every test starts with A unlocked and B's user memory locked. Helpers
 * build AccessOperationParams from one shared TagAccess and select tags either by id or by an
 * EPC-suffix filter. The inventory helper is run after accesses to show that plain reading of both
 * tags still works. Events are taken either by inline WaitForEventNotification loops or by a
 * daemon thread that tearDown interrupts.
 */
package com.zebra.rfid.api3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qti.qrs.QRSMemoryBank;
import com.qti.qrs.SimulatedQRSService;
import com.qti.qrs.SimulatedQRSService.Tag;
import com.zebra.rfidhost.RfidHostService;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Single-tag access and access sequences on the stand-in's tag field. */
@RunWith(RobolectricTestRunner.class)
public class TagAccessTest {
    /**
     * A and B differ only in their last 16 bits, 0001 and 0002, which is what epcEndingIn selects
     * on.
     */
    private static final String A = "300833B2DDD9014000000001";
    private static final String B = "300833B2DDD9014000000002";
    /**
     * A shared instance, which is why setUp resets it.
     */
    private final SimulatedQRSService reader = SimulatedQRSService.getInstance();
    /**
     * The outer instance needed to create TagAccess's inner parameter classes with access.new.
     */
    private final TagAccess access = new TagAccess();
    /**
     * Kept so each test can inspect the tag's banks, locks and kill state directly after an
     * access.
     */
    private Tag a;
    private Tag b;
    /**
     * Set only by startEventThread; it stays null in tests that take events themselves.
     */
    private Thread eventThread;

    @Before
    public void setUp() {
        reader.reset();
        RfidHostService.reset();
        // A: user memory "1111222233334444", unlocked, with access password 0x12345678 and kill
        // password 0x87654321.
        a = new Tag(A).tid("E2801160").user("1111222233334444").accessPassword(0x12345678L).killPassword(0x87654321L);
        // B's user memory is locked under 0x0BADCAFE: writes without that password are refused,
        // while the sequence test shows that reads without it still succeed.
        b = new Tag(B).tid("E2801161").user("AAAABBBBCCCCDDDD").accessPassword(0x0BADCAFEL).lock(Tag.USER, Tag.LOCKED);
        reader.setTags(a, b);
    }

    @After
    public void tearDown() {
        // The interrupt ends the thread's loop through InterruptedException; the daemon flag
        // covers a thread still blocked elsewhere.
        if (eventThread != null)
            eventThread.interrupt();
    }

    @Test(timeout = 30000)
    public void singleTagAccessActsOnTheTagItSelects() throws InterruptedException {
        ProtocolQC protocol = connect();

        // By access filter: the TID of every tag whose EPC ends in 0002; the reports come as tag reads.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.C1G2AccessOperation(0, "", read(MEMORY_BANK.MEMORY_BANK_TID, 0, 0, 0),
                epcEndingIn(0x02), null, null, new TagData(), null, 0, false, false, false));
        while (protocol.WaitForEventNotification() != RFID_EVENT_TYPE.TAG_READ_EVENT.getValue()) {
        }
        // The filtered access runs until stopped, so it is stopped once the first tag read is in.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.StopAccess(0));
        TagData[] filtered = protocol.GetReadTags(0, null, 10, false);
        // Only B passes the filter, so there is exactly one report.
        assertEquals(1, filtered.length);
        assertEquals(B, filtered[0].getTagID());
        assertEquals("E2801161", filtered[0].getMemoryBankData());
        // A kill password of 0 is refused and leaves the reader as it was.
        assertEquals(RFIDResults.RFID_ACCESS_TAG_KILL_FAILED, byTagId(protocol, A, kill(0), new TagData()));
        // Both tags are still read, so the refused kill left no filter and killed nothing.
        assertEquals("[" + A + ", " + B + "]", inventory(protocol).toString());

        // By tag id, with the application's event thread taking the events: a write read back.
        startEventThread(protocol);
        long start = System.currentTimeMillis();
        TagData tag = new TagData();
        // A one-word write of "CAFE" at word offset 1 reports one word written.
        assertEquals(RFIDResults.RFID_API_SUCCESS, byTagId(protocol, A, write(MEMORY_BANK.MEMORY_BANK_USER, 1, "CAFE", 0x12345678L), tag));
        assertEquals(1, tag.m_nNumWordsWritten);
        // Reading 2 words from offset 0 gives word 0 unchanged ("1111") followed by the written
        // word 1 ("CAFE").
        assertEquals(RFIDResults.RFID_API_SUCCESS, byTagId(protocol, A, read(MEMORY_BANK.MEMORY_BANK_USER, 0, 2, 0x12345678L), tag));
        assertEquals(A, tag.getTagID());
        assertEquals("1111CAFE", tag.getMemoryBankData());
        // A wrong password: the read answers with the tag's refusal and no data.
        assertEquals(RFIDResults.RFID_API_SUCCESS, byTagId(protocol, A, read(MEMORY_BANK.MEMORY_BANK_USER, 0, 2, 0x1L), tag));
        assertEquals(ACCESS_OPERATION_STATUS.ACCESS_INCORRECT_PASSWORD_ERROR, tag.getOpStatus());
        assertNull(tag.getMemoryBankData());
        // B's user memory is locked: a write without its password fails and leaves it.
        assertEquals(RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED, byTagId(protocol, B, write(MEMORY_BANK.MEMORY_BANK_USER, 0, "0000", 0), tag));
        assertEquals(ACCESS_OPERATION_STATUS.ACCESS_TAG_MEMORY_LOCKED_ERROR, tag.getOpStatus());
        assertEquals("AAAABBBBCCCCDDDD", b.getBank(QRSMemoryBank.USER));
        // With A's own kill password, the kill succeeds.
        assertEquals(RFIDResults.RFID_API_SUCCESS, byTagId(protocol, A, kill(0x87654321L), tag));
        assertTrue(a.isKilled());
        // Each access ended once its tag answered, not at its 5 s stop trigger.
        assertTrue(System.currentTimeMillis() - start < 5000);

        // A killed tag and a tag not in the field answer nothing within the access wait.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetAccessOperationWaitTimeout(0, 300));
        // A was killed above, so it no longer answers.
        assertEquals(RFIDResults.RFID_ACCESS_TAG_READ_FAILED, byTagId(protocol, A, read(MEMORY_BANK.MEMORY_BANK_TID, 0, 0, 0), tag));
        assertEquals(RFIDResults.RFID_ACCESS_TAG_READ_FAILED,
                byTagId(protocol, "300833B2DDD90140000000FF", read(MEMORY_BANK.MEMORY_BANK_TID, 0, 0, 0), tag));
        ERROR_INFO error = new ERROR_INFO();
        // The vendor message describes the latest failure, the read of the missing EPC.
        protocol.GetLastErrorInfo(0, error);
        assertEquals("TIME OUT", error.vendorMessage);
        protocol.Disconnect();
    }

    @Test(timeout = 30000)
    public void lockAndBlockAccessesReportWhatTheTagDid() throws InterruptedException {
        ProtocolQC protocol = connect();
        // Started before the first access, so this test takes no events itself.
        startEventThread(protocol);
        TagData tag = new TagData();

        AccessOperationParams lock = params(ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK);
        lock.m_LockAccessParams = access.new LockAccessParams();
        lock.m_LockAccessParams.setLockPrivilege(LOCK_DATA_FIELD.LOCK_USER_MEMORY, LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE);
        lock.m_LockAccessParams.setAccessPassword(0x1L);
        // With the wrong password 0x1, the lock fails and A's user memory stays unlocked.
        assertEquals(RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED, byTagId(protocol, A, lock, tag));
        assertEquals(Tag.UNLOCKED, a.getLock(Tag.USER));
        // The same params object is reused with only the password changed.
        lock.m_LockAccessParams.setAccessPassword(0x12345678L);
        assertEquals(RFIDResults.RFID_API_SUCCESS, byTagId(protocol, A, lock, tag));
        assertEquals(Tag.LOCKED, a.getLock(Tag.USER));

        // Block write hands its data on; the block erase after it waits for its own results.
        AccessOperationParams blockWrite = params(ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE);
        blockWrite.m_WriteAccessParams = writeParams(MEMORY_BANK.MEMORY_BANK_USER, 1, "99998888", 0x12345678L);
        // Two words "9999" and "8888" written from word offset 1 replace words 1 and 2:
        // 1111|2222|3333|4444 becomes 1111|9999|8888|4444.
        assertEquals(RFIDResults.RFID_API_SUCCESS, byTagId(protocol, A, blockWrite, tag));
        assertEquals("1111999988884444", a.getBank(QRSMemoryBank.USER));
        AccessOperationParams erase = params(ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE);
        erase.m_BlockEraseAccessParams = access.new BlockEraseAccessParams();
        erase.m_BlockEraseAccessParams.setOffset(2);
        erase.m_BlockEraseAccessParams.setCount(1);
        erase.m_BlockEraseAccessParams.setAccessPassword(0x12345678L);
        // Erasing one word at offset 2 zeroes only that word: 8888 becomes 0000.
        assertEquals(RFIDResults.RFID_API_SUCCESS, byTagId(protocol, A, erase, tag));
        assertEquals("1111999900004444", a.getBank(QRSMemoryBank.USER));
        // An erase the tag refuses is not answered by the report of the erase before it.
        erase.m_BlockEraseAccessParams.setAccessPassword(0x1L);
        // The refused erase gets its own failure, so the earlier erase's success report is not
        // taken as its answer.
        assertEquals(RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED, byTagId(protocol, A, erase, tag));
        erase.m_BlockEraseAccessParams.setAccessPassword(0x12345678L);

        // Block 0 permalocked: a block write there is refused.
        AccessOperationParams permalock = params(ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK);
        permalock.m_BlockPermalockAccessParams = access.new BlockPermaLockAccessParams();
        permalock.m_BlockPermalockAccessParams.setCount(1);
        permalock.m_BlockPermalockAccessParams.setMask(new byte[] {(byte) 0x80, 0});
        permalock.m_BlockPermalockAccessParams.setAccessPassword(0x12345678L);
        assertEquals(RFIDResults.RFID_API_SUCCESS, byTagId(protocol, A, permalock, tag));
        blockWrite.m_WriteAccessParams = writeParams(MEMORY_BANK.MEMORY_BANK_USER, 0, "7777", 0x12345678L);
        // Word offset 0 lies in the permalocked block, so the write is refused with a
        // locked-memory status.
        assertEquals(RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED, byTagId(protocol, A, blockWrite, tag));
        assertEquals(ACCESS_OPERATION_STATUS.ACCESS_TAG_MEMORY_LOCKED_ERROR, tag.getOpStatus());
        // The bank is exactly as it was after the erase.
        assertEquals("1111999900004444", a.getBank(QRSMemoryBank.USER));
        protocol.Disconnect();
    }

    @Test(timeout = 30000)
    public void firstAccessFormWritesBlocksAndReportsAKillThatFoundNoTag() throws InterruptedException {
        // No event thread here: this form of the call returns the access result itself, with 200
        // as its access timeout.
        ProtocolQC protocol = connect();
        TagData tag = new TagData();

        // The last argument sends the write as a block write.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.C1G2AccessOperation(0, epcEndingIn(0x01),
                write(MEMORY_BANK.MEMORY_BANK_USER, 0, "1234", 0x12345678L), null, tag, null, 0, false, false, 200, true));
        // The block write of "1234" at offset 0 replaces only word 0.
        assertEquals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS, tag.getOpStatus());
        assertEquals("1234222233334444", a.getBank(QRSMemoryBank.USER));
        // No tag's EPC ends in 0003, so the kill finds no tag and fails.
        assertEquals(RFIDResults.RFID_ACCESS_TAG_KILL_FAILED,
                protocol.C1G2AccessOperation(0, epcEndingIn(0x03), kill(0x87654321L), null, new TagData(), null, 0, false, false, 200, false));
        // A write and a kill that the tag refuses fail.
        assertEquals(RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED, protocol.C1G2AccessOperation(0, epcEndingIn(0x02),
                write(MEMORY_BANK.MEMORY_BANK_USER, 0, "0000", 0), null, tag, null, 0, false, false, 200, false));
        // B's locked user memory is unchanged after the write without a password.
        assertEquals("AAAABBBBCCCCDDDD", b.getBank(QRSMemoryBank.USER));
        assertEquals(RFIDResults.RFID_ACCESS_TAG_KILL_FAILED,
                protocol.C1G2AccessOperation(0, epcEndingIn(0x01), kill(0x11111111L), null, tag, null, 0, false, false, 200, false));
        // A kill with the wrong password leaves A alive.
        assertFalse(a.isKilled());
        // The application's triggers are back: the inventory runs past the access timeout until
        // stopped, and reads a tag that comes into the field after that timeout.
        Tag c = new Tag("300833B2DDD9014000000003");
        // c is read only because the inventory was still running past the 200 ms timeout used
        // above, so that timeout did not bound it.
        assertEquals("[" + A + ", " + B + ", " + c.getEpc() + "]", inventory(protocol, a, b, c).toString());
        protocol.Disconnect();
    }

    @Test(timeout = 30000)
    public void accessSequenceReportsEachOperationPerTag() throws InterruptedException {
        ProtocolQC protocol = connect();
        // The three operations run in order on each tag: a whole TID read, a write of "0BAD" at
        // word 0 with no password, and a one-word user read.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.AddOperationToAccessSequence(0, readOperation(MEMORY_BANK.MEMORY_BANK_TID, 0)));
        TagAccess.Sequence.Operation write = access.new Sequence().new Operation();
        write.setAccessOperationCode(ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE);
        write.WriteAccessParams = writeParams(MEMORY_BANK.MEMORY_BANK_USER, 0, "0BAD", 0);
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.AddOperationToAccessSequence(0, write));
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.AddOperationToAccessSequence(0, readOperation(MEMORY_BANK.MEMORY_BANK_USER, 1)));
        // Deleting an operation that is not there fails and leaves the sequence.
        assertEquals(RFIDResults.RFID_COMM_SEND_ERROR, protocol.DeleteOperationFromAccessSequence(0, 5));

        assertEquals(RFIDResults.RFID_API_SUCCESS, runSequence(protocol));
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.StopAccessSequence(0));
        // Each report is keyed by EPC, opcode and bank, so three operations on two tags give six
        // entries; repeat reports with the same key overwrite.
        Map<String, String> results = results(protocol.GetReadTags(0, null, 100, false));
        Map<String, String> expected = new TreeMap<>();
        expected.put(A + " ACCESS_OPERATION_READ MEMORY_BANK_TID", "ACCESS_SUCCESS E2801160");
        expected.put(A + " ACCESS_OPERATION_WRITE MEMORY_BANK_USER", "ACCESS_SUCCESS null");
        // A's write succeeded, so the read after it sees "0BAD" in word 0.
        expected.put(A + " ACCESS_OPERATION_READ MEMORY_BANK_USER", "ACCESS_SUCCESS 0BAD");
        expected.put(B + " ACCESS_OPERATION_READ MEMORY_BANK_TID", "ACCESS_SUCCESS E2801161");
        // B's lock refuses the write, so the read after it still shows the original word 0,
        // "AAAA".
        expected.put(B + " ACCESS_OPERATION_WRITE MEMORY_BANK_USER", "ACCESS_TAG_MEMORY_LOCKED_ERROR null");
        expected.put(B + " ACCESS_OPERATION_READ MEMORY_BANK_USER", "ACCESS_SUCCESS AAAA");
        assertEquals(expected, results);

        // The sequence was used up; the next one has only its own operation, and StopAccess ends it.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.AddOperationToAccessSequence(0, readOperation(MEMORY_BANK.MEMORY_BANK_USER, 1)));
        assertEquals(RFIDResults.RFID_API_SUCCESS, runSequence(protocol));
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.StopAccess(0));
        expected.clear();
        // A still holds "0BAD" from the earlier sequence.
        expected.put(A + " ACCESS_OPERATION_READ MEMORY_BANK_USER", "ACCESS_SUCCESS 0BAD");
        expected.put(B + " ACCESS_OPERATION_READ MEMORY_BANK_USER", "ACCESS_SUCCESS AAAA");
        assertEquals(expected, results(protocol.GetReadTags(0, null, 100, false)));
        // With nothing running the reader answers that the access had stopped already.
        assertEquals(RFIDResults.RFID_READER_ALREADY_STOP, protocol.StopAccess(0));
        // A sequence asked for with a read that finds no tag starts nothing and reports the read's failure.
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.SetAccessOperationWaitTimeout(0, 300));
        AccessOperationParams failedRead = read(MEMORY_BANK.MEMORY_BANK_TID, 0, 0, 0);
        // A single read marked as a sequence goes through byTagId to an EPC that is not in the
        // field.
        failedRead.isPerformingAccessSequence = true;
        assertEquals(RFIDResults.RFID_ACCESS_TAG_READ_FAILED, byTagId(protocol, "300833B2DDD90140000000FF", failedRead, new TagData()));
        // A plain inventory after the sequence reads its tags again.
        assertEquals("[" + A + ", " + B + "]", inventory(protocol).toString());
        protocol.Disconnect();
    }

    @Test(timeout = 60000)
    public void accessWhoseStepFailsReportsTheFailureAndLeavesTheReaderAsBefore() throws InterruptedException {
        ProtocolQC protocol = connect();
        TagData tag = new TagData();
        AccessOperationParams lock = params(ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK);
        lock.m_LockAccessParams = access.new LockAccessParams();
        lock.m_LockAccessParams.setLockPrivilege(LOCK_DATA_FIELD.LOCK_USER_MEMORY, LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE);
        // The wrong password, reused across all the failing calls below.
        lock.m_LockAccessParams.setAccessPassword(0x1L);

        // A tag id longer than the EPC that answers: the lock ends as a failure.
        assertEquals(RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED, byTagId(protocol, A + "0000", lock, tag));
        // Both tags are still read, so the failed lock left no filter in place.
        assertEquals("[" + A + ", " + B + "]", inventory(protocol).toString());

        // The access triggers refused: nothing runs, and the reader is left unfiltered.
        reader.refuseCalls("setTriggerParams");
        // Lock and write both fail at the send, and after each one the inventory still reads both
        // tags.
        assertEquals(RFIDResults.RFID_COMM_SEND_ERROR, byTagId(protocol, A, lock, tag));
        assertEquals("[" + A + ", " + B + "]", inventory(protocol).toString());
        assertEquals(RFIDResults.RFID_COMM_SEND_ERROR, byTagId(protocol, A, write(MEMORY_BANK.MEMORY_BANK_USER, 0, "0000", 0x12345678L), tag));
        assertEquals("[" + A + ", " + B + "]", inventory(protocol).toString());

        // The start refused: each access reports it, though putting the reader back succeeds.
        protocol.Disconnect();
        reader.reset();
        reader.setTags(a, b);
        protocol = connect();
        reader.refuseCalls("startAccess");
        assertEquals(RFIDResults.RFID_COMM_SEND_ERROR, byTagId(protocol, A, read(MEMORY_BANK.MEMORY_BANK_TID, 0, 0, 0), tag));
        assertEquals(RFIDResults.RFID_COMM_SEND_ERROR, byTagId(protocol, A, write(MEMORY_BANK.MEMORY_BANK_USER, 0, "0000", 0x12345678L), tag));
        assertEquals(RFIDResults.RFID_COMM_SEND_ERROR, byTagId(protocol, A, lock, tag));
        assertEquals(RFIDResults.RFID_COMM_SEND_ERROR, byTagId(protocol, A, kill(0x87654321L), tag));
        // A's bank and kill state are unchanged, so none of the four accesses ran.
        assertEquals("1111222233334444", a.getBank(QRSMemoryBank.USER));
        assertFalse(a.isKilled());
        protocol.Disconnect();
    }

    private ProtocolQC connect() {
        // A fresh ProtocolQC for each call; its connection is asserted here.
        ProtocolQC protocol = new ProtocolQC();
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.Connect("", 0));
        return protocol;
    }

    /** The application's event thread: takes each event as it comes. */
    private void startEventThread(ProtocolQC protocol) {
        // Loops until interrupted; the InterruptedException from WaitForEventNotification ends it.
        eventThread = new Thread(() -> {
            try {
                while (true)
                    protocol.WaitForEventNotification();
            } catch (InterruptedException e) {
                // the test is over
            }
        });
        // A daemon thread keeps a thread that is still running from holding the JVM open.
        eventThread.setDaemon(true);
        eventThread.start();
    }

    /**
     * Runs an inventory for longer than a 200 ms access timeout, then puts the given tags in the
     * field for a few rounds, stops it and returns the EPCs read.
     */
    private Set<String> inventory(ProtocolQC protocol, Tag... field) throws InterruptedException {
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.PerformInventory(0, null, null, null));
        // Waiting for the first tag read means the sleep below counts from a running inventory.
        while (protocol.WaitForEventNotification() != RFID_EVENT_TYPE.TAG_READ_EVENT.getValue()) {
        }
        // 400 ms is longer than the 200 ms access timeout, so a stop tied to that timeout would
        // already have happened.
        Thread.sleep(400);
        if (field.length > 0) {
            // The field is replaced, and 300 ms leaves time for a few read rounds.
            reader.setTags(field);
            Thread.sleep(300);
        }
        assertEquals(RFIDResults.RFID_API_SUCCESS, protocol.StopInventory(0));
        // Events are taken up to the stop event before the reads are collected.
        while (protocol.WaitForEventNotification() != RFID_EVENT_TYPE.INVENTORY_STOP_EVENT.getValue()) {
        }
        // The TreeSet removes repeat reads and sorts, so toString gives "[A, B]" in EPC order.
        Set<String> ids = new TreeSet<>();
        for (TagData tag : protocol.GetReadTags(0, null, 1000, false))
            ids.add(tag.getTagID());
        return ids;
    }

    private static RFIDResults byTagId(ProtocolQC protocol, String tagId, AccessOperationParams params, TagData tag) {
        // Targets one tag by id, with no filter; the outcome is the call's return value and the
        // filled-in tag.
        return protocol.C1G2AccessOperation(0, tagId, params, null, null, null, tag, null, 0, false, true, false);
    }

    /** Starts the sequence on every tag and waits until both tags' reports are in. */
    private static RFIDResults runSequence(ProtocolQC protocol) throws InterruptedException {
        // Params with only isPerformingAccessSequence set run the operations added through
        // AddOperationToAccessSequence; the empty tag id reaches every tag.
        AccessOperationParams params = new AccessOperationParams();
        params.isPerformingAccessSequence = true;
        RFIDResults result = protocol.C1G2AccessOperation(0, "", params, null, null, null, new TagData(), null, 0, false, false, false);
        int reads = 0;
        // Counts tag read events until there are two, one per tag, and skips other event types;
        // there is no timeout of its own, so the test timeout bounds it.
        while (reads < 2) {
            if (protocol.WaitForEventNotification() == RFID_EVENT_TYPE.TAG_READ_EVENT.getValue())
                reads++;
        }
        return result;
    }

    private static Map<String, String> results(TagData[] tags) {
        // Keys that repeat keep the last report's value.
        Map<String, String> results = new TreeMap<>();
        for (TagData tag : tags)
            results.put(tag.getTagID() + " " + tag.getOpCode() + " " + tag.getMemoryBank(), tag.getOpStatus() + " " + tag.getMemoryBankData());
        return results;
    }

    /** Selects the tags whose EPC's last word is lastWord. */
    private static AccessFilter epcEndingIn(int lastWord) {
        AccessFilter filter = new AccessFilter();
        // The 32 bits before the EPC in the EPC bank plus 80 bits into a 96-bit EPC point at its
        // last 16 bits.
        filter.TagPatternA.setBitOffset(32 + 80);
        // The word is split high byte first: lastWord 0x02 gives {0x00, 0x02}, matching B's
        // trailing "0002".
        filter.TagPatternA.setTagPattern(new byte[] {(byte) (lastWord >> 8), (byte) lastWord});
        filter.TagPatternA.setTagPatternBitCount(16);
        return filter;
    }

    private static AccessOperationParams params(ProtocolAbstract.ACCESS_OPERATION_CODE code) {
        // Sets only the opcode; callers attach the matching params object.
        AccessOperationParams params = new AccessOperationParams();
        params.m_AccessOperationCode = code;
        return params;
    }

    /**
     * Offset and count are in words: count 2 returns 8 hex digits, and count 0 returns the whole
     * TID in these tests.
     */
    private AccessOperationParams read(MEMORY_BANK bank, int offset, int count, long password) {
        AccessOperationParams params = params(ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ);
        params.m_ReadAccessParams = access.new ReadAccessParams();
        params.m_ReadAccessParams.setMemoryBank(bank);
        params.m_ReadAccessParams.setOffset(offset);
        params.m_ReadAccessParams.setCount(count);
        params.m_ReadAccessParams.setAccessPassword(password);
        return params;
    }

    private AccessOperationParams write(MEMORY_BANK bank, int offset, String data, long password) {
        AccessOperationParams params = params(ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE);
        params.m_WriteAccessParams = writeParams(bank, offset, data, password);
        return params;
    }

    private TagAccess.WriteAccessParams writeParams(MEMORY_BANK bank, int offset, String data, long password) {
        TagAccess.WriteAccessParams write = access.new WriteAccessParams();
        write.setMemoryBank(bank);
        write.setOffset(offset);
        write.setWriteData(data);
        write.setAccessPassword(password);
        return write;
    }

    private AccessOperationParams kill(long password) {
        AccessOperationParams params = params(ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL);
        params.m_KillAccessParams = access.new KillAccessParams();
        params.m_KillAccessParams.setKillPassword(password);
        return params;
    }

    private TagAccess.Sequence.Operation readOperation(MEMORY_BANK bank, int count) {
        // A new Operation already has its ReadAccessParams, so they are set in place; the password
        // and offset are left at their defaults.
        TagAccess.Sequence.Operation read = access.new Sequence().new Operation();
        read.setAccessOperationCode(ProtocolAbstract.ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ);
        read.ReadAccessParams.setMemoryBank(bank);
        read.ReadAccessParams.setCount(count);
        return read;
    }
}
