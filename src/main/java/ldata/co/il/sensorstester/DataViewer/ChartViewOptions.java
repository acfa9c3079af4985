/*
 * Holds the display settings of one chart: view and tag modes, tag counts, colors, offsets, fonts,
 * grid flags and the student t test choices, each starting from a default. SaveToStream and
 * ReadFromStream move 36 of these fields through an LReaderWriter as a flat sequence of typed
 * values with no names or markers. Clone builds a new instance and copies fields across one by
 * one. A field added to the stream must go into both methods at the same position, or every later
 * value lands in the wrong field.
 */
package ldata.co.il.sensorstester.DataViewer;

import android.graphics.Color;

import ldata.co.il.sensorstester.LDB.LReaderWriter;

public class ChartViewOptions
{
	
	/**
	 * ViewModeString uses ViewMode as an index into ViewModes, so the default VIEW_MODE_TIME gives
	 * "Time Only". It is not written to the stream, but Clone copies it.
	 */
	int ViewMode = VIEW_MODE_TIME;
	
	public  String Remarks = ""; // free text about the options
	
	public boolean IsSinglePointChart; // is the view chart of multiple timeline or just one

	public  boolean AutoArrangeSeries = false;
	public  boolean MakeTTest = false; // should student t test be applied to the series
	public  int TTestRSeries  = 0; // the series to test every value against
	public  int Alpha_P_index = 0; // index of the significance level of the student t test
	
	/**
	 * The bar chart mode numbers do not follow the order of the names: DTX1X2 is 1, DTX1 is 2,
	 * TX1X2 is 3 and TX1 is 4. Compare against the constants rather than relying on their order.
	 */
	public static final int BAR_CHART_XSCALE_MODE_VALUES = 0; // the x tags are series values
	public static final int BAR_CHART_XSCALE_MODE_DTX1 = 2;
	public static final int BAR_CHART_XSCALE_MODE_DTX1X2 = 1; // the default mode
	public static final int BAR_CHART_XSCALE_MODE_TX1 = 4;
	public static final int BAR_CHART_XSCALE_MODE_TX1X2 = 3;
	public static final int BAR_CHART_XSCALE_MODE_DATE = 5;
		
	public int BarChartXScaleMode = BAR_CHART_XSCALE_MODE_DTX1X2; 
	
	public static final int VIEW_MODE_TIME_AND_DATE = 0;
	public static final int VIEW_MODE_TIME =1;
	public static final int VIEW_MODE_SECONDS=2;
	public static final int VIEW_MODE_MINUTES=3;
	public static final int VIEW_MODE_HOURS=4;
	public static final int VIEW_MODE_DAYS=5;
	public static final int VIEW_MODE_VALUES=6;		
	
	/**
	 * Values for XTagsMode and YTagsMode; DataChart.SetAutoTags switches XTagsMode to
	 * TAGS_MODE_EVERY_PERIOD.
	 */
	public static final int TAGS_MODE_GIVEN_NUMBER = 1;
	public static final int TAGS_MODE_EVERY_PERIOD = 2;
	public static final int TAGS_MODE_REAL_POINTS  = 3;
	
	/**
	 * ViewMode must lie from 0 to ViewModes.length-1, since it indexes the array directly.
	 */
	public String ViewModeString()
	{
		return ViewModes[ViewMode].toString();
	}
	
	/**
	 * The six names follow the order of VIEW_MODE_TIME_AND_DATE through VIEW_MODE_DAYS, so each of
	 * those constants is also the index of its own name.
	 */
	public String ViewModes[] = {"Time And Date" , "Time Only" , "Relative - Seconds" , "Relative - Minutes" , "Relative - Hours", "Relative - Days"};
	public int _ViewMode = VIEW_MODE_TIME_AND_DATE;
	public char _Caption = '.' ;
	
