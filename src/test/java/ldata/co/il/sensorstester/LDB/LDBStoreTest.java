/*
 * Tests LDB44, the file-backed store, through the Robolectric application context. Each test opens
 * or creates named store files, writes labelled records, and checks reads, selects, sorts, joins,
 * user rights, export and defrag. Several tests reopen a store with create false to confirm that
 * an earlier instance's writes reached disk. shop() seeds the three items most tests use, and
 * names() pulls out their Name values; LDBLocTest imports names() as well.
 */
package ldata.co.il.sensorstester.LDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LDBStoreTest {
    Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Every helper-opened store uses admin/pw, so reopenings within a test log in with the
     * credentials that created the store.
     */
    LDB44 open(String name, boolean create) {
        return new LDB44(ctx, name, create, "admin", "pw");
    }

    static LDictionary item(String label, String name, double price, int qty) {
        LDictionary d = new LDictionary(label);
        d.Add("Name", name);
        d.Add("Price", price);
        d.Add("Qty", qty);
        return d;
    }

    /**
     * Seeds pear 9.5/2, apple 30.0/5 and fig 12.0/0 under Shop.Item.1 to 3; the worked numbers in
     * the select tests come from these rows.
     */
    LDB44 shop() {
        LDB44 db = open("shop", true);
        db.AddLabels(new ArrayList<>(Arrays.asList(item("Shop.Item.1", "pear", 9.5, 2),
                item("Shop.Item.2", "apple", 30.0, 5), item("Shop.Item.3", "fig", 12.0, 0))));
        return db;
    }

    /**
     * Throws ClassCastException if an element is not an LDictionary.
     */
    static ArrayList<Object> names(ArrayList<?> data) {
        ArrayList<Object> r = new ArrayList<>();
        for (Object d : data) r.add(((LDictionary) d).GetValue("Name"));
        return r;
    }

    @Test
    public void addReadUpdateRenameDeleteAndReopen() {
        LDB44 db = shop();
        assertTrue(db.IsLoggedIn());
        assertEquals("apple", db.GetLabelData("Shop.Item.2").GetValue("Name"));
        // Holds only Price; the later check that Name is still apple expects UpdateLabel to merge
        // into the stored record, not replace it.
        LDictionary upd = new LDictionary("Shop.Item.2");
        upd.Add("Price", 31.0);
        assertEquals(LDBResult.RESULT_SUCCESS, db.UpdateLabel(upd).Result);
        assertEquals(LDBResult.RESULT_SUCCESS, db.DeleteLabel("Shop.Item.3").Result);
        // Renames Shop.Item.1 to Shop.Item.9; the test expects Result 1 from this call.
        assertEquals(1, db.UpdateLabelsStream(new ArrayList<>(Arrays.asList("Shop.Item.1")),
                new ArrayList<>(Arrays.asList("Shop.Item.9"))).Result);
        // A second instance opened with create false reads the files back, so every change above
        // must already be on disk.
        LDB44 again = open("shop", false);
        LDictionary d = again.GetLabelData("Shop.Item.2");
        assertEquals(31.0, d.GetValue("Price"));
        assertEquals("apple", d.GetValue("Name"));
        assertNull(again.GetLabelData("Shop.Item.3"));
        assertEquals("pear", again.GetLabelData("Shop.Item.9").GetValue("Name"));
        // The renamed label keeps the first item's place, ahead of Shop.Item.2, and Shop.Item.3 is
        // gone.
        assertEquals(Arrays.asList("Shop.Item.9", "Shop.Item.2"), again.GetAllLabels("Shop.Item.*", "", LDB4.MAX_COUNT_ALL).DataResult);
    }

    @Test
    public void queryWithAndOrSortedByNumberThenJoin() {
        LDB44 db = shop();
        LDictionary stock = new LDictionary("Shop.Stock.1");
        stock.Add("Name", "apple");
        stock.Add("Shelf", "A3");
        db.AddLabel(stock);
        ArrayList<String> labels = db.GetAllLabels("Shop.Item.*", LDB4.MAX_COUNT_ALL).DataResult;
        // The three OR entries accept any of the names, and the AND entry then requires Qty > 1,
        // which drops fig (0). Price desc gives apple (30.0) then pear (9.5).
        ArrayList<LogicEntry> q = new ArrayList<>(Arrays.asList(
                new LogicEntry("Name", LogicEntry.LOGIC_EQUALS, "pear", LogicEntry.GLOBAL_OR),
                new LogicEntry("Name", LogicEntry.LOGIC_EQUALS, "fig", LogicEntry.GLOBAL_OR),
                new LogicEntry("Name", LogicEntry.LOGIC_EQUALS, "apple", LogicEntry.GLOBAL_OR),
                new LogicEntry("Qty", LogicEntry.LOGIC_LARGER_THAN, 1, LogicEntry.GLOBAL_AND)));
        ArrayList<LDictionary> r = db.Select(labels, q, true, "Price desc", LDB4.MAX_COUNT_ALL).DataResult;
        assertEquals(Arrays.asList("apple", "pear"), names(r));
        // Qty >= 0 keeps all three; Qty asc gives fig 0, pear 2, apple 5.
        assertEquals(Arrays.asList("fig", "pear", "apple"), names(db.Select(labels, new LogicEntry("Qty", LogicEntry.LOGIC_LARGER_THAN_OR_EQUALS, 0), true, "Qty asc", LDB4.MAX_COUNT_ALL).DataResult));
        // a record without the sort parameter stays in the result
        ArrayList<String> both = new ArrayList<>(labels);
        both.add("Shop.Stock.1");
        // Shop.Item.2 and Shop.Stock.1 both have Name apple; Stock.1 has no Price but is still
        // counted, giving 2.
        assertEquals(2, db.Select(both, new LogicEntry("Name", LogicEntry.LOGIC_EQUALS, "apple"), true, "Price desc", LDB4.MAX_COUNT_ALL).DataResult.size());
        LogicEntries all = new LogicEntries(LogicEntry.GLOBAL_AND);
        all.Add(new LogicEntry("Price", LogicEntry.LOGIC_LESS_THAN, 20.0));
        // Price < 20.0 keeps pear 9.5 and fig 12.0, and descending order puts fig first.
        assertEquals(Arrays.asList("fig", "pear"), names(db.SelectLogicEntries(labels, new ArrayList<>(Arrays.asList(all)), true, "Price desc").DataResult));
        // Joins in place on r: each record gets Shelf from the Shop.Stock.* record whose Name
        // equals its own. apple finds Shop.Stock.1; pear has no match and gets no Shelf.
        db.Join(r, "Name", "Name", "Shop.Stock.*", new ArrayList<>(Arrays.asList("Shelf")));
        assertEquals("A3", r.get(0).GetValue("Shelf"));
        assertNull(r.get(1).GetValue("Shelf"));
    }

    @Test
    public void secondUserCreatedLogsInWithItsRights() {
        LDB44 db = open("users", true);
        // bob's flags are true, false, false, true, false, false, and with them Defrag is refused.
        assertEquals(LDB4.RESULT_SUCCESS, db.CreateNewUser("admin", "pw", "bob", "b1", true, false, false, true, false, false));
        LDB44 bob = new LDB44(ctx, "users", false, "bob", "b1");
        assertTrue(bob.IsLoggedIn());
        assertEquals(LDBResult.RESULT_NO_PERMISSION, bob.Defrag().Result);
        // Admin credentials change bob's password to b2 and widen his flags, after which Defrag
        // succeeds.
        assertEquals(LDB4.RESULT_SUCCESS, db.UpdateUserData("admin", "pw", "bob", "b1", "bob", "b2", true, true, true, true, true, false));
        assertEquals(LDBResult.RESULT_SUCCESS, new LDB44(ctx, "users", false, "bob", "b2").Defrag().Result);
        // Each user is kept as one LDB.Password.* label; the two here are admin and bob.
        assertEquals(2, open("users", false).GetAllLabels("LDB.Password.*", LDB4.MAX_COUNT_ALL).DataResult.size());
    }

    @Test
    public void wrongOrUnknownCredentialsAreRefusedOnAStoreWithUsers() {
        open("users", true);
        // The store already has admin, so these logins are checked against it.
        assertFalse("wrong password", new LDB44(ctx, "users", false, "admin", "nope").IsLoggedIn());
        assertFalse("unknown user", new LDB44(ctx, "users", false, "eve", "e1").IsLoggedIn());
        // Refused logins must not add password labels; only the creating user's label remains.
        assertEquals(1, open("users", false).GetAllLabels("LDB.Password.*", LDB4.MAX_COUNT_ALL).DataResult.size());
        // a store not there yet still takes its first user
        assertTrue(new LDB44(ctx, "fresh", false, "admin", "pw").IsLoggedIn());
    }

    @Test
    public void eleventhUserLogsIn() {
        LDB44 db = open("users", true);
        // Ten users plus admin make eleven, so u10 is the eleventh user.
        for (int i = 1; i <= 10; i++)
            assertEquals(LDB4.RESULT_SUCCESS, db.CreateNewUser("admin", "pw", "u" + i, "p" + i, true, true, true, true, true, false));
        assertTrue("eleventh user logged in", new LDB44(ctx, "users", false, "u10", "p10").IsLoggedIn());
    }

    @Test
    public void updateLabelAnswersARefusedDeleteOrAdd() {
        LDB44 db = shop();
        // eli's flags are true, true, false, false, false, false; fay's are false, true, true,
        // false, false, false.
        db.CreateNewUser("admin", "pw", "eli", "e1", true, true, false, false, false, false);
        db.CreateNewUser("admin", "pw", "fay", "f1", false, true, true, false, false, false);
        // Both UpdateLabel overloads are covered. eli's refusals answer RESULT_NO_PERMISSION,
        // while fay's below answer Result 4.
        assertEquals(LDBResult.RESULT_NO_PERMISSION, new LDB44(ctx, "shop", false, "eli", "e1").UpdateLabel("Shop.Item.2", item("Shop.Item.2", "apple", 31.0, 5)).Result);
        assertEquals(LDBResult.RESULT_NO_PERMISSION, new LDB44(ctx, "shop", false, "eli", "e1").UpdateLabel(item("Shop.Item.2", "apple", 31.0, 5)).Result);
        assertEquals(4, new LDB44(ctx, "shop", false, "fay", "f1").UpdateLabel(item("Shop.Item.1", "pear", 32.0, 5)).Result);
        assertEquals(4, new LDB44(ctx, "shop", false, "fay", "f1").UpdateLabel("Shop.Item.2", item("Shop.Item.2", "apple", 32.0, 5)).Result);
        // The refused updates must leave the data unchanged: Item.1 is still pear and Item.2's
        // Price is still 30.0.
        assertEquals("pear", db.GetLabelData("Shop.Item.1").GetValue("Name"));
        assertEquals(30.0, db.GetLabelData("Shop.Item.2").GetValue("Price"));
        // The admin's update of the same record succeeds, so the refusals come from the users'
        // rights and not from the record.
        assertEquals(LDBResult.RESULT_SUCCESS, db.UpdateLabel("Shop.Item.2", item("Shop.Item.2", "apple", 33.0, 5)).Result);
        assertEquals(33.0, db.GetLabelData("Shop.Item.2").GetValue("Price"));
    }

    @Test
    public void exportThenImport() {
        LDB44 db = shop();
        // Writes backup.ld into the context's files directory.
        assertEquals(LDBResult.RESULT_SUCCESS, db.ToSingleFile("backup.ld").Result);
        assertTrue(new File(ctx.getFilesDir(), "backup.ld").exists());
        LDB44 other = open("other", true);
        assertEquals(LDBResult.RESULT_SUCCESS, other.FromSingleFile("backup.ld").Result);
        assertEquals("fig", other.GetLabelData("Shop.Item.3").GetValue("Name"));
        // Opening a store named backup reads the exported file and finds apple's Price.
        assertEquals(30.0, open("backup", false).GetLabelData("Shop.Item.2").GetValue("Price"));
        // a failed import leaves the open store as it was
        assertEquals(LDBResult.RESULT_FAILURE, db.FromSingleFile("missing.ld").Result);
        assertEquals(3, db.GetAllLabels("Shop.Item.*", LDB4.MAX_COUNT_ALL).DataResult.size());
    }

    @Test
    public void neededParamsReadingFlagAndDefrag() {
        LDB44 db = shop();
        ArrayList<String> need = new ArrayList<>(Arrays.asList("Price"));
        // With a needed-parameter list only those parameters are read, so Names holds just Price.
        LDictionary one = db.GetLabelData("Shop.Item.2", need);
        assertEquals(Arrays.asList("Price"), one.Names);
        ArrayList<LDictionary> many = db.GetLabelsData(new ArrayList<>(Arrays.asList("Shop.Item.1", "Shop.Item.2")), "", need).DataResult;
        assertEquals(2, many.size());
        assertEquals(Arrays.asList("Price"), many.get(1).Names);
        // Reading must be false again once the reads have returned.
        assertFalse(db.Reading);
        db.DeleteLabel("Shop.Item.1");
        LDBResult r = db.Defrag();
        assertEquals(LDBResult.RESULT_SUCCESS, r.Result);
        // The test expects AffectedObjects 3 after Item.1 is deleted, with Item.2 and Item.3 kept
        // in their order.
        assertEquals(3, r.AffectedObjects);
        assertEquals(Arrays.asList("Shop.Item.2", "Shop.Item.3"), db.GetAllLabels("Shop.Item.*", LDB4.MAX_COUNT_ALL).DataResult);
    }

    @Test
    public void defragByUserWithoutViewUsersKeepsUsers() {
        LDB44 db = open("users", true);
        // ann has every flag but the last, and her defrag must still keep both password labels.
        db.CreateNewUser("admin", "pw", "ann", "a1", true, true, true, true, true, false);
        assertEquals(LDBResult.RESULT_SUCCESS, new LDB44(ctx, "users", false, "ann", "a1").Defrag().Result);
        assertEquals(2, open("users", false).GetAllLabels("LDB.Password.*", LDB4.MAX_COUNT_ALL).DataResult.size());
    }

    @Test
    public void defragByUserWithoutAddOrSelectKeepsRecordsAndUsers() {
        // cy has only the second flag; his defrag must keep the three items and both users.
        shop().CreateNewUser("admin", "pw", "cy", "c1", false, true, false, false, false, false);
        assertEquals(LDBResult.RESULT_SUCCESS, new LDB44(ctx, "shop", false, "cy", "c1").Defrag().Result);
        assertEquals(3, open("shop", false).GetAllLabels("Shop.Item.*", LDB4.MAX_COUNT_ALL).DataResult.size());
        assertEquals(2, open("shop", false).GetAllLabels("LDB.Password.*", LDB4.MAX_COUNT_ALL).DataResult.size());
    }

    @Test
    public void deleteByUserWithoutSelectReturns() throws Exception {
        // dan has only the third flag.
        shop().CreateNewUser("admin", "pw", "dan", "d1", false, false, true, false, false, false);
        LDB44 dan = new LDB44(ctx, "shop", false, "dan", "d1");
        // A one-element array lets the lambda pass its result out, since a captured local must be
        // effectively final.
        LDBResult[] r = new LDBResult[1];
        Thread t = new Thread(() -> r[0] = dan.DeleteLabel("Shop.Item.3"));
        // As a daemon, a stuck thread cannot keep the JVM running after the suite ends.
        t.setDaemon(true);
        t.start();
        // Waits at most 10 s, so a DeleteLabel that never returns fails the isAlive check instead
        // of hanging the test.
        t.join(10000);
        assertFalse("DeleteLabel returned", t.isAlive());
        assertEquals(LDBResult.RESULT_SUCCESS, r[0].Result);
        assertNull(open("shop", false).GetLabelData("Shop.Item.3"));
    }

    @Test
    public void sortsByLabelParamsStringsAndRuntimeEmptySort() {
        LDB44 db = open("offers", true);
        // Price is both a record value and a label parameter here; Shop.Offer.c has no Price in
        // its label.
        db.AddLabel(item("Shop.Offer.a&Price=5", "a", 5, 1));
        db.AddLabel(item("Shop.Offer.b&Price=2", "b", 2, 1));
        db.AddLabel(item("Shop.Offer.c", "c", 0, 1));
        // The sort reads the label parameter: c has none and comes first, then Price=2, then
        // Price=5.
        assertEquals(Arrays.asList("Shop.Offer.c", "Shop.Offer.b&Price=2", "Shop.Offer.a&Price=5"),
                db.GetAllLabels("Shop.Offer.*", "Price asc", LDB4.MAX_COUNT_ALL).DataResult);
        // With an empty number list and true, each case expects plain alphabetical order.
        assertEquals(Arrays.asList("apple", "fig", "pear"),
                db.SortStringArray(new ArrayList<>(Arrays.asList("pear", "apple", "fig")), new ArrayList<Double>(), true));
        assertEquals(Arrays.asList("iris", "jam", "kiwi"),
                db.SortStringArray(new ArrayList<>(Arrays.asList("kiwi", "jam", "iris")), new ArrayList<Double>(), true));
        assertEquals(Arrays.asList("vase", "wolf"),
                db.SortStringArray(new ArrayList<>(Arrays.asList("wolf", "vase")), new ArrayList<Double>(), true));
        // A separate String object equal to "", so the empty sort must be recognized by content
        // and not by reference.
        String none = new String("");
        ArrayList<String> labels = db.GetAllLabels("Shop.Offer.*", LDB4.MAX_COUNT_ALL).DataResult;
        LogicEntry any = new LogicEntry("Qty", LogicEntry.LOGIC_EQUALS, 1);
        // All three offers have Qty 1.
        assertEquals(3, db.Select(labels, any, true, none, LDB4.MAX_COUNT_ALL).DataResult.size());
        assertEquals(3, db.Select(labels, new ArrayList<>(Arrays.asList(any)), true, none, LDB4.MAX_COUNT_ALL).DataResult.size());
        LogicEntries e = new LogicEntries(LogicEntry.GLOBAL_AND);
        e.Add(any);
        assertEquals(LDBResult.RESULT_SUCCESS, db.SelectLogicEntries(labels, new ArrayList<>(Arrays.asList(e)), true, none).Result);
    }

    @Test
    public void getAllLabelsByIdReportsFailure() {
        LDB44 db = shop();
        // ID "2" finds only Shop.Item.2.
        assertEquals(Arrays.asList("Shop.Item.2"), db.GetAllLabelsByID("2").DataResult);
        // Deletes the store's shop.map from the files directory; after that, the lookup by ID must
        // report RESULT_FAILURE.
        ctx.deleteFile("shop.map");
        assertEquals(LDBResult.RESULT_FAILURE, db.GetAllLabelsByID("2").Result);
    }
}
