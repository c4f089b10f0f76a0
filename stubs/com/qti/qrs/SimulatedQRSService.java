// Stands in for the terminal's RFID reader chip service behind com.qti.qrs.IQRSService (the device
// cannot be had here): a small simulated reader with a field of tags that a run sets. Calls answer
// at once with a QRSStatus and report their outcome on the reader's own thread through the
// client's callbacks, as the chip service does. Inventory reports, access results, prefilter
// selection, locating RSSI and the configuration handed back all come from the run's input.
//
// A run drives it through getInstance(): reset(), setTags(...) with Tag objects (EPC, TID, user
// memory, access and kill passwords, lock state, killed, RSSI; accesses change them in place),
// setStatusCheckResult(code) to make the service's status check (getstatus) fail, refuseCalls(...)
// to make named calls answer a refusal (refuseCallsAfter(n, ...) after n normal answers), and
// setReaderCapabilities(...) to replace the capabilities it reports.
package com.qti.qrs;

import android.os.RemoteException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SimulatedQRSService extends IQRSService.Stub {
    private static final Logger LOGGER = Logger.getLogger("SimulatedQRSService");
    /** Time between two inventory (or search) rounds, each reporting the tags it selects. */
    private static final int ROUND_MS = 100;
    private static final int NOT_ACTIVE = 20;
    private static final int BUSY = 1;
    private static final int REFUSED = 2;

    private static final SimulatedQRSService INSTANCE = new SimulatedQRSService();

    private final ScheduledExecutorService reader = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "QRS simulated reader");
        t.setDaemon(true);
        return t;
    });

    private final List<Tag> tags = new ArrayList<>();
    private int statusCheckResult;
    private final Set<String> refusedCalls = new HashSet<>();
    private final Map<String, Integer> answersBeforeRefusal = new HashMap<>();
    private QRSReaderCapabilities capabilities;
    private IQRSCallback listener;
    private QRSCallback callback;
    private boolean active;

    /** Configuration in force, and the one staged by the set calls until applyConfig. */
    private QRSConfig applied;
    private QRSSetReaderConfig stagedRf;
    private List<QRSPreFilterParam> stagedPreFilters;
    private QRSSingulationControl stagedSingulation;
    private QRSStartStopTriggers stagedTriggers;
    private QRSReportParams stagedReport;

    private enum Operation { NONE, INVENTORY, SEARCH, ACCESS }

    private Operation running = Operation.NONE;
    /** Counts the operations started, so timers and rounds of an earlier one do nothing. */
    private int operationId;

    private SimulatedQRSService() {
        reset();
    }

    /** The one reader chip of this terminal. */
    public static SimulatedQRSService getInstance() {
        return INSTANCE;
    }

    // ---- the run's input ----

    /** Back to power-up: no tags, no client, not active, default capabilities and configuration. */
    public synchronized void reset() {
        operationId++;
        running = Operation.NONE;
        tags.clear();
        statusCheckResult = 0;
        refusedCalls.clear();
        answersBeforeRefusal.clear();
        capabilities = defaultCapabilities();
        listener = null;
        callback = null;
        active = false;
        QRSSetReaderConfig rf = new QRSSetReaderConfig();
        rf.setTx_power(300);
        rf.setTari(25000);
        QRSStartStopTriggers triggers = new QRSStartStopTriggers();
        triggers.setStopTriggerType(2);
        applied = new QRSConfig(rf, new ArrayList<>(), new QRSSingulationControl(), triggers, new QRSReportParams());
        unstage();
    }

    /** The tags in the reader's field; accesses change these objects in place. */
    public synchronized void setTags(Tag... field) {
        tags.clear();
        tags.addAll(Arrays.asList(field));
    }

    public synchronized List<Tag> getTags() {
        return new ArrayList<>(tags);
    }

    /** The status code getstatus answers with (0: the service is fine). */
    public synchronized void setStatusCheckResult(int status) {
        statusCheckResult = status;
    }

    /** Service calls (by method name, such as "setTriggerParams") that answer a refusal until reset. */
    public synchronized void refuseCalls(String... calls) {
        refusedCalls.addAll(Arrays.asList(calls));
    }

    /** Service calls that answer normally the given number of times, then refuse until reset. */
    public synchronized void refuseCallsAfter(int answers, String... calls) {
        for (String call : calls)
            answersBeforeRefusal.put(call, answers);
    }

    public synchronized void setReaderCapabilities(QRSReaderCapabilities readerCapabilities) {
        capabilities = readerCapabilities;
    }

    // ---- IQRSService ----

    @Override
    public synchronized QRSStatus getstatus(IQRSCallback clientListener) {
        listener = clientListener;
        QRSStatus status = new QRSStatus(statusCheckResult, statusCheckResult == 0 ? null : "reader chip not responding", null);
        toListener(l -> l.onGetStatus(status));
        return status;
    }

    @Override
    public synchronized QRSStatus registerCallback(QRSCallback readerCallback) {
        callback = readerCallback;
        toCallback(QRSCallback::onRegistered);
        return new QRSStatus(0);
    }

    @Override
    public synchronized QRSStatus activate(int frequencyMode, boolean statusMode) {
        active = true;
        toListener(l -> l.onActivate(new QRSStatus(0)));
        return new QRSStatus(0);
    }

    @Override
    public synchronized QRSStatus deactivate() {
        operationId++;
        running = Operation.NONE;
        active = false;
        toListener(l -> l.onDeactivate(new QRSStatus(0)));
        return new QRSStatus(0);
    }

    @Override
    public synchronized QRSStatus fetchReaderCap() {
        QRSStatus refused = refuse("fetchReaderCap");
        if (refused != null)
            return refused;
        QRSReaderCapabilities caps = copy(capabilities);
        toListener(l -> l.onReaderCap(new QRSStatus(0, "reader capabilities", caps)));
        return new QRSStatus(0);
    }

    @Override
    public synchronized QRSStatus fetchConfig(boolean oemLanguageSelection, boolean oemRegulatoryCompliance,
                                              boolean oemRfidGen2Settings, boolean oemRfidMultiControlProfile,
                                              boolean attachDeviceID) {
        QRSStatus refused = refuse("fetchConfig");
        if (refused != null)
            return refused;
        QRSConfig config = copy(applied);
        toCallback(c -> c.onFetchConfig(antenna0(), config, true));
        return new QRSStatus(0);
    }

    @Override
    public synchronized QRSStatus setRFConfig(QRSSetReaderConfig rfConfig) {
        QRSStatus refused = refuse("setRFConfig");
        if (refused != null)
            return refused;
        stagedRf = copy(rfConfig);
        return new QRSStatus(0);
    }

    @Override
    public synchronized QRSStatus setReportParams(QRSReportParams reportParams) {
        QRSStatus refused = refuse("setReportParams");
        if (refused != null)
            return refused;
        stagedReport = copy(reportParams);
        return new QRSStatus(0);
    }

    @Override
    public synchronized QRSStatus setPreFilter(List<QRSPreFilterParam> prefilterList) {
        QRSStatus refused = refuse("setPreFilter");
        if (refused != null)
            return refused;
        stagedPreFilters = prefilterList == null ? new ArrayList<>() : copy(new ArrayList<>(prefilterList));
        return new QRSStatus(0);
    }

    @Override
    public synchronized QRSStatus setSingulationControl(QRSSingulationControl singulationControl) {
        QRSStatus refused = refuse("setSingulationControl");
        if (refused != null)
            return refused;
        stagedSingulation = copy(singulationControl);
        return new QRSStatus(0);
    }

    @Override
    public synchronized QRSStatus setTriggerParams(QRSStartStopTriggers startStopTriggers) {
        QRSStatus refused = refuse("setTriggerParams");
        if (refused != null)
            return refused;
        stagedTriggers = copy(startStopTriggers);
        return new QRSStatus(0);
    }

    @Override
    public synchronized QRSStatus applyConfig(QRSAntennaID antennaID, boolean activateAntennas) {
        QRSStatus refused = refuse("applyConfig");
        if (refused != null)
            return refused;
        applied = new QRSConfig(stagedRf, stagedPreFilters, stagedSingulation, stagedTriggers, stagedReport);
        unstage();
        QRSAntennaID antenna = copy(antennaID);
        toCallback(c -> c.onConfigApplied(antenna, true));
        return new QRSStatus(0);
    }

    @Override
    public synchronized QRSStatus setAllConfig(QRSSetReaderConfig rfConfig, List<QRSPreFilterParam> prefilterList,
                                               QRSSingulationControl singulationControl,
                                               QRSStartStopTriggers startStopTriggers, QRSReportParams reportParams,
                                               boolean execution) {
        if (!active)
            return notActive();
        if (rfConfig != null)
            stagedRf = copy(rfConfig);
        if (prefilterList != null)
            stagedPreFilters = copy(new ArrayList<>(prefilterList));
        if (singulationControl != null)
            stagedSingulation = copy(singulationControl);
        if (startStopTriggers != null)
            stagedTriggers = copy(startStopTriggers);
        if (reportParams != null)
            stagedReport = copy(reportParams);
        if (execution) {
            applied = new QRSConfig(stagedRf, stagedPreFilters, stagedSingulation, stagedTriggers, stagedReport);
            unstage();
        }
        QRSAntennaID antenna = copy(stagedRf.getqRSAntennaID());
        toCallback(c -> c.onConfigApplied(antenna, true));
        return new QRSStatus(0);
    }

    @Override
    public synchronized QRSStatus startScan(QRSAntennaID antennaID) {
        QRSStatus refused = refuseStart("startScan");
        if (refused != null)
            return refused;
        int id = begin(Operation.INVENTORY);
        QRSStartStopTriggers triggers = applied.getqRSStartStopTriggers();
        toCallback(c -> c.onInventoryStarted(true));
        Set<String> seen = new HashSet<>();
        int[] rounds = {0};
        reader.scheduleWithFixedDelay(() -> inventoryRound(id, seen, rounds, triggers), 0, ROUND_MS, TimeUnit.MILLISECONDS);
        if (triggers.getStopTriggerType() == 3 || (triggers.getStopTriggerType() == 4 && triggers.getTimeout() > 0))
            reader.schedule(() -> end(id, Operation.INVENTORY), triggers.getTimeout(), TimeUnit.MILLISECONDS);
        return new QRSStatus(0);
    }

    @Override
    public synchronized QRSStatus stopScan() {
        return stop(Operation.INVENTORY);
    }

    @Override
    public synchronized QRSStatus startSearchTag(QRSAntennaID antennaID) {
        QRSStatus refused = refuseStart("startSearchTag");
        if (refused != null)
            return refused;
        int id = begin(Operation.SEARCH);
        toCallback(c -> c.onInventoryStarted(true));
        reader.scheduleWithFixedDelay(() -> searchRound(id), 0, ROUND_MS, TimeUnit.MILLISECONDS);
        return new QRSStatus(0);
    }

    @Override
    public synchronized QRSStatus stopSearchTag() {
        return stop(Operation.SEARCH);
    }

    @Override
    public synchronized QRSStatus startAccess(List<QRSAccessSequence> sequences, QRSAccessParam accessParam) {
        QRSStatus refused = refuseStart("startAccess");
        if (refused != null)
            return refused;
        int id = begin(Operation.ACCESS);
        QRSStartStopTriggers triggers = applied.getqRSStartStopTriggers();
        List<QRSAccessSequence> operations = sequences == null ? new ArrayList<>() : copy(new ArrayList<>(sequences));
        QRSAccessParam filter = copy(accessParam);
        toCallback(c -> c.onAccessOperationStarted(true));
        // The tags answer in the reader's next round, after the start has been reported.
        reader.schedule(() -> accessPass(id, operations, filter, triggers), ROUND_MS, TimeUnit.MILLISECONDS);
        if (triggers.getStopTriggerType() == 3 || (triggers.getStopTriggerType() == 4 && triggers.getTimeout() > 0))
            reader.schedule(() -> end(id, Operation.ACCESS), triggers.getTimeout(), TimeUnit.MILLISECONDS);
        return new QRSStatus(0);
    }

    @Override
    public synchronized QRSStatus stopAccess() {
        return stop(Operation.ACCESS);
    }

    // ---- operations ----

    private QRSStatus notActive() {
        return new QRSStatus(NOT_ACTIVE, "reader not activated", null);
    }

    /** A call the run made the service refuse, or any call while the reader is not active. */
    private QRSStatus refuse(String call) {
        if (!active)
            return notActive();
        Integer answers = answersBeforeRefusal.computeIfPresent(call, (c, n) -> n - 1);
        if (refusedCalls.contains(call) || (answers != null && answers < 0))
            return new QRSStatus(REFUSED, call + " refused", null);
        return null;
    }

    private QRSStatus refuseStart(String call) {
        QRSStatus refused = refuse(call);
        if (refused != null)
            return refused;
        if (running != Operation.NONE)
            return new QRSStatus(BUSY, "operation in progress", null);
        return null;
    }

    private int begin(Operation operation) {
        running = operation;
        return ++operationId;
    }

    /** A stop request: the running operation ends; with nothing of that kind running it fails. */
    private QRSStatus stop(Operation operation) {
        if (!active)
            return notActive();
        boolean wasRunning = running == operation;
        if (wasRunning) {
            operationId++;
            running = Operation.NONE;
        }
        stopped(operation, wasRunning);
        return new QRSStatus(0);
    }

    /** The stop trigger fired for operation id. */
    private void end(int id, Operation operation) {
        synchronized (this) {
            if (id != operationId)
                return;
            operationId++;
            running = Operation.NONE;
        }
        stopped(operation, true);
    }

    private void stopped(Operation operation, boolean success) {
        if (operation == Operation.ACCESS)
            toCallback(c -> c.onAccessOperationStopped(success));
        else
            toCallback(c -> c.onInventoryStopped(success));
    }

    private void inventoryRound(int id, Set<String> seen, int[] rounds, QRSStartStopTriggers triggers) {
        List<QRSReport> reports = new ArrayList<>();
        synchronized (this) {
            if (id != operationId)
                throw new IllegalStateException("inventory over");  // ends the repetition
            boolean unique = applied.getqRSReportParams().isEnable_dup();
            for (Tag tag : tags) {
                if (!tag.killed && selected(tag) && (seen.add(tag.getEpc()) || !unique))
                    reports.add(report(tag, Collections.emptyList()));
            }
        }
        rounds[0]++;
        if (!reports.isEmpty())
            toCallbackNow(c -> c.sendData(reports.toArray(new QRSReport[0])));
        if (triggers.getStopTriggerType() == 4
                && (triggers.getTagFoundtrigger() == 0 ? seen.size() >= triggers.getNumber_of_tags()
                                                       : rounds[0] >= triggers.getNum_of_attempts()))
            end(id, Operation.INVENTORY);
    }

    private void searchRound(int id) {
        List<QRSReport> reports = new ArrayList<>();
        synchronized (this) {
            if (id != operationId)
                throw new IllegalStateException("search over");  // ends the repetition
            for (Tag tag : tags) {
                boolean wanted = !tag.killed;
                for (QRSPreFilterParam filter : applied.getqRSPreFilterParam())
                    wanted &= matches(tag, filter.getqRSMemoryBank(), filter.getMsbPtr(), filter.getTagMaskToCompare(),
                            filter.getTagMaskToCompareBitCount());
                if (wanted)
                    reports.add(report(tag, Collections.emptyList()));
            }
        }
        if (!reports.isEmpty())
            toCallbackNow(c -> c.sendData(reports.toArray(new QRSReport[0])));
    }

    /** Runs the operations on every tag the inventory selects and the access filter matches. */
    private void accessPass(int id, List<QRSAccessSequence> operations, QRSAccessParam filter,
                            QRSStartStopTriggers triggers) {
        int accessed = 0;
        for (Tag tag : getTags()) {
            QRSReport report;
            boolean success = true;
            synchronized (this) {
                if (id != operationId)
                    return;
                if (tag.killed || !selected(tag) || (filter != null && !matches(tag, filter.getqRSMemoryBank(),
                        filter.getMsbPtr(), filter.getTagMaskToCompare(), filter.getTagMaskToCompareBitCount())))
                    continue;
                List<QRSAccessOpResult> results = new ArrayList<>();
                String epc = tag.getEpc();
                List<Integer> uii = tag.uii();
                for (QRSAccessSequence operation : operations) {
                    QRSAccessOpResult result = tag.perform(operation);
                    success &= result.getResult() == QRSAccessOpResult.SUCCESS;
                    results.add(result);
                }
                report = new QRSReport(epc, uii, tag.words[1][1], tag.rssi, 1, 1, results);
            }
            boolean isSuccess = success;
            toCallbackNow(c -> c.sendData(new QRSReport[]{report}));
            toCallbackNow(c -> c.onAccessCallback(report, isSuccess));
            accessed++;
            if (filter != null && !filter.isIs_multi_tag())
                break;
        }
        // A single-tag access is done once its tag has answered, as with a tag-found stop.
        if ((triggers.getStopTriggerType() == 4 && triggers.getTagFoundtrigger() == 0
                && accessed >= triggers.getNumber_of_tags()) || (accessed > 0 && filter != null && !filter.isIs_multi_tag()))
            end(id, Operation.ACCESS);
    }

    /**
     * Whether an inventory round singulates the tag: the prefilters (Gen2 Selects) set its SL and
     * session flags from power-up state, then the singulation control picks by SL and by the
     * session's inventoried flag. SL selection "all" counts as "SL asserted" once a prefilter
     * targets SL: the chip singulates the tags its selects pick.
     */
    private boolean selected(Tag tag) {
        // The flags start from power-up state on every call and are never stored back, so a tag
        // that matches is singulated in every round. A Gen2 tag instead inverts its inventoried
        // flag for the session once it has been inventoried. With target A it then drops out of
        // later rounds for as long as that session's flag persists.
        boolean[] flags = {true, true, true, true, false};  // sessions S0-S3 in A, SL deasserted
        int selSl = applied.getqRSSingulationControl().getqRSSelSl();
        for (QRSPreFilterParam filter : applied.getqRSPreFilterParam()) {
            if (filter.getTarget() >= 4 && selSl == 0)
                selSl = 2;
            boolean match = matches(tag, filter.getqRSMemoryBank(), filter.getMsbPtr(), filter.getTagMaskToCompare(),
                    filter.getTagMaskToCompareBitCount());
            int target = Math.min(Math.max(filter.getTarget(), 0), 4);
            int change = SELECT_ACTIONS[filter.getAction() & 7][match ? 0 : 1];
            if (change == ASSERT)
                flags[target] = true;
            else if (change == DEASSERT)
                flags[target] = false;
            else if (change == NEGATE)
                flags[target] = !flags[target];
        }
        QRSSingulationControl singulation = applied.getqRSSingulationControl();
        if ((selSl == 1 && flags[4]) || (selSl == 2 && !flags[4]))
            return false;
        return flags[singulation.getSession() & 3] == (singulation.getqRSTarget() != 1);
    }

    private static final int KEEP = 0, ASSERT = 1, DEASSERT = 2, NEGATE = 3;
    /** Gen2 Select actions: the change for matching and for non-matching tags. */
    private static final int[][] SELECT_ACTIONS = {
            {ASSERT, DEASSERT}, {ASSERT, KEEP}, {KEEP, DEASSERT}, {NEGATE, KEEP},
            {DEASSERT, ASSERT}, {DEASSERT, KEEP}, {KEEP, ASSERT}, {KEEP, NEGATE}};

    /** Whether the bank's bits from bitPtr on equal the mask's first bitCount bits. */
    private static boolean matches(Tag tag, QRSMemoryBank bank, int bitPtr, List<Integer> mask, int bitCount) {
        if (mask == null || bitCount <= 0)
            return true;
        int[] words = tag.words[bank == null ? QRSMemoryBank.EPC : bank.getValue()];
        for (int i = 0; i < bitCount; i++) {
            int bit = bitPtr + i;
            if (bit / 16 >= words.length || i / 8 >= mask.size())
                return false;
            int memoryBit = (words[bit / 16] >> (15 - bit % 16)) & 1;
            int maskBit = (mask.get(i / 8) >> (7 - i % 8)) & 1;
            if (memoryBit != maskBit)
                return false;
        }
        return true;
    }

    private static QRSReport report(Tag tag, List<QRSAccessOpResult> results) {
        return new QRSReport(tag.getEpc(), tag.uii(), tag.words[1][1], tag.rssi, 1, 1, results);
    }

    private void unstage() {
        stagedRf = copy(applied.getqRSSetReaderConfig());
        stagedPreFilters = copy(new ArrayList<>(applied.getqRSPreFilterParam()));
        stagedSingulation = copy(applied.getqRSSingulationControl());
        stagedTriggers = copy(applied.getqRSStartStopTriggers());
        stagedReport = copy(applied.getqRSReportParams());
    }

    private static QRSAntennaID antenna0() {
        return new QRSAntennaID();
    }

    // ---- callbacks, on the reader's thread ----

    private interface ListenerCall {
        void to(IQRSCallback listener) throws RemoteException;
    }

    private interface ReaderCall {
        void to(QRSCallback callback);
    }

    private void toListener(ListenerCall call) {
        IQRSCallback client = listener;
        if (client != null)
            reader.execute(() -> {
                try {
                    call.to(client);
                } catch (RemoteException | RuntimeException e) {
                    LOGGER.log(Level.WARNING, "status listener failed", e);
                }
            });
    }

    private void toCallback(ReaderCall call) {
        reader.execute(() -> toCallbackNow(call));
    }

    /** Calls the reader callback on the current (the reader's) thread. */
    private void toCallbackNow(ReaderCall call) {
        QRSCallback client;
        synchronized (this) {
            client = callback;
        }
        if (client == null)
            return;
        try {
            call.to(client);
        } catch (RuntimeException e) {
            LOGGER.log(Level.WARNING, "reader callback failed", e);
        }
    }

    /** A copy, as a binder call hands over parcelled data rather than the caller's object. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T value) {
        if (value == null)
            return null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot copy " + value.getClass().getSimpleName(), e);
        }
    }

    private static QRSReaderCapabilities defaultCapabilities() {
        List<Integer> power = new ArrayList<>();
        for (int p = 100; p <= 300; p += 10)
            power.add(p);
        List<Integer> fcc = new ArrayList<>();
        for (int f = 902750; f <= 927250; f += 500)
            fcc.add(f);
        List<QRSRegionDomainBasedCapability> domains = new ArrayList<>();
        domains.add(new QRSRegionDomainBasedCapability(1, Collections.singletonList(fcc), true, 300, 0b11));
        domains.add(new QRSRegionDomainBasedCapability(2,
                Collections.singletonList(Arrays.asList(865700, 866300, 866900, 867500)), false, 300, 0b01));
        domains.add(new QRSRegionDomainBasedCapability(3,
                Collections.singletonList(Arrays.asList(865700, 866300, 866900)), false, 300, 0b01));
        List<QRSPhyModeTable> phyModes = new ArrayList<>();
        phyModes.add(new QRSPhyModeTable(0, 640000, Collections.singletonList(6250), 1500, 0, 1, 2, 1));
        phyModes.add(new QRSPhyModeTable(1, 250000, Arrays.asList(12500, 25000), 2000, 2, 1, 0, 2));
        return new QRSReaderCapabilities(
                new QRSReaderCapabilities.QRSAirProtocolConfig(true, true, true, false, false, 4, false, false, true, 4),
                new QRSReaderCapabilities.QRSRegulatoryConfig(1, power, domains, phyModes));
    }

    /**
     * A tag in the field. Its memory is Gen2's: reserved (kill then access password), EPC (CRC, PC,
     * EPC words), TID and user, as 16-bit words. Lock state per field (KILL_PASSWORD ... USER):
     * UNLOCKED, PERMA_UNLOCKED, LOCKED (writable only with the access password) or PERMALOCKED;
     * the TID starts permalocked.
     */
    public static class Tag {
        public static final int KILL_PASSWORD = 0, ACCESS_PASSWORD = 1, EPC = 2, TID = 3, USER = 4;
        public static final int UNLOCKED = 0, PERMA_UNLOCKED = 1, LOCKED = 2, PERMALOCKED = 3;
        /** Words of the EPC bank: CRC, PC and up to 16 EPC words. */
        private static final int EPC_BANK_WORDS = 18;

        private final int[][] words = new int[4][];
        private final int[] lock = {UNLOCKED, UNLOCKED, UNLOCKED, PERMALOCKED, UNLOCKED};
        private final Set<Integer> permalockedUserBlocks = new HashSet<>();
        private volatile boolean killed;
        private volatile int rssi = -55;

        /** @param epc the EPC as hex text, whole words (4 hex digits each) */
        public Tag(String epc) {
            int[] epcWords = hexToWords(epc);
            words[QRSMemoryBank.RESERVED] = new int[4];
            words[QRSMemoryBank.EPC] = new int[Math.max(EPC_BANK_WORDS, 2 + epcWords.length)];
            words[QRSMemoryBank.EPC][1] = epcWords.length << 11;
            System.arraycopy(epcWords, 0, words[QRSMemoryBank.EPC], 2, epcWords.length);
            words[QRSMemoryBank.TID] = new int[0];
            words[QRSMemoryBank.USER] = new int[0];
        }

        public Tag tid(String hex) {
            words[QRSMemoryBank.TID] = hexToWords(hex);
            return this;
        }

        public Tag user(String hex) {
            words[QRSMemoryBank.USER] = hexToWords(hex);
            return this;
        }

        public Tag accessPassword(long password) {
            words[QRSMemoryBank.RESERVED][2] = (int) (password >>> 16) & 0xFFFF;
            words[QRSMemoryBank.RESERVED][3] = (int) password & 0xFFFF;
            return this;
        }

        public Tag killPassword(long password) {
            words[QRSMemoryBank.RESERVED][0] = (int) (password >>> 16) & 0xFFFF;
            words[QRSMemoryBank.RESERVED][1] = (int) password & 0xFFFF;
            return this;
        }

        public Tag lock(int field, int state) {
            lock[field] = state;
            return this;
        }

        public Tag killed(boolean isKilled) {
            killed = isKilled;
            return this;
        }

        /** The peak RSSI (dBm) the reader sees the tag with; a run may change it while locating. */
        public Tag rssi(int dBm) {
            rssi = dBm;
            return this;
        }

        public synchronized String getEpc() {
            int length = Math.min(words[QRSMemoryBank.EPC][1] >>> 11, EPC_BANK_WORDS - 2);
            return wordsToHex(Arrays.copyOfRange(words[QRSMemoryBank.EPC], 2, 2 + length));
        }

        /** The whole memory bank (QRSMemoryBank values) as hex text. */
        public synchronized String getBank(int bank) {
            return wordsToHex(words[bank]);
        }

        public synchronized int getLock(int field) {
            return lock[field];
        }

        public synchronized boolean isKilled() {
            return killed;
        }

        private long password(int firstWord) {
            return ((long) words[QRSMemoryBank.RESERVED][firstWord] << 16) | words[QRSMemoryBank.RESERVED][firstWord + 1];
        }

        private List<Integer> uii() {
            String epc = getEpc();
            List<Integer> bytes = new ArrayList<>();
            for (int i = 0; i + 1 < epc.length(); i += 2)
                bytes.add(Integer.parseInt(epc.substring(i, i + 2), 16));
            return bytes;
        }

        private static int field(int bank, int word) {
            return bank == QRSMemoryBank.RESERVED ? (word < 2 ? KILL_PASSWORD : ACCESS_PASSWORD) : bank + 1;
        }

        private boolean writable(int bank, int word, boolean secured) {
            int state = lock[field(bank, word)];
            if (state == PERMALOCKED || (state == LOCKED && !secured))
                return false;
            return bank != QRSMemoryBank.USER || !permalockedUserBlocks.contains(word);
        }

        private boolean readable(int bank, int word, boolean secured) {
            int state = lock[field(bank, word)];
            return bank != QRSMemoryBank.RESERVED || state == UNLOCKED || state == PERMA_UNLOCKED
                    || (state == LOCKED && secured);
        }

        /** Runs one operation of an access on this tag. */
        private synchronized QRSAccessOpResult perform(QRSAccessSequence operation) {
            QRSReadParam read = operation.getqRSReadParam();
            QRSWriteParam write = operation.getqRSWriteParam();
            QRSOtherParam other = operation.getqRSOtherParam();
            QRSOpcode opcode;
            long password;
            if (operation.getAccessCmdType() == 0 && read != null) {
                opcode = read.getOpCode();
                password = read.getAccess_password();
            } else if (operation.getAccessCmdType() == 1 && write != null) {
                opcode = write.getOpCode();
                password = write.getAccess_password();
            } else if (other != null) {
                opcode = other.getqRSOpcode();
                password = other.getAccessPassword();
            } else {
                return result(null, QRSAccessOpResult.NON_SPECIFIC_ERROR);
            }
            if (killed)
                return result(opcode, QRSAccessOpResult.NON_SPECIFIC_ERROR);
            long accessPassword = password(2);
            password &= 0xFFFFFFFFL;
            if (password != 0 && password != accessPassword)
                return result(opcode, QRSAccessOpResult.INCORRECT_PASSWORD);
            boolean secured = accessPassword == 0 || password == accessPassword;
            int code = opcode == null ? 0 : opcode.getValue();
            if (operation.getAccessCmdType() == 0 && read != null)
                return read(opcode, bank(read.getMemBank()), read.getWord_ptr(), read.getWord_count(), secured);
            if (operation.getAccessCmdType() == 1 && write != null)
                return write(opcode, bank(write.getMemBank()), write.getWord_ptr(), write.getWrite_data(), secured);
            switch (code) {
                case QRSOpcode.KILL:
                    long killPassword = password(0);
                    if (killPassword == 0 || (other.getKillPassword() & 0xFFFFFFFFL) != killPassword)
                        return result(opcode, QRSAccessOpResult.INCORRECT_PASSWORD);
                    killed = true;
                    return result(opcode, QRSAccessOpResult.SUCCESS);
                case QRSOpcode.LOCK:
                    return lock(opcode, other.getLockMask(), other.getLockAction(), secured);
                case QRSOpcode.BLOCK_ERASE:
                    return write(opcode, bank(other.getqRSMemoryBank()), other.getWordPtr(),
                            Collections.nCopies(other.getWordCount(), 0), secured);
                case QRSOpcode.BLOCK_WRITE:
                    if (other.getWrite_data() == null)
                        return result(opcode, QRSAccessOpResult.NON_SPECIFIC_ERROR);
                    return write(opcode, bank(other.getqRSMemoryBank()), other.getWordPtr(), other.getWrite_data(), secured);
                case QRSOpcode.BLOCK_PERMALOCK:
                case QRSOpcode.BLOCK_PERMALOCK + 1:
                    return blockPermalock(opcode, other, secured);
                default:
                    return result(opcode, QRSAccessOpResult.NON_SPECIFIC_ERROR);
            }
        }

        private static int bank(QRSMemoryBank bank) {
            return bank == null ? QRSMemoryBank.EPC : bank.getValue();
        }

        private QRSAccessOpResult read(QRSOpcode opcode, int bank, int ptr, int count, boolean secured) {
            int[] memory = words[bank];
            int end = count == 0 ? memory.length : ptr + count;
            if (ptr < 0 || end > memory.length || end <= ptr)
                return result(opcode, QRSAccessOpResult.MEMORY_OVERRUN);
            List<Integer> data = new ArrayList<>();
            for (int w = ptr; w < end; w++) {
                if (!readable(bank, w, secured))
                    return result(opcode, QRSAccessOpResult.MEMORY_LOCKED);
                data.add(memory[w]);
            }
            return new QRSAccessOpResult(opcode, QRSAccessOpResult.SUCCESS, data, 0);
        }

        private QRSAccessOpResult write(QRSOpcode opcode, int bank, int ptr, List<Integer> data, boolean secured) {
            int[] memory = words[bank];
            if (data == null || data.isEmpty() || ptr < 0 || ptr + data.size() > memory.length)
                return result(opcode, QRSAccessOpResult.MEMORY_OVERRUN);
            for (int w = ptr; w < ptr + data.size(); w++) {
                if (!writable(bank, w, secured))
                    return result(opcode, QRSAccessOpResult.MEMORY_LOCKED);
            }
            for (int i = 0; i < data.size(); i++)
                memory[ptr + i] = data.get(i) & 0xFFFF;
            return new QRSAccessOpResult(opcode, QRSAccessOpResult.SUCCESS, Collections.emptyList(), data.size());
        }

        private QRSAccessOpResult lock(QRSOpcode opcode, int mask, int action, boolean secured) {
            if (!secured)
                return result(opcode, QRSAccessOpResult.MEMORY_LOCKED);
            int[] changed = lock.clone();
            for (int f = KILL_PASSWORD; f <= USER; f++) {
                int shift = 8 - 2 * f;
                int fieldMask = (mask >> shift) & 3;
                if (fieldMask == 0)
                    continue;
                int state = (changed[f] & ~fieldMask) | ((action >> shift) & fieldMask);
                if ((changed[f] & 1) != 0 && state != changed[f])
                    return result(opcode, QRSAccessOpResult.MEMORY_LOCKED);  // permanent states stay
                changed[f] = state;
            }
            System.arraycopy(changed, 0, lock, 0, lock.length);
            return result(opcode, QRSAccessOpResult.SUCCESS);
        }

        private QRSAccessOpResult blockPermalock(QRSOpcode opcode, QRSOtherParam other, boolean secured) {
            if (!secured)
                return result(opcode, QRSAccessOpResult.MEMORY_LOCKED);
            if (bank(other.getqRSMemoryBank()) != QRSMemoryBank.USER)
                return result(opcode, QRSAccessOpResult.NON_SPECIFIC_ERROR);
            List<Integer> mask = other.getBlockMask() == null ? Collections.emptyList() : other.getBlockMask();
            for (int i = 0; i < other.getBlockRange() * 16 && i / 8 < mask.size(); i++) {
                if (((mask.get(i / 8) >> (7 - i % 8)) & 1) != 0)
                    permalockedUserBlocks.add(other.getBlockMaskBitCount() + i);
            }
            return result(opcode, QRSAccessOpResult.SUCCESS);
        }

        private static QRSAccessOpResult result(QRSOpcode opcode, int code) {
            return new QRSAccessOpResult(opcode, code, Collections.emptyList(), 0);
        }

        private static int[] hexToWords(String hex) {
            int[] result = new int[hex.length() / 4];
            for (int i = 0; i < result.length; i++)
                result[i] = Integer.parseInt(hex.substring(4 * i, 4 * i + 4), 16);
            return result;
        }

        private static String wordsToHex(int[] values) {
            StringBuilder hex = new StringBuilder();
            for (int value : values)
                hex.append(String.format("%04X", value));
            return hex.toString();
        }
    }
}