	/**
	 * DataChart.AutoTagsCalc looks for a tag period that splits the x span into _XTagsCount-1 to
	 * _XTagsCount+1 parts; with the default 5, that means 4 to 6 parts.
	 */
	public int _XTagsCount = 5;
	public int _YTagsCount = 5;
	
	/**
	 * Seconds between time tags, so the default 3600 is one hour; DataChart.AutoTagsCalc
	 * overwrites it.
	 */
	public int _TimeTagsEverySecs = 3600;
	
	public boolean _ShowHorizontalGrid = false;
	
	public boolean _DisplayEvents = false;
	
	public boolean _StatsShowNames = false; 
	
	public boolean ShowLongTime = false; // should the full log time be displayed
	
	public String ChartXUnits = "X Units";
	
	public int XTagsMode = TAGS_MODE_GIVEN_NUMBER;
	public int YTagsMode = TAGS_MODE_GIVEN_NUMBER;
	
	public boolean DrawCircles = true;
	
	public int _CollBlockCount = 7;
	
	public boolean _DisplayLegendOutside = true;
	
	public boolean _DisplayStValues = true;
	public boolean _ShowVerticalGrid = false;
	public double _GridWidth = 1; // the display width of the grid
	
	public int LaddersFont = 12;
	public int TitleFont = 18;
	
	public double ViewLastSeconds = 0.0D;
	
	double _LineWidth = 1;
	/**
	 * Default colors are a black background and white ladders. DataChart.DrawListBmp fills the
	 * series list box with _UnitsBackground and writes the names in _LaddersColor.
	 */
	int _BackColor = Color.rgb(0, 0, 0);
	int _LaddersColor = Color.rgb(255, 255, 255);
	int _UnitsBackground = Color.rgb(140, 140, 140);
	public int _XAxis = -1;
	double _LaddersLineWidth = 2;
	public int XOffset = 50;
	public int YOffset = 50;
	/**
	 * DataChart.CalcListBoxWidth adds TagWidth on each side of the widest series name.
	 */
	public int TagWidth = 2;
	boolean _DisplayAllLadders = false;
	public boolean _ShowViewFinder = true;
	int _GridColor = Color.rgb(140, 140, 140);
	String _Title = "Chart"; 
	boolean _OneScaleForAll = false;
	boolean _DrawLines = true;
	boolean _DisplayDateOnly = false;
	/**
	 * DataChart.DrawListBmp frames the selected series row in this color, but only while
	 * _Highlight is true.
	 */
	int _SelectionColor = Color.rgb(140, 20, 20);
	/**
	 * Decimal places that DataChart.Round keeps when a series' last value is added to its name in
	 * the list box.
	 */
	int _RoundToDecimals = 6;
	boolean _Highlight = true;
	String _ChartUnits = "units";
	public int StatsLinesColor = Color.rgb(200, 200, 200);

/*
 * The next two routines write and read the chart view options.
 * The items are stored one after the other, so the reader must read
 * exactly the items the writer writes, in the same order.
 */
	public void SaveToStream(LReaderWriter bwriter) throws Exception
	{
	     // Fields that are not written here, such as ViewMode, _DrawLines, _GridColor and
	     // _GridWidth, keep whatever the reading instance already holds after a read. The flush at
	     // the end pushes everything written through bwriter.Writer before the method returns.
	     try { 
	    	 bwriter.WriteDouble(_LineWidth);
	    	 bwriter.WriteInt(_BackColor);
	    	 bwriter.WriteInt(_LaddersColor);
	    	 bwriter.WriteInt(_XTagsCount);
	    	 bwriter.WriteInt(_YTagsCount);
	    	 bwriter.WriteInt(_TimeTagsEverySecs);
	    	 bwriter.WriteInt(_XAxis);
	    	 bwriter.WriteDouble(_LaddersLineWidth);
	    	 bwriter.WriteInt(XOffset);
	    	 bwriter.WriteInt(YOffset);
	    	 bwriter.WriteInt(TagWidth);
	    	 bwriter.WriteBool(_ShowViewFinder);
	    	 bwriter.WriteString(_Title);
	    	 bwriter.WriteBool(_OneScaleForAll);
	    	 bwriter.WriteInt(_RoundToDecimals);
	    	 bwriter.WriteInt(_SelectionColor);
	    	 bwriter.WriteBool(_DisplayEvents);
	    	 bwriter.WriteBool(_StatsShowNames);	    	 
	    	 
	    	 bwriter.WriteInt(XTagsMode);
	    	 bwriter.WriteInt(YTagsMode);
		     bwriter.WriteBool(ShowLongTime);

		     bwriter.WriteString(ChartXUnits);
		     
		     bwriter.WriteBool(DrawCircles);
		     bwriter.WriteInt(BarChartXScaleMode);
		     
		     bwriter.WriteBool(MakeTTest);
		     bwriter.WriteInt(TTestRSeries);
		     bwriter.WriteInt(Alpha_P_index);
		     bwriter.WriteBool(IsSinglePointChart);
		     bwriter.WriteBool(_DisplayAllLadders);
		     bwriter.WriteBool(_ShowHorizontalGrid);		     
		     bwriter.WriteBool(_ShowVerticalGrid);
		     bwriter.WriteString(Remarks);
		     bwriter.WriteInt(LaddersFont);
		     bwriter.WriteInt(TitleFont);
		     bwriter.WriteBool(AutoArrangeSeries);
		     bwriter.WriteDouble(ViewLastSeconds);
		     bwriter.Writer.flush();

		     
	    	 } catch(Exception exc)
	    	 {
	    		 throw exc;
	    	 }
	}
	

