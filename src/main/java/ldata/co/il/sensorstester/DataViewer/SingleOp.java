/*
 * Derives a new data series from one input series and one numeric parameter, with the operation
 * picked by an integer id. The constructor stores the series, the parameter and the id, then calls
 * DoOp at once. DoOp dispatches to one method per operation. Each method reads _Series1 and
 * _Value, which are inherited fields, and stores a new DataSeries in _Result, which Result()
 * returns. The operations cover per-point arithmetic and power, rounding, decimation, block
 * averages and deviations, neighbour and moving smoothing, Savitzky-Golay smoothing and
 * derivatives, and a windowed coefficient of variation. Several methods clamp _Value and write it
 * back, and StdDevOf and SmLeo2 first run another operation and read its _Result.
 */
package ldata.co.il.sensorstester.DataViewer;

import java.util.ArrayList;

public class SingleOp extends Op
{
	//Used to know input/s and in what order to process.
	
	public static final int ADD =40 ;
	public static final int SUB =50 ;
	public static final int MUL =60 ;
	public static final int DIV =70 ;
	public static final int SM_AVERAGE =90 ;
	public static final int SM_M_AVERAGE =100 ;
	public static final int SM_S_V =110 ;
	public static final int SM_LEO =120 ; // Smooths each point by averaging it with its neighbours.
	public static final int LIN_DIFF =130 ; // Calculates difference angle between ArgBlockSize points. x is taken from the block center.
	public static final int AVERAGE_OF =140 ; 
	//Finds average of BlockSize points and compresses this block to a tte, ttb pair.
	public static final int STDDEV_OF =150 ;
	public static final int SM_LEO_2 =180 ; //Performs piecewise linear interpolation over the SM_LEO result.
	public static final int SM_AVERAGE_KEEP_PTS =190 ;
	public static final int SM_SG =220 ;
	public static final int SM_REGRESSIZE =230 ;
	public static final int SG_DERIVATIVE =240 ;
	public static final int ROUND_TO =250 ;
	public static final int DECIMATE =290;
	public static final int LEO_NOISE_FILTER=300;
	public static final int COV = 310;
	public static final int POW = 320;
	public static final int LOG = 330;
	

	/**
	 * Formats a label for ToString, e.g. ("Add", "2.0") gives "[Add 2.0]".
	 */
	String CombineString(String x1, String x2)
	{
		return "[" +x1 + " " +x2+"]";
	}
		
	/**
	 * The operation runs inside the constructor, so Result() is ready as soon as the object
	 * exists.
	 */
	public SingleOp( int OpID , DataSeries Series1 , double Value)
	{
		_Series1 = Series1;
		//_Series2 is not used here.
		_Value = Value;
		_OpId = OpID;
		// Must come after the three assignments, because every operation method reads _Series1,
		// _Value and _OpId.
		DoOp();
	}
	
	/**
	 * Dispatches on _OpId with an if-else chain. The four arithmetic ids share Arithmetic, which
	 * switches on the id again. Only the first matching branch runs.
	 */
	@Override 
	public void DoOp()
	{
		if(	( _OpId ==ADD )|| 
			( _OpId ==SUB )||
			( _OpId ==MUL )||
			( _OpId ==DIV )
			
		  )
		{
			Arithmetic();
		}
		else
		if( _OpId == SM_AVERAGE)
		{
			SmAverage();
		}
		else
		if( _OpId == SM_M_AVERAGE)
		{
			SmMAverage();
		}
		else
		if( _OpId == SM_LEO)
		{
			SmLeo();
		}
		else
		if( _OpId == AVERAGE_OF)
		{
			AverageOf();
		}
		else
		if( _OpId == STDDEV_OF)
		{
			StdDevOf();
		}
		else
		if( _OpId == SM_LEO_2)
		{
			SmLeo2();
		}
		else
		if( _OpId == SM_AVERAGE_KEEP_PTS)
		{
			SmAverageKeepPts();
		}
		else
		if( _OpId ==SM_SG)
		{
			SmSG();
		}
		else
		if( _OpId == LIN_DIFF)
		{
			LinDiff();
		}
		else
		if( _OpId == SM_REGRESSIZE)
		{
			Regressize();
		}
		else
		if (_OpId == SG_DERIVATIVE)
		{
			SGDerivative();
		}
		else
		if( _OpId == ROUND_TO)
		{
			RoundTo();
		}
		else
		if( _OpId == DECIMATE)
		{		
			//Keeps every _Value th point.
			Decimate();
		}
		else
		if( _OpId == LEO_NOISE_FILTER)
		{
			LeoNoiseFilter();
		}
		else
		if( _OpId == COV)
		{
			CoV();
		}
		else
		if( _OpId == POW)
		{
			Pow();
		}
	}
	

	/**
	 * Builds the label from _Value after DoOp has run, so a parameter that an operation clamped
	 * shows its clamped value. For example, SmSG with 20 gives "[smS.Gol  12.0]". Ids without a
	 * label return an empty string.
	 */
	public String ToString()
	{
		return 
				_OpId == ADD ? 				CombineString("Add","" + _Value ) :
				_OpId == SUB ? 				CombineString("Substract","" + _Value ) :
				_OpId == MUL ? 				CombineString("Multiply","" + _Value ) :
				_OpId == DIV ? 				CombineString("Divide","" + _Value ) :
				_OpId==SM_AVERAGE ? 		CombineString("SmAverage", "" + _Value) :
				_OpId==SM_M_AVERAGE ? 		CombineString("SmMovingAverage", "" + _Value) :
				_OpId==SM_LEO ? 			CombineString("LeoSmooth", "" + _Value ) :
				_OpId==AVERAGE_OF ? 		CombineString("AverageOf","" + _Value) :
				_OpId==STDDEV_OF ? 			CombineString("StddevOf", "" + _Value) :
				_OpId==SM_LEO_2 ? 			"":
				_OpId==SM_AVERAGE_KEEP_PTS ? "" :
				_OpId==SM_SG ? 				CombineString("smS.Gol ", "" + _Value) :
				_OpId==LIN_DIFF ? 			"" :
				_OpId==SM_REGRESSIZE ? 		"" :
				_OpId==SG_DERIVATIVE ? 		CombineString("S.Gol derivative", "" + _Value) :
				_OpId==ROUND_TO ? 			CombineString("RoundTo ", "" + _Value) :
				_OpId==DECIMATE ? 			CombineString("Decimate ", "" + _Value) :
				_OpId==LEO_NOISE_FILTER ? 	CombineString("LeoNoiseFilter ", "" + _Value ) :
				_OpId==COV ? 				CombineString("COV", "" + _Value	 ) :
				_OpId==POW ? 				CombineString("Power", "" + _Value) :
				"";
	}
	
	/**
	 * Returns whatever the last operation stored, which is null-free only if a DoOp branch ran.
	 */
	@Override
	public Object Result()
	{
		return _Result;
	}

