/*
 * Runs an interval operation on a series at construction, picking the routine by op id, and stores
 * the new series in _Result for Result(). Each routine scans the series once per DiX and uses only
 * points strictly inside x1..x2. Delta and DeltaNoAvg turn each interval holding more than two
 * points into a flat step at x1 and x2. DeltaSum averages those steps, and ExcludeBetween drops
 * the points inside the intervals.
 */
package ldata.co.il.sensorstester.DataViewer;

import java.util.ArrayList;

public class DixOp extends Op
{
	public static final int DELTA = 10;
	public static final int DELTA_SUM = 20;
	public static final int DELTA_NO_AVG = 30;
	public static final int EXCLUDE_BETWEEN = 40;
	
	double _ResultValue=0;

	
	public DixOp(int OpID, DataSeries series, DiX[] dixes)
	{
		_Series1 = series;
		_OpId = OpID;
		_Dixes = dixes;
		// The operation runs immediately, so Result() is ready once the object exists; an unknown
		// id runs nothing.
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
		if (_OpId == DELTA)
			Delta();
		else if (_OpId == DELTA_SUM)
			DeltaSum();
		else if (_OpId == DELTA_NO_AVG)
			DeltaNoAvg();
		else if (_OpId == EXCLUDE_BETWEEN)
			ExcludeBetween();
	}
	
	/**
	 * Points equal to x1 or x2 are kept, and a point inside several intervals is recorded once.
	 * Kept points are re-added with AddPoint, so offsets are measured from the first kept point.
	 */
	void ExcludeBetween()
	{
		DataSeries ret = new DataSeries();
		ArrayList indices = new ArrayList();
		
	    for (int d = 0; d < _Dixes.length; d++)
	      for (int i = 0; i < _Series1.PointsCount() ; i++)
	      {
	        DataPoint dp = _Series1.DataPoint(i);
	        if (dp.x > _Dixes[d].x1 && dp.x < _Dixes[d].x2)
	        	if (!indices.contains(i))
	        		indices.add(i);
	      }
	    
	    for (int i=0;i<_Series1.PointsCount();i++)
	    	if (!indices.contains(i))
	    		ret.AddPoint(_Series1.DataPoint(i));
	    
	    _Result = ret;
	}
	
	void DeltaNoAvg()
	{
	    ArrayList Points = new ArrayList();
	    
	    for (int d = 0; d < _Dixes.length; d++)
	    {
	      ArrayList points = new ArrayList();
	    
	      for (int i = 0; i < _Series1.PointsCount() ; i++)
	      {
	        DataPoint dp = _Series1.DataPoint(i);
	        if (dp.x > _Dixes[d].x1 && dp.x < _Dixes[d].x2)
	          points.add(dp);
	      }
	      // Needs more than two points inside the interval. The step height is the last y minus
	      // the first y, so 5 then 11 gives 6 at both x1 and x2.
	      if (points.size() > 2)
	      {
	        double y = ((DataPoint) points.get(points.size() - 1)).y - ((DataPoint) points.get(0)).y;
	        Points.add(new DataPoint(_Dixes[d].x1, y ));
	        Points.add(new DataPoint(_Dixes[d].x2, y ));
	      }
	    }
	    _Result = new DataSeries(Points);
	 }	
	
	public void DeltaSum()
	 {
	    Delta();
	    // No interval held more than two points: the empty Delta result stays the result.
	    if (_Result.PointsCount() == 0) return;
	    DataPoint[] points = new DataPoint[2];
	    double sumY = 0;
	    // Delta stores two points per interval, so each even index holds one interval's rate.
	    for (int i = 0; i < _Result.PointsCount(); i += 2)
	      sumY += _Result.DataPoint(i).y;
	    // Averages over the interval pairs.
	    sumY /= (_Result.PointsCount() / 2);
	    // Rates 4 and 8 give a sum of 12 over 4 / 2 = 2 intervals, so 6, spanning the first
	    // interval's x1 to the last interval's x2.
	    points[0] = new DataPoint(_Result.DataPoint(0).x, sumY);
	    points[1] = new DataPoint(_Result.DataPoint(_Result.PointsCount() - 1).x, sumY);
	    _Result = new DataSeries(points);
	 }
	 
	public void Delta()
	{
	    ArrayList Points = new ArrayList();
	    
	    for (int d = 0; d < _Dixes.length; d++)
	    {
	      ArrayList points = new ArrayList();
	    
	      for (int i = 0; i < _Series1.PointsCount() ; i++)
	      {
	        DataPoint dp = _Series1.DataPoint(i);
	        if (dp.x > _Dixes[d].x1 && dp.x < _Dixes[d].x2)
	          points.add(dp);
	      }
	      if (points.size() > 2)
	      {
	        double y = ((DataPoint) points.get(points.size() - 1)).y - ((DataPoint) points.get(0)).y;
	        // Interval length divided by 3600, so a rise of 6 over x 0..7200 gives dx 2 and a rate
	        // of 3.
	        double dx = (_Dixes[d].x2 - _Dixes[d].x1) / 3600;
	        Points.add(new DataPoint(_Dixes[d].x1, y / dx));
	        Points.add(new DataPoint(_Dixes[d].x2, y / dx));
	      }
	    }
	    _Result = new DataSeries(Points);
	}
}
