/*
 * Drives the asynchronous client LDatabaseTesterL and its LDBServer. Each call takes a Cb
 * callback, and the test blocks in Cb.lrt() until the answer arrives. Local tests open a store
 * file under Robolectric and run adds, updates, deletes, user calls and batches. Later tests call
 * LDBServer's timeout and polling passes directly to check that a timed-out batch is answered once
 * and that failed polls neither multiply nor stop. Remote tests start an LDBStubServer on a free
 * loopback port, connect with ConnectRemote, repeat the calls over HTTP, and cancel the client's
 * timers in finally.
 */
package ldata.co.il.sensorstester.LDB;

import static ldata.co.il.sensorstester.LDB.LDBRequestTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ldbserver.LDBStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LDatabaseClientTest {

    /**
     * Counts down a one-shot latch on each answer, and calls records how many answers came, so a
     * repeated answer shows as calls above 1.
     */
    static class Cb extends LCallback {
        final CountDownLatch done = new CountDownLatch(1);
        int calls;
        Cb() { }
        /**
         * The timeout tests build this callback with -1.
         */
        Cb(double timeout) { super(timeout); }
        /**
         * lrt() reads LRT only after this countdown, so LRT must be set before call() runs.
         */
        @Override public LDBResult call() { calls++; done.countDown(); return LRT; }
        /**
         * Fails the test if no answer comes within 20 s instead of returning an unset LRT.
         */
        LDBResult lrt() throws InterruptedException {
            assertTrue("callback came", done.await(20, TimeUnit.SECONDS));
            return LRT;
        }
    }

    /**
     * kv alternates parameter names and values. An odd length throws
     * ArrayIndexOutOfBoundsException and a non-String name throws ClassCastException; with no kv
     * the record has only its label.
     */
    static LDictionary rec(String label, Object... kv) {
        LDictionary ld = new LDictionary(label);
        for (int i = 0; i < kv.length; i += 2) ld.Add((String) kv[i], kv[i + 1]);
        return ld;
    }

    final Context ctx = RuntimeEnvironment.getApplication();

    LDatabaseTesterL open(String file) throws Exception {
        return open(file, true, "admin", "pw");
    }

    /**
     * OpenFile answers through the callback; the helper fails at once unless it reports success,
     * so later calls always run on an open store.
     */
    LDatabaseTesterL open(String file, boolean create, String user, String pass) throws Exception {
        LDatabaseTesterL db = new LDatabaseTesterL();
        Cb c = new Cb();
        db.OpenFile(ctx, file, create, user, pass, c);
        assertEquals(LDBResult.RESULT_SUCCESS, c.lrt().Result);
        return db;
    }

    static LDBResult add(LDatabaseTesterL db, LDictionary ld) throws Exception {
        Cb c = new Cb();
        db.Add(ld, c);
        return c.lrt();
    }

    /**
     * Builds an ACTION_SELECT request from a label pattern and one entry, with an empty sort.
     */
    static LDBResult select(LDatabaseTesterL db, String like, LogicEntry logic) throws Exception {
        Cb c = new Cb();
        db.Select(new LDBRequest(LDBRequest.ACTION_SELECT, like, logic, ""), c);
        return c.lrt();
    }

    /**
     * The tests expect one LDictionary in DataResult whose ToArrayList lists the matching labels.
     */
    static LDBResult labels(LDatabaseTesterL db, String like, String sort) throws Exception {
        Cb c = new Cb();
        db.SelectLabels(like, sort, c);
        return c.lrt();
    }

    static ArrayList names(ArrayList users) {
        ArrayList ret = new ArrayList();
        for (Object o : users) ret.add(((LDictionary) o).GetValue("Username"));
        return ret;
    }

    @Test
    public void addThenSelectOnLocalStore() throws Exception {
        LDatabaseTesterL db = open("client1");
        assertEquals(LDBResult.RESULT_SUCCESS, add(db, rec("Fruit.Apple", "Qty", 3)).Result);
        add(db, rec("Fruit.Pear", "Qty", 1));
        // Qty > 2 keeps Apple (3) and drops Pear (1).
        LDBResult lrt = select(db, "Fruit.*", new LogicEntry("Qty", LogicEntry.LOGIC_LARGER_THAN, 2));
        assertEquals(LDBResult.RESULT_SUCCESS, lrt.Result);
        assertEquals(1, lrt.DataResult.size());
        assertEquals("Fruit.Apple", ((LDictionary) lrt.DataResult.get(0)).Name);
    }

    @Test
    public void updateOnLocalStore() throws Exception {
        LDatabaseTesterL db = open("client2");
        add(db, rec("Fruit.Apple", "Qty", 3));
        Cb c = new Cb();
        db.Update(rec("Fruit.Apple", "Qty", 7), c);
        assertEquals(LDBResult.RESULT_SUCCESS, c.lrt().Result);
        c = new Cb();
        db.GetLabelData("Fruit.Apple", c);
        // Expects the int 7 that Update wrote, read back through GetLabelData.
        assertEquals(7, ((LDictionary) c.lrt().DataResult.get(0)).GetValue("Qty"));
    }

    @Test
    public void deleteOnLocalStore() throws Exception {
        LDatabaseTesterL db = open("client3");
        add(db, rec("Fruit.Apple", "Qty", 3));
        add(db, rec("Fruit.Pear", "Qty", 1));
        Cb c = new Cb();
        // The record passed to Delete has only its label.
        db.Delete(rec("Fruit.Pear"), c);
        assertEquals(LDBResult.RESULT_SUCCESS, c.lrt().Result);
        assertEquals(list("Fruit.Apple"), ((LDictionary) labels(db, "Fruit.*", "").DataResult.get(0)).ToArrayList());
    }

    /** The user is added with the session's login, listed by GetUsers, and later callbacks still come. */
    @Test
    public void userAddedAndListedOnLocalStore() throws Exception {
        LDatabaseTesterL db = open("client4");
        Cb c = new Cb();
        db.AddUser("bob", "secret", true, true, false, false, false, false, c);
        assertEquals(LDBResult.RESULT_SUCCESS, c.lrt().Result);
        // The session must stay logged in after adding a user.
        assertTrue(db.Server.LDB.IsLoggedIn());
        c = new Cb();
        db.GetUsers(c);
        LDBResult users = c.lrt();
        assertEquals(LDBResult.RESULT_SUCCESS, users.Result);
        assertTrue(names(users.DataResult).containsAll(list("admin", "bob")));
        assertEquals(LDBResult.RESULT_SUCCESS, add(db, rec("Fruit.Apple", "Qty", 3)).Result);
        // The pending action list must be empty once the calls are answered, so entries do not
        // pile up.
        assertEquals(0, db.Server.Actions.LData.size());
        // bob may not view users: he gets none, not the data records
        c = new Cb();
        open("client4", false, "bob", "secret").GetUsers(c);
        users = c.lrt();
        assertEquals(LDBResult.RESULT_SUCCESS, users.Result);
        assertEquals(0, users.DataResult.size());
    }

    /** A select that the store refuses reaches the caller with the store's Result and Message. */
    @Test
    public void refusedSelectReportsTheStoreAnswer() throws Exception {
        LDatabaseTesterL db = open("client8");
        add(db, rec("Fruit.Apple", "Qty", 3));
        Cb c = new Cb();
        db.AddUser("eve", "e1", true, false, false, false, false, false, c);
        c.lrt();
        // eve has only the first flag set.
        LDatabaseTesterL eve = open("client8", false, "eve", "e1");
        LDBResult r = select(eve, "Fruit.*", new LogicEntry("Qty", LogicEntry.LOGIC_LARGER_THAN, 0));
        // The Result 4 and the message come from the store, and each of the three select routes
        // here must pass both through unchanged.
        assertEquals(4, r.Result);
        assertEquals("This user is not allowed to select", r.Message);
        c = new Cb();
        eve.SelectByLabel("Fruit.*", "", -1, c);
        assertEquals(4, c.lrt().Result);
        assertEquals("This user is not allowed to select", c.lrt().Message);
        c = new Cb();
        eve.Select(new LDBRequest(LDBRequest.ACTION_SELECT_BY_LABEL_LOGIC, "Fruit.*", new LogicEntry("Qty", LogicEntry.LOGIC_LARGER_THAN, 0), ""), c);
        assertEquals(4, c.lrt().Result);
        c = new Cb();
        // The admin gets the one record from the same store, so the refusals come from eve's
        // rights.
        db.SelectByLabel("Fruit.*", "", -1, c);
        assertEquals(LDBResult.RESULT_SUCCESS, c.lrt().Result);
        assertEquals(1, c.lrt().DataResult.size());
    }

    /** Every result of a batch comes in the same call, and the finished batch is removed. */
    @Test
    public void batchOnLocalStore() throws Exception {
        LDatabaseTesterL db = open("client5");
        Cb c = new Cb();
        // An add followed by a label select; the callback's Data holds one LDBResult per request,
        // in list order.
        db.RunMultiple(list(new LDBRequest(LDBRequest.ACTION_ADD_LABEL, rec("Fruit.Apple", "Qty", 3)),
                new LDBRequest(LDBRequest.ACTION_SELECT_LABELS, "Fruit.*")), c);
        c.lrt();
        assertEquals(2, c.Data.size());
        assertEquals(LDBResult.RESULT_SUCCESS, ((LDBResult) c.Data.get(0)).Result);
        // The select sees the record that the add before it wrote, so the batch runs in list
        // order.
        assertEquals(list("Fruit.Apple"), ((LDictionary) ((LDBResult) c.Data.get(1)).DataResult.get(0)).ToArrayList());
        assertEquals(0, db.Server.Actions.LData.size());
    }

    /** CreateLocal gives an in-memory store that Add writes to. */
    @Test
    public void createLocalThenAdd() throws Exception {
        // No file is opened; CreateLocal alone must give a usable store.
        LDatabaseTesterL db = new LDatabaseTesterL();
        Cb c = new Cb();
        db.CreateLocal(c);
        assertEquals(LDBResult.RESULT_SUCCESS, c.lrt().Result);
        // The callback must fire exactly once.
        assertEquals(1, c.calls);
        assertEquals(LDBResult.RESULT_SUCCESS, add(db, rec("Fruit.Apple", "Qty", 3)).Result);
        // The added record is expected at the head of LDBL.LData.
        assertEquals("Fruit.Apple", ((LDictionary) db.LDBL.LData.get(0)).Name);
    }

    /** GetTime answers its callback. */
    @Test
    public void getTimeAnswers() throws Exception {
        LDatabaseTesterL db = open("client6");
        Cb c = new Cb();
        db.GetTime(c);
        LDBResult lrt = c.lrt();
        assertEquals(LDBResult.RESULT_SUCCESS, lrt.Result);
        // GetTime puts its answer in Message as a number, and the test checks only that it is
        // positive.
        assertTrue(Double.parseDouble(lrt.Message) > 0);
    }

    /** SelectLabels sorts by the given label parameter. */
    @Test
    public void selectLabelsSorts() throws Exception {
        LDatabaseTesterL db = open("client7");
        add(db, rec("Fruit.Apple&Qty=1"));
        add(db, rec("Fruit.Pear&Qty=5"));
        add(db, rec("Fruit.Fig&Qty=3"));
        // Qty desc on the label parameter gives Pear 5, Fig 3, Apple 1.
        assertEquals(list("Fruit.Pear&Qty=5", "Fruit.Fig&Qty=3", "Fruit.Apple&Qty=1"),
                ((LDictionary) labels(db, "Fruit.*", "Qty desc").DataResult.get(0)).ToArrayList());
    }

    /** A batch carries a Date, so a stalled batch times out instead of stopping the timeout task. */
    @Test
    public void stalledBatchTimesOut() throws Exception {
        // A bare LDBServer in remote mode with nothing opened, so only the action list and the
        // timeout pass take part.
        LDBServer server = new LDBServer();
        server.Mode = LDBServer.MODE_REMOTE;
        Cb c = new Cb(-1);
        // Registers the two-request batch under ID "A".
        server.AddAction("A", c, list(new LDBRequest(LDBRequest.ACTION_GET_TIME), new LDBRequest(LDBRequest.ACTION_GET_TIME)));
        // Runs one timeout pass on this thread instead of waiting for the timer.
        server.new TimeoutTask().run();
        assertEquals(LDBResult.RESULT_TIMEOUT, c.lrt().Result);
        assertEquals(0, server.Actions.LData.size());
        // Cancels the server's timer3 so that its scheduled task does not outlive the test.
        server.timer3.cancel();
    }

    /** A polling pass that throws schedules one successor, so passes do not multiply. */
    @Test
    public void failingPollDoesNotMultiply() throws Exception {
        LDBServer server = new LDBServer();
        int[] passes = {0};
        // Every poll calls Rt.Select, which is counted here and made to throw.
        server.Rt = new LDBLoc() {
            @Override public LDBResult Select(String like, String sort) { passes[0]++; throw new IllegalStateException(); }
        };
        // One pending action gives the poll something to ask about.
        server.Actions.AddLabel(new LDictionary("A"));
        server.SetTimer();
        // Over 3.5 s, one to three passes mean a single chain of passes; more would mean they are
        // multiplying.
        Thread.sleep(3500);
        server.timer.cancel();
        assertTrue("passes: " + passes[0], passes[0] >= 1 && passes[0] <= 3);
    }

    /** A poll waits for a timeout pass, so an action timed out is not answered a second time. */
    @Test
    public void passesDoNotOverlap() throws Exception {
        LDBServer server = new LDBServer();
        server.Mode = LDBServer.MODE_REMOTE;
        // inPass tells the poll thread that the timeout pass has reached the callback; second
        // reaches zero only if the callback runs twice.
        CountDownLatch inPass = new CountDownLatch(1), second = new CountDownLatch(2);
        LCallback c = new LCallback(-1) {
            @Override public LDBResult call() {
                inPass.countDown();
                second.countDown();
                // Holds the timeout pass open for up to 2 s, long enough for an overlapping poll
                // to call the callback a second time.
                try { second.await(2, TimeUnit.SECONDS); } catch (InterruptedException e) { }
                return LRT;
            }
        };
        server.AddAction("A", c, new LDBRequest(LDBRequest.ACTION_GET_TIME));
        LDBResult lrt = new LDBResult(LDBResult.RESULT_SUCCESS);
        // A ready success result that GetLRT could deliver for the pending action.
        lrt.ID = "A.1";
        server.AddRt(lrt);
        Thread poll = new Thread(() -> {
            // The poll starts only once the timeout pass is inside the callback.
            try { inPass.await(20, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            server.GetLRT();
        });
        poll.start();
        server.new TimeoutTask().run();
        poll.join(20000);
        server.timer3.cancel();
        // A count of 1 means the callback ran once, so the poll did not answer the timed-out
        // action again.
        assertEquals(1, second.getCount());
    }

    /**
     * Binds port 0 on loopback to get a free port number, then closes the socket so that
     * LDBStubServer can bind that port.
     */
    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /**
     * Cancels both client timers; otherwise their tasks keep running after the test.
     */
    static void stopPolling(LDatabaseTesterL db) {
        db.Server.timer.cancel();
        db.Server.timer3.cancel();
    }

    static void close(LDatabaseTesterL db, LDBStubServer stub) {
        stopPolling(db);
        stub.stop();
    }

    /** The same calls through the stand-in server on loopback, on the remote path. */
    @Test
    public void remoteCallsThroughStandIn() throws Exception {
        int port = freePort();
        LDBStubServer stub = new LDBStubServer(ctx, port);
        stub.start();
        LDatabaseTesterL db = new LDatabaseTesterL(), eve = null;
        try {
            Cb c = new Cb();
            db.ConnectRemote("http://127.0.0.1:" + port, "remote1", "", "admin", "pw", c);
            assertEquals(LDBResult.RESULT_SUCCESS, c.lrt().Result);
            // The connection creates remote1.map in the context's files directory, where local
            // stores also keep their files.
            assertTrue(new File(ctx.getFilesDir(), "remote1.map").exists());
            c = new Cb();
            db.RunMultiple(list(new LDBRequest(LDBRequest.ACTION_ADD_LABEL, rec("Fruit.Apple", "Qty", 3)),
                    new LDBRequest(LDBRequest.ACTION_ADD_LABEL, rec("Fruit.Pear", "Qty", 1))), c);
            c.lrt();
            assertEquals(2, c.Data.size());
            assertEquals(LDBResult.RESULT_SUCCESS, ((LDBResult) c.Data.get(1)).Result);
            c = new Cb();
            db.Update(rec("Fruit.Apple", "Qty", 7), c);
            assertEquals(LDBResult.RESULT_SUCCESS, c.lrt().Result);
            // After the update Apple has Qty 7 and Pear has 1, so Qty > 2 yields only Apple.
            LDBResult lrt = select(db, "Fruit.*", new LogicEntry("Qty", LogicEntry.LOGIC_LARGER_THAN, 2));
            assertEquals(1, lrt.DataResult.size());
            assertEquals(7, ((LDictionary) lrt.DataResult.get(0)).GetValue("Qty"));
            c = new Cb();
            db.Delete(rec("Fruit.Pear"), c);
            assertEquals(LDBResult.RESULT_SUCCESS, c.lrt().Result);
            assertEquals(LDBResult.RESULT_SUCCESS, add(db, rec("Fruit.Fig", "Qty", 2)).Result);
            // Pear is deleted and Fig added after Apple, so the labels come back in that order.
            assertEquals(list("Fruit.Apple", "Fruit.Fig"), ((LDictionary) labels(db, "Fruit.*", "").DataResult.get(0)).ToArrayList());
            c = new Cb();
            db.AddUser("bob", "secret", true, true, false, false, false, false, c);
            assertEquals(LDBResult.RESULT_SUCCESS, c.lrt().Result);
            c = new Cb();
            db.GetUsers(c);
            assertTrue(names(c.lrt().DataResult).containsAll(list("admin", "bob")));
            c = new Cb();
            db.AddUser("eve", "e1", true, false, false, false, false, false, c);
            c.lrt();
            eve = new LDatabaseTesterL();
            c = new Cb();
            // A second client logs in as eve on the same remote store.
            eve.ConnectRemote("http://127.0.0.1:" + port, "remote1", "", "eve", "e1", c);
            assertEquals(LDBResult.RESULT_SUCCESS, c.lrt().Result);
            lrt = select(eve, "Fruit.*", new LogicEntry("Qty", LogicEntry.LOGIC_LARGER_THAN, 0));
            assertEquals(4, lrt.Result);
            assertEquals("This user is not allowed to select", lrt.Message);
        } finally {
            // eve's client has its own timers, so they must be cancelled too.
            if (eve != null) stopPolling(eve);
            close(db, stub);
        }
    }

    /** Polling goes on after a failed poll, so a request made once the server is back is answered. */
    @Test
    public void pollingSurvivesAFailedPoll() throws Exception {
        int port = freePort();
        LDBStubServer stub = new LDBStubServer(ctx, port);
        stub.start();
        LDatabaseTesterL db = new LDatabaseTesterL();
        try {
            Cb c = new Cb();
            db.ConnectRemote("http://127.0.0.1:" + port, "remote2", "", "admin", "pw", c);
            assertEquals(LDBResult.RESULT_SUCCESS, c.lrt().Result);
            // Stopping the server and waiting 2.5 s leaves time for polls to fail while it is
            // down.
            stub.stop();
            Thread.sleep(2500);
            // A new LDBStubServer on the same port; GetTime must be answered by the polling that
            // kept running.
            stub = new LDBStubServer(ctx, port);
            stub.start();
            c = new Cb();
            db.GetTime(c);
            assertEquals(LDBResult.RESULT_SUCCESS, c.lrt().Result);
        } finally {
            close(db, stub);
        }
    }
}