  /**
   * Raises each y to the power _Value and keeps x. By Math.pow rules, a negative y with a
   * non-integer power gives NaN.
   */
  public void Pow()
  {
	  DataPoint[] Results = new DataPoint[_Series1.PointsCount()];
	  
	  for( int index=0 ; index < _Series1.PointsCount() ; index++)
	  {
		 Results[index] = new DataPoint( _Series1.DataPoint(index).x ,
		        Math.pow( _Series1.DataPoint(index).y , _Value) );
	  }
	  _Result = new DataSeries(Results);
  }
   
  //Coefficient of variation over time. _Value number of points to take. At least 2
  //Algorithm complexity O(n*p)
  public void CoV()
  {
	// A window needs at least two points, because the step below is _Value-1 and DeltaX spans the
	// window ends. The clamped value is kept in the field.
	if( _Value < 2)_Value = 2;
	double Mean, DeltaX, StdDev, XMean;
	 
	ArrayList<DataPoint> Ret = new ArrayList<DataPoint>();
	  
	// Windows of _Value points step by _Value-1, so neighbouring windows share one endpoint. With
	// 10 points and _Value 3, windows start at 0, 2, 4 and 6, since index must stay below 7.
	for(int index =0 ; index < _Series1.PointsCount() - _Value ; index+=((int)(_Value-1)) )
	{
		Mean=0;
		StdDev=0;
		XMean=0;
		for( int inner_index = index ; inner_index < index+_Value ;inner_index++)
		{
			Mean += _Series1.DataPoint(inner_index).y;
			XMean += _Series1.DataPoint(inner_index).x;
		}
		// DeltaX is the x span from the first to the last point of the window, read before Mean is
		// normalised.
		DeltaX = _Series1.DataPoint((int)(index+_Value-1)).x -_Series1.DataPoint(index).x;
		//LastNormalize 
		Mean /= _Value;

		for( int inner_index = index ; inner_index < index+_Value ;inner_index++)
		{
			StdDev += Math.pow( ( _Series1.DataPoint(inner_index).y - Mean) , 2);
		}
		
		// Divides by the window size, not size minus one, giving the population standard deviation
		// of the window.
		StdDev /= _Value;
		StdDev = Math.sqrt(StdDev);
		
		// Worked example: ys 10, 12, 14 at xs 0, 1, 2 give mean 12, stddev sqrt(8/3)=1.633, CoV
		// 13.6 percent, DeltaX 2, so the point is (1, 60*13.6/2 = 408.2). A zero Mean or DeltaX
		// yields an infinite or NaN y by double arithmetic.
		Ret.add(new DataPoint( XMean / _Value, //Normalized X 
				60* 
				((StdDev / Mean)*100) //Normalized CoV
				
				/DeltaX)			  //Normalized DX
		);
	}
	_Result = new DataSeries( Ret );
	  
  }

