/*
 * Combines two series into a new one when constructed. ADD, SUB, MUL and DIV pair points by index,
 * and CROSSCO computes a normalized cross-correlation over a range of index lags. The result is
 * kept in _Result and returned by Result().
 */
package ldata.co.il.sensorstester.DataViewer;

import java.util.ArrayList;

public class DoubleOp extends Op
{
	public static final int ADD = 90;
	public static final int SUB = 100;
	public static final int MUL = 110;
	public static final int DIV = 120;
	public static final int CROSSCO = 130;
	
	public DoubleOp(int OpID, DataSeries s1, DataSeries s2)
	{
		_Series1 = s1;
		_Series2 = s2;
		_OpId = OpID;
		// Runs at construction; any id other than CROSSCO goes to Arithmetic.
		DoOp();
	}
		
	@Override
	public Object Result()
	  {
	      return _Result;
	  }
	
	@Override
	public void DoOp()
	{
		if (_OpId != CROSSCO)
		{
			Arithmetic();
		}
		else
			CrossCo();
	}
	
	public void CrossCo()
	{
	   ArrayList ret = new ArrayList();
	  
	   // Both means come from Calculation.ID_AVERAGE; the result is cast to Double.
	   Calculation cmean = new Calculation(Calculation.ID_AVERAGE, _Series1);
	   double meanA = (Double) cmean.Result();
	   
	   Calculation c2mean = new Calculation(Calculation.ID_AVERAGE, _Series2);
	   double meanB = (Double) c2mean.Result();
	   
	   // Lags run from -n/2 to n/2 - 1, where n is the second series' count, so n 4 gives -2, -1,
	   // 0 and 1.
	   for (int d = -_Series2.PointsCount() / 2; d < _Series2.PointsCount() / 2; d++)
	   {
	    double sumup = 0;
	    double sumdown1 = 0;
	    double sumdown2 = 0;
	
	    for (int i = 0; i < _Series1.PointsCount(); i++)
	      if (i - d >= 0 && i - d < _Series2.PointsCount())
	      {
	        sumup += (_Series1.DataPoint(i).y - meanA) * (_Series2.DataPoint(i - d).y - meanB);
	        sumdown1 += Math.pow(_Series1.DataPoint(i).y - meanA,2);
	        sumdown2 += Math.pow(_Series2.DataPoint(i - d).y - meanB,2);
	      }
	
	    // Correlation coefficient for this lag; zero spread in either overlap makes the division
	    // yield NaN.
	    double rd = sumup / (Math.sqrt(sumdown1) * Math.sqrt(sumdown2));
	
	    // The lag becomes an x distance along the second series and takes the sign of d.
	    double delaysecs = _Series2.DataPoint(Math.abs(d)).x - _Series2.DataPoint(0).x;
	
	    if (d < 0) delaysecs = -delaysecs;
	    ret.add(new DataPoint(delaysecs, rd));
	  }
	  _Result = new DataSeries(ret);
	}
	
	public void Arithmetic()
	{
	  int numpoints;
	  
	  
	  // Only the shorter length is used, so 5 and 3 points give 3 results.
	  if (_Series1.PointsCount() > _Series2.PointsCount())
	    numpoints = _Series2.PointsCount();
	  else
	    numpoints = _Series1.PointsCount();
	
	  DataPoint[] points = new DataPoint[numpoints];
	
	  for (int i = 0; i < numpoints; i++)
	  {
	    switch (_OpId)
	    {
	      case ADD:
	        // Each result keeps the first series' x.
	        points[i] = new DataPoint(_Series1.DataPoint(i).x, _Series1.DataPoint(i).y + _Series2.DataPoint(i).y);
	        break;
	      case SUB:
	        points[i] = new DataPoint(_Series1.DataPoint(i).x, _Series1.DataPoint(i).y - _Series2.DataPoint(i).y);
	        break;
	      case MUL:
	        points[i] = new DataPoint(_Series1.DataPoint(i).x, _Series1.DataPoint(i).y * _Series2.DataPoint(i).y);
	        break;
	      case DIV:
	        // Division follows double rules, so a zero divisor gives infinity or NaN instead of an
	        // exception.
	        points[i] = new DataPoint(_Series1.DataPoint(i).x, _Series1.DataPoint(i).y / _Series2.DataPoint(i).y);
	        break;
	    }
	  
	  }
	  _Result = new DataSeries(points);
	}
}
