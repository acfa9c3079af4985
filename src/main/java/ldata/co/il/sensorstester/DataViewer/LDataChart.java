/*
 * Draws a SeriesCollection into an ARGB bitmap as a dot-and-line chart, and saves or loads the
 * chart and its view options through LReaderWriter. The chart has a framed plot area, X tags along
 * the bottom, one or two Y ladders (scales) and a legend column at the right. Draw rebuilds Bmp
 * and calls DrawBox first, so BoxWidth matches the legend before GetMinMax and the frame use it.
 * It then plots the points, the X tags, the ladders, the title and the unit texts. sviewoptions is
 * indexed in step with Data's series, so it must have at least as many entries as there are
 * series. SaveChartAsImg only works after Draw has created Bmp.
 */
package ldata.co.il.sensorstester.DataViewer;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import ldata.co.il.sensorstester.LDB.LDTime;
import ldata.co.il.sensorstester.LDB.LDictionary;
import ldata.co.il.sensorstester.LDB.LReaderWriter;

public class LDataChart
{
	/**
	 * Created anew by each Draw call; null before the first one.
	 */
	public Bitmap Bmp;
	public SeriesCollection Data;
	public LChartViewOptions cviewoptions = new LChartViewOptions();
	/**
	 * Raw list of LSeriesViewOptions, one entry per series, in the same order as Data's series.
	 */
	public ArrayList sviewoptions = new ArrayList();
	/**
	 * Legend width in pixels, subtracted from the plot width; stays 100 until DrawBox sets it to
	 * the widest series name plus 4.
	 */
	int BoxWidth = 100;
	
	/**
	 * Gives every series a default options entry: random color, shown, drawn with lines, on ladder
	 * 1.
	 */
	public LDataChart(SeriesCollection d)
	{
		Data = d;
		for (int i=1;i<d.SeriesCount()+1;i++)
		{
			sviewoptions.add(new LSeriesViewOptions());
		}
	}
	
	
	/**
	 * Compresses Bmp to JPEG at quality 60 in memory, then writes the bytes to the file one at a
	 * time. Returns "" on success or the exception text on failure, for example when Draw has not
	 * yet run and Bmp is null.
	 */
	public String SaveChartAsImg(String filename)
	{
		try
		{
			File file=new File(filename);
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			Bmp.compress(Bitmap.CompressFormat.JPEG, 60, bytearrayoutputstream);
			FileOutputStream fos = new FileOutputStream(file);
			byte[] b = bytearrayoutputstream.toByteArray();
			for (int i=1;i<b.length+1;i++)
			{
				fos.write(b[i-1]);
			}
			fos.close();
			return "";
		}
		catch(Exception exc)
		{
			return exc.toString();
		}
	}
	
	/**
	 * Truncates rather than rounds, keeping Decimals digits after the point: 123.456 with Decimals 2
	 * gives 123.45.
	 */
	public double RoundDoubleToDecimals(double val,int Decimals)
	{
		String s1 = "";
		// toPlainString keeps exponent notation out of the text so the '.' search works: 1e-7
		// becomes "0.00000010" rather than "1.0E-7".
		String s = Double.isNaN(val) || Double.isInfinite(val) ? ""+val : java.math.BigDecimal.valueOf(val).toPlainString();
		int i = s.indexOf('.');
		// Values whose text has no '.' (NaN and the infinities too) come back unchanged.
		if (i==-1) return val;
		// keeps the text up to Decimals characters past the point
		for (int ii=1;ii-1<s.length() && ii-1<=i+Decimals;ii++)
		{
			s1 = s1+s.charAt(ii-1);
		}
		
		// With Decimals 0 the '.' itself is kept, so "123.456" becomes "123.", which parses to
		// 123.0.
		return Double.parseDouble(s1);
	}
	