  /**
   * Splits the series into consecutive blocks of _Value points and drops the lowest-y and
   * highest-y point of each block. Tail points that do not fill a block are copied through
   * untouched.
   */
  public void LeoNoiseFilter()
  {
	//_Value is the number of points to include in the block
	  //The lowest and highest points of each block are removed.
	//Should be atleast 3.
	  if(_Series1.PointsCount() < 4) 
	  {
		  // Returns the input series object itself, not a copy, for series of up to three points.
		  _Result =  _Series1;
		  return;
	  }
	if( _Value < 3)_Value = 3;
	ArrayList<DataPoint> ret = new ArrayList<DataPoint>();
	
	// Worked example: 10 points with _Value 3 give 3 blocks and 1 leftover. Each block keeps 1
	// point, so the output has 4 points.
	int bulks = (int)( _Series1.PointsCount() / _Value );
	int leftover = (int)( _Series1.PointsCount() - bulks *_Value );
	
	for(int i= 0;i<bulks;i++)
	{
		DataPoint dp[] = new DataPoint[(int) _Value];
		for(int s =0;s<_Value;s++)
		{
			dp[s] = _Series1.DataPoint((int) (i*_Value+s));
		}
		DataSeries ds = new DataSeries (dp);
		// Sorting by y puts the minimum first and the maximum last so the two RemovePoint calls
		// drop them. SortByX then restores time order before copying, e.g. ys 5, 1, 9 keep only
		// the 5.
		ds.SortByY();
		//Removing the first point after sorting by y
		ds.RemovePoint(0);
		//Removing the last point after sorting by y
		ds.RemovePoint( ds.PointsCount()-1 );
		ds.SortByX();
		for(int dse = 0;dse < ds.PointsCount() ;dse++)
		{
			ret.add( ds.DataPoint(dse) );
		}
	}
	// Starts at PointsCount - leftover, so exactly the points after the last full block are
	// appended.
	for(int i=_Series1.PointsCount() - leftover;i<_Series1.PointsCount();i++)
	{
		ret.add(_Series1.DataPoint(i));
	}
	_Result = new DataSeries(ret);  
	  
  }
  /**
   * Keeps the points at indices 0, _Value, 2*_Value and so on, as clones. (int)_Value is used as a
   * modulo divisor, so it must be at least 1.
   */
  public void Decimate()
  {
	  //Keeps every _Value th point.
	  int bulks = ( _Series1.PointsCount() / (int)_Value );
	  int leftover = ( _Series1.PointsCount() % (int)_Value);
	  
	  ArrayList<DataPoint> pts = new ArrayList<DataPoint> ();
	  
	  for(int index=0;index<_Series1.PointsCount() ; index++)
	  {
		  // Example: 10 points with _Value 3 keep indices 0, 3, 6 and 9. The last point is kept
		  // only when its index is a multiple.
		  if ( (index % (int)_Value)==0 ) //Keeping the point.
		  {
			  pts.add( _Series1.DataPoint(index).Clone() );
		  }
	  }
	  _Result = new DataSeries( pts) ;
  }
  /**
   * _Value is the number of steps per unit, so a value of 4 rounds to quarters.
   */
  public void RoundTo()
  {
	  //y is multiplied by _Value, rounded and divided by _Value.
	  DataPoint[] _Results = new DataPoint[  _Series1.PointsCount() ];
	  for (int i=0;i< _Series1.PointsCount();i++)
	  {
	   // Example: _Value 4 and y 2.37 give 9.48, which Math.round makes 9, which divided by 4.0
	   // gives 2.25. Dividing by a double avoids integer division of the long result.
	   _Results[i] = new DataPoint( _Series1.DataPoint(i).x ,  Math.round( _Series1.DataPoint(i).y * (int)_Value )/ (double)(int)_Value  );
	  }
	  _Result = new DataSeries(_Results);
  }
  /**
   * Estimates dy/dx with central convolution weights of half-width _Value in the interior and
   * plain backward differences near both ends. x spacing is taken from the first two points and
   * assumed uniform, so the series needs at least two points.
   */
  public void SGDerivative()
  {
	  DataPoint Results[] = new DataPoint[ _Series1.PointsCount() ] ;
	  if( _Value < 2)  _Value = 2; 
	  else
		  if( _Value > 12) _Value = 12;
	  //Max value is 12.
	  
	  double timeunits = _Series1.DataPoint(1).x - _Series1.DataPoint(0).x;
	  
	  // The half-width is clamped to 2..12 above and written back to _Value, because only those
	  // twelve stencil sizes are coded.
	  int i=1;
	  //Calculating the first derivative point by simply calculating the change to time since we do not have before to the left...
	  
	  for(i=1 ; i< _Value ; i++)
	  {
		  // Points 1.._Value-1 lack enough left neighbours for the stencil, so each uses
		  // (y[i]-y[i-1])/timeunits.
		  Results[i] = new DataPoint( 
				  _Series1.DataPoint(i).x,
				  (_Series1.DataPoint(i).y-_Series1.DataPoint(i-1).y )/timeunits
				  );
	  }
	  
	  // Point 0 has no left neighbour, so it copies the derivative of point 1.
	  Results[0 ] = new DataPoint( 
			  _Series1.DataPoint(0).x,
			  Results[1].y);
	  
	  //taking the 0 point as the 1 point.
	  
	  
	  for(i=(int) _Value ; i<_Series1.PointsCount() - (int)_Value ; i++)
	  {
	 	  // Half-width 2 is the five-point central difference. For y=3x with spacing 1,
	 	  // (3(i-2)-24(i-1)+24(i+1)-3(i+2))/12 = 36/12 = 3. The weights in every branch are
	 	  // antisymmetric, so a constant series gives 0.
	 	  if( _Value == 2)
		  {
	 	  Results[i] = new DataPoint( 
			  _Series1.DataPoint(i).x,
			  ( +1*_Series1.DataPoint(i-2).y-
				 8*_Series1.DataPoint(i-1).y+
				 8*_Series1.DataPoint(i+1).y-
				 1*_Series1.DataPoint(i+2).y )/
				 (12*timeunits));				  			  
		  }
		  else if( _Value == 3)
		  
		  {
		 Results[i] = new DataPoint( 
				 _Series1.DataPoint(i).x,
				 ((  22*_Series1.DataPoint(i-3).y)-
					 67*_Series1.DataPoint(i-2).y-
					 58*_Series1.DataPoint(i-1).y+
					 58*_Series1.DataPoint(i+1).y+
					 67*_Series1.DataPoint(i+2).y-
					 22*_Series1.DataPoint(i+3).y)/
					 (252*timeunits)
					 );
		  }
		  else if( _Value == 4)
		  {
		  Results[i] = new DataPoint( _Series1.DataPoint(i).x,
		  ( +
		  86*_Series1.DataPoint(i-4).y-
		  142*_Series1.DataPoint(i-3).y-
		  193*_Series1.DataPoint(i-2).y-
		  126*_Series1.DataPoint(i-1).y+
		  126*_Series1.DataPoint(i+1).y+
		  193*_Series1.DataPoint(i+2).y+
		  142*_Series1.DataPoint(i+3).y-
		  86*_Series1.DataPoint(i+4).y)/
		  (1188*timeunits)
		  );
		  }
		  else if( _Value == 5)
		  {
			  Results[i] = new DataPoint( _Series1.DataPoint(i).x,
			  (+300*_Series1.DataPoint(i-5).y-
			  294*_Series1.DataPoint(i-4).y-
			  532*_Series1.DataPoint(i-3).y-
			  503*_Series1.DataPoint(i-2).y-
			  296*_Series1.DataPoint(i-1).y+
			  296*_Series1.DataPoint(i+1).y+
			  503*_Series1.DataPoint(i+2).y+
			  532*_Series1.DataPoint(i+3).y+
			  294*_Series1.DataPoint(i+4).y-
			  300*_Series1.DataPoint(i+5).y)
			  /(5148*timeunits)
			  );
			  
		  }
		  else if( _Value == 6)
		  {
			  Results[i] = new DataPoint( _Series1.DataPoint(i).x,
			  (+1133*_Series1.DataPoint(i-6).y-
			  660*_Series1.DataPoint(i-5).y-
			  1578*_Series1.DataPoint(i-4).y-
			  1796*_Series1.DataPoint(i-3).y-
			  1489*_Series1.DataPoint(i-2).y-
			  832*_Series1.DataPoint(i-1).y+
			  832*_Series1.DataPoint(i+1).y+
			  1489*_Series1.DataPoint(i+2).y+
			  1796*_Series1.DataPoint(i+3).y+
			  1578*_Series1.DataPoint(i+4).y+
			  660*_Series1.DataPoint(i+5).y-
			  1133*_Series1.DataPoint(i+6).y)
			  /(24024*timeunits)		  
			  );
		  }
		  else if ( _Value == 7)
		  {
		  Results[i] = new DataPoint( _Series1.DataPoint(i).x,
		  (+12922*_Series1.DataPoint(i-7).y-
		  4121*_Series1.DataPoint(i-6).y-
		  14150*_Series1.DataPoint(i-5).y-
		  18334*_Series1.DataPoint(i-4).y-
		  17842*_Series1.DataPoint(i-3).y-
		  13843*_Series1.DataPoint(i-2).y-
		  7506*_Series1.DataPoint(i-1).y+
		  7506*_Series1.DataPoint(i+1).y+
		  13843*_Series1.DataPoint(i+2).y+
		  17842*_Series1.DataPoint(i+3).y+
		  18334*_Series1.DataPoint(i+4).y+
		  14150*_Series1.DataPoint(i+5).y+
		  4121*_Series1.DataPoint(i+6).y-
		  12922*_Series1.DataPoint(i+7).y)
		  /(334152*timeunits));
		  }
		  else if  ( _Value == 8)
		  {
		  Results[i] = new DataPoint( _Series1.DataPoint(i).x,
		  (+748*_Series1.DataPoint(i-8).y-
		  98*_Series1.DataPoint(i-7).y-
		  643*_Series1.DataPoint(i-6).y-
		  930*_Series1.DataPoint(i-5).y-
		  1002*_Series1.DataPoint(i-4).y-
		  902*_Series1.DataPoint(i-3).y-
		  673*_Series1.DataPoint(i-2).y-
		  358*_Series1.DataPoint(i-1).y+
		  358*_Series1.DataPoint(i+1).y+
		  673*_Series1.DataPoint(i+2).y+
		  902*_Series1.DataPoint(i+3).y+
		  1002*_Series1.DataPoint(i+4).y+
		  930*_Series1.DataPoint(i+5).y+
		  643*_Series1.DataPoint(i+6).y+
		  98*_Series1.DataPoint(i+7).y-
		  748*_Series1.DataPoint(i+8).y)
		  /(23256*timeunits));
		  }
		  else if  ( _Value == 9)
		  {
		  
		   Results[i] = new DataPoint( _Series1.DataPoint(i).x,
		  (+6936*_Series1.DataPoint(i-9).y+
		  68*_Series1.DataPoint(i-8).y-
		  4648*_Series1.DataPoint(i-7).y-
		  7481*_Series1.DataPoint(i-6).y-
		  8700*_Series1.DataPoint(i-5).y-
		  8574*_Series1.DataPoint(i-4).y-
		  7372*_Series1.DataPoint(i-3).y-
		  5363*_Series1.DataPoint(i-2).y-
		  2816*_Series1.DataPoint(i-1).y+
		  2816*_Series1.DataPoint(i+1).y+
		  5363*_Series1.DataPoint(i+2).y+
		  7372*_Series1.DataPoint(i+3).y+
		  8574*_Series1.DataPoint(i+4).y+
		  8700*_Series1.DataPoint(i+5).y+
		  7481*_Series1.DataPoint(i+6).y+
		  4648*_Series1.DataPoint(i+7).y-
		  68*_Series1.DataPoint(i+8).y-
		  6936*_Series1.DataPoint(i+9).y)
		  /(255816*timeunits) 
		  );
		  }
		  else if  ( _Value == 10)
		  {
		  Results[i] = new DataPoint( _Series1.DataPoint(i).x,
		  (+84075*_Series1.DataPoint(i-10).y+
		  10032*_Series1.DataPoint(i-9).y-
		  43284*_Series1.DataPoint(i-8).y-
		  78176*_Series1.DataPoint(i-7).y-
		  96947*_Series1.DataPoint(i-6).y-
		  101900*_Series1.DataPoint(i-5).y-
		  95338*_Series1.DataPoint(i-4).y-
		  79564*_Series1.DataPoint(i-3).y-
		  56881*_Series1.DataPoint(i-2).y-
		  29592*_Series1.DataPoint(i-1).y+
		  29592*_Series1.DataPoint(i+1).y+
		  56881*_Series1.DataPoint(i+2).y+
		  79564*_Series1.DataPoint(i+3).y+
		  95338*_Series1.DataPoint(i+4).y+
		  101900*_Series1.DataPoint(i+5).y+
		  96947*_Series1.DataPoint(i+6).y+
		  78176*_Series1.DataPoint(i+7).y+
		  43284*_Series1.DataPoint(i+8).y-
		  10032*_Series1.DataPoint(i+9).y-
		  84075*_Series1.DataPoint(i+10).y)
		  /(3634092*timeunits));
		  }
		  else if( _Value == 11)
		  {
		  Results[i] = new DataPoint( _Series1.DataPoint(i).x,
		  (+3938*_Series1.DataPoint(i-11).y+
		  815*_Series1.DataPoint(i-10).y-
		  1518*_Series1.DataPoint(i-9).y-
		  3140*_Series1.DataPoint(i-8).y-
		  4130*_Series1.DataPoint(i-7).y-
		  4567*_Series1.DataPoint(i-6).y-
		  4530*_Series1.DataPoint(i-5).y-
		  4098*_Series1.DataPoint(i-4).y-
		  3350*_Series1.DataPoint(i-3).y-
		  2365*_Series1.DataPoint(i-2).y-
		  1222*_Series1.DataPoint(i-1).y+
		  1222*_Series1.DataPoint(i+1).y+
		  2365*_Series1.DataPoint(i+2).y+
		  3350*_Series1.DataPoint(i+3).y+
		  4098*_Series1.DataPoint(i+4).y+
		  4530*_Series1.DataPoint(i+5).y+
		  4567*_Series1.DataPoint(i+6).y+
		  4130*_Series1.DataPoint(i+7).y+
		  3140*_Series1.DataPoint(i+8).y+
		  1518*_Series1.DataPoint(i+9).y-
		  815*_Series1.DataPoint(i+10).y-
		  3938*_Series1.DataPoint(i+11).y)
		  /(197340*timeunits));
		  }
		  else if ( _Value == 12)
		  {
		  Results[i] = new DataPoint( _Series1.DataPoint(i).x,
		  (+30866*_Series1.DataPoint(i-12).y+
		  8602*_Series1.DataPoint(i-11).y-
		  8525*_Series1.DataPoint(i-10).y-
		  20982*_Series1.DataPoint(i-9).y-
		  29236*_Series1.DataPoint(i-8).y-
		  33754*_Series1.DataPoint(i-7).y-
		  35003*_Series1.DataPoint(i-6).y-
		  33450*_Series1.DataPoint(i-5).y-
		  29562*_Series1.DataPoint(i-4).y-
		  23806*_Series1.DataPoint(i-3).y-
		  16649*_Series1.DataPoint(i-2).y-
		  8558*_Series1.DataPoint(i-1).y+
		  8558*_Series1.DataPoint(i+1).y+
		  16649*_Series1.DataPoint(i+2).y+
		  23806*_Series1.DataPoint(i+3).y+
		  29562*_Series1.DataPoint(i+4).y+
		  33450*_Series1.DataPoint(i+5).y+
		  35003*_Series1.DataPoint(i+6).y+
		  33754*_Series1.DataPoint(i+7).y+
		  29236*_Series1.DataPoint(i+8).y+
		  20982*_Series1.DataPoint(i+9).y+
		  8525*_Series1.DataPoint(i+10).y-
		  8602*_Series1.DataPoint(i+11).y-
		  30866*_Series1.DataPoint(i+12).y)
		  /(1776060*timeunits));
		  }
		  
	  }
	  
	  //Taking care of last points.
	  //Last point for which we have derivative is np-_Value.
	  
	  for(i = _Series1.PointsCount() - (int) _Value ; i< _Series1.PointsCount(); i++)
	  {
		  	 // The last _Value points lack right neighbours, so they use the same backward
		  	 // difference as the start. Together the three loops fill every index.
		  	 Results[i] = new DataPoint( 
			  _Series1.DataPoint(i).x,
			  (_Series1.DataPoint(i).y-_Series1.DataPoint(i-1).y )/timeunits
			 );
	  }
	  _Result = new DataSeries(Results);
  }
  
