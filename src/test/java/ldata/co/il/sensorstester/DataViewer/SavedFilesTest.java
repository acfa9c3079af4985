/*
 * Round-trip tests of persistence. A whole LDataChart is saved to a file and reopened. The chart
 * and series view options of both kinds, plus an ExpEvent, are written one after another to a
 * single LReaderWriter stream and read back in the same order. Each reader continues where the
 * previous one stopped, so reading out of order would misalign every later field.
 */
package ldata.co.il.sensorstester.DataViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ldata.co.il.sensorstester.LDB.LReaderWriter;

@RunWith(RobolectricTestRunner.class)
public class SavedFilesTest {
    @Test
    public void chartFileComesBackAsSaved() throws Exception {
        LDataChart ch = new LDataChart(ChartTest.twoSeries());
        // An added point with fractional x and y shows that values off the generated grid survive
        // too.
        ch.Data.Series(0).AddPoint(new DataPoint(70.5, 12.25));
        ch.cviewoptions.Title = "Light";
        ((LSeriesViewOptions) ch.sviewoptions.get(1)).Show = false;
        File f = File.createTempFile("chart", ".ldc");
        // Save and Open both report success as an empty string.
        assertEquals("", ch.Save(f.getPath()));

        // Starting from an empty collection means every checked value must come from the file.
        LDataChart back = new LDataChart(new SeriesCollection());
        assertEquals("", back.Open(f.getPath()));
        assertEquals("c", back.Data.Name);
        assertEquals(2, back.Data.SeriesCount());
        assertTrue(back.Data.Series(0).Equals(ch.Data.Series(0)));
        assertTrue(back.Data.Series(1).Equals(ch.Data.Series(1)));
        assertEquals("Light", back.cviewoptions.Title);
        // The colours are the defaults that LDataChart assigned, so this checks that they were
        // stored and restored.
        assertEquals(((LSeriesViewOptions) ch.sviewoptions.get(1)).ViewColor, ((LSeriesViewOptions) back.sviewoptions.get(1)).ViewColor);
        assertFalse(((LSeriesViewOptions) back.sviewoptions.get(1)).Show);
    }

    @Test
    public void viewOptionsAndEventsComeBackAsSaved() throws Exception {
        ChartViewOptions cvo = new ChartViewOptions();
        cvo._Title = "T";
        cvo.ViewLastSeconds = 30.5;
        // The constructor argument reappears as ViewColor after reading.
        SeriesViewOptions svo = new SeriesViewOptions(7);
        svo._Show = false;
        svo._YUnits = "lux";
        LChartViewOptions lcvo = new LChartViewOptions();
        lcvo.YUnits = "m/s";
        lcvo.FontS = 11;
        LSeriesViewOptions lsvo = new LSeriesViewOptions();
        lsvo.Show = false;
        lsvo.LineWidth = 5;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LReaderWriter w = new LReaderWriter(out);
        cvo.SaveToStream(w);
        svo.SaveToStream(w);
        // These classes write with SaveToStr and read with ReadFromStr or a reading constructor,
        // in place of the Stream-named methods.
        lcvo.SaveToStr(w);
        lsvo.SaveToStr(w);
        // The arguments are time, y position, description and north flag, as the reads below
        // confirm.
        new ExpEvent(123.5, 4, "door", false).SaveToStream(w);

        // The reader runs over the same bytes.
        LReaderWriter r = new LReaderWriter(new ByteArrayInputStream(out.toByteArray()));
        ChartViewOptions cvo2 = new ChartViewOptions();
        cvo2.ReadFromStream(r);
        assertEquals("T", cvo2._Title);
        assertEquals(30.5, cvo2.ViewLastSeconds, 0);
        SeriesViewOptions svo2 = new SeriesViewOptions();
        svo2.ReadFromStream(r);
        assertEquals(7, svo2.ViewColor);
        assertFalse(svo2._Show);
        assertEquals("lux", svo2._YUnits);
        LChartViewOptions lcvo2 = new LChartViewOptions(r);
        assertEquals("m/s", lcvo2.YUnits);
        assertEquals(11, lcvo2.FontS);
        LSeriesViewOptions lsvo2 = new LSeriesViewOptions();
        lsvo2.ReadFromStr(r);
        // ViewColor was left at its default and must survive as well.
        assertEquals(lsvo.ViewColor, lsvo2.ViewColor);
        assertFalse(lsvo2.Show);
        assertEquals(5, lsvo2.LineWidth);
        ExpEvent e = new ExpEvent(r);
        assertEquals(123.5, e.AtTime, 0);
        assertEquals(4, e.YPos);
        assertEquals("door", e.Desc);
        assertFalse(e.IsNorth);
    }
}