	/**
	 * Returns, under string keys, the data bounds, the plot-area size and the pixels-per-unit
	 * scales. X bounds cover every series, but Y bounds cover only the series assigned to the
	 * given Ladder.
	 */
	public LDictionary GetMinMax(int Ladder, int Width, int Height)
	{
		
		LDictionary rt = new LDictionary();
		double minx;
		double maxx;
		double MinX = Double.MAX_VALUE;
		double MaxX = -Double.MAX_VALUE;
		double miny;
		double maxy;
		double MinY = Double.MAX_VALUE;
		double MaxY = -Double.MAX_VALUE;
		for (int i=1;i<Data.SeriesCount()+1;i++)
		{
			// Uses each series' first and last point as its x bounds, so the code relies on points
			// being in ascending x order.
			minx = Data.Series(i-1).DataPoint(0).x;
			maxx = Data.Series(i-1).DataPoint(Data.Series(i-1).PointsCount()-1).x;
			if (maxx>MaxX) MaxX = maxx;
			if (minx<MinX) MinX = minx;
			if (Ladder==((LSeriesViewOptions)sviewoptions.get(i-1)).Y_Ladder)
			{
				miny = Data.Series(i-1).SmallestValue();
				maxy = Data.Series(i-1).BiggestValue();
				if (miny<MinY) MinY=miny;
				if (maxy>MaxY) MaxY=maxy;
			}
		}
		
		rt.Add("MinX", MinX);
		rt.Add("MinY", MinY);
		rt.Add("MaxX", MaxX);
		rt.Add("MaxY", MaxY);
		// Plot height leaves YOffset at both the top and the bottom.
		double scrY = (double)(Height)-(double)cviewoptions.YOffset*2;
		// Plot width leaves XOffset on both sides plus the legend: Width 800, XOffset 50 and
		// BoxWidth 100 give scrX 600.
		double scrX = (double)(Width)-(double)cviewoptions.XOffset-(double)cviewoptions.XOffset-(double)BoxWidth;
		rt.Add("scrY", scrY);
		rt.Add("scrX", scrX);
		
		double YRange = MaxY-MinY;
		double XRange = MaxX-MinX;
		double YScrToData = scrY/YRange;
		
		rt.Add("YRange", YRange);
		rt.Add("XRange", XRange);
		// A flat ladder (YRange 0) would give an infinite scale; setting it to 0 puts all its
		// points on the bottom axis. If no series is on the ladder, MaxY-MinY overflows to
		// negative infinity and the scale comes out as -0.0.
		if (YScrToData==Double.POSITIVE_INFINITY) YScrToData=0;
		rt.Add("YScrToData", YScrToData);
		double XScrToData = scrX/XRange;
		rt.Add("XScrToData", XScrToData);
		return rt;
	}
	
	
	/**
	 * Measures the names with a default Paint, so row height and text size are the platform
	 * default rather than FontS. It paints the legend column at full height, then one row per
	 * series: row i spans textSize*(i-1) to textSize*i, filled with the series color, with the
	 * name in the background color on the row's bottom edge.
	 */
	public void DrawBox(Canvas cnv)
	{
		
		Paint p = new Paint();
		p.setColor(cviewoptions.BoxColor);
		p.setStyle(Style.FILL);
		float width = 0;
		float swidth;
		
		for (int i=1;i<Data.SeriesCount()+1;i++)
		{
			swidth = p.measureText(Data.Series(i-1).Name);
			if (swidth>width) width=swidth;
		}
		width=width+4;
		BoxWidth=(int)width;
		cnv.drawRect(new Rect((int)(Bmp.getWidth()-width),0,Bmp.getWidth(),Bmp.getHeight()), p);
		for (int i=1;i<Data.SeriesCount()+1;i++)
		{
			LSeriesViewOptions svo = ((LSeriesViewOptions)sviewoptions.get(i-1));
			Paint lp = new Paint();
			lp.setColor(svo.ViewColor);
			lp.setStyle(Style.FILL);
			cnv.drawRect(new Rect((int)(Bmp.getWidth()-width),(int)(lp.getTextSize()*(i-1)),Bmp.getWidth(),(int)(lp.getTextSize()*i)), lp);
			Paint p1 = new Paint();
			p1.setColor(cviewoptions.BackgorundColor);
			p1.setStyle(Style.FILL);
			cnv.drawText(Data.Series(i-1).Name, Bmp.getWidth()-width+1, (int)(lp.getTextSize()*(i)), p1);			
		}
	}
	
