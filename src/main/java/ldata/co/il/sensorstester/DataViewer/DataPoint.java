package ldata.co.il.sensorstester.DataViewer;

/**
 * A single x/y sample; x is a time value for timeline charts.
 */
public class DataPoint
{
	public double x;
	public double y;
	
	// a point can have a free text and a link associated with it, e.g. to describe an event
	// at the point's moment
	
	public String Description = "";
	public String Link = "";
	
	public DataPoint()
	{
		// The default constructor gives (1,1), not the origin.
		x=1;
		y=1;
	}
	
	public DataPoint(double x,double y)
	{
		this.x=x;
		this.y=y;
	}
	
	public DataPoint Clone()
	{
		DataPoint rt = new DataPoint(x,y);
		rt.Description = Description;
		rt.Link = Link;
		return(rt);
	}

}
