/*
 * Exercises the in-memory LDBLoc store: fruit() fills a fresh instance with three records, and
 * each test selects, sorts or deletes against it, then checks the names or labels that come back.
 * Unsorted results are expected in insertion order, pear, apple, fig.
 */
package ldata.co.il.sensorstester.LDB;

import static ldata.co.il.sensorstester.LDB.LDBStoreTest.names;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class LDBLocTest {
    /**
     * Labels Shop.Item.0 to Shop.Item.2 come from the row index, so each row gets its own label in
     * row order.
     */
    static LDBLoc fruit() {
        LDBLoc loc = new LDBLoc();
        Object[][] rows = {{"pear", 9.5, 2, true}, {"apple", 30.0, 5, false}, {"fig", 12.0, 0, true}};
        for (int i = 0; i < rows.length; i++) {
            LDictionary d = new LDictionary("Shop.Item." + i);
            d.Add("Name", rows[i][0]);
            d.Add("Price", rows[i][1]);
            d.Add("Qty", rows[i][2]);
            d.Add("Fresh", rows[i][3]);
            loc.AddLabel(d);
        }
        return loc;
    }

    @Test
    public void numberAndBooleanConditionsWithSort() {
        LDBLoc loc = fruit();
        // Qty > 1 keeps pear (2) and apple (5) and drops fig (0); Price desc then puts apple
        // (30.0) before pear (9.5).
        assertEquals(Arrays.asList("apple", "pear"),
                names(loc.Select("Shop.Item.*", new LogicEntry("Qty", LogicEntry.LOGIC_LARGER_THAN, 1), "Price desc")));
        assertEquals(Arrays.asList("pear", "fig"),
                names(loc.Select("Shop.Item.*", new LogicEntry("Fresh", LogicEntry.LOGIC_EQUALS, true), "")));
    }

    @Test
    public void runtimeEmptySortAndDeleteResult() {
        LDBLoc loc = fruit();
        // A distinct String object equal to "" but not the same reference as the literal, so the
        // empty sort must be recognized by its content.
        String none = new String("");
        LogicEntry cheap = new LogicEntry("Price", LogicEntry.LOGIC_LESS_THAN, 20.0);
        // Price < 20.0 matches pear (9.5) and fig (12.0).
        assertEquals(2, loc.Select("Shop.Item.*", cheap, none).size());
        LogicEntries e = new LogicEntries(LogicEntry.GLOBAL_AND);
        e.Add(cheap);
        assertEquals(2, loc.SelectLogicEntries("Shop.Item.*", new ArrayList<>(Arrays.asList(e)), none).size());
        LDBResult r = loc.DeleteFromDataStream(new ArrayList<>(Arrays.asList("Shop.Item.0")));
        assertEquals(LDBResult.RESULT_SUCCESS, r.Result);
        assertEquals(1, r.AffectedObjects);
        assertEquals(2, loc.LData.size());
    }

    @Test
    public void sortByParameterSomeEntriesLack() {
        LDBLoc loc = fruit();
        ((LDictionary) loc.LData.get(1)).Add("Weight", 0.2);
        // Only apple gets Weight; all three records stay, with pear before apple and fig after it.
        assertEquals(Arrays.asList("pear", "apple", "fig"), names(loc.Select("Shop.Item.*", "Weight asc").DataResult));
    }

    @Test
    public void labelParametersSortAndEmptyLogic() {
        LDBLoc loc = new LDBLoc();
        for (String l : new String[] {"Box.1&h=5&w=1", "Box.2&w=2", "Box.3&h=2&w=3", "Box.4"}) loc.AddLabel(new LDictionary(l));
        // Labels with no h parameter come first in insertion order (Box.2, Box.4), then h=2 before
        // h=5.
        assertEquals(Arrays.asList("Box.2&w=2", "Box.4", "Box.3&h=2&w=3", "Box.1&h=5&w=1"), loc.GetAllLabels("", "h asc", LDB4.MAX_COUNT_ALL).DataResult);
        // An empty pattern, an empty sort and a default LogicEntry are expected to return every
        // record in LData order.
        assertEquals(loc.LData, loc.SelectLabelsByLabel("", "", new LogicEntry(), LDB4.MAX_COUNT_ALL).DataResult);
    }
}
