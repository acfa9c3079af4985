/*
 * Checks that values written by LReaderWriter, LDictionary byte strings and Java-serialized
 * LDictionaryArray objects read back equal to what went in, and covers LList removal and the
 * LDTime reference point. Each round trip encodes into an in-memory byte stream and decodes from a
 * new stream over the same bytes, so reads must follow the write order exactly.
 */
package ldata.co.il.sensorstester.LDB;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SerializerTest {
    @Test
    public void everyValueTypeRoundTrips() {
        LDictionary inner = new LDictionary("inner");
        inner.Add("a", null);
        inner.Add("b", 5);
        // Eleven values cover each primitive wrapper, null, a nested dictionary holding a null and
        // an int, and a list with a null inside. The byte array is written separately because
        // assertEquals compares arrays by identity.
        Object[] values = {7, 2.5, "text", true, 'A', (byte) 3, (short) 4, 9L, null, inner,
                new ArrayList<Object>(Arrays.asList(1, "x", null))};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LReaderWriter w = new LReaderWriter(out);
        for (Object v : values) w.WriteVal(v);
        w.WriteVal(new byte[] {1, 2, 3});
        LReaderWriter r = new LReaderWriter(new ByteArrayInputStream(out.toByteArray()));
        // Only the first nine values, indices 0 to 8, are compared directly; the dictionary at
        // index 9 is checked field by field instead.
        for (int i = 0; i < 9; i++) assertEquals(values[i], r.ReadValue().Value);
        LDictionary d = (LDictionary) r.ReadValue().Value;
        assertEquals("inner", d.Name);
        assertEquals(Arrays.asList("a", "b"), d.Names);
        assertEquals(Arrays.asList(null, 5), d.Values);
        assertEquals(values[10], r.ReadValue().Value);
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) r.ReadValue().Value);
    }

    @Test
    public void dictionaryByteStringAndChangedTypeRoundTrip() throws Exception {
        LDictionary d = new LDictionary("d");
        d.Add("n", 1);
        d.Add("s", "one");
        LDictionary back = new LDictionary();
        // FromByteString fills an empty dictionary from the other one's encoding, name included.
        back.FromByteString(d.ToByteString());
        assertEquals("d", back.Name);
        assertEquals(d.Values, back.Values);

        // Values are replaced by name and by index with values of a different type, to see that
        // the new types survive serialization.
        d.SetValue("n", "now text");
        d.SetValue(1, 2.5);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new LDictionaryArray(new ArrayList<>(Arrays.asList(d, d.Clone()))));
        out.close();
        LDictionaryArray arr = (LDictionaryArray) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(2, arr.LData.size());
        // The clone at index 1 carries the changed values with their new types.
        assertEquals(Arrays.asList("now text", 2.5), ((LDictionary) arr.LData.get(1)).Values);
        // A 70000-character string is expected to make serialization fail with an IOException.
        d.SetValue("s", "x".repeat(70000));
        assertThrows(IOException.class, () -> new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new LDictionaryArray(new ArrayList<>(Arrays.asList(d)))));
    }

    @Test
    public void listAddRemoveAndTimeEpoch() {
        LList l = new LList();
        l.add("a");
        l.add("b");
        l.add("c");
        // remove(1) takes out "b" at index 1 and leaves the rest in order.
        l.remove(1);
        assertArrayEquals(new Object[] {"a", "c"}, l.ToArray());
        LDTime t = new LDTime();
        // RelativePoint is expected to fall on a whole second.
        assertEquals(0, t.RelativePoint % 1000);
        assertEquals("1.02.2000 00:00:00", t.GetDateTimeString(0));
        // Get measures from RelativePoint, so a point 1000 past it gives 1.0.
        assertEquals(1.0, t.Get(t.RelativePoint + 1000), 0);
    }
}
