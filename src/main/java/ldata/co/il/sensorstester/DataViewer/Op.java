package ldata.co.il.sensorstester.DataViewer;

/**
 * Base for operations on one or two series and an optional scalar; subclasses compute in DoOp and
 * expose the output through Result.
 */
public abstract class Op
{
	public DataSeries _Series1;
	public DataSeries _Series2;
	public double _Value;
	
	public DataSeries _Result;
	public DiX[] _Dixes;
	public int _OpId = 0;
	public abstract void DoOp();
	public abstract Object Result();

	// Text of the op for the history log; ops with their own text override it.
	public String ToString()
	{
		return toString();
	}
	
	public DataSeries Series1()
	{
		return _Series1;
	}
	
	public DataSeries Series2()
	{
		return _Series2;
		
	}
	
	public void SetValue(double Value)
	{
		_Value=Value;
	}
}
