package ldata.co.il.sensorstester.DataViewer;

import static ldata.co.il.sensorstester.DataViewer.CalculationsTest.assertYs;
import static ldata.co.il.sensorstester.DataViewer.CalculationsTest.ys;

import org.junit.Test;

public class RegressionTest {
    // Each block is replaced by its least-squares line over the point index.
    @Test
    public void regressizeFitsEachBlock() {
        // The input is already a line, so each block's fit returns it exactly.
        assertYs(new Calculation(Calculation.ID_REGRESSIZE, ys(1, 3, 5, 7, 9, 11, 13, 15), 4).Result(),
                1, 3, 5, 7, 9, 11, 13, 15);
        // Over index 0 to 3 the fit has slope 0.4 and intercept -0.1.
        assertYs(new Regressize(ys(0, 0, 1, 1), 4).Result, -0.1, 0.3, 0.7, 1.1);
    }

    // RLine gives the least-squares line over x.
    @Test
    public void rLineFitsLeastSquaresLine() {
        // Over x 0, 1, 2 the fit has slope 1/2 and intercept 1/6.
        assertYs(RLine.RLine(ys(0, 1, 1)), 1 / 6.0, 2 / 3.0, 7 / 6.0);
    }
}
