/*
 * Holds a plotted series as parallel lists of x offsets, y values, links and descriptions indexed
 * by point, and rebuilds each absolute point on demand as offset times TimeUnit plus StartTime.
 * Some constructors rebase given points on the first x with TimeUnit 1; others number raw y values
 * 0, 1, 2 and take TimeUnit and StartTime from the caller. Sorting, removal and lookup methods
 * move entries in all four lists together, while _Positions records where points came from so a
 * sort can be replayed on another series through Sort. SaveToFileStream and ReadFromFileStream use
 * the same field order through LReaderWriter.
 */
package ldata.co.il.sensorstester.DataViewer;

import java.util.ArrayList;

import ldata.co.il.sensorstester.LDB.LReaderWriter;

public class DataSeries
{
	/**
	 * Entry i of _YData, _XData, _Links and _Description describes the same point, so an add,
	 * remove, swap or reorder must touch all of them together.
	 */
	private ArrayList _YData = new ArrayList();
	private ArrayList _XData = new ArrayList();
	/**
	 * Original index of each point, rebuilt as 0..n-1 by CreatePositions and permuted along with
	 * the data by SortByY and SortByX.
	 */
	private ArrayList _Positions = new ArrayList();
	private ArrayList _Links = new ArrayList();
	private ArrayList _Description = new ArrayList();

	/**
	 * The x of point i is _XData[i] * TimeUnit + StartTime; see DataPoint(int).
	 */
	public int TimeUnit=1;
	public double StartTime=1;
	public String Name = "";
	
	/**
	 * Reassigns the four point lists; _Positions keeps its field initializer and stays empty.
	 */
	public DataSeries()
	{
		_XData = new ArrayList();
		_YData = new ArrayList();
		_Links = new ArrayList();
		_Description = new ArrayList();
	}
	
	public DataSeries(ArrayList Points)
	{
		Create(Points);
	}
	
	
	/**
	 * Y values are filled here, with an empty link and description for each.
	 */
	public DataSeries(ArrayList oData, int TimeUnit, int StartTime)
	{
		// The caller's list itself becomes the y list, so later changes to that list show in this
		// series.
		_YData = oData;
		for (int i=0;i<oData.size();i++)
		{
			_Links.add("");
			_Description.add("");
		}
		this.StartTime = StartTime;
		this.TimeUnit = TimeUnit;
		// The x offsets become 0..n-1, so with TimeUnit 2 and StartTime 10 the points sit at x 10,
		// 12 and 14.
		CreateXData(_YData);
		CreatePositions();
	}

	public DataSeries(ArrayList Points, String Name)
	{
		Create(Points);
		this.Name = Name;
	}	
	
	public DataSeries(double[] oData, int TimeUnit, int StartTime)
	{
		// Each value is boxed into a Double, which the casts in DataPoint and in the sorts rely
		// on.
		for (int i=0;i<oData.length;i++)
		{
			_YData.add(oData[i]);
			_Links.add("");
			_Description.add("");
		}
		this.TimeUnit = TimeUnit;
		this.StartTime = StartTime;
		
		CreateXData(_YData);
		CreatePositions();
	}
	
	public DataSeries(DataPoint[] points)
	{
		ArrayList pts = new ArrayList();
		for (int i=1;i<points.length+1;i++)
		{
			pts.add(points[i-1]);
		}
		
		Create(pts);
	}
	
	public DataSeries(DataPoint[] points,String Name)
	{
		this(points);
		this.Name = Name;
	}	
	