	/**
	 * Reads in exactly the order Save writes: chart options, the series-option count, each series'
	 * options, then the series data. Returns "" or the exception text, and closes the stream on
	 * both paths.
	 */
	public String Open(String filename)
	{
			FileInputStream fr = null;
			try
			{
				File file=new File(filename);
				fr = new FileInputStream(file);
				LReaderWriter farw = new LReaderWriter(fr);
				cviewoptions = new LChartViewOptions(farw);
				// The count is read back as an Integer because Save writes it with WriteInt.
				int svocount = (Integer)farw.ReadValue().Value;
				sviewoptions = new ArrayList();
				for (int i=1;i<svocount+1;i++)
				{
					LSeriesViewOptions svo = new LSeriesViewOptions();
					svo.ReadFromStr(farw);
					sviewoptions.add(svo);
				}
	 			Data = new SeriesCollection();
	 			Data.ReadFromFileStream(farw);
	 			fr.close();
				return "";
			}
		catch (Exception exc)
		{
			try { if (fr!=null) fr.close(); } catch (Exception e) {}
			return exc.toString();
		}
	}
	
	/**
	 * Writes chart options, the count of series options, each series' options in list order, then
	 * the data; Open depends on this order.
	 */
	public String Save(String filename)
	{
		try
		{
			File file=new File(filename);
			file.createNewFile();
			FileOutputStream fr = new FileOutputStream(file);
			LReaderWriter farw = new LReaderWriter(fr);
			cviewoptions.SaveToStr(farw);
			int svocount = sviewoptions.size();
			farw.WriteInt(svocount);
			for (int i=1;i<sviewoptions.size()+1;i++)
			{
				LSeriesViewOptions svo = (LSeriesViewOptions)sviewoptions.get(i-1);
				svo.SaveToStr(farw);
			}
			Data.SaveToFileStream(farw);
			fr.close();
			return "";
		}
		catch(Exception exc)
		{
			return exc.toString();
		}
	}
	
	/**
	 * Returns 2 as soon as any series is on Y_LADDER_2, otherwise 1; Draw uses this to decide
	 * whether to draw the right-hand ladder.
	 */
	public int LaddersCount()
	{
		for (int i=1;i<sviewoptions.size()+1;i++)
		{
			if (((LSeriesViewOptions)sviewoptions.get(i-1)).Y_Ladder==LSeriesViewOptions.Y_LADDER_2) return 2;
		}
		return 1;
	}
	
