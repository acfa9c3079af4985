/*
 * Tests of SeriesCollection and DataSeries reshaping. They cover trimming series to a common x
 * range or point count, merging and combining collections, trimming by an x interval under an x
 * mode, and aligning series with different time units or phases. Series are built from y values
 * with a time unit and a start, so point i sits at x = start + i * unit. Results are compared as
 * "x/y" strings.
 */
package ldata.co.il.sensorstester.DataViewer;

import static ldata.co.il.sensorstester.DataViewer.CalculationsTest.collection;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class SeriesCollectionTest {
    static DataSeries series(String name, int unit, int start, double... y) {
        DataSeries d = new DataSeries(y, unit, start);
        d.Name = name;
        return d;
    }

    /** The points of a series as "x/y x/y ...". */
    static String pts(DataSeries d) {
        StringBuilder b = new StringBuilder();
        // Uses Java's default double text, such as 3.0, with single spaces between points.
        for (DataPoint p : d.GetAllPoints()) b.append(b.length() > 0 ? " " : "").append(p.x + "/" + p.y);
        return b.toString();
    }

    @Test
    public void addSeriesTrimsAllToTheCommonRange() {
        SeriesCollection c = new SeriesCollection();
        // a spans x 0 to 5 and b spans x 3 to 7, so adding b cuts both to the shared x 3 to 5,
        // including a, which was already added.
        c.AddSeries(series("a", 1, 0, 0, 1, 2, 3, 4, 5));
        c.AddSeries(series("b", 1, 3, 10, 11, 12, 13, 14));
        assertEquals("3.0/3.0 4.0/4.0 5.0/5.0", pts(c.Series(0)));
        assertEquals("3.0/10.0 4.0/11.0 5.0/12.0", pts(c.Series(1)));
    }

    @Test
    public void mergeWithCollectionsClonesAndTrims() {
        DataSeries a = series("a", 1, 0, 0, 1, 2, 3);
        // a still has 4 points afterwards, so the merge trimmed copies, both cut to x 2 to 3.
        SeriesCollection m = SeriesCollection.MergeWithCollections(true,
                new ArrayList(Arrays.asList(collection(a), collection(series("b", 1, 2, 7, 8, 9)))));
        assertEquals(2, m.SeriesCount());
        assertEquals("2.0/2.0 3.0/3.0", pts(m.Series(0)));
        assertEquals("2.0/7.0 3.0/8.0", pts(m.Series(1)));
        assertEquals(4, a.PointsCount());
    }

    @Test
    public void combineCollectionsJoinsPointsOfMatchingSeries() {
        // Points given out of x order, in a series named "a" like the others.
        SeriesCollection third = collection(new DataSeries(new DataPoint[] {new DataPoint(4, 40), new DataPoint(-1, 5), new DataPoint(1, 99)}, "a"));
        SeriesCollection r = SeriesCollection.CombineCollections(new ArrayList(Arrays.asList(
                collection(series("a", 1, 0, 0, 10)), collection(series("a", 1, 2, 20, 30)), third)));
        assertEquals(1, r.SeriesCount());
        // Series with the same name join into one, sorted by x from -1 to 4.
        assertEquals("-1.0/5.0 0.0/0.0 1.0/10.0 2.0/20.0 3.0/30.0 4.0/40.0", pts(r.Series(0)));
    }

    @Test
    public void trimByPointsNumberCutsToTheShortest() {
        // Both series are cut to the shortest length, 3 points, keeping their first points.
        SeriesCollection r = collection(series("a", 1, 0, 1, 2, 3, 4, 5), series("b", 1, 0, 6, 7, 8)).TrimByPointsNumber();
        assertEquals("0.0/1.0 1.0/2.0 2.0/3.0", pts(r.Series(0)));
        assertEquals(3, r.Series(1).PointsCount());
    }

    @Test
    public void trimToAndImprintFollowSetXMode() {
        SeriesCollection c = collection(series("t", 1, 0, 5, 3, 1, 4), series("v", 1, 0, 50, 30, 10, 40));
        // Before an x mode is set, the interval picks points by their own x, 1 and 2.
        assertEquals("1.0/30.0 2.0/10.0", pts(c.TrimTo(new DiX(1, 2)).Series(1)));
        c.SetXMode(0);
        // Under mode 0, series t's y values act as x, so v pairs 5→50, 3→30, 1→10 and 4→40. The
        // interval 2.5 to 4.5 keeps t values 3 and 4.
        assertEquals("3.0/30.0 4.0/40.0", pts(c.TrimTo(new DiX(2.5, 4.5)).Series(1)));
        // TrimTo returned new collections, so c is whole here. Imprint writes t's values as v's x,
        // sorted ascending.
        c.Imprint();
        assertEquals("1.0/10.0 3.0/30.0 4.0/40.0 5.0/50.0", pts(c.Series(1)));
    }

    @Test
    public void adjustTimeUnitsInterpolatesOnTheLine() {
        DataSeries large = series("l", 4, 0, 0, 8, 4);
        new SeriesCollection().AdjustTimeUnits(series("s", 2, 0, 0, 4, 8), large);
        // Unit 4 meets unit 2 by adding half-step points on the line between neighbours, for
        // example x 2 midway between y 0 and 8 gives 4. The series' TimeUnit becomes 2.
        assertEquals("0.0/0.0 2.0/4.0 4.0/8.0 6.0/6.0 8.0/4.0", pts(large));
        assertEquals(2, large.TimeUnit);
        // units 4 and 6 meet at 2
        large = series("l", 6, 0, 0, 6, 12);
        new SeriesCollection().AdjustTimeUnits(series("s", 4, 0, 0, 4, 8), large);
        // Points are added every 2 along the line through 0, 6 and 12.
        assertEquals("0.0/0.0 2.0/2.0 4.0/4.0 6.0/6.0 8.0/8.0 10.0/10.0 12.0/12.0", pts(large));
    }

    @Test(timeout = 5000)
    public void adjustPhaseBringsSeriesOntoOneGrid() {
        DataSeries first = series("f", 2, 0, 0, 2, 4, 6), second = series("g", 2, 1, 1, 3, 5);
        // One series lies on even x and the other on odd x. Both end on a unit-1 grid with added
        // points on the line y = x, each keeping its own x range.
        new SeriesCollection().AdjustPhase(first, second);
        assertEquals("0.0/0.0 1.0/1.0 2.0/2.0 3.0/3.0 4.0/4.0 5.0/5.0 6.0/6.0", pts(first));
        assertEquals("1.0/1.0 2.0/2.0 3.0/3.0 4.0/4.0 5.0/5.0", pts(second));

        first = series("f", 4, 0, 0, 4, 8);
        new SeriesCollection().AdjustPhase(first, series("g", 1, 1, 1, 2, 3));
        // Reaching unit 1 from 4 fills x 0 to 8 with 9 points.
        assertEquals(9, first.PointsCount());
        // unit 4 halves to 2, which already meets x 2: the second series stays
        first = series("f", 4, 0, 0, 4, 8, 12);
        second = series("g", 2, 2, 2, 4, 6);
        new SeriesCollection().AdjustPhase(first, second);
        assertEquals("2.0/2.0 4.0/4.0 6.0/6.0", pts(second));
        // first is halved once to unit 2, giving 7 points over x 0 to 12.
        assertEquals(7, first.PointsCount());
        // a start between whole units; First stops at unit 1
        first = series("f", 2, 0, 0, 2, 4);
        // x 0.5 never lands on a whole-number grid. The 5 s timeout turns any endless halving into
        // a failure.
        new SeriesCollection().AdjustPhase(first, new DataSeries(new DataPoint[] {new DataPoint(0.5, 1), new DataPoint(1.5, 2)}));
        assertEquals("0.0/0.0 1.0/1.0 2.0/2.0 3.0/3.0 4.0/4.0", pts(first));
    }

    @Test
    public void singlePointSeriesKeepsItsX() {
        assertEquals(3.7, new DataSeries(new DataPoint[] {new DataPoint(3.7, 1)}).DataPoint(0).x, 0);
    }

    // A series of y values can lose and copy points; offsets with no
    // point at their x are skipped.
    @Test
    public void seriesEditsAndOffsets() {
        DataSeries d = new DataSeries(new ArrayList(Arrays.asList(1.0, 2.0, 3.0)), 1, 0);
        // Removing index 1 leaves x 0 and 2; the remaining points are not renumbered.
        d.RemovePoint(1);
        // BecomeDataSeries is called on a fresh series, so d itself must come out unchanged.
        new DataSeries().BecomeDataSeries(d);
        assertEquals("0.0/1.0 2.0/3.0", pts(d));
        d = new DataSeries(new DataPoint[] {new DataPoint(10, 1), new DataPoint(12, 2), new DataPoint(14, 3)});
        // The result holds x 10 and 12, but not 14.
        assertEquals("10.0/1.0 12.0/2.0", pts(d.CreateFromOffsets(10, 14)));
    }

    // Removing a series before the x-mode series keeps the mode on it.
    @Test
    public void removeSeriesKeepsTheModeSeries() {
        SeriesCollection c = collection(series("a", 1, 0, 1, 2, 3), series("b", 1, 0, 10, 20, 30), series("m", 1, 0, 5, 6, 7));
        // The mode series m is at index 2 here and moves to index 1 after the removal.
        c.SetXMode(2);
        c.RemoveSeries(0);
        // Series 0 is now b, with its y values 10, 20 and 30 paired with m's values 5, 6 and 7 as
        // x.
        assertEquals("5.0/10.0 6.0/20.0 7.0/30.0", pts(c.GetModeXSeries(0)));
    }
}
