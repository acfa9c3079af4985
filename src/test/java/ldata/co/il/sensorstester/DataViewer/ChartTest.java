/*
 * Robolectric tests of LDataChart and DataChart drawing. Native graphics mode makes the bitmaps
 * hold real pixels. A fixed two-series collection is drawn into a 600 by 400 bitmap. Data points
 * are then mapped to pixels through the chart's own min/max and scale values to check series
 * colours, hiding, a layout with only ladder 2, the legend bitmap and label rounding. Pixel checks
 * read Bmp or FullBmp, so Draw or Redraw must run first.
 */
package ldata.co.il.sensorstester.DataViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ldata.co.il.sensorstester.LDB.LDictionary;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest {
    static final int W = 600, H = 400;

    /** Series A from x 0 to 60, y 1000 to 2500; series B starts 20 later at y 1500. */
    static SeriesCollection twoSeries() {
        SeriesCollection sc = new SeriesCollection("c");
        // Four y values spaced 20 apart from x 0, so A covers x 0, 20, 40 and 60, while B below
        // sits at x 20 and 60.
        DataSeries a = new DataSeries(new double[] {1000, 2500, 1000, 2500}, 20, 0);
        DataSeries b = new DataSeries(new double[] {1500, 2000}, 40, 20);
        a.Name = "A";
        b.Name = "B";
        sc.AddSeriesNoTrim(a);
        sc.AddSeriesNoTrim(b);
        return sc;
    }

    static LDataChart chart() {
        // Fixed colours make the pixel checks independent of the default palette.
        LDataChart ch = new LDataChart(twoSeries());
        ((LSeriesViewOptions) ch.sviewoptions.get(0)).ViewColor = Color.RED;
        ((LSeriesViewOptions) ch.sviewoptions.get(1)).ViewColor = Color.BLUE;
        return ch;
    }

    /** Pixel colour inside the dot of point (x, y) of ladder 1, off the frame lines. */
    static int at(LDataChart ch, double x, double y) {
        // The scale and minimums come from the chart itself, so this mapping matches Draw for the
        // same width and height.
        LDictionary m = ch.GetMinMax(LSeriesViewOptions.Y_LADDER_1, W, H);
        double px = ch.cviewoptions.XOffset + (x - (Double) m.GetValue("MinX")) * (Double) m.GetValue("XScrToData");
        // Screen y grows downward, so the data offset is taken from the bottom edge less YOffset.
        double py = H - ch.cviewoptions.YOffset - (y - (Double) m.GetValue("MinY")) * (Double) m.GetValue("YScrToData");
        // Coordinates are rounded to the nearest pixel before the small offset is applied.
        return ch.Bmp.getPixel((int) Math.round(px) + 3, (int) Math.round(py) - 3);
    }

    @Test
    public void drawsTwoSeriesOnTheCommonScale() throws Exception {
        LDataChart ch = chart();
        ch.Draw(W, H);
        // A alone has a point at x 0, while B's first and last points are checked at x 20 and 60,
        // where A's y differs.
        assertEquals(Color.RED, at(ch, 0, 1000));
        assertEquals(Color.BLUE, at(ch, 20, 1500));
        assertEquals(Color.BLUE, at(ch, 60, 2000));
        File f = File.createTempFile("chart", ".jpg");
        // SaveChartAsImg reports success as an empty string, and a non-empty file shows the image
        // was written.
        assertEquals("", ch.SaveChartAsImg(f.getPath()));
        assertTrue(f.length() > 0);
    }

    @Test
    public void hiddenSeriesIsNotDrawn() {
        LDataChart ch = chart();
        ((LSeriesViewOptions) ch.sviewoptions.get(1)).Show = false;
        ch.Draw(W, H);
        // With B hidden, its first point's pixel is no longer blue, while A is still drawn.
        assertNotEquals(Color.BLUE, at(ch, 20, 1500));
        assertEquals(Color.RED, at(ch, 0, 1000));
    }

    @Test
    public void ladderLabelsKeepTheirDecimals() {
        LDataChart ch = chart();
        // Further digits are cut rather than rounded: 12.3456 keeps 12.345, not 12.346.
        assertEquals(1375.0, ch.RoundDoubleToDecimals(1375.0, 3), 0);
        assertEquals(12.345, ch.RoundDoubleToDecimals(12.3456, 3), 0);
        assertEquals(12.0, ch.RoundDoubleToDecimals(12.0, 0), 0);
        assertEquals(0.0005, ch.RoundDoubleToDecimals(0.00051, 4), 0);
    }

    /** Whether any pixel of the given box differs from the chart's background. */
    static boolean drawn(LDataChart ch, int x0, int y0, int x1, int y1) {
        // Scans columns x0 to x1-1 and rows y0 to y1-1, stopping at the first pixel that differs
        // from the background.
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                if (ch.Bmp.getPixel(x, y) != ch.cviewoptions.BackgorundColor) return true;
        return false;
    }

    // With no shown series on ladder 1, its range is not finite; the title and ladder 2 still show.
    @Test
    public void onlyLadderTwoKeepsTitleAndItsLabels() {
        SeriesCollection sc = new SeriesCollection("c");
        // Points at x 130, 160, 190 and 220. The series moves to ladder 2 below, leaving ladder 1
        // with nothing shown.
        sc.AddSeriesNoTrim(new DataSeries(new double[] {0.5, 3.25, 1.875, 2.0}, 30, 130));
        LDataChart ch = new LDataChart(sc);
        ((LSeriesViewOptions) ch.sviewoptions.get(0)).Y_Ladder = LSeriesViewOptions.Y_LADDER_2;
        ch.cviewoptions.Title = "Chart C";
        ch.Draw(W, H);
        // right is the plot's right edge when a box BoxWidth wide sits at the far right. Ladder 2
        // labels are looked for between that edge and the box.
        int top = ch.cviewoptions.YOffset, right = W - ch.cviewoptions.XOffset - ch.BoxWidth;
        // Title band: 40 pixels around the centre, within the top third of the top margin.
        assertTrue(drawn(ch, W / 2 - 20, 0, W / 2 + 20, top / 3 + 1));
        assertTrue(drawn(ch, right + 10, top, W - ch.BoxWidth, H - top));
    }

    @Test
    public void dataChartDrawsChartAndLegend() {
        DataChart dc = new DataChart(twoSeries(), W, H);
        dc.Redraw();
        int lw = dc.ListBmp.getWidth();
        assertTrue(lw > 5);
        // FullBmp has the full requested size, while the legend lives separately in ListBmp.
        assertEquals(W, dc.FullBmp.getWidth());
        assertEquals(H, dc.FullBmp.getHeight());
        // The chart bitmap sits at FullBmp's origin, so a top-left pixel matches in both.
        assertEquals(dc.Bmp.getPixel(10, 10), dc.FullBmp.getPixel(10, 10));
        // One and a half font heights down is B's legend row, sampled two pixels from the right
        // edge.
        int rowB = dc.cviewoptions.LaddersFont * 3 / 2;
        assertEquals(((SeriesViewOptions) dc.sviewoptions.get(1)).ViewColor, dc.FullBmp.getPixel(W - 2, rowB));
        int x20 = dc.GetScreenXFromDataValue(20), x40 = dc.GetScreenXFromDataValue(40);
        // Equal data steps of 20 give equal pixel steps, and x 20 lies right of the left edge, so
        // the x mapping is linear and offset.
        assertTrue(x20 > 0 && x40 - x20 == x20 - dc.GetScreenXFromDataValue(0));
    }

    // A selection paints its legend row; with A hidden, row 1 holds no series.
    @Test
    public void dataChartPaintsSelectionRow() {
        DataChart dc = new DataChart(twoSeries(), W, H);
        dc.SetSeriesVisible(0, false);
        dc.SetSelections(new java.util.ArrayList(java.util.Arrays.asList("s")));
        dc.Redraw();
        int row1 = dc.cviewoptions.LaddersFont * 3 / 2;
        // This is the same pixel as B's row in the previous test, and it must still show B's
        // colour with A hidden and a selection set.
        assertEquals(((SeriesViewOptions) dc.sviewoptions.get(1)).ViewColor, dc.FullBmp.getPixel(W - 2, row1));
    }
}
