package ldata.co.il.sensorstester.DataViewer;

/**
 * Least-squares line of a series over x; hands on to SelfOp's REGRESSION_LINE.
 */
public class RLine
{
	public static DataSeries RLine(DataSeries series)
	{
		return (DataSeries) new SelfOp(SelfOp.REGRESSION_LINE, series).Result();
	}
}