	public void ReadFromStream(LReaderWriter breader) throws Exception
	{
	     // Each ReadValue result is cast to the type its writer used: WriteDouble gives Double,
	     // WriteInt gives Integer, WriteBool gives Boolean and WriteString gives String. A stream
	     // written in another order fails with ClassCastException at the first type mismatch.
	     // Where the types happen to match, values go into the wrong fields without any error.
	     // Fields are assigned as they are read, so a failure partway through leaves the earlier
	     // fields updated and the later ones unchanged.
	     try { 
	    	 _LineWidth=(Double) breader.ReadValue().Value;
	    	 _BackColor=(Integer) breader.ReadValue().Value;
	    	 _LaddersColor=(Integer) breader.ReadValue().Value;
	    	 _XTagsCount=(Integer) breader.ReadValue().Value;
	    	 _YTagsCount=(Integer) breader.ReadValue().Value;
	    	 _TimeTagsEverySecs=(Integer) breader.ReadValue().Value;
	    	 _XAxis=(Integer) breader.ReadValue().Value;
	    	 _LaddersLineWidth=(Double) breader.ReadValue().Value;
	    	 XOffset=(Integer) breader.ReadValue().Value;
	    	 YOffset=(Integer) breader.ReadValue().Value;
	    	 TagWidth=(Integer) breader.ReadValue().Value;
	    	 _ShowViewFinder=(Boolean) breader.ReadValue().Value;
	    	 _Title=(String) breader.ReadValue().Value;
	    	 _OneScaleForAll=(Boolean) breader.ReadValue().Value;
	    	 _RoundToDecimals=(Integer) breader.ReadValue().Value;
	    	 _SelectionColor=(Integer) breader.ReadValue().Value;
	    	 _DisplayEvents =(Boolean) breader.ReadValue().Value;
	    	 _StatsShowNames =(Boolean) breader.ReadValue().Value;	    	 	    	 
	    	 
	    	 XTagsMode=(Integer) breader.ReadValue().Value;
	    	 YTagsMode=(Integer) breader.ReadValue().Value;
		     ShowLongTime=(Boolean) breader.ReadValue().Value;

		     ChartXUnits=(String) breader.ReadValue().Value;
		     
		     DrawCircles=(Boolean) breader.ReadValue().Value;
		     
		     BarChartXScaleMode=(Integer) breader.ReadValue().Value;
		     
		     MakeTTest=(Boolean) breader.ReadValue().Value;
		     TTestRSeries=(Integer) breader.ReadValue().Value;
		     Alpha_P_index=(Integer) breader.ReadValue().Value;
		     
		     IsSinglePointChart=(Boolean) breader.ReadValue().Value; 
		     _DisplayAllLadders=(Boolean) breader.ReadValue().Value;
		     _ShowHorizontalGrid=(Boolean) breader.ReadValue().Value;
		     _ShowVerticalGrid=(Boolean) breader.ReadValue().Value;
		     
		     Remarks=(String) breader.ReadValue().Value;
		     
		     LaddersFont =  (Integer) breader.ReadValue().Value;
		     TitleFont = (Integer) breader.ReadValue().Value;
		     AutoArrangeSeries = (Boolean) breader.ReadValue().Value;
		     // This is the last item, matching WriteDouble(ViewLastSeconds) in SaveToStream. New
		     // items must follow it in both methods.
		     ViewLastSeconds = (Double) breader.ReadValue().Value;
	    	 } catch(Exception exc)
	    	 {
				 throw exc;
	    	 }
	}
		
	
	/**
	 * Any field not assigned here, such as XOffset, YOffset, TagWidth, StatsLinesColor or
	 * _CollBlockCount, holds the new instance's default in the copy rather than this instance's
	 * value. Strings are shared between the two objects rather than copied.
	 */
	public ChartViewOptions Clone()
	{
		ChartViewOptions ret = new ChartViewOptions();
		
		ret._BackColor = _BackColor;
		ret._DrawLines = _DrawLines;
		ret._LaddersColor = _LaddersColor;
		ret._LaddersLineWidth = _LaddersLineWidth;
		ret._LineWidth = _LineWidth;
		ret._OneScaleForAll = _OneScaleForAll;
		ret._ShowViewFinder = _ShowViewFinder;
		ret._XTagsCount=_XTagsCount;
		ret._YTagsCount=_YTagsCount;
		ret._TimeTagsEverySecs=_TimeTagsEverySecs;
		ret._Title = _Title;
		ret._XAxis = _XAxis;
		ret._ChartUnits = _ChartUnits;
		ret._DisplayAllLadders = _DisplayAllLadders;
		ret._DisplayDateOnly = _DisplayDateOnly;
		ret._Highlight = _Highlight;
		ret._RoundToDecimals = _RoundToDecimals;
		ret._SelectionColor = _SelectionColor;
		ret._DisplayEvents=_DisplayEvents;
		ret._StatsShowNames=_StatsShowNames;
		ret.XTagsMode=XTagsMode;
		ret.YTagsMode=YTagsMode;
		ret.ShowLongTime=ShowLongTime;
		ret.ChartXUnits=ChartXUnits;
		ret.ViewMode=ViewMode;
		ret.DrawCircles=DrawCircles;
		ret.BarChartXScaleMode = BarChartXScaleMode;
		ret.MakeTTest = MakeTTest;
		ret.TTestRSeries = TTestRSeries;
		ret.Alpha_P_index = Alpha_P_index;
		ret.IsSinglePointChart = IsSinglePointChart;
		ret._DisplayLegendOutside = _DisplayLegendOutside;
		ret._ShowHorizontalGrid = _ShowHorizontalGrid;
		ret._ShowVerticalGrid 	= _ShowVerticalGrid;
		ret._GridWidth = _GridWidth;
		ret._GridColor = _GridColor;
		ret._UnitsBackground = _UnitsBackground;
		ret._DisplayStValues = _DisplayStValues;
		ret.Remarks = Remarks.toString();
		ret.LaddersFont = LaddersFont;
		ret.TitleFont = TitleFont;
		ret.AutoArrangeSeries = AutoArrangeSeries;
		ret.ViewLastSeconds = ViewLastSeconds;
		return(ret);
	}

}