	public void Draw(int Width, int Height)
	{
		// Any exception stops drawing and is swallowed; Bmp keeps whatever was drawn up to that
		// point.
		try
		{
		Bmp = Bitmap.createBitmap(Width, Height, Config.ARGB_8888);
		Paint paint3 = new Paint();
		paint3.setTextSize(cviewoptions.FontS);
		paint3.setColor(cviewoptions.BackgorundColor);
		Canvas cnv = new Canvas(Bmp);
		paint3.setStyle(Style.FILL);
		cnv.drawRect(new Rect(0,0,Bmp.getWidth(),Bmp.getHeight()), paint3);
		// Must come before the frame and GetMinMax, because both read BoxWidth, which DrawBox
		// sets.
		DrawBox(cnv);
		double X;
		double Y;
		// Previous point on screen. It is not reset between series, but a line is drawn only from
		// the second point on, so a series never connects to the one before it.
		double PX=0;
		double PY=0;
		
		Paint lpaint = new Paint();
		lpaint.setColor(cviewoptions.LaddersColor);
		lpaint.setTextSize(cviewoptions.FontS);
		lpaint.setStyle(Style.STROKE);
		// Frame of the plot area, ending at the legend's left edge.
		cnv.drawRect(cviewoptions.XOffset,cviewoptions.YOffset,Bmp.getWidth()-cviewoptions.XOffset-BoxWidth,Bmp.getHeight()-cviewoptions.YOffset,lpaint);
		lpaint.setStyle(Style.FILL);
		// Both ladders are always computed; their X entries are identical because X bounds ignore
		// the ladder.
		LDictionary MinMax1 = GetMinMax(LSeriesViewOptions.Y_LADDER_1,Width,Height);
		LDictionary MinMax2 = GetMinMax(LSeriesViewOptions.Y_LADDER_2,Width,Height);
		
		
		
		for (int i=1;i<Data.SeriesCount()+1;i++)
		{
			if (!((LSeriesViewOptions)sviewoptions.get(i-1)).Show) continue;
			for (int pointNo=1;pointNo<Data.Series(i-1).PointsCount()+1;pointNo++)
			{
				LDictionary MinMax;
				// Any ladder value other than Y_LADDER_1 uses the second ladder's scale.
				if (((LSeriesViewOptions)sviewoptions.get(i-1)).Y_Ladder==LSeriesViewOptions.Y_LADDER_1)
				{
					 MinMax = MinMax1;
				}
				else
				{
					MinMax = MinMax2;
				}
				
				// Y is measured from the ladder's MinY and X from the common MinX, as the ladders show.
				Y =Bmp.getHeight()-cviewoptions.YOffset-(Data.Series(i-1).DataPoint(pointNo-1).y-(Double)MinMax.GetValue("MinY")) * (Double)MinMax.GetValue("YScrToData");
				// Example: XOffset 50, MinX 0, XScrToData 3 and x 10 give X 80; likewise Height
				// 600, YOffset 40, MinY 0, YScrToData 2 and y 100 give Y 360.
				X =cviewoptions.XOffset+(Data.Series(i-1).DataPoint(pointNo-1).x-(Double)MinMax.GetValue("MinX")) * (Double)MinMax.GetValue("XScrToData");
			
			Paint p = new Paint();
			p.setTextSize(cviewoptions.FontS);
			p.setColor(((LSeriesViewOptions)sviewoptions.get(i-1)).ViewColor);
			p.setStyle(Style.FILL);
			cnv.drawCircle((float)X,(float)Y,((LSeriesViewOptions)sviewoptions.get(i-1)).CircleSize, p);
			if ((pointNo>1) && (((LSeriesViewOptions)sviewoptions.get(i-1)).DrawLines==true))
			{
				p.setStrokeWidth(((LSeriesViewOptions)sviewoptions.get(i-1)).LineWidth);
			
			 cnv.drawLine((float)PX,(float)PY,(float)X,(float)Y, p);
			}
			
			PX=X;
			PY=Y;
		  }
		
		}
		
		
		
		// There are NumXTags+1 tags, spaced XDelta apart in data and scrX/NumXTags apart on
		// screen, so the first sits on the left frame edge and the last on the right. XRange 60
		// with NumXTags 6 labels every 10 units.
		double XDelta = (Double)MinMax1.GetValue("XRange")/cviewoptions.NumXTags;
		for (int i=0;i<cviewoptions.NumXTags+1;i++)
		{
			String s = "";
			LDTime time = new LDTime();
			// Tag modes: time, date and time, date, plain number; any other mode draws
			// empty labels.
			if (cviewoptions.TagsMode==LChartViewOptions.X_TAGS_TIME)
			{
				s = time.GetTimeString(((Double)MinMax1.GetValue("MinX")+i*XDelta));
			}
			else if (cviewoptions.TagsMode==LChartViewOptions.X_TAGS_DATE_TIME)
			{
				s = time.GetDateTimeString(((Double)MinMax1.GetValue("MinX")+(i)*XDelta));
			}
			else if (cviewoptions.TagsMode==LChartViewOptions.X_TAGS_DATE)
			{
				s = time.GetDateString(((Double)MinMax1.GetValue("MinX")+(i)*XDelta));
			}
			else if (cviewoptions.TagsMode==LChartViewOptions.X_TAGS_VALUE)
			{
					s=""+RoundDoubleToDecimals((Double)MinMax1.GetValue("MinX")+i*XDelta,cviewoptions.RoundToDecimals);
			}
			float width = lpaint.measureText(s);
			// Tick runs 5 pixels above and below the bottom frame line; the label below is centred
			// on it using half its measured width.
			cnv.drawLine((float)(cviewoptions.XOffset+i*((Double)MinMax1.GetValue("scrX"))/cviewoptions.NumXTags), (float)Height-cviewoptions.YOffset-5, (float)(cviewoptions.XOffset+i*((Double)MinMax1.GetValue("scrX"))/cviewoptions.NumXTags), (float)Height-cviewoptions.YOffset+5, lpaint);
			cnv.drawText(s, (float)(cviewoptions.XOffset+i*((Double)MinMax1.GetValue("scrX"))/cviewoptions.NumXTags)-width/2, Height-cviewoptions.YOffset+lpaint.getTextSize()+7, lpaint);
		}
		
	
		int l = LaddersCount();
		
		
		// Ladder 1 is always drawn on the left; ladder 2 only when some series uses it, on the
		// right frame edge.
		DrawYLadder(LSeriesViewOptions.Y_LADDER_1, MinMax1, Height, Width,cnv,lpaint);
		if (l==2) DrawYLadder(LSeriesViewOptions.Y_LADDER_2, MinMax2, Height, Width,cnv,lpaint);
		float width = lpaint.measureText(cviewoptions.Title);
		// Title is centred horizontally, with its baseline at one third of YOffset.
		cnv.drawText(cviewoptions.Title, (float)(Width/2-width/2), cviewoptions.YOffset/3, lpaint);
		float width1 = lpaint.measureText(cviewoptions.XUnits);
		// X units go on the last pixel row, centred half an XOffset in from the right frame edge.
		cnv.drawText(cviewoptions.XUnits, (float)(Width-cviewoptions.XOffset/2-width1/2-BoxWidth), (float)Height-1, lpaint);
		}
		catch(Exception exc)
		{
			
		}
	}
	
	
	/**
	 * Draws NumYTags+1 ticks and truncated value labels, from MinY upward in steps of
	 * YRange/NumYTags, spaced scrY/NumYTags pixels apart. YRange 100, NumYTags 4 and scrY 400
	 * label 0, 25, 50, 75 and 100 every 100 pixels. It then writes the ladder's unit text above
	 * the top of the frame.
	 */
	void DrawYLadder(int Ladder,LDictionary MinMax,int Height,int Width,Canvas cnv,Paint lpaint)
	{
		double YDelta = (Double)MinMax.GetValue("YRange")/cviewoptions.NumYTags;
		for (int i=0;i<cviewoptions.NumYTags+1;i++)
		{
			String s = "";
			LDTime time = new LDTime();
			s=""+RoundDoubleToDecimals((Double)MinMax.GetValue("MinY")+i*YDelta,cviewoptions.RoundToDecimals);
			float width = lpaint.measureText(s);
			if (Ladder==LSeriesViewOptions.Y_LADDER_1)
			{
				cnv.drawLine(cviewoptions.XOffset-5, (float)Height-cviewoptions.YOffset-(float)(i*((Double)MinMax.GetValue("scrY"))/cviewoptions.NumYTags), cviewoptions.XOffset+5, (float)Height-cviewoptions.YOffset-(float)(i*((Double)MinMax.GetValue("scrY"))/cviewoptions.NumYTags), lpaint);
				// Ladder 1 labels start at x 20; adding half the text size roughly centres each
				// label vertically on its tick.
				cnv.drawText(s, 20, (float)Height-cviewoptions.YOffset-(float)(i*((Double)MinMax.GetValue("scrY"))/cviewoptions.NumYTags)+lpaint.getTextSize()/2, lpaint);
			}
			else
			{
				cnv.drawLine(Width-cviewoptions.XOffset-BoxWidth-5, (float)Height-cviewoptions.YOffset-(float)(i*((Double)MinMax.GetValue("scrY"))/cviewoptions.NumYTags), Width-cviewoptions.XOffset-BoxWidth+5, (float)Height-cviewoptions.YOffset-(float)(i*((Double)MinMax.GetValue("scrY"))/cviewoptions.NumYTags), lpaint);
				// Ladder 2 labels start 10 pixels right of the right frame edge, inside the space
				// BoxWidth reserves.
				cnv.drawText(s, Width-cviewoptions.XOffset-BoxWidth+10, (float)Height-cviewoptions.YOffset-(float)(i*((Double)MinMax.GetValue("scrY"))/cviewoptions.NumYTags)+lpaint.getTextSize()/2, lpaint);
			}
		}
		if (Ladder==LSeriesViewOptions.Y_LADDER_1)
		{
			float width = lpaint.measureText(cviewoptions.YUnits);
			cnv.drawText(cviewoptions.YUnits, cviewoptions.XOffset-width/2, (float)cviewoptions.YOffset-lpaint.getTextSize()-4, lpaint);
		}
		else
		{
			float width = lpaint.measureText(cviewoptions.Y2Units);
			cnv.drawText(cviewoptions.Y2Units, (float)Width-cviewoptions.XOffset-BoxWidth-width/2, (float)cviewoptions.YOffset-lpaint.getTextSize()-4, lpaint);
		}
	}
}
