package ldata.co.il.sensorstester.DataViewer;

/**
 * Reduces one series to a single number computed once in the constructor.
 */
public class ConstantOp extends Op
{
	public static final int AVERAGE = 140;
	public static final int SUM     = 130;
	
	/*
	 * Applies the given operation (SUM or AVERAGE) to the series' y values;
	 * the constant result is available through Result().
	 */		
	public ConstantOp(int OpId, DataSeries Series)
	{
		_OpId = OpId;
		_Series1 = Series;
		// The value is computed here once; later changes to the series are not reflected until
		// DoOp is called again.
		DoOp();
		return;
	}

	public void DoOp()
	{
		switch(_OpId) 
		{
		case SUM:			
			_Value=0.0D;
			for(int i=0; i<_Series1.PointsCount(); i++)
				_Value+=_Series1.DataPoint(i).y;		
			break;
		case AVERAGE:	
			_Value=0.0D;
			for(int i=0; i<_Series1.PointsCount(); i++)
				_Value+=_Series1.DataPoint(i).y;		
			// With no points this is 0/0 and yields NaN.
			_Value/=_Series1.PointsCount();
			break;
		// Unknown ids leave _Value unchanged.
		default:
			break;	
		}
	}
		
	public Object Result()
	{
		return(_Value);
	}

}//class
