/*
 * Holds the two x bounds of an interval, which DixOp treats as the open range x1 < x < x2.
 */
package ldata.co.il.sensorstester.DataViewer;

public class DiX
{
	public double x1 = 1;
	public double x2 = 1;
	
	public DiX(double x1, double x2)
	{
		this.x1 = x1;
		this.x2 = x2;
	}
}
