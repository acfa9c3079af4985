/*
 * Draws a set of data series as a chart bitmap, with a list box of series names at its right edge.
 * Each series has a SeriesViewOptions entry in sviewoptions at the same index, and EventsData
 * holds one same-named series per data series for event points. Redraw builds the list box first
 * and hands the remaining width to an LDataChart, which draws the series using this object's
 * colors and visibility flags. It then joins both images into FullBmp and stores the x origin and
 * scale that GetScreenXFromDataValue uses to map data values to pixels. The constructor calls
 * SetSize early because the no-argument Redraw takes its size from FullBmp.
 */
package ldata.co.il.sensorstester.DataViewer;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

import ldata.co.il.sensorstester.LDB.LDTime;
import ldata.co.il.sensorstester.LDB.LDictionary;

//============================================= data chart =================================================//

public class DataChart 
{
	public static final int ST_NOCTURNAL = 1;
	public static final int ST_COLD_FLOURESCENT = 2;
	public static final int ST_SPRING_BLOOM = 3;
	public static final int ST_SUNRISE = 4;
	public static final int ST_GREY_VOID = 5;
	
	
	
	/**
	 * SplitTo replaces this collection, while sviewoptions and EventsData stay as built from the
	 * series present at construction.
	 */
	public  SeriesCollection Data;

	SeriesCollection DataSc;
	public SeriesCollection EventsData;
	
	boolean ShowLastValue = false;
	
	public int TextVersion = 0; 
	
	/**
	 * Index into sviewoptions of the series whose list row gets the selection frame.
	 */
	int Selected=0;
	
	public ChartViewOptions cviewoptions;	
	
	public  Bitmap Bmp;
	public  Bitmap ListBmp = Bitmap.createBitmap(50,50,Config.ARGB_8888); // small bitmap that holds the list box
	public  Bitmap FullBmp = Bitmap.createBitmap(50,50,Config.ARGB_8888); // full image: box + chart together

	boolean AutoTags = false;
	
	public Rect ChartBounds;
	
	public boolean Locked = false;
	
	public ArrayList Events = new ArrayList();
	
	LDTime _time = new LDTime();
	
	int ChartWidth = 600;
	int ChartHeight = 600;
	int MouseX=0;
	int MouseY=0;
	double _MouseXValue=0;
	double _MouseYValue=0;
	/**
	 * Redraw sets these three: the pixel x of the smallest x value, that value, and the data units
	 * per pixel. GetScreenXFromDataValue reads them and treats a _SmDrawedPtX of 0 as not yet
	 * drawn.
	 */
	int _SmDrawedPtX =0;
	int _SmDrawedPtY =0;
	double _SmPtValX=0;
	double _SmPtValY=0;
	double _UtsToPtX=0;
	double _UtsToPtY=0;
	int s_SmDrawedPtX =0;
	int s_SmDrawedPtY =0;
	double s_SmPtValX=0;
	double s_SmPtValY=0;
	double s_UtsToPtX=0;
	double s_UtsToPtY=0;
	
	public static final int EventsLadderHeight = 7;
	
	public double ChartXScale=1;
	
	public ArrayList sviewoptions = new ArrayList(); // view options for each series
	
	public ArrayList Selections = new ArrayList();
	
	int WindowWidth = 0;
	int WindowHeight = 0;
	