  /**
   * Delegates to the Regressize class with the parameter truncated to int, and reads its Result
   * field directly after construction.
   */
  public void Regressize()
  {
  Regressize rsze = new Regressize(_Series1 , (int) _Value );
  _Result = rsze.Result;
  }
	   
  /**
   * Per block, the y change from the first to the last point is divided by the block length in
   * points, not by the x span.
   */
  public void LinDiff()
  {
	//Calculates difference angle between _Value points. x is taken from the block center.
	int bulks = _Series1.PointsCount() / (int)_Value;
	int leftover = _Series1.PointsCount() % (int)_Value;
	
	ArrayList<DataPoint> points = new ArrayList<DataPoint>();
	
	for(int i =0 ; i<bulks ; i++)
	{
		// Example: _Value 4 with ys 2 and 10 at the block ends gives (10-2)/4 = 2.
		double angle = ( _Series1.DataPoint( (int)_Value * (i + 1) - 1).y-
		  		 _Series1.DataPoint( (int)_Value * i ).y )/ (int) _Value;
		
		// The x comes from index _Value*i + _Value/2, truncated. For _Value 4 that is 4i+2; for
		// _Value 3 it is 3i+1.
		points.add( 
		new DataPoint( 
				  _Series1.DataPoint( (int) ( (int)_Value * i + _Value / 2d) ).x,
				  angle	
		) );
	}
	// A tail of one point has no change to measure, so only tails of two or more add a point.
	// Example: 10 points with _Value 4 leave 2, giving (y9-y8)/2 at the x of index 8.
	if(leftover > 1)
	{
		double angle1 = ( _Series1.DataPoint( _Series1.PointsCount()-1).y-
		  		 _Series1.DataPoint( _Series1.PointsCount()-leftover).y)/leftover;
		
			points.add(new DataPoint( 
				  _Series1.DataPoint( _Series1.PointsCount()-1 - leftover / 2 ).x,
				  angle1	
				) );
	}
	_Result = new DataSeries(points);
  }
  