	/**
	 * Rebases the points on the first x: with x 100, 105, 112, StartTime becomes 100 and the
	 * offsets 0, 5, 12, so DataPoint rebuilds the same x values. An empty list leaves the series
	 * empty.
	 */
	void Create(ArrayList Points)
	{
		DataPoint[] points = new DataPoint[Points.size()];
		for (int i=0;i<Points.size();i++)
			points[i] = (DataPoint)Points.get(i);
		
		if (points.length >= 2)
		{
			  // TimeUnit is forced to 1 so the offsets equal the raw x differences.
			  TimeUnit = 1;
			  StartTime = points[0].x;
			  for (int i = 1; i < (points.length + 1); i++)
			  {
			    _XData.add(((points[i-1].x) - StartTime) / TimeUnit);
			    _YData.add(points[i-1].y);
			    _Links.add(points[i-1].Link);
			    _Description.add(points[i-1].Description);
			  }
			  CreatePositions();
		}
	    
		else
		{
			// A single point takes its x as StartTime and positions are not built.
			if (points.length == 1)
			{
				  StartTime = points[0].x;
				  _XData.add((double) 0);
				  _YData.add(points[0].y);
				  _Links.add(points[0].Link);
			      _Description.add(points[0].Description);
			}
	
		}
		
	}
	
	public DataSeries(double[] oData, int TimeUnit)
	{
		this(oData, TimeUnit, 0);
	}
	
	public DataSeries(double[] oData)
	{
		this(oData, 1, 0);
	}
	
	/**
	 * Takes the other series' y list itself as this series' x offsets, along with its StartTime.
	 * TimeUnit stays this series' own, so absolute x is those values times TimeUnit plus that
	 * StartTime.
	 */
	public void SetXSeries(DataSeries XValues)
	{
		_XData = XValues._YData;
		StartTime = XValues.StartTime;
	}
	
	/**
	 * Builds a series whose y equals each point's absolute x; going through
	 * DataSeries(DataPoint[]) rebases it on the first x with TimeUnit 1.
	 */
	public DataSeries XSeries()
	{
		DataPoint ret[] = new DataPoint[PointsCount()];
		
		for (int i = 0; i < ret.length; i++)
		{
			ret[i] = new DataPoint(DataPoint(i).x, DataPoint(i).x);
		}
		
		DataSeries series = new DataSeries(ret);
		series.Name = Name;
		return series;
	}
	
	/**
	 * The first point fixes StartTime and gets offset 0. Each later point stores its x minus the
	 * first point's absolute x, so a first x of 50 and then 53 gives offsets 0 and 3. _Positions
	 * is not extended.
	 */
	public void AddPoint(DataPoint DP)
	{
		if (PointsCount() > 0)
			_XData.add(DP.x - DataPoint(0).x);
		else
		{
			StartTime = DP.x;
			_XData.add((((double) 0)));
		}
		_Links.add(DP.Link);
	    _Description.add(DP.Description);
		_YData.add(DP.y);		
	}
	
	/**
	 * Afterwards DataPoint(i).x is i * TimeUnit.
	 */
	public void ConvertXToOrder()
	{
		for (int i=0;i<_XData.size();i++)
		{
			_XData.set(i, (double)i);
		}
		
		StartTime=0;
	}
	
	/**
	 * True only for the same Name, the same count, and the exact same rebuilt x and y at every
	 * index; links and descriptions are not compared.
	 */
	public boolean Equals(DataSeries ds)
	{
		boolean ret = false;
		
		if (this.Name.equals(ds.Name) && this.PointsCount() == ds.PointsCount())
		{
			ret = true;
			for (int i=0;i<this.PointsCount();i++)
			{
				if (this.DataPoint(i).x != ds.DataPoint(i).x || this.DataPoint(i).y != ds.DataPoint(i).y)
				{
					ret = false;
					break;
				}
			}
		}
		
		return ret;
	}
	
	void CreateXData(ArrayList YData)
	{
		_XData = new ArrayList();
		for (int i=0;i<YData.size();i++)
			_XData.add((double)i);

	}
	
	/**
	 * Resets positions to the identity 0..n-1, with n taken from the number of y values.
	 */
	public void CreatePositions()
	{
		  _Positions.clear();
		  
		  for (int  i = 0; i < (PointsCount()) ; i++)
		  {
			  _Positions.add(i);
		  }
	}
	