	double ImpMinXVal = 0;
	double ImpMaxXVal = 0;

/**
 * The event becomes a point at x AtTime with y 0 that carries the description and link.
 * SeriesIndex counts series in EventsData, which follow the order of Data at construction.
 */
public void AddSeriesEvent(int SeriesIndex,double AtTime,String Description,String Link)
{

	DataPoint DP = new DataPoint(AtTime,0);
	DP.Description = Description;
	DP.Link = Link;
	EventsData.Series(SeriesIndex).AddPoint(DP);
	
}

/**
 * Replaces EventsData with one empty series per data series, each with the same name, which drops
 * any events added earlier.
 */
void FillEventsData()
{
	EventsData = new SeriesCollection();
	
	for(int i=0; i<Data.SeriesCount(); i++)
	{
		DataSeries DS = new DataSeries();
		DS.Name = Data.Series(i).Name;
		EventsData.AddSeriesNoTrim(DS);
	}

}


void NormalizeViewFinder()
{
}


public void SplitTo(double Time1,double Time2)
{
	
		// Data becomes whatever TrimTo returns for the x range from Time1 to Time2.
		Data= Data.TrimTo(new DiX(Time1,Time2));
		
}

public void SetSeriesVisible(int Index,boolean Visible)
{
	// Indexes outside sviewoptions are ignored.
	if (Index>=0 && Index<sviewoptions.size())
	{
		((SeriesViewOptions)sviewoptions.get(Index))._Show=Visible;
	} 
}

public DataChart(SeriesCollection Data,int Width,int Height)
{
	
	this.Data = Data;
	
	WindowWidth = Width;
	WindowHeight = Height;
	// Redraw() takes its size from FullBmp.
	SetSize(Width,Height);
	
	// The options start from the ChartViewOptions defaults, with _Highlight on and DrawCircles
	// off. Each series then gets a random color and its own name.
	cviewoptions = new ChartViewOptions();

	cviewoptions._Highlight = true;
	
	cviewoptions.DrawCircles = false;
		
	for (int i=0; i< Data.SeriesCount(); i++)
	{
		SeriesViewOptions opts = new SeriesViewOptions();
		opts.ViewColor = SeriesViewOptions.RandomColor();
		opts._Name = Data.Series(i).Name;
		sviewoptions.add(opts);
	}
	
	FillEventsData();
	
}

void ApproveSelection()
{
	// A hidden selection moves to the first shown series; if no series is shown, Selected stays as
	// it was. Selected must already be a valid index.
	if(((SeriesViewOptions)(sviewoptions.get(Selected)))._Show == false)
	{
		for (int i=0; i<sviewoptions.size(); i++)	
		{		
			if (((SeriesViewOptions)(sviewoptions.get(i)))._Show ) { Selected=i; return; }
		}
		return;	
	}	
}

public int GetScreenXFromDataValue(double value)
{
	// The pixel is x = _SmDrawedPtX + (value - _SmPtValX) / _UtsToPtX, with a redraw first if no
	// origin is stored yet. Example: an origin at 50 px for value 100, at 0.5 units per pixel,
	// maps 110 to 50 + 10/0.5 = 70.
	if (_SmDrawedPtX ==0) Redraw();
	
	int x = (int) (_SmDrawedPtX +(value-_SmPtValX)/_UtsToPtX);
	
	// A negative x becomes 0. So does a value far enough right that the int cast saturates at
	// Integer.MAX_VALUE.
	if (x< 0 || x==Integer.MIN_VALUE || x==Integer.MAX_VALUE) x = 0;
	
	return(x);
	
}

public void SetAutoTags(boolean AutoTagsOn)
{
	AutoTags = AutoTagsOn;
	// XTagsMode becomes TAGS_MODE_EVERY_PERIOD whether AutoTagsOn is true or false.
	cviewoptions.XTagsMode = ChartViewOptions.TAGS_MODE_EVERY_PERIOD;
}

void AutoTagsCalc()
{
	// The span runs from StartTime to the last x of the first series, so Data needs at least one
	// series with at least one point.
	double range = Data.Series(0).DataPoint(Data.Series(0).PointsCount()-1).x-Data.Series(0).StartTime;
	int Mult=0;
	
	// Example: a span of 7200 s gets a base of 300. With 5 tags, the multiples 300, 600 and 900
	// give 24, 12 and 8 parts, and 1200 gives 6, which fits, so tags come every 1200 s.
	if (range>5*60*60) Mult=1800; // half hour
	else if (range>1*60*60 &&  range <5*60*60) Mult=300; // five minutes
	else if (range <1*60*60 && range>30*60) Mult = 60; // one minute
	else if (range <30*60 && range>5*60) Mult = 10; // 10 seconds
	else if (range<5*60 && range > 1*60) Mult=5;
	else if (range< 1*60 && range >10) Mult=1;
	else if (range<10) Mult=1;

    int RoundLag;
    int Bulks;
    
    for(int i=0; i<10000; i++)
    {
    	RoundLag= i*Mult;
    	Bulks = (int)(range/RoundLag);
    	
    	if (Bulks>(cviewoptions._XTagsCount-2) && Bulks<(cviewoptions._XTagsCount+2)) 
    	{ 
    		cviewoptions._TimeTagsEverySecs=RoundLag;
    		return;
    	}
     } 
	
    // When no multiple fits, tags fall back to every five hours.
    cviewoptions._TimeTagsEverySecs = 5*60*60;
    
}

public void Redraw()
{

	Redraw(FullBmp.getWidth(),FullBmp.getHeight());
}

public void SetSelections(ArrayList Selections)
{
	this.Selections=Selections;
}

public void Redraw(int width,int height,int xscr,int yscr,boolean ShowLastValue)
{	
	// A zero size returns at once, leaving Bmp, FullBmp and the stored scale unchanged.
	if (width ==0 || height==0) return;
	
	// The list box is drawn first; the chart, through LDataChart, fills the width left of it.
	DrawListBmp(ShowLastValue,height);
	LDataChart chart = new LDataChart(Data);
	// Colors and visibility are copied by index, only up to the shorter of the two option lists.
	for (int i=0; i<sviewoptions.size() && i<chart.sviewoptions.size(); i++)
	{
		((LSeriesViewOptions)chart.sviewoptions.get(i)).ViewColor = ((SeriesViewOptions)sviewoptions.get(i)).ViewColor;
		((LSeriesViewOptions)chart.sviewoptions.get(i)).Show = ((SeriesViewOptions)sviewoptions.get(i))._Show;
	}
	// The chart gets the width left after the list box; for example, 600 px with a 104 px list box
	// leaves 496 px.
	chart.Draw(width-ListBmp.getWidth(),height);
	Bmp = chart.Bmp;
	// The data origin and scale that GetScreenXFromDataValue reads.
	LDictionary MinMax = chart.GetMinMax(LSeriesViewOptions.Y_LADDER_1,width-ListBmp.getWidth(),height);
	_SmDrawedPtX = chart.cviewoptions.XOffset;
	_SmPtValX = (Double)MinMax.GetValue("MinX");
	_UtsToPtX = 1/(Double)MinMax.GetValue("XScrToData");

	Bitmap ret = Bitmap.createBitmap(width,height,Config.ARGB_8888);;
	
    Canvas g = new Canvas(ret);

	// The list box is placed at the right edge, beside the chart.
	g.drawBitmap(Bmp,0,0,new Paint());
	g.drawBitmap(ListBmp,width-ListBmp.getWidth(),0,new Paint());

    // The joined image replaces FullBmp, so the next no-argument Redraw uses this same size.
    FullBmp = ret;
    
}

public void Redraw(int width,int height)
{		
	Redraw(width,height,0,0,ShowLastValue);
}

public double[] DataRange()
{
	
	double[] ret;
	
	LDTime _time=new LDTime();
	

	
	// Returns the first and last x of the first series, or null when there are no series; that
	// series must hold at least one point.
	if (Data.SeriesCount()<1) return(null); 
	
	
	    double pt1 = Data.Series(0).DataPoint(0).x;
	    double pt2 = Data.Series(0).DataPoint(Data.Series(0).PointsCount()-1).x;	    	
	    
	    ret = new double[] {pt1,pt2};
	
	return ret;
}

double Round(double n, int count)
{
    // l becomes 10 to the power count. Example: Round(3.14159, 2) uses l=100, Math.round(314.159)
    // gives 314, and the result is 3.14; a count of 0 rounds to a whole number.
    double l=1;
    
    for(int i=1; i<count+1; i++) l*=10;
    
    return Math.round(n*l)/l;
}

int CalcListBoxWidth(Canvas g,boolean ShowLastValue)
{
	// The width is the widest shown name, measured at text size 12, plus TagWidth on each side.
	// With ShowLastValue the name also carries the rounded last y and its units, and the width is
	// at least 200 plus those margins. Example: a widest name of 80 px with TagWidth 2 gives 84.
	int Max=0;

    for (int i=0; i<Data.SeriesCount(); i++)
    {
        if (((SeriesViewOptions)sviewoptions.get(i))._Show)
        {
        	String SeriesName = Data.Series(i).Name;
            
        	if (Data.Series(i).PointsCount()>0)
               if (ShowLastValue) 
                 SeriesName += " "+Round(Data.Series(i).DataPoint(Data.Series(i).PointsCount()-1).y,cviewoptions._RoundToDecimals)+((SeriesViewOptions)sviewoptions.get(i))._YUnits;
           
            
            Paint p = new Paint();
            p.setTextSize(12);
            
            float Sle = p.measureText(SeriesName);
            
            if (Sle>Max) 
            	Max=(int)Sle;
            
        }
    }
    
    if (ShowLastValue && Max<200) Max=200; 
    
    return(Max+cviewoptions.TagWidth*2);

}

public void SetSize(int Width,int Height)
{	
	// Sizes that are zero or negative are ignored.
	if (Width>0 && Height >0) 
	{
		FullBmp = Bitmap.createBitmap(Width, Height, Config.ARGB_8888);
		WindowWidth = Width;
		WindowHeight = Height;
	}
}

void DrawListBmp(boolean ShowLastValue,int Height)
{
		// This 5 by 5 bitmap only supplies a canvas for measuring. It stays as ListBmp when the
		// width is 0, and Redraw then subtracts 5 from the chart width.
		ListBmp = Bitmap.createBitmap(5, 5, Config.ARGB_8888);
		
		Canvas g = new Canvas(ListBmp);
		
		int Width = CalcListBoxWidth(g,ShowLastValue);		
  
		if (Width==0) return;
		
		ListBmp = Bitmap.createBitmap(Width, Height, Config.ARGB_8888);
		
		g = new Canvas(ListBmp);
		
		Paint p = new Paint();
		p.setColor(cviewoptions._UnitsBackground);
		
		g.drawRect(new Rect(0,0,Width,Height),p);
    
		// c counts the rows actually listed, which drift from series indexes once hidden or
		// deviation series are skipped. selectedC records the row of Selected and stays 0 when
		// that series is not listed.
		int c=0;
		int selectedC=0;
		int i;
		
		for(i=0; i<Data.SeriesCount(); i++)
		{
			if (i< sviewoptions.size()) 
				if (((SeriesViewOptions)sviewoptions.get(i))._Show)
				{ 
		            // standard deviation series are not listed
		            if (((SeriesViewOptions)sviewoptions.get(i))._XStdevOfSeries!=-1 || ((SeriesViewOptions)sviewoptions.get(i))._YStdevOfSeries!=-1) 
		            	continue;
		              
		              String st= Data.Series(i).Name;
		                
		                if (Data.Series(i).PointsCount()>0)  
		                  if (ShowLastValue) 
		                    st += " "+Round(Data.Series(i).DataPoint(Data.Series(i).PointsCount()-1).y,cviewoptions._RoundToDecimals)+((SeriesViewOptions)sviewoptions.get(i))._YUnits;
	
		                Paint p2 = new Paint();
		                p2.setColor(((SeriesViewOptions)sviewoptions.get(i)).ViewColor);
		                // Row c spans from LaddersFont*c+1 to LaddersFont*(c+1)+2 and is filled
		                // with the series color; with font 12, row 2 spans 25 to 38.
		                g.drawRect(new Rect(1,cviewoptions.LaddersFont*c+1,ListBmp.getWidth()-1,cviewoptions.LaddersFont*(c+1)+2),p2);
		                
		                p2.setTextSize(cviewoptions.LaddersFont);
		                p2.setColor(cviewoptions._LaddersColor);
		                
						// Each row is LaddersFont high; the text sits on the row's bottom line.
						g.drawText(st, 1,cviewoptions.LaddersFont*(c+1),p2);
		                
		                
		                if (i==Selected) selectedC=c;		                
		                
		                c++;	    
				    }
		}
		
		// Rows 1 to Selections.size() are repainted in the colors of the sviewoptions entries at
		// the same index, so sviewoptions must hold more entries than Selections.
		for (i=1; i<Selections.size()+1; i++)
		{
        	Paint p2 = new Paint();
        	p2.setColor(((SeriesViewOptions)sviewoptions.get(i)).ViewColor);
        	g.drawRect(new Rect(1,cviewoptions.LaddersFont*i,ListBmp.getWidth()-1,cviewoptions.LaddersFont*(i+1)),p2);
		} 
		

        Paint p3 = new Paint();
        p3.setColor(cviewoptions._SelectionColor);
        // The selected row is framed, so its name stays readable.
        p3.setStyle(Paint.Style.STROKE);
        if (cviewoptions._Highlight) g.drawRect(new Rect(1,cviewoptions.LaddersFont*selectedC,ListBmp.getWidth()-1,cviewoptions.LaddersFont*(selectedC+1)+2),p3);
}

int _Selected=0;

}
