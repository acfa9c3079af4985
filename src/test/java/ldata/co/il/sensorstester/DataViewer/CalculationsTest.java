/*
 * Unit tests for Calculations and Calculation. Small helpers build series from y values,
 * collections that keep each series at its own length, and show options per series. Each test runs
 * DoCalc or a single Calculation and compares the resulting y values within 1e-9. The tests cover
 * which shown series take part in collection ops, how series with no options count as shown, what
 * the history log records, and sum, keep-points averaging and collection combining.
 */
package ldata.co.il.sensorstester.DataViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class CalculationsTest {
    static DataSeries ys(double... y) {
        return new DataSeries(y);
    }

    static SeriesCollection collection(DataSeries... series) {
        SeriesCollection c = new SeriesCollection("C");
        // AddSeriesNoTrim keeps lengths such as 3, 2 and 3 as given, so the shortest-series rules
        // can be tested.
        for (DataSeries s : series) c.AddSeriesNoTrim(s);
        return c;
    }

    /**
     * One option object per flag, in series order, in the raw ArrayList that the Calculations
     * constructor takes.
     */
    static Calculations shown(boolean... show) {
        ArrayList opts = new ArrayList();
        for (boolean b : show) {
            SeriesViewOptions o = new SeriesViewOptions();
            o._Show = b;
            opts.add(o);
        }
        return new Calculations(opts);
    }

    static void assertYs(Object series, double... y) {
        DataSeries s = (DataSeries) series;
        assertEquals(y.length, s.PointsCount());
        // The count is checked first, so extra or missing points fail before any y check, and the
        // message names the failing index.
        for (int i = 0; i < y.length; i++) assertEquals("y" + i, y[i], s.DataPoint(i).y, 1e-9);
    }

    // A named calculation over a collection averages the shown series point by point
    // (up to the shortest) and appends the average and the spread of x and of y.
    @Test
    public void averageAndStddevOverCollection() {
        // The averages of (1,3,5) and (2,4,6) are 3 and 4, stopping at two points, the shortest
        // series. The three results come after the three inputs.
        SeriesCollection r = shown(true, true, true).DoCalc(Calculations.ID_AVERAGE_AND_STDDEV,
                collection(ys(1, 2, 3), ys(3, 4), ys(5, 6, 7)));
        assertEquals(6, r.SeriesCount());
        assertYs(r.Series(3), 3, 4);
        // The x spread is zero because every series has the same x at each index.
        assertYs(r.Series(4), 0, 0);
        // Population spread: 1, 3 and 5 differ from their mean 3 by -2, 0 and 2, whose squares sum
        // to 8, divided by n = 3.
        double sd = Math.sqrt(8.0 / 3);
        assertYs(r.Series(5), sd, sd);
    }

    // Every shown series counts once, hidden ones not at all.
    @Test
    public void collectionCalculationsCountEachShownSeriesOnce() {
        SeriesCollection in = collection(ys(1, 2, 3), ys(3, 4), ys(5, 6, 7));
        in.Imprinted = true;
        assertYs(shown(true, true, true).DoCalc(Calculations.ID_AVERAGE_AND_STDDEV_BCHART, in).Series(3), 3, 4);

        SeriesCollection c = collection(ys(1, 2), ys(10, 20), ys(100, 200));
        // With the first series hidden, cascade add gives 10+100 and 20+200, and cascade average
        // halves these to 55 and 110.
        assertYs(shown(false, true, true).DoCalc(Calculations.ID_CASCADE_ADD, c).Series(0), 110, 220);
        assertYs(shown(false, true, true).DoCalc(Calculations.ID_CASCADE_AVERAGE, c).Series(0), 55, 110);
        // Subtraction runs in series order over the shown ones: 1-100 = -99 and 2-200 = -198.
        assertYs(shown(true, false, true).DoCalc(Calculations.ID_CASCADE_SUB, c).Series(0), -99, -198);
        // With no options all three series multiply: 1*10*100 and 2*20*200.
        assertYs(new Calculations().DoCalc(Calculations.ID_CASCADE_MUL, c).Series(0), 1000, 8000);

        // no options: every series shown; a series past the options takes part
        assertYs(new Calculations().DoCalc(Calculations.ID_AVERAGE_AND_STDDEV, collection(ys(1, 2, 3), ys(3, 4), ys(5, 6, 7))).Series(3), 3, 4);
        assertYs(new Calculations().DoCalc(Calculations.ID_AVERAGE_AND_STDDEV_BCHART, in).Series(3), 3, 4);
        // Only two options cover three series, yet the third still joins the sum.
        assertYs(shown(false, true).DoCalc(Calculations.ID_CASCADE_ADD, c).Series(0), 110, 220);
        assertYs(shown(false, true).DoCalc(Calculations.ID_TANDEM_ADD, c).Series(1), 300, 300);
        // Adding 1 to the third series gives 101 and 201.
        assertYs(shown(false, true).DoCalc(Calculation.ID_ADD, c, 1).Series(2), 101, 201);
        assertYs(shown(false, true).DoCalc(Calculation.ID_DIFF, c).Series(2), 100, 100);
        // Adding the collection to itself doubles the third series, to 200 and 400.
        assertYs(shown(false, true).DoCalc(Calculation.ID_ADD, c, c).Series(2), 200, 400);
    }

    // The history holds the op's text; ID_SUM gives a number; AVERAGE_KEEP_PTS and
    // COMBINE_COLLECTIONS reach their code.
    @Test
    public void calculationsReachTheirOps() {
        SeriesCollection r = new Calculations().DoCalc(Calculation.ID_ADD, collection(ys(1, 2)), 2);
        assertYs(r.Series(0), 3, 4);
        // The value is logged as a double, so 2 appears as 2.0 inside the brackets.
        assertTrue(r.HistoryLog, r.HistoryLog.endsWith("[Add 2.0]"));

        assertEquals(6.0, (Double) new Calculation(Calculation.ID_SUM, ys(1, 2, 3)).Result(), 0);
        // Blocks of two take their mean and keep both points: (1+3)/2 = 2 and (5+7)/2 = 6, while
        // the lone last point stays 9.
        assertYs(new Calculation(Calculation.ID_AVERAGE_KEEP_PTS, ys(1, 3, 5, 7, 9), 2).Result(), 2, 2, 6, 6, 9);

        SeriesCollection other = collection(new DataSeries(new DataPoint[]{new DataPoint(5, 9), new DataPoint(6, 8)}));
        SeriesCollection comb = new Calculations().DoCalc(Calculations.ID_COMBINE_COLLECTIONS, collection(ys(1, 2)), other);
        // The combined collection's name is the first collection's name with "(Combined) " in
        // front.
        assertEquals("(Combined) C", comb.Name);
        // The last series joins y values 1 and 2 with the other collection's 9 and 8.
        assertYs(comb.Series(comb.SeriesCount() - 1), 1, 2, 9, 8);
    }
}
