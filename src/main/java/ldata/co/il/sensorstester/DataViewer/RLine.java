package ldata.co.il.sensorstester.DataViewer;

/**
 * Currently returns an empty series regardless of input.
 */
public class RLine
{
	public static DataSeries RLine(DataSeries series)
	{
		DataSeries filtered = new DataSeries();
		
		
		return filtered;
	}
}