  /**
   * Smooths with symmetric Savitzky-Golay weights of half-width _Value in the interior. The first
   * _Value and last _Value points are each replaced by the flat mean of their group. The series
   * needs at least _Value points.
   */
  void SmSG()
  {
	  DataPoint[] Results = new DataPoint[ _Series1.PointsCount()];
	  // Clamped to 3..12 and written back to _Value. Because of that, the half-width 2 branch
	  // below is never selected.
	  if(_Value < 3) _Value = 3; 
	  else
		  if (_Value > 12) _Value = 12; //Max value is 12.

	  //Taking care of first points.
	  double sum=0;
	  
	  // The head mean covers indices 0.._Value-1, which are exactly the indices the stencil loop
	  // cannot reach.
	  for(int i=0 ; i< _Value ; i ++)
	  {
		  sum += _Series1.DataPoint(i).y;
	  }
	  sum /= _Value;
	  
	  //Same average value for first points.
	  for(int i=0 ; i< _Value ; i ++)
	  {
		  Results[i] = new DataPoint( _Series1.DataPoint(i).x , sum );
	  }
	  
	  //Average ends here.
	  
	  int i=(int) _Value;
	  
	  // Interior indices run from _Value up to PointsCount-_Value-1, so each stencil i±_Value
	  // stays in range.
	  for(i=(int) _Value ; i<_Series1.PointsCount() - (int)_Value ; i++)
	  {
	 	  if( _Value == 2)
		  {
	 	  Results[i] = new DataPoint( 
			  _Series1.DataPoint(i).x,
			  (-3*_Series1.DataPoint(i-2).y+
			     12*_Series1.DataPoint(i-1).y+
			     17*_Series1.DataPoint(i).y+
			     12*_Series1.DataPoint(i+1).y-
			     3*_Series1.DataPoint(i+2).y)/
				 35);				  			  
		  }
		  else if( _Value == 3)
		  
		  {
		 // The weights sum to the divisor (5-30+75+131+75-30+5 = 231), so a constant series passes
		 // through unchanged.
		 Results[i] = new DataPoint( 
				 _Series1.DataPoint(i).x,
				 ((  5*_Series1.DataPoint(i-3).y)-
				     30*_Series1.DataPoint(i-2).y+
					 75*_Series1.DataPoint(i-1).y+
					 131*_Series1.DataPoint(i).y+
					 75*_Series1.DataPoint(i+1).y-
					 30*_Series1.DataPoint(i+2).y+
					 5*_Series1.DataPoint(i+3).y
					 )/
					 231);
		  }
		  else if( _Value == 4)
		  {
		  Results[i] = new DataPoint( _Series1.DataPoint(i).x,
		  (  15*_Series1.DataPoint(i-4).y-
		     55*_Series1.DataPoint(i-3).y+
			 30*_Series1.DataPoint(i-2).y+
			 135*_Series1.DataPoint(i-1).y+
			 179*_Series1.DataPoint(i).y+
			 135*_Series1.DataPoint(i+1).y+
			 30*_Series1.DataPoint(i+2).y-
			 55*_Series1.DataPoint(i+3).y+
			 15*_Series1.DataPoint(i+4).y				 	)/
		  429);
		  }
		  else if( _Value == 5)
		  {
			  Results[i] = new DataPoint( _Series1.DataPoint(i).x,
			  (  18*_Series1.DataPoint(i-5).y-
			     45*_Series1.DataPoint(i-4).y-
			     10*_Series1.DataPoint(i-3).y+
				 60*_Series1.DataPoint(i-2).y+
				 120*_Series1.DataPoint(i-1).y+
				 143*_Series1.DataPoint(i).y+
				 120*_Series1.DataPoint(i+1).y+
				 60*_Series1.DataPoint(i+2).y-
				 10*_Series1.DataPoint(i+3).y-
				 45*_Series1.DataPoint(i+4).y+
				 18*_Series1.DataPoint(i+5).y)
			  /429);
			  
		  }
		  else if( _Value == 6)
		  {
			  Results[i] = new DataPoint( _Series1.DataPoint(i).x,
			  (	110*_Series1.DataPoint(i-6).y+
				-198*_Series1.DataPoint(i-5).y-
				135*_Series1.DataPoint(i-4).y+
				110*_Series1.DataPoint(i-3).y+
				390*_Series1.DataPoint(i-2).y+
				600*_Series1.DataPoint(i-1).y+
				677*_Series1.DataPoint(i).y+
				600*_Series1.DataPoint(i+1).y+
				390*_Series1.DataPoint(i+2).y+
				110*_Series1.DataPoint(i+3).y-
				135*_Series1.DataPoint(i+4).y-
				198*_Series1.DataPoint(i+5).y+
				110*_Series1.DataPoint(i+6).y)
			  /2431);
		  }
		  else if ( _Value == 7)
		  {
		  Results[i] = new DataPoint( _Series1.DataPoint(i).x,
		  (	2145*_Series1.DataPoint(i-7).y-
			2860*_Series1.DataPoint(i-6).y-
			2937*_Series1.DataPoint(i-5).y-
			165*_Series1.DataPoint(i-4).y+
			3755*_Series1.DataPoint(i-3).y+
			7500*_Series1.DataPoint(i-2).y+
			10125*_Series1.DataPoint(i-1).y+
			11063*_Series1.DataPoint(i).y+
			10125*_Series1.DataPoint(i+1).y+
			7500*_Series1.DataPoint(i+2).y+
			3755*_Series1.DataPoint(i+3).y-
			165*_Series1.DataPoint(i+4).y-
			2937*_Series1.DataPoint(i+5).y-
			2860*_Series1.DataPoint(i+6).y+
			2145*_Series1.DataPoint(i+7).y)
		  / 46189);
		  }
		  else if  ( _Value == 8)
		  {
		  Results[i] = new DataPoint( _Series1.DataPoint(i).x,
		  (	195*_Series1.DataPoint(i-8).y-
			195*_Series1.DataPoint(i-7).y-
			260*_Series1.DataPoint(i-6).y-
			117*_Series1.DataPoint(i-5).y+
			135*_Series1.DataPoint(i-4).y+
			415*_Series1.DataPoint(i-3).y+
			660*_Series1.DataPoint(i-2).y+
			825*_Series1.DataPoint(i-1).y+
			883*_Series1.DataPoint(i).y+
			825*_Series1.DataPoint(i+1).y+
			660*_Series1.DataPoint(i+2).y+
			415*_Series1.DataPoint(i+3).y+
			135*_Series1.DataPoint(i+4).y-
			117*_Series1.DataPoint(i+5).y-
			260*_Series1.DataPoint(i+6).y-
			195*_Series1.DataPoint(i+7).y+
			195*_Series1.DataPoint(i+8).y)
		  /4199);
		  }
		  else if  ( _Value == 9)
		  {
		
		   Results[i] = new DataPoint( _Series1.DataPoint(i).x,
		  (	340*_Series1.DataPoint(i-9).y-
			255*_Series1.DataPoint(i-8).y-
			420*_Series1.DataPoint(i-7).y-
			290*_Series1.DataPoint(i-6).y+
			18*_Series1.DataPoint(i-5).y+
			405*_Series1.DataPoint(i-4).y+
			790*_Series1.DataPoint(i-3).y+
			1110*_Series1.DataPoint(i-2).y+
			1320*_Series1.DataPoint(i-1).y+
			1393*_Series1.DataPoint(i).y+
			1320*_Series1.DataPoint(i+1).y+
			1110*_Series1.DataPoint(i+2).y+
			790*_Series1.DataPoint(i+3).y+
			405*_Series1.DataPoint(i+4).y+
			18*_Series1.DataPoint(i+5).y-
			290*_Series1.DataPoint(i+6).y-
			420*_Series1.DataPoint(i+7).y-
			255*_Series1.DataPoint(i+8).y+
			340*_Series1.DataPoint(i+9).y)
		  /7429);
		  }
		  else if  ( _Value == 10)
		  {
		  Results[i] = new DataPoint( _Series1.DataPoint(i).x,
		  (	11628*_Series1.DataPoint(i-10).y-
			6460*_Series1.DataPoint(i-9).y-
			13005*_Series1.DataPoint(i-8).y-
			11220*_Series1.DataPoint(i-7).y-
			3940*_Series1.DataPoint(i-6).y+
			6378*_Series1.DataPoint(i-5).y+
			17655*_Series1.DataPoint(i-4).y+
			28190*_Series1.DataPoint(i-3).y+
			36660*_Series1.DataPoint(i-2).y+
			42120*_Series1.DataPoint(i-1).y+
			44003*_Series1.DataPoint(i).y+
			42120*_Series1.DataPoint(i+1).y+
			36660*_Series1.DataPoint(i+2).y+
			28190*_Series1.DataPoint(i+3).y+
			17655*_Series1.DataPoint(i+4).y+
			6378*_Series1.DataPoint(i+5).y-
			3940*_Series1.DataPoint(i+6).y-
			11220*_Series1.DataPoint(i+7).y-
			13005*_Series1.DataPoint(i+8).y-
			6460*_Series1.DataPoint(i+9).y+
			11628*_Series1.DataPoint(i+10).y)
		  /260015);
		  }
		  else if( _Value == 11)
		  {
		  Results[i] = new DataPoint( _Series1.DataPoint(i).x,
		  (	285*_Series1.DataPoint(i-11).y-
			114*_Series1.DataPoint(i-10).y-
			285*_Series1.DataPoint(i-9).y-
			285*_Series1.DataPoint(i-8).y-
			165*_Series1.DataPoint(i-7).y+
			30*_Series1.DataPoint(i-6).y+
			261*_Series1.DataPoint(i-5).y+
			495*_Series1.DataPoint(i-4).y+
			705*_Series1.DataPoint(i-3).y+
			870*_Series1.DataPoint(i-2).y+
			975*_Series1.DataPoint(i-1).y+
			1011*_Series1.DataPoint(i).y+
			975*_Series1.DataPoint(i+1).y+
			870*_Series1.DataPoint(i+2).y+
			705*_Series1.DataPoint(i+3).y+
			495*_Series1.DataPoint(i+4).y+
			261*_Series1.DataPoint(i+5).y+
			30*_Series1.DataPoint(i+6).y-
			165*_Series1.DataPoint(i+7).y-
			285*_Series1.DataPoint(i+8).y-
			285*_Series1.DataPoint(i+9).y-
			114*_Series1.DataPoint(i+10).y+
			285*_Series1.DataPoint(i+11).y)
		  /6555);
		  }
		  else if ( _Value == 12)
		  {
		  Results[i] = new DataPoint( _Series1.DataPoint(i).x,
		  (	1265*_Series1.DataPoint(i-12).y-
			345*_Series1.DataPoint(i-11).y-
			1122*_Series1.DataPoint(i-10).y-
			1255*_Series1.DataPoint(i-9).y-
			915*_Series1.DataPoint(i-8).y-
			255*_Series1.DataPoint(i-7).y+
			590*_Series1.DataPoint(i-6).y+
			1503*_Series1.DataPoint(i-5).y+
			2385*_Series1.DataPoint(i-4).y+
			3155*_Series1.DataPoint(i-3).y+
			3750*_Series1.DataPoint(i-2).y+
			4125*_Series1.DataPoint(i-1).y+
			4253*_Series1.DataPoint(i).y+
			4125*_Series1.DataPoint(i+1).y+
			3750*_Series1.DataPoint(i+2).y+
			3155*_Series1.DataPoint(i+3).y+
			2385*_Series1.DataPoint(i+4).y+
			1503*_Series1.DataPoint(i+5).y+
			590*_Series1.DataPoint(i+6).y-
			255*_Series1.DataPoint(i+7).y-
			915*_Series1.DataPoint(i+8).y-
			1255*_Series1.DataPoint(i+9).y-
			1122*_Series1.DataPoint(i+10).y-
			345*_Series1.DataPoint(i+11).y+
			1265*_Series1.DataPoint(i+12).y)/
			30015);
		  }
		  
	  }
	  
	  //Taking care of last points.
	  sum=0;
	  
	  // The tail mean replaces the last _Value points, mirroring the head and covering the indices
	  // the stencil skipped.
	  for(i=_Series1.PointsCount() - (int) _Value ; i< _Series1.PointsCount() ; i ++)
	  {
		  sum += _Series1.DataPoint(i).y;
	  }
	  sum /= _Value;

	  
	  for(i=_Series1.PointsCount() - (int) _Value ; i< _Series1.PointsCount() ; i ++)
	  {
		  Results[i] = new DataPoint( _Series1.DataPoint(i).x , sum );
	  }

	  _Result = new DataSeries(Results);
      
  }

 
  public void SG_smooth()
  {
	  //Savitzky-Golay smoothing. Only the averages of the first points are computed and no result is stored.
	  
	 DataPoint[] Results = new DataPoint[ _Series1.PointsCount()];
	 
	  if(_Value < 3) _Value = 3;
	  else
	  if(_Value > 12) _Value = 12;

	  //Getting the averages
	  double sum=0;
	  for(int i=0 ; i < _Value ; i ++)
	  {
		  sum+= _Series1.DataPoint(i).y;
	  }
	  sum/=_Value;
	  
	  for(int i=0 ; i < _Value ; i ++)
	  {
		  Results[i] = new DataPoint( _Series1.DataPoint(i).x , sum);
	  }
	 
	   for(int i=0 ; i < _Series1.PointsCount() - (int) _Value *2 ; i ++)
	   {
		   for(int c=0 ;c < _Value * 2 ; c++)
		   {
		   }
	   }
  }
  
