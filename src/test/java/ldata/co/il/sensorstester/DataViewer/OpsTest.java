package ldata.co.il.sensorstester.DataViewer;

import static ldata.co.il.sensorstester.DataViewer.CalculationsTest.assertYs;
import static ldata.co.il.sensorstester.DataViewer.CalculationsTest.ys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OpsTest {
    // An op on one series (slope), on a series and a value, on two series, over
    // intervals, and a series reduced to a number.
    @Test
    public void selfOpDifferentiates() {
        // Differences are 3-1 = 2, 7-3 = 4, 8-7 = 1; the first point repeats 2, so the count stays
        // 4.
        assertYs(new Calculation(Calculation.ID_DIFF, ys(1, 3, 7, 8)).Result(), 2, 2, 4, 1);
    }

    @Test
    public void singleOpMultiplies() {
        assertYs(new Calculation(Calculation.ID_MUL, ys(1, 3, 7), 3).Result(), 3, 9, 21);
    }

    @Test
    public void doubleOpSubtractsPointwise() {
        // Pointwise up to the shorter series: 1-1 = 0, 3-1 = 2.
        assertYs(new Calculation(Calculation.ID_SUB, ys(1, 3, 7), ys(1, 1)).Result(), 0, 2);
    }

    @Test
    public void dixOpExcludesInterval() {
        // The interval 0.5 to 2.5 holds the points with y 3 and 7, leaving 1 and 8.
        assertYs(new Calculation(Calculation.ID_EXCLUDE_BETWEEN, ys(1, 3, 7, 8),
                new DiX[]{new DiX(0.5, 2.5)}).Result(), 1, 8);
    }

    // A delta sum where no interval holds more than two points gives an empty series.
    @Test
    public void dixOpDeltaSumOfNoFullInterval() {
        assertYs(new Calculation(Calculation.ID_DELTA_SUM, ys(1, 3, 7, 8),
                new DiX[]{new DiX(0.5, 2.5)}).Result());
    }

    @Test
    public void constantOpAverages() {
        // (1+3+7+8)/4 = 19/4 = 4.75.
        assertEquals(4.75, (Double) new Calculation(Calculation.ID_AVERAGE, ys(1, 3, 7, 8)).Result(), 1e-9);
    }

    // r^2 is shown to two decimals; a spike takes the mean of its neighbours.
    @Test
    public void selfOpRSquaredAndSpikes() {
        // The fit is 1/6 + x/2; residual sum 1/6 over total sum 2/3 gives 1 - 0.25 = 0.75.
        DataSeries line = (DataSeries) new Calculation(Calculation.ID_REGRESSION_LINE, ys(0, 1, 1)).Result();
        assertTrue(line.Name, line.Name.endsWith("r^2 = 0.75"));
        // The spike -3 becomes (7+9)/2 = 8; the other points stay.
        assertYs(new Calculation(Calculation.ID_FILTER_RAW_DATA, ys(5, 7, -3, 9)).Result(), 5, 7, 8, 9);
    }

    // RoundTo keeps decimals; each block's angle uses its own first and last
    // point, and the leftover block is added once.
    @Test
    public void singleOpRoundingAndBlockAngles() {
        // 100 keeps two decimals, rounding half up: 5.678 gives 5.68.
        assertYs(new Calculation(Calculation.ID_ROUND_TO, ys(1.234, 5.678), 100).Result(), 1.23, 5.68);
        DataSeries a = (DataSeries) new Calculation(Calculation.ID_LIN_DIFF, ys(0, 1, 4, 9, 16, 25, 36, 49), 3).Result();
        // Each block gives (last - first) over its point count: (4-0)/3, (25-9)/3, leftover
        // (49-36)/2 = 6.5.
        assertYs(a, 4 / 3.0, 16 / 3.0, 6.5);
        // A full block's value sits at its middle x (3, 4, 5 gives 4); the leftover at its first
        // x, 6.
        assertEquals(4, a.DataPoint(1).x, 0);
        assertEquals(6, a.DataPoint(2).x, 0);
    }

    // Savitzky-Golay smoothing (quartic) gives a quartic back unchanged, and the
    // derivative filter gives its exact slope, for every window size.
    @Test
    public void savitzkyGolayKeepsPolynomialsAndSlopes() {
        double[] y = new double[30];
        // A quartic plus a line, which a quartic smoothing should return exactly.
        for (int i = 0; i < y.length; i++) y[i] = Math.pow(i - 15, 4) / 100 + i;
        for (int m = 2; m <= 12; m++) {
            DataSeries sm = (DataSeries) new Calculation(Calculation.ID_SM_SG, ys(y), m).Result();
            DataSeries d = (DataSeries) new Calculation(Calculation.ID_SG_DERIVATIVE, ys(y), m).Result();
            // With m up to 12, indexes 12 to 17 keep 12 points on each side inside 0 to 29.
            for (int i = 12; i < 18; i++) {
                assertEquals("smooth " + m, y[i], sm.DataPoint(i).y, 1e-6);
                // The exact slope of (i-15)^4/100 + i is 4(i-15)^3/100 + 1.
                assertEquals("slope " + m, 4 * Math.pow(i - 15, 3) / 100 + 1, d.DataPoint(i).y, 1e-6);
            }
        }
    }

    // The zero crossing is interpolated on the line between the two points.
    @Test
    public void selfOpCompensationPointOnTheLine() {
        // The line from -1 to 3 crosses zero a quarter of the way: x 0.25.
        assertYs(new Calculation(Calculation.ID_COMPENSATIONPT, ys(-1, 3)).Result(), 0.25);
        assertYs(new Calculation(Calculation.ID_COMPENSATIONPT, ys(-3, 1)).Result(), 0.75);
    }
}
