/*
 * Checks LDBRequest in two ways. trip() encodes a request with ToStr and parses it back, asserting
 * that the fields each request kind carries survive. Other tests run PerformAction against an
 * LDB44 store opened under Robolectric and check the LDBResult. One test answers
 * LStringParser.PostRequest from a loopback HttpServer, and the last checks two LStringParser
 * helpers. Request kinds are grouped by constructor shape, so a new action belongs in the loop
 * whose fields it encodes.
 */
package ldata.co.il.sensorstester.LDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LDBRequestTest {

    /**
     * SetLogin must come before ToStr so that the login fields are encoded. The second argument
     * comes back as Filename and the sixth as ID. Action, Filename and ID are checked for every
     * kind here, so callers check only the fields of their own kind.
     */
    static LDBRequest trip(LDBRequest rq) {
        rq.SetLogin("u", "file", "path", "admin", "pw", "C.1.X.1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The encoding stays in a byte array whose bytes feed the reading constructor, so the
        // round trip needs no file or socket.
        rq.ToStr(new LReaderWriter(out));
        LDBRequest back = new LDBRequest(new LReaderWriter(new ByteArrayInputStream(out.toByteArray())));
        assertEquals(rq.Action, back.Action);
        assertEquals("file", back.Filename);
        assertEquals("C.1.X.1", back.ID);
        return back;
    }

    static LDictionary rec(String label, String field, Object value) {
        LDictionary ld = new LDictionary(label);
        ld.Add(field, value);
        return ld;
    }

    /**
     * Copies into a new ArrayList because the list from Arrays.asList has a fixed size.
     */
    static ArrayList list(Object... items) { return new ArrayList(Arrays.asList(items)); }

    @Test
    public void eachRequestKindSurvivesEncodeDecode() {
        // Kinds built from a condition pattern and a sort string.
        for (int action : new int[]{LDBRequest.ACTION_SELECT_LABELS,
            LDBRequest.ACTION_SELECT_LABELS_FROM_ID,
            LDBRequest.ACTION_GET_LABEL_DATA,
            LDBRequest.ACTION_GET_TIME,
            LDBRequest.ACTION_SELECT_BY_LABEL,
            LDBRequest.ACTION_DEFRAG,
            LDBRequest.ACTION_LOGIN}) {
            LDBRequest back = trip(new LDBRequest(action, "A.*", "Qty asc"));
            assertEquals("A.*", back.Condition);
            assertEquals("Qty asc", back.Sort);
        }
        // Kinds that also carry one LogicEntry; both its name and its value must come back.
        for (int action : new int[]{LDBRequest.ACTION_SELECT_BY_LABEL_LOGIC,
            LDBRequest.ACTION_SELECT_BY_LABEL_LOGIC_DELETE,
            LDBRequest.ACTION_SELECT_BY_LABEL_LOGIC_AND_DELETE,
            LDBRequest.ACTION_SELECT_LABELS_LOGIC}) {
            LDBRequest back = trip(new LDBRequest(action, "A.*", "", new LogicEntry("Qty", LogicEntry.LOGIC_LARGER_THAN, 2)));
            assertEquals("Qty", back.Entry.ParamName);
            assertEquals(2, back.Entry.ParamValue);
        }
        // Kinds carrying a list of records; checking the second record's label confirms that order
        // is kept.
        for (int action : new int[]{LDBRequest.ACTION_UPDATE,
            LDBRequest.ACTION_ALTER,
            LDBRequest.ACTION_ADD_LABELS}) {
            LDBRequest back = trip(new LDBRequest(action, list(rec("A.b", "Qty", 1), rec("A.c", "Qty", 2))));
            assertEquals(2, back.LDatas.size());
            assertEquals("A.c", ((LDictionary) back.LDatas.get(1)).Name);
        }
        // Kinds carrying only label strings.
        for (int action : new int[]{LDBRequest.ACTION_DELETE,
            LDBRequest.ACTION_SELECT_ALL_LABELS_FROM_IDS,
            LDBRequest.ACTION_GET_LABELS_DATA}) {
            assertEquals(list("A.b", "A.c"), trip(new LDBRequest(action, list("A.b", "A.c"))).Labels);
        }
        assertEquals("A.b", trip(new LDBRequest(LDBRequest.ACTION_ADD_LABEL, rec("A.b", "Qty", 1))).LData.Name);
        LDBRequest select = trip(new LDBRequest(LDBRequest.ACTION_SELECT, list("A.b"), new LogicEntry("Qty", LogicEntry.LOGIC_EQUALS, 1), ""));
        assertEquals(list("A.b"), select.Labels);
        assertEquals("Qty", select.Entry.ParamName);
        // The six flags alternate true and false; the test expects the first, third and fifth to
        // decode as AllowSelect, AllowUpdate and AllowViewUsers.
        LDBRequest user = trip(new LDBRequest(LDBRequest.ACTION_UPDATE_USER_DATA, "old", "op", "new", "np", true, false, true, false, true, false));
        assertEquals("old", user.UsernameToUpdate);
        assertEquals("np", user.NewPassword);
        assertTrue(user.AllowSelect && user.AllowUpdate && user.AllowViewUsers);
        LogicEntries entries = new LogicEntries(LogicEntry.GLOBAL_AND);
        entries.Logic.add(new LogicEntry("Qty", LogicEntry.LOGIC_EQUALS, 1));
        assertEquals(1, trip(new LDBRequest(LDBRequest.ACTION_SELECT_LOGIC_ENTRIES, "A.*", entries, "")).Entries.Logic.size());
    }

    /** A Join's records, select-then-delete's labels and entry, and action 2 with no entries. */
    @Test
    public void encodeKeepsJoinRecordsAndSelectDeleteConditions() {
        // After the round trip only the record list and JoinThese are checked; the join's other
        // strings are not.
        LDBRequest join = trip(new LDBRequest(LDBRequest.ACTION_JOIN, list(rec("O.1", "Fruit", "apple")), "Fruit", "Name", "Fruit.*", list("Price")));
        assertEquals(1, join.LDatas.size());
        assertEquals(list("Price"), join.JoinThese);
        LDBRequest sd = trip(new LDBRequest(LDBRequest.ACTION_SELECT_DELETE, list("A.b"), new LogicEntry("Qty", LogicEntry.LOGIC_EQUALS, 1), ""));
        assertEquals(list("A.b"), sd.Labels);
        assertEquals("Qty", sd.Entry.ParamName);
        // An empty entry list must decode to an empty LogicList, so size() gives 0.
        assertEquals(0, trip(new LDBRequest(LDBRequest.ACTION_SELECT_LOGIC_ENTRIES, "A.*", new ArrayList(), "")).LogicList.size());
    }

    /** User actions report LDBResult codes, and every answer carries its request's ID. */
    @Test
    public void performActionCodesAndIDs() {
        // Created with create true under the Robolectric application, so admin/pw is the login of
        // the new store reqstore.
        LDB44 ldb = new LDB44(RuntimeEnvironment.getApplication(), "reqstore", true, "admin", "pw");
        LDBRequest add = new LDBRequest(LDBRequest.ACTION_ADD_USER, "bob", "secret", true, true, true, true, false, true);
        // SetLogin's file and credentials must match the open store; the ID can be any text.
        add.SetLogin("", "reqstore", "", "admin", "pw", "I.1");
        assertEquals(LDBResult.RESULT_SUCCESS, add.PerformAction(ldb).Result);
        LDBRequest upd = new LDBRequest(LDBRequest.ACTION_UPDATE_USER_DATA, "bob", "secret", "bob", "new", true, true, true, true, false, true);
        upd.SetLogin("", "reqstore", "", "admin", "pw", "I.2");
        assertEquals(LDBResult.RESULT_SUCCESS, upd.PerformAction(ldb).Result);
        ldb.AddLabel(rec("Fruit.Apple&Qty=3", "Qty", 3));
        // The stored Qty is the int 3 but the condition holds 3.0, so the match must compare the
        // two numerically across Integer and Double.
        LDBRequest selDel = new LDBRequest(LDBRequest.ACTION_SELECT_BY_LABEL_LOGIC_AND_DELETE, "Fruit.*", "", new LogicEntry("Qty", LogicEntry.LOGIC_EQUALS, 3.0));
        selDel.ID = "I.3";
        LDBResult lrt = selDel.PerformAction(ldb);
        assertEquals(LDBResult.RESULT_SUCCESS, lrt.Result);
        assertEquals(1, lrt.DataResult.size());
        LDBRequest time = new LDBRequest(LDBRequest.ACTION_GET_TIME);
        time.ID = "I.4";
        assertEquals("I.4", time.PerformAction(ldb).ID);
        // Even for an action code the test treats as unknown, the answer must still echo the
        // request ID.
        LDBRequest none = new LDBRequest(999);
        none.ID = "I.5";
        assertEquals("I.5", none.PerformAction(ldb).ID);
    }

    /** With MaxCount 1, the logic selects search every label, not only the first. */
    @Test
    public void logicSelectsSearchPastMaxCount() {
        // Apple fails Qty > 2 and Fig passes, so with MaxCount 1 a select that stopped after the
        // first label would return nothing instead of Fig.
        LDB44 ldb = new LDB44(RuntimeEnvironment.getApplication(), "reqstore2", true, "admin", "pw");
        ldb.AddLabel(rec("Fruit.Apple", "Qty", 1));
        ldb.AddLabel(rec("Fruit.Fig", "Qty", 5));
        LogicEntries entries = new LogicEntries(LogicEntry.GLOBAL_AND);
        entries.Logic.add(new LogicEntry("Qty", LogicEntry.LOGIC_LARGER_THAN, 2));
        LDBRequest rq = new LDBRequest(LDBRequest.ACTION_SELECT_LOGIC_ENTRIES, "Fruit.*", entries, "");
        rq.MaxCount = 1;
        LDBResult lrt = rq.PerformAction(ldb);
        assertEquals(1, lrt.DataResult.size());
        assertEquals("Fruit.Fig", ((LDictionary) lrt.DataResult.get(0)).Name);
        // the label-parameter selects likewise test every label before MaxCount
        ldb.AddLabel(rec("Box.1&h=1", "Qty", 1));
        ldb.AddLabel(rec("Box.2&h=5", "Qty", 1));
        rq = new LDBRequest(LDBRequest.ACTION_SELECT_LABELS_LOGIC, "Box.*", new LogicEntry("h", LogicEntry.LOGIC_LARGER_THAN, 2), "");
        rq.MaxCount = 1;
        assertEquals(list("Box.2&h=5"), rq.PerformAction(ldb).DataResult);
        // Reuses the request with only the action changed, so the pattern, entry and MaxCount stay
        // the same; this kind returns records instead of label strings.
        rq.Action = LDBRequest.ACTION_SELECT_BY_LABEL_LOGIC;
        lrt = rq.PerformAction(ldb);
        assertEquals(LDBResult.RESULT_SUCCESS, lrt.Result);
        assertEquals("Box.2&h=5", ((LDictionary) lrt.DataResult.get(0)).Name);
    }

    /** An empty answer from the server is a success with no data. */
    @Test
    public void postReadsAnEmptyAnswer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The body is the encoding of an empty record array, and its exact length is sent in
            // the response headers.
            new LReaderWriter(out).WriteLDictionaryArray(new ArrayList());
            ex.sendResponseHeaders(200, out.size());
            ex.getResponseBody().write(out.toByteArray());
            ex.close();
        });
        server.start();
        try {
            LDatabaseClientTest.Cb c = new LDatabaseClientTest.Cb();
            // The posted body is a single byte that the handler ignores; the answer arrives on the
            // callback, and lrt() waits up to 20 s for it.
            new LStringParser().PostRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/", new byte[]{1}, c);
            assertEquals(LDBResult.RESULT_SUCCESS, c.lrt().Result);
            assertEquals(0, c.lrt().DataResult.size());
        } finally {
            // Stopping with delay 0 in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    /** The parameter label and the word-end search. */
    @Test
    public void stringParserParamsAndWordEnd() {
        LDictionary p = new LDictionary();
        p.Add("a", 1);
        p.Add("b", "x");
        // Expects name=value pairs joined by & in insertion order.
        assertEquals("a=1&b=x", LStringParser.CreateParamsLabel(p));
        LStringParser parser = new LStringParser();
        // A word that is not found gives -1. "b" at index 1 gives 2, the index just past its last
        // character.
        assertEquals(-1, parser.ParseForWordEnd("zz", "abc", 0));
        assertEquals(2, parser.ParseForWordEnd("b", "abc", 0));
    }
}