  /**
   * Outputs one point per block of _Value points: the RMS deviation of the block's y values from
   * the block mean, at the x of the block's first point.
   */
  public void StdDevOf()
  {
	  // Fills _Result with a same-length series of block means, which the loops below read point
	  // by point before _Result is replaced.
	  SmAverageKeepPts();
	  
	  ArrayList<DataPoint> points = new ArrayList<DataPoint>();
	  
	  // With _Value 0, SmAverageKeepPts has already returned without storing anything, so _Result
	  // keeps its previous content.
	  if(_Value == 0)return;
	  int bulks = _Series1.PointsCount() / (int)_Value;
	  int leftOver = _Series1.PointsCount() % (int)_Value;

	  double stddev=0;
	  
	  for(int i=0;i<bulks;i++)
	  {
		  stddev=0;
		  
		  for(int c=0;c<(int)_Value;c++)
		  {
			  // Example: block ys 1, 2, 3 have mean 2 and squared deviations 1, 0, 1, so stddev =
			  // sqrt(2/3) = 0.816.
			  stddev+=
					  
					Math.pow( 
							_Series1.DataPoint( (int)_Value * i + c).y
							-
							_Result.DataPoint(  (int)_Value *i + c).y,
					2);	  
		  }
		  stddev= Math.sqrt( stddev / (int)_Value );
		  points.add( new DataPoint( _Series1.DataPoint((int)_Value*i).x , stddev )
				  );
	  }
	  
	  // The tail is measured against its own mean, which SmAverageKeepPts gave it. The output
	  // point uses the x of the tail's first point.
	  if(leftOver > 0)
	  {
		  stddev=0;
		  for( int i=0 ; i< leftOver ; i++ )
		  {
			  stddev += Math.pow(
					  _Series1.DataPoint( _Series1.PointsCount() - i - 1).y -
					  _Result.DataPoint(  _Series1.PointsCount() - i - 1).y , 2
					  );
		  }
		  stddev =Math.sqrt( stddev / leftOver);
		  points.add( new DataPoint( _Series1.DataPoint(_Series1.PointsCount() - leftOver).x,
				  stddev
				  ));
	  }
	  _Result = new DataSeries(points);
  }
  