	/**
	 * Truncates each x to int and checks that every step equals the first: 0, 2, 4 gives true and
	 * 0, 2, 5 gives false. Fewer than two points gives false.
	 */
	boolean CheckTimeLinearity(DataPoint[] points)
	{
		  boolean ret = false;
		  if (points.length >= 2)
		  {
			  int timeunit = (int)points[1].x - (int)points[0].x;
			  for (int i = 1; i < (points.length - 1); i++)
			  {
			    int delta = (int)points[i+1].x - (int)points[i].x;
			    if (delta != timeunit)
			    {
			      return false;
			    }
			  }
			  ret = true;
		  }
		  return ret;
	}

	/**
	 * Writes Name, count, TimeUnit and StartTime, then the x offset and y of each point; links and
	 * descriptions are not written. Any failure is rethrown wrapped in a new Exception.
	 */
	public void SaveToFileStream(LReaderWriter bwriter) throws Exception
	{
		try
		{
			bwriter.WriteString(Name);
			bwriter.WriteInt(_YData.size());
			bwriter.WriteInt(TimeUnit);
			bwriter.WriteDouble(StartTime);
			
			for (int i = 0;i < _YData.size(); i++)
			{
				double x = (Double) _XData.get(i);
				double y = (Double) _YData.get(i);
				bwriter.WriteDouble(x);
				bwriter.WriteDouble(y);
			}
		}
		
		catch (Exception e)
		{
			throw new Exception(e);
		}
		
	}	
	
	/**
	 * Reads two values per point, as SaveToFileStream writes them; links and descriptions come back
	 * empty.
	 */
	public void ReadFromFileStream(LReaderWriter breader) throws Exception
	{
		try 
		{
			Name = (String) breader.ReadValue().Value;
			int Count = (Integer) breader.ReadValue().Value;
			TimeUnit = (Integer) breader.ReadValue().Value;
			StartTime = (Double) breader.ReadValue().Value;
			
			// Points are appended to the lists already held, so reading into a new series yields
			// exactly the stored points.
			for (int c = 0;c < Count; c++)
			{
				_XData.add(breader.ReadValue().Value);
				_YData.add(breader.ReadValue().Value);
				_Links.add("");
				_Description.add("");
			}
			
			CreatePositions();
		}
		
		catch (Exception e)
		{
			throw new Exception(e);
		}
	}
	