  /**
   * Keeps the point count and x values, replacing every y in a block of _Value points by that
   * block's mean. Example: 7 points with _Value 3 give means over 0-2, 3-5, and point 6 alone.
   */
  public void SmAverageKeepPts()
  {
	//Creating "smooth" steps DataSeries that will look like maps representing the same data.
	double average;
	DataPoint result[] = new DataPoint[_Series1.PointsCount()];
	// A zero _Value returns before anything is stored, leaving _Result unchanged, because it would
	// otherwise be an integer divisor.
	if(_Value == 0f)return;
	
	int bulks = result.length / (int)_Value;
	int leftover = result.length % (int)_Value;
	
	for(int i=0;i<bulks;i++)
	{
		average=0;
		for(int c=0;c<(int)_Value;c++)
		{
			average += _Series1.DataPoint((int)_Value * i + c).y;
		}
		average/=(double)(int)_Value;
		for( int c=0 ; c<(int)_Value ; c++ )
		{
			result[(int)_Value * i + c] = new DataPoint(_Series1.DataPoint((int)_Value * i + c).x, average);
		}
	}
	// The tail is summed backwards from the end but covers the same indices as the fill loop,
	// PointsCount-leftover upward.
	if(leftover > 0)
	{
		average = 0;
		for(int i=0 ; i<leftover ; i++ )
		{
			average += _Series1.DataPoint( _Series1.PointsCount()-i-1).y;
		}
		average/=(double)leftover;
		
		for(int i=_Series1.PointsCount()-leftover;i<_Series1.PointsCount();i++)
			result[i] = new DataPoint(_Series1.DataPoint(i).x,average);
	}
		
	_Result = new DataSeries(result);
  }
	
	/**
	 * Each block of _Value points becomes two points with the block mean, at the block's first and
	 * last x, so a plot draws flat steps.
	 */
	public void AverageOf()
	{
		//Finds average of BlockSize points and compresses this block to a tte, ttb pair.
		double sum;
		
		ArrayList<DataPoint> points = new ArrayList<DataPoint>();
		// A zero _Value stores nothing, because (int)_Value is the divisor below.
		if(_Value == 0f)return;
		
		int bulks = _Series1.PointsCount() / (int)_Value;
		int leftover = _Series1.PointsCount() % (int)_Value;
		
		for(int i=0 ; i < bulks ; i++)
		{
		 sum=0;
			for( int c=0 ; c < (int)_Value ; c++)
			{
				sum += _Series1.DataPoint( (int)_Value * i + c ).y;
			}
			sum /= (double)(int) _Value ;
			
			//The block average is placed at the first and last x of the block.
			points.add( new DataPoint(_Series1.DataPoint((int)_Value * i).x,sum));
			
			// Example: 7 points with _Value 3 give 4 points from the two full blocks plus 2 for
			// the tail, 8 in all.
			points.add( new DataPoint(  _Series1.DataPoint((i+1)*(int)_Value - 1 ) 
					.x , sum) );
		}
		
		//Taking care of leftover points of the Series
		if( leftover > 0 )
		{
			//Leftover Averaging  only num of leftover points 
			sum = 0;
			for( int i=0 ; i < leftover ; i++)
			{
				sum += _Series1.DataPoint( _Series1.PointsCount()-i-1 ).y;
			}
			sum /= (double) leftover;
			
			// With a one-point tail, both points added here share the same x.
			points.add(new DataPoint(
					_Series1.DataPoint(_Series1.PointsCount()-leftover).x, sum)); 
			
			points.add(new DataPoint(
					_Series1.DataPoint(_Series1.PointsCount()-1).x, sum)); 
			
		}
		_Result = new DataSeries(points);
	}

	/**
	 * Applies the constant _Value to every y and keeps x. The id was already confirmed to be one
	 * of the four by DoOp.
	 */
	public void Arithmetic()
	{
		DataPoint[] points = new DataPoint[ _Series1.PointsCount() ];
		for( int i=0 ; i<points.length ; i++  )
		{
				switch(_OpId)
				{
				case ADD:
					points[i] = 
							new DataPoint(
									_Series1.DataPoint( i ).x ,
									_Series1.DataPoint(i).y + _Value);
					break;
				case SUB:
					points[i] = 
							new DataPoint(
									_Series1.DataPoint( i ).x ,
									_Series1.DataPoint(i).y - _Value);
					break;
				case MUL:
					points[i] = 
							new DataPoint(
									_Series1.DataPoint( i ).x ,
									_Series1.DataPoint(i).y * _Value);
					break;
					
				// A zero _Value gives infinite or NaN y values under double division; no exception
				// is raised.
				case DIV:
					points[i] = 
							new DataPoint(
									_Series1.DataPoint( i ).x ,
									_Series1.DataPoint(i).y / _Value);
					break;
				}
			
		}
		_Result= new DataSeries(points);
	}
	/**
	 * Each output y is the mean of a left and a right running average. Each term is the midpoint
	 * of y[i] and a neighbour, over up to _Value neighbours on each side. Indices past either end
	 * collapse onto the end point, which is counted once.
	 */
	public void SmLeo() //Smooths each point by averaging it with its neighbours.
	{
		DataPoint[] points = new DataPoint[_Series1.PointsCount()];
		int r;
		for(int i=0;i< _Series1.PointsCount(); i++ )
		{
			double mL= 0 ;
			int count = 0;
			// When i-_Value is negative, r is reset to 0 and then steps up normally, so point 0 is
			// used once, not repeatedly.
			for( r = i - (int)_Value ; r <=i ; r++)
			{
				if( r < 0 )
					r = 0; // Keep adjusting to the first point.
			// Running mean update: mL = (count*mL + term)/(count+1) keeps the average of all terms
			// seen so far.
			mL= (count * mL+ 
					
					(_Series1.DataPoint(r).y + 
					_Series1.DataPoint(i).y ) / 2.0		  ); 
									
					mL /= (count + 1);
					count++;
			}

			double mR = 0;
			count = 0;
			boolean lastpoint = false;
			// Runs from i to i+_Value. Once r passes the end, it is pinned to the last index,
			// processed once, and the loop breaks.
			for( r = i ; r <= (int) _Value + i; r++)
			{
				if(r >= points.length)
				{
					r = points.length - 1;
					lastpoint = true;
				}
				mR= (count * mR+ (_Series1.DataPoint(r).y + 
							_Series1.DataPoint(i).y
							
							) / 2.0		  ); 
							
				mR /= (count + 1);
				count ++;
				if(lastpoint)
					break;
			}
			// Example: ys 0, 3, 6 at i=0 with _Value 2 give mL 0 and mR mean(0, 1.5, 3) = 1.5, so
			// the output y is 0.75.
			points[i] = new DataPoint( 
									_Series1.DataPoint(i).x ,
									(mL + mR) / 2.0
									);
		}
		_Result = new DataSeries(points);
	}