	/**
	 * New point i becomes old point positions.get(i), so [2, 0, 1] moves the old third point
	 * first. The four new lists replace the old ones only after all are built. Any exception, such
	 * as one from a short positions list, is swallowed and leaves the series unchanged. _Positions
	 * is not updated.
	 */
	public void Sort(ArrayList positions)
	{
		try
		{
			ArrayList Y = new ArrayList();
			ArrayList X = new ArrayList();
			ArrayList L = new ArrayList();
			ArrayList D = new ArrayList();
			
			for (int i = 0;i < _YData.size(); i++)
			{
				Y.add((Double) _YData.get((Integer) positions.get(i)));
				X.add((Double) _XData.get((Integer) positions.get(i)));
				L.add(_Links.get((Integer) positions.get(i)));
				D.add(_Description.get((Integer) positions.get(i)));
			}
			
			_XData = X;
			_YData = Y;
			_Links = L;
			_Description = D;
		}
		
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Selection sort by ascending y that swaps all lists in step. Positions start as 0..n-1 and
	 * follow the swaps, so afterwards Positions().get(i) is the original index of the point now at
	 * i: y 3, 1, 2 ends as 1, 2, 3 with positions 1, 2, 0. Passing that list to Sort on a series
	 * still in the original order reorders it the same way.
	 */
	public void SortByY()
	{
		  _Positions.clear();
		  
		  for (int  i = 1; i < _XData.size()+1; i++)
		  {
			  _Positions.add(i - 1);
		  }
		  
		for (int i = 0; i < _YData.size(); i++)
		{
			int sm = Smallest(_YData, i);
			Swap(_YData, i, sm);
			Swap(_XData, i, sm);
			Swap(_Links, i, sm);
			Swap(_Description, i, sm);
			SwapInt(_Positions, i, sm);
		}
	}
	
	/**
	 * Same selection sort, keyed on the x offsets. _Positions is swapped but not reset first, so
	 * it carries on from whatever indices it already holds.
	 */
	public void SortByX()
	{
		for (int i = 0; i < _XData.size(); i++)
		{
			int sm = Smallest(_XData, i);
			Swap(_YData, i, sm);
			Swap(_XData, i, sm);
			Swap(_Links, i, sm);
			Swap(_Description, i, sm);
			SwapInt(_Positions, i, sm);
		}
	}	
	
	public int Smallest()
	{
		return Smallest(_YData, 0);
	}
	
	/**
	 * An empty series makes get(0) throw IndexOutOfBoundsException.
	 */
	public double SmallestValue()
	{
		return (Double) _YData.get(Smallest(_YData, 0));
	}
	
	/**
	 * Linear scan from startIndex; the strict comparison keeps the earliest index on ties. A
	 * startIndex past the end is returned unchanged.
	 */
	public int Smallest(ArrayList data, int startIndex)
	{
		int sm = startIndex;
		for (int i = startIndex; i < data.size(); i++)
			if ((Double) data.get(sm) > (Double)data.get(i))
				sm = i;
		return sm;
	}
	
	public int Biggest()
	{
		return Biggest(_YData, 0);
	}
	
	public double BiggestValue()
	{
		return (Double) _YData.get(Biggest(_YData, 0));
	}
	
	/**
	 * Returns the point that starts the matching segment, or null when the index lookup gives -1.
	 */
	public DataPoint DataPointByXNotSpec(int atTime)
	{
		DataPoint p = null;
		int ind = DataPointIndexByXNotSpec(atTime);
		if (ind != -1)
			p = DataPoint(ind);
			
		return p;
	}
	
	// Index of the first point whose segment to the next point contains atTime, or -1
	public int DataPointIndexByXNotSpec(int atTime)
	{
		// Offsets and StartTime are truncated to int separately, and TimeUnit is not applied.
		// Bounds are inclusive, so with StartTime 100 and offsets 0, 5, 10, atTime 105 returns 0,
		// not 1. Fewer than two points gives -1.
		for (int i=0;i<(PointsCount()-1);i++)
		{
			if ((int)(((Double) _XData.get(i)).doubleValue()) + (int)StartTime <= atTime && 
				(int)(((Double) _XData.get(i + 1)).doubleValue()) + (int)StartTime >= atTime)
			{
				return i;
			}
		}
		
		return -1;
	}
	
	public int Biggest(ArrayList data, int startIndex)
	{
		int sm = startIndex;
		for (int i = startIndex; i < data.size(); i++)
			if ((Double)data.get(sm) < (Double)data.get(i))
				sm = i;
		return sm;
	}
	
	private void Swap(ArrayList data, int aInd, int bInd)
	{
		if (data.size() != 0)
		{
			Object tmp = data.get(aInd);
			data.set(aInd, data.get(bInd));
			data.set(bInd, tmp);
		}
	}
	
	/**
	 * Does nothing on an empty list, so the sorts still run on series whose positions were never
	 * built.
	 */
	private void SwapInt(ArrayList data, int aInd, int bInd)
	{
		if (data.size() != 0)
		{
			int tmp = (Integer) data.get(aInd);
			data.set(aInd, (Integer) data.get(bInd));
			data.set(bInd, tmp);
		}
	}
		
	/**
	 * Index -1 maps to the first point. Otherwise x is rebuilt, so offset 5 with TimeUnit 2 and
	 * StartTime 100 gives 110. Each call makes a new DataPoint from x and y only.
	 */
	public DataPoint DataPoint(int index)
	{
		DataPoint p;
		
		if (index == -1)
			p = DataPoint(0);
		else
			p = new DataPoint(((Double) _XData.get(index)) * TimeUnit + StartTime, (Double) _YData.get(index));
		
		return p;
	}
	
	/**
	 * Matches the rebuilt x of DataPoint(i) exactly against AtXValue; returns null when none match.
	 */
	public DataPoint DataPointByX(double AtXValue)
	{
		DataPoint ret = null;
		
		for (int i=0;i<PointsCount();i++)
		{
			if (DataPoint(i).x == AtXValue)
			{
				ret = DataPoint(i);
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Exact double comparison on the stored y; returns the first match or null.
	 */
	public DataPoint DataPointByY(double AtYValue)
	{
		DataPoint ret = null;
		
		for (int i=0;i<PointsCount();i++)
		{
			if (((Double) _YData.get(i)) == AtYValue)
			{
				ret = DataPoint(i);
				break;
			}
		}
		
		return ret;
	}
	
	public DataPoint[] GetAllPoints()
	{
		DataPoint[] ret = new DataPoint[PointsCount()];
		
		for (int i=0;i<PointsCount();i++)
			ret[i] = DataPoint(i);
		
		return ret;
	}
	

	/**
	 * len = (x2-x1)/TimeUnit truncated, e.g. 0 to 10 with TimeUnit 3 gives 3 points. An offset
	 * with no point at its x is skipped.
	 */
	public DataSeries CreateFromOffsets(double x1, double x2)
	{
		int len = (int)((x2-x1)/TimeUnit);
		ArrayList points = new ArrayList();
		
		for (int i=0;i<len;i++)
		{
			DataPoint p = DataPointByX((double)i*TimeUnit+x1);
			if (p != null)
				points.add(p);
		}		
		
		// The result is rebased on its first found x with TimeUnit 1.
		return new DataSeries(points);
	}
	
	/**
	 * Goes through GetAllPoints, whose points carry only x and y, and then
	 * DataSeries(DataPoint[]). The copy is therefore rebased with TimeUnit 1, and its links and
	 * descriptions are whatever the DataPoint constructor sets.
	 */
	public DataSeries Clone()
	{
		DataSeries series = new DataSeries(GetAllPoints());
		series.Name = Name;
		return series;
	}
	
	/**
	 * Copies the other series' point entries, TimeUnit and StartTime into this series' own lists;
	 * Name and _Positions are left as they are.
	 */
	public void BecomeDataSeries(DataSeries series)
	{
		_XData.clear();
		_YData.clear();
		_Links.clear();
		_Description.clear();
		
		for (int i = 1; i< series.PointsCount() + 1; i++)
		{
			_XData.add(series._XData.get(i - 1));
			_YData.add(series._YData.get(i - 1));
			_Links.add(series._Links.get(i - 1));
			_Description.add(series._Description.get(i - 1));
		}
		
		TimeUnit = series.TimeUnit;
		StartTime = series.StartTime;
	}
 
	/**
	 * Removes only the first point whose rebuilt x equals x exactly.
	 */
	public void RemovePoint(double x)
	{
		for (int i = 0; i< PointsCount(); i++)
			if (DataPoint(i).x == x)
			{
				RemovePoint(i);
				break;
			}
	}
	
	/**
	 * _Positions is not shortened, so it can end up holding more entries than there are points.
	 */
	public void RemovePoint(int index)
	{
		_XData.remove(index);
		_YData.remove(index);
		_Links.remove(index);
		_Description.remove(index);
	}	
	
	/**
	 * Matches by x only; y is ignored.
	 */
	public void RemovePoint(DataPoint p)
	{
		for (int i = 0; i< PointsCount(); i++)
			if (DataPoint(i).x == p.x)
			{
				RemovePoint(i);
				break;
			}
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList Positions()
	{
		return _Positions;
	}
	
	public int PointsCount()
	{
		return _YData.size();
	}
}