	/**
	 * Runs SmLeo and then replaces each block of _Value points with the straight line joining the
	 * block's first and last SmLeo points.
	 */
	public void SmLeo2() //Performs piecewise linear interpolation over the SmLeo result.
	{
		double diff;
		DataPoint points[] = new DataPoint[_Series1.PointsCount()];
		
		SmLeo(); //Generates Leo1Res
		// Keeps the SmLeo output, which the interpolation loop reads, while _Result is reassigned
		// at the end.
		DataSeries Leo1Res = _Result.Clone();
		
		boolean lastpoint = false;
		
		for( int i=0 ; i < _Series1.PointsCount() ; i+= (int) _Value)
		{
			// A block that would run past the end is moved back to the final _Value points, so
			// some points may be overwritten. Example: 10 points with _Value 4 use blocks at 0, 4
			// and then 6.
			if( i > _Series1.PointsCount() - _Value)
			{
				i = _Series1.PointsCount() - (int) _Value ; 
				lastpoint = true;
			}
			// The slope is measured in x units between the block's first and last SmLeo points, so
			// equal x at both ends gives an infinite or NaN slope.
			diff  = 	(Leo1Res.DataPoint((int)_Value + i - 1).y - 
					 Leo1Res.DataPoint(i).y)/ 
					( Leo1Res.DataPoint((int)_Value + i - 1).x - 
					  Leo1Res.DataPoint(i).x);
			
			for(int pts = 0 ; pts < _Value ; pts ++ )
			{
				points[i+pts] = new DataPoint( Leo1Res.DataPoint(i+pts).x,
				    Leo1Res.DataPoint(i).y + 
				    (Leo1Res.DataPoint(i+pts).x - 
				     Leo1Res.DataPoint(i).x) * diff );
			}
			if(lastpoint) break;
		}
		_Result = new DataSeries(points);
	}

	/**
	 * A centred moving average over 2*_Value+1 points that keeps the point count. The first and
	 * last _Value points each take the flat mean of their group, because the window does not fit
	 * there.
	 */
	public void SmMAverage()
	{
		//Keeping the number of points.
		DataPoint[] points = new DataPoint[_Series1.PointsCount()];
		double sM = 0;
		
		// Head mean over indices 0.._Value-1, so the series needs at least _Value points.
		for(int i=0 ; i< (int) _Value ; i++)
		{
			sM += _Series1.DataPoint(i).y;
		}
		sM /= (double) (int) _Value;
		
		for(int i=0 ; i< (int) _Value ; i++)
		{
			points[i] = new DataPoint(_Series1.DataPoint(i).x , sM);
		}
		
		//The middle block
		for (int i=(int)_Value ; i< points.length - (int) _Value ; i++)
		{
			// The window spans i-_Value..i+_Value inclusive. Example: _Value 2 averages five
			// points, and the divisor _Value*2+1 matches that count.
			sM = 0d;
			//Going from before to after the point we are on + _Value
			for( int c = i - (int) _Value ; c <= (int) _Value + i ; c ++ )
			{
				sM+= _Series1.DataPoint(c).y;
			}
			sM /= (double) ((int) _Value * 2 +1) ;
			points[i] = new DataPoint(_Series1.DataPoint(i).x , sM);
		}
		
		sM = 0d;
		// The tail mean covers the last _Value points, which the middle loop stops short of.
		for(int i= points.length - (int) _Value ; i< points.length ; i++)
		{
			sM += _Series1.DataPoint(i).y;
		}
		sM /= (double) (int) _Value;
		
		for(int i= points.length - (int) _Value ; i< points.length ; i++)
		{
			points[i] = new DataPoint(_Series1.DataPoint(i).x , sM);
		}
		
		_Result = new DataSeries(points);
	}
	
	/**
	 * Reduces the series to one point per block of _Value points, at the block's mean x and mean
	 * y. A partial tail adds one more point.
	 */
	public void SmAverage()
	{
		double mean,meanX;
		//Creating "smooth" steps DataSeries that will look like maps representing the same data.
		if(_Value == 0f)return;
		
		int bulks = _Series1.PointsCount() / (int)_Value;
		int leftover = _Series1.PointsCount() % (int)_Value;
		
		DataPoint[] points;
		
		// Sizes the output as a ceiling division. Example: 7 points with _Value 3 give 2 full
		// blocks plus 1 tail point, so 3 entries.
		if( leftover > 0 )		//Need a ceiling type division.
		{
			points = new DataPoint[bulks+1];
		}
		else	//Need a floor type division.
		{
			points = new DataPoint[bulks];
		}
		
		for(int i=0;i<bulks;i++)
		{
			mean=0;
			meanX = 0;
			for(int c=0;c<(int)_Value;c++)
			{
				mean += _Series1.DataPoint((int)_Value * i + c).y;
				meanX += _Series1.DataPoint((int)_Value * i + c).x;
			}
			mean/=(double)(int)_Value;
			meanX/=(double)(int)_Value;
			
			points[i] = new DataPoint( meanX , mean);
		}
		//Leftover points are averaged into the last point.
		if(leftover > 0)
		{
			mean = 0;
			for(int i=0 ; i<leftover ; i++ )
			{
				mean += _Series1.DataPoint( _Series1.PointsCount()-i-1).y;
			}
			mean/=(double)leftover;
			
			// The tail point's y is the mean of the leftover points. Its x is read from the point
			// just before the tail.
			points[points.length-1] = new DataPoint( _Series1.DataPoint(_Series1.PointsCount()-leftover-1).x , mean);
		}
		
		_Result = new DataSeries(points);
	}
	
}
