/*
 * Holds an ordered list of DataSeries and keeps them aligned for viewing. Series can be trimmed to
 * a shared x range as they are added, merged or combined across collections, resampled to a common
 * time unit and phase, and cut to a window. The x axis is either each point's own x (XMode equal
 * to TIME_AS_X) or, when XMode is a series index, the y value at the same point index in that
 * series. While Imprinted is false that mode is applied on demand by GetModeXCollection,
 * GetModeXSeries and TrimTo; Imprint writes it into the points and freezes it. Collections are
 * saved and loaded through LReaderWriter in one fixed field order.
 */
package ldata.co.il.sensorstester.DataViewer;

import java.io.FileOutputStream;
import java.util.ArrayList;

import ldata.co.il.sensorstester.LDB.LDTime;
import ldata.co.il.sensorstester.LDB.LReaderWriter;

public class SeriesCollection
{
    /**
     * Sentinel mode in which points keep their own x; any other XMode value is used as an index
     * into SeriesArr, naming the series whose y values serve as x.
     */
    final static public int TIME_AS_X = -1;
    /**
     * DataSeries objects in display order; XMode, Series, SetSeriesAt and RemoveSeries all use
     * indices into this list.
     */
    ArrayList SeriesArr = new ArrayList();
    ArrayList Ops = new ArrayList();
    /**
     * Once true, SetXMode ignores calls, AddSeries stops trimming, and the mode-x getters return
     * series as stored.
     */
    public boolean Imprinted = false;
    /**
     * Current x mode, TIME_AS_X or a series index; RemoveSeries adjusts it so it keeps naming the
     * same series.
     */
    int XMode = TIME_AS_X;
    public String Name ="";
    /**
     * Grown by AppendToLog; Clone copies it and MergeWithCollections concatenates the logs of its
     * inputs.
     */
    public String HistoryLog="";
    /**
     * The first name of the x mode. Imprint and TrimTo read XMode, which SetXMode sets, and nothing
     * writes this field, so it stays TIME_AS_X.
     */
    int DataXMode = TIME_AS_X;

    /**
     * Returns if this collection's data is in absolute time mode (Normal) or something else such as
     * average.
     */
    public int DataXMode()
    {
            // Reports the mode chosen by SetXMode.
            return XMode;
    }

    /**
     * Makes the x mode permanent. For each series, point c takes as its x the y of point c in the
     * XMode series, and the series is rebuilt from those points. Example with XMode 1: if series 1
     * has y values 10 and 20 and series 0 has points (t0, 5) and (t1, 6), series 0 becomes (10,
     * 5), (20, 6). The XMode series ends with x equal to its own y. In time mode only the flag is
     * set.
     */
    public void Imprint()
    {
            if(XMode==TIME_AS_X)
            {
                    Imprinted=true;
                    return;
            }
            for(int i=0;i<SeriesCount();i++)
            {

                    DataPoint[] pts=Series(i).GetAllPoints();
                    for(int c=0;c<pts.length;c++)
                    {
                            pts[c].x=Series(XMode).DataPoint(c).y;
                    }
                    Series(i).BecomeDataSeries(new DataSeries(pts,Series(i).Name));
            }
            Imprinted=true;
    }

    public void SetXMode(int mode)
    {
            // Ignored when the mode is unchanged or the collection is imprinted.
            if(XMode!=mode&&Imprinted==false)
            {
                    XMode=mode;
                    if(mode!=TIME_AS_X)
                    {
                            // The mode series is sorted by y, and every other series is re-sorted
                            // with that series' Positions(), because GetModeXSeries, Imprint and
                            // TrimTo pair points of different series by index. An index outside
                            // the list makes Series return null, and this call then throws
                            // NullPointerException.
                            Series(mode).SortByY();
                            DataSeries sorder=Series(mode);
                            for(int i=0;i<SeriesArr.size();i++)
                            {
                                    if(i!=mode)
                                    {
                                            Series(i).Sort(sorder.Positions());
                                    }
                            }
                    }
                    else
                    {
                        // Returning to time mode sorts every series by x again.
                        for(int i=0;i<SeriesArr.size();i++)
                        {
                                Series(i).SortByX();
                        }
                    }
            }
    }
    /**
     * Return a collection of this object in which the x values are modified
     * according to the current XMode.
     * @return result
     */
    public SeriesCollection GetModeXCollection()
    {
            SeriesCollection ret;
            // In time mode or after Imprint the collection itself is returned, not a copy, so
            // changes to the result change this object.
            if((XMode==TIME_AS_X)||Imprinted)
            {
                    ret= this;
            }
            else
            {
                   // The new collection keeps the default TIME_AS_X mode and an empty HistoryLog;
                   // its points already hold the mode x values.
                   ret=new SeriesCollection();
                   ret.Name=this.Name;
                   ret.Imprinted=this.Imprinted;
                   for(int i=0;i<SeriesCount();i++)
                   {
                           ret.AddSeriesNoTrim(GetModeXSeries(i));
                   }
            }
            return ret;
    }

    /**
     * Adds the other collection's series objects themselves, uncloned and untrimmed, so both
     * collections share them.
     */
    public void AddCollectionNoTrim(SeriesCollection sc)
    {
            for(int i=0;i<sc.SeriesCount();i++)
                    AddSeriesNoTrim(sc.Series(i));
    }

    public DataSeries GetModeXSeries(int seriesindex)
    {
            DataSeries ret;
            if(XMode==TIME_AS_X||Imprinted)
            {
                    // The stored series object is returned, not a copy.
                    ret= Series(seriesindex);
            }
            else
            {
                   // Builds a new series that pairs, index by index, the y of the XMode series (as
                   // x) with this series' y. For example, mode y values 10, 20 and series y values
                   // 1, 2 give the points (10, 1), (20, 2).
                   ret=new DataSeries();
                   ret.Name=Series(seriesindex).Name;
                   for(int i=0;i<Series(seriesindex).PointsCount();i++)
                   {
                           ret.AddPoint(new DataPoint(Series(XMode).DataPoint(i).y,Series(seriesindex).DataPoint(i).y));
                   }
            }
            return ret;

    }

    /**
     * Adds new non cloned version of the series to the collection.
     * @param series Series to add
     */
    public void AddSeriesNoTrim(DataSeries series)
    {
            SeriesArr.add(series);
    }

    /**
     * Add series to the collection, trimming it and the existing series to the common time range
     * unless the collection is imprinted.
     * @param series Series to add
     */
    public void AddSeries(DataSeries series)
    {
            // The first series sets the range and is stored untouched.
            if (SeriesArr.size() == 0)
            {
                SeriesArr.add(series);
                return;
            }
            // A first series with one point or none gives no span to trim to, and an imprinted
            // collection takes series as they are.
            if (Series(0).PointsCount() <= 1 || Imprinted)
            {
                SeriesArr.add(series);
            }
            else
            {
                // Trim also cuts every series already stored, so afterwards all series cover the
                // overlap of their ranges. For example, stored x 0..10 and new x 5..15 both end up
                // at 5..10.
                DataSeries trimmed = Trim(series);
                SeriesArr.add(trimmed);

            }
    }

    /**
     * Two series are in phase when the first x of the later-starting one is also an x of the
     * earlier one; an equal StartTime counts as in phase without a lookup.
     */
    boolean IsSamePhase(DataSeries s1, DataSeries s2)
    {
            if (s1.StartTime > s2.StartTime)
            {
                    return FindStartPoint(s1, s2);
            }
            else if (s1.StartTime < s2.StartTime)
            {
                return FindStartPoint(s2, s1);
            }
            else
            {
                return true;
            }
    }

    /**
     * True when DataPointByX finds a point in inSeries at exactly the first x of ofSeries.
     */
    boolean FindStartPoint(DataSeries ofSeries, DataSeries inSeries)
    {

            if (inSeries.DataPointByX(ofSeries.DataPoint(0).x) != null)
            {
                  return true;
            }
            else
            {
                  return false;
            }
    }

    public void SetSeriesAt(DataSeries series, int index)
    {
            SeriesArr.set(index,series);
    }

    /**
     * Trim each data series to the smallest value in the collection. Returns new modified
     * collection.
     */
    public SeriesCollection TrimByPointsNumber()
    {
            // The point counts are wrapped in a DataSeries, and its SmallestValue sets how many
            // leading points each series keeps.
            double[] numpts=new double[SeriesCount()];

            for(int i=0;i<SeriesCount();i++)
            {
                    numpts[i]=Series(i).PointsCount();
            }
            DataSeries ds=new DataSeries(numpts);
            // The result carries only Name; XMode, Imprinted and HistoryLog start at their
            // defaults.
            SeriesCollection result = new SeriesCollection(Name);
            for(int series=0;series<SeriesCount();series++)
            {
                    ArrayList pts=new ArrayList();
                    for(int i = 0;i<ds.SmallestValue();i++)
                    {
                            pts.add(Series(series).DataPoint(i));
                    }
                    result.AddSeriesNoTrim(new DataSeries((DataPoint[])pts.toArray(new DataPoint[0]),Series(series).Name));
            }
            return result;
    }

    public void AppendToLog(String text)
    {
            // Each entry is preceded by CRLF, so the log begins with a line break and entries
            // never run together.
            HistoryLog+="\r\n"+text;
    }

    public SeriesCollection(String Name)
    {
            this.Name=Name;
    }

    public SeriesCollection()
    {
    }

    public SeriesCollection ConvertTimeToPointsOrder()
    {
            // Works on clones, so this collection keeps its x values; the result copies only Name
            // and is in time mode.
            SeriesCollection ret = new SeriesCollection(Name);
            for(int i = 0; i<SeriesCount();i++)
            {
                    DataSeries ds = Series(i).Clone();
                    ds.ConvertXToOrder();
                    ret.AddSeriesNoTrim(ds);
            }
            return ret;
    }

    public static SeriesCollection MergeWithCollections(boolean trim, ArrayList ToMergeWith)
    {
            // Stacks the series of all given collections into one. An empty list gives a new empty
            // collection, and a single collection is returned itself, neither cloned nor trimmed.
            SeriesCollection ret=new SeriesCollection();
            if(ToMergeWith.size()==0)
            {
                    ret=new SeriesCollection();
            }
            else if(ToMergeWith.size()==1)
            {
                    ret=(SeriesCollection)ToMergeWith.get(0);
            }
            else
            {
                    for(int i=0;i<ToMergeWith.size();i++)
                    {
                            ret.AppendToLog(((SeriesCollection)ToMergeWith.get(i)).HistoryLog);
                            // Names build up with a leading space, so merging "A" and "B" gives
                            // "(Merged)  A B", with two spaces after the prefix.
                            ret.Name+=" "+((SeriesCollection)ToMergeWith.get(i)).Name;
                            for(int c=0;c<((SeriesCollection)ToMergeWith.get(i)).SeriesCount();c++)
                            {

                                    // With trim, each AddSeries also narrows the series added
                                    // before it, so all merged series end on the range common to
                                    // every one. Cloning first keeps the source collections from
                                    // being cut.
                                    if(trim)
                                    {
                                            ret.AddSeries(((SeriesCollection)ToMergeWith.get(i)).Series(c).Clone());
                                    }
                                    else
                                    {
                                            ret.AddSeriesNoTrim(((SeriesCollection)ToMergeWith.get(i)).Series(c).Clone());
                                    }
                            }
                    }
                    ret.Name="(Merged) "+ret.Name;
            }
            return ret;
    }

    public static SeriesCollection CombineCollections(ArrayList SC)
    {
//  Combines the points of matching series of several collections into new series.
//  Duplicate x points will only save first instance of point.

            SeriesCollection ret=new SeriesCollection();
            // Zero or one collection is handled as in MergeWithCollections: a new empty
            // collection, or the same instance.
            if(SC.size()==0)
            {
                    ret=new SeriesCollection();
            }
            else if(SC.size()==1)
            {
                    ret= (SeriesCollection)SC.get(0);
            }
            else
            {
                    // Works on a clone of the first collection, so the inputs are not changed. A
                    // later collection takes part only if it has as many series as the first;
                    // otherwise it is skipped.
                    ret=((SeriesCollection)SC.get(0)).Clone();
                    ret.Name="(Combined) "+ret.Name;
                    for(int i=1;i<SC.size();i++)
                    {
                            if(((SeriesCollection)SC.get(0)).SeriesCount()==((SeriesCollection)SC.get(i)).SeriesCount())
                            {
                                    for(int c=0;c<((SeriesCollection)SC.get(i)).SeriesCount();c++)
                                    {
                                            ArrayList Pts=new ArrayList();
                                            for(int p=0;p<ret.Series(c).PointsCount();p++)
                                            {
                                                    Pts.add(ret.Series(c).DataPoint(p));
                                            }
                                            for(int p=0;p<((SeriesCollection)SC.get(i)).Series(c).PointsCount();p++)
                                            {
                                                    DataPoint Pt= ((SeriesCollection)SC.get(i)).Series(c).DataPoint(p);

                                                    // A point is kept only if no gathered point has
                                                    // exactly the same x, so for a shared x the earlier
                                                    // collection wins. For example, x 0, 1, 2 combined
                                                    // with x 2, 3 gives 0, 1, 2, 3, keeping the first
                                                    // collection's value at 2.
                                                    if(ContainsPoint(Pts,Pt)==false)
                                                    {
                                                            Pts.add(Pt);
                                                    }
                                            }
                                            DataSeries ds = new DataSeries((DataPoint[])Pts.toArray(new DataPoint[0]),ret.Series(c).Name);
                                            ds.SortByX();
                                            // The sorted points are copied out into a fresh series
                                            // carrying the original name.
                                            ArrayList newpts = new ArrayList();
                                    	    for(int tp=0;tp<ds.PointsCount();tp++)
                                            {
                                                    newpts.add(ds.DataPoint(tp));
                                            }

                                            DataSeries dsresult=new DataSeries((DataPoint[])newpts.toArray(new DataPoint[0]),ret.Series(c).Name);
                                            // The combined series takes the place of
                                            // ret.Series(c), so later passes add to it.
                                            ret.SetSeriesAt(dsresult,c);
                                    }
                            }
                    }
            }
            return ret;

    }

    public static boolean ContainsPoint(ArrayList pts, DataPoint dp)
    {
            // Compares only x, with exact double equality, and an empty list returns false. The
            // index runs from 1 to size and reads i - 1, so every element is checked.
            for(int i = 1;i<pts.size()+1;i++)
            {
                    if(((DataPoint)pts.get(i-1)).x==dp.x)
                    {
                            return true;
                    }
            }
            return false;
    }

    public SeriesCollection TrimTo(DiX Times)
    {
    	DataPoint pt;
        // Returns a cut clone and leaves this collection as it is; a range whose x2 is not above
        // x1 returns the clone uncut.
        SeriesCollection ret=Clone();
        	if(Times.x1==Times.x2||Times.x2 < Times.x1)
            {
                    return ret;
            }
            for(int i=0;i<ret.SeriesCount();i++)
            {
                    ArrayList points=new ArrayList();
                    for(int pts=0;pts<ret.Series(i).PointsCount();pts++)
                    {
                            // Plain time mode keeps the points whose own x lies in the closed
                            // range from x1 to x2.
                            if(XMode==TIME_AS_X&&Imprinted==false)
                            {
                                    pt=ret.Series(i).DataPoint(pts);
                                    LDTime _Time= new LDTime();
                                    _Time.ToDateTime(Times.x1);
                                    _Time.ToDateTime(Times.x2);

                                            if(pt.x>=Times.x1&&pt.x<=Times.x2)
                                            {
                                                    points.add(pt);
                                            }
                            }
                            else
                            {
                                    pt=ret.Series(i).DataPoint(pts);
                                    // In index mode each point's x is first replaced by the y at
                                    // the same index in this collection's XMode series, so the
                                    // range applies to that series' values. For example, mode y
                                    // values 3, 7, 9 with the range 4 to 9 keep points 1 and 2.
                                    if(XMode!=TIME_AS_X)
                                    {
                                            pt.x=Series(XMode).DataPoint(pts).y;
                                    }
                                    if(pt.x>=Times.x1&&pt.x<=Times.x2)
                                    {
                                            points.add(pt);
                                    }
                            }
                    }
                    // The filtered list becomes a new series under the old name.
                    ret.SeriesArr.set(i,new DataSeries(points,ret.Series(i).Name));
            }
            return ret;
    }

    DataSeries Trim(DataSeries series)
    {
	DataPoint dp;
        // Cuts every stored series to the new series' span, from its StartTime to the x of its
        // last point. The new series is then cut to the span of the already-cut first series. An
        // empty collection gives null.
        if(SeriesArr.size()==0)
        {
                return null;
        }

        for(int i=0;i<SeriesCount();i++)
        {
                ArrayList trimmed=new ArrayList();
                for(int pts=0;pts<Series(i).PointsCount();pts++)
                {

                        dp=Series(i).DataPoint(pts);
                        if(dp.x>=series.StartTime&&dp.x<=series.DataPoint(series.PointsCount()-1).x)
                        {
                                trimmed.add(dp);
                        }
                }
                LDTime time = new LDTime();
                SeriesArr.set(i,new DataSeries((DataPoint[])trimmed.toArray(new DataPoint[0]),Series(i).Name));
        }
        ArrayList trimmeds=new ArrayList();
        for(int i=0;i<series.PointsCount();i++)
        {
        dp=series.DataPoint(i);
        // If the first series has been cut to one point or none, the new series comes back empty.
        if(Series(0).PointsCount()>1&&dp.x>=Series(0).StartTime&&dp.x<=Series(0).DataPoint(Series(0).PointsCount()-1).x)
        {
                trimmeds.add(dp);
        }
        }
        return new DataSeries((DataPoint[])trimmeds.toArray(new DataPoint[0]),series.Name);

    }

    public boolean IsEmpty()
    {
            // True as soon as any series has no points; a collection with no series at all reports
            // false.
            for(int i=0;i<SeriesCount();i++)
            {
                    if(Series(i).PointsCount()==0)
                    {
                            return true;
                    }
            }
            return false;

    }

    /**
     * Deep copies the series list, with its XMode.
     */
    public SeriesCollection Clone()
    {
            SeriesCollection ret=new SeriesCollection();
            ret.XMode=XMode;
            // Imprinted, Name and HistoryLog are carried over as well.
            ret.Imprinted=Imprinted;
            for(int i=0;i<SeriesCount();i++)
            {
                    ret.AddSeriesNoTrim(Series(i).Clone());
            }
            ret.Name=Name;
            ret.HistoryLog=HistoryLog;
            return ret;
    }

    /**
     * Converts the series into an equivalent series in a smaller time unit by
     * interpolating points between the existing ones.
     * @param series Series to convert
     * @param newTimeUnits Time unit to convert to
     */
    public void AdjustTimeUnits(DataSeries series, int newTimeUnits)
    {

            int PointsToAdd;
            // Only refines: a target unit equal to or larger than the current one leaves the
            // series unchanged. Integer division sets how many points go into each gap; unit 10 to
            // 5 adds 1, and unit 10 to 3 adds 2 (at +3 and +6).
            if(series.TimeUnit>newTimeUnits)
            {
                    PointsToAdd=series.TimeUnit/newTimeUnits-1;
            }
            else
            {
                    return;
            }
            DataPoint[] seriesPoints=series.GetAllPoints();
            ArrayList NewPoints=new ArrayList();
            for(int i=0;i<seriesPoints.length-1;i++)
            {
                    NewPoints.add(seriesPoints[i]);
                    // Slope per x; each added point lies newTimeUnits further along the line.
                    double angle=(seriesPoints[i+1].y-seriesPoints[i].y)/((seriesPoints[i+1].x)-(seriesPoints[i].x));
                    for(int c=1;c<=PointsToAdd;c++)
                    {
                            NewPoints.add(new DataPoint(seriesPoints[i].x+(double)c*newTimeUnits, seriesPoints[i].y+(double)c*newTimeUnits*angle));
                    }
            }
            // The last original point closes the list; a series with no points makes this index
            // -1, and it throws.
            NewPoints.add(seriesPoints[seriesPoints.length-1]);
            // The new series keeps the new unit: each x is stored as steps of newTimeUnits from the
            // first point, so DataPoint(i) gives back the same x.
            DataPoint[] pts=(DataPoint[])NewPoints.toArray(new DataPoint[0]);
            // Trace with points (0, 0) and (10, 20), going from unit 10 to 5: (5, 10) is inserted,
            // then the x values 0, 5, 10 become 0, 1, 2. The first point is the base and is not
            // rescaled.
            for(int i=1;i<pts.length;i++)
            {
                    pts[i]=new DataPoint(pts[0].x+(pts[i].x-pts[0].x)/newTimeUnits,pts[i].y);
            }
            series.BecomeDataSeries(new DataSeries(pts));
            series.TimeUnit=newTimeUnits;
    }

    /**
     *
     *	Convert two series to use the same time unit. If the larger time unit is not a multiple
     *  of the smaller one, the smaller series is first converted to a common divisor. The larger
     *  series is then converted to the time unit of the smaller one.
     * @param Small Smaller datapoints set
     * @param Large Larger datapoints set
     */
    public void AdjustTimeUnits(DataSeries Small,DataSeries Large)
    {
            if(Small.TimeUnit==Large.TimeUnit)
            {
                    return;
            }
            // The search goes down from Small's unit minus one, so the first value dividing both
            // units is their greatest common divisor. For 4 and 6, 3 fails and 2 divides both, so
            // Small goes to 2 and then Large goes from 6 to 2.
            if(Large.TimeUnit%Small.TimeUnit!=0)
            {
                    for(int i=1;i<Small.TimeUnit;i++)
                    {
                            if(Small.TimeUnit%(Small.TimeUnit-i)==0)
                            {
                                    if(Large.TimeUnit%(Small.TimeUnit-i)==0)
                                    {
                                            AdjustTimeUnits(Small,Small.TimeUnit-i);
                                            break;
                                    }
                            }
                    }
            }
            // Large is refined to Small's possibly lowered unit, which now divides Large's unit.
            AdjustTimeUnits(Large,Small.TimeUnit);
    }

    public void AdjustTimeUnitsM(DataSeries s1, DataSeries s2)
    {
            // Passes the series with the smaller TimeUnit first, matching the Small, Large order.
            if(s1.TimeUnit>s2.TimeUnit)
            {
                    AdjustTimeUnits(s2, s1);
            }
            else
            {
                    AdjustTimeUnits(s1,s2);
            }

    }

    public void AdjustPhaseM(DataSeries s1, DataSeries s2)
    {
            // Passes the earlier-starting series first; equal starts keep the given order.
            if(s1.StartTime>s2.StartTime)
            {
                    AdjustPhase(s2, s1);
            }
            else
            {
                    AdjustPhase(s1,s2);
            }

    }

    public void AdjustPhase(DataSeries First,DataSeries Second)
    {
            // Nothing changes if the series already share a sample x.
            if(IsSamePhase(First, Second)==true)
            {
                    return;
            }

            // Loops until both series share a sample x; each pass divides First's unit by its
            // largest proper divisor. If First's samples at unit 1 still miss Second's start (a
            // start between whole units), the loop stops there and the phases stay apart.
            while(IsSamePhase(First, Second)==false&&First.TimeUnit>1)
            {
                    // Within one pass, the first divisor found lowers First.TimeUnit, and the loop
                    // bound rereads it, so the pass ends there. For example, 12 becomes 6, then 3,
                    // then 1 over three passes.
                    for(int i = 1;i<First.TimeUnit;i++)
                    {
                            if(First.TimeUnit%(First.TimeUnit-i)==0)
                            {
                                    AdjustTimeUnits(First, First.TimeUnit-i);
                            }
                    }
            }

            // The units are then matched, with First as the smaller-unit side.
            AdjustTimeUnits(First, Second);
    }

    public void RemoveSeries(int index)
    {
            SeriesArr.remove(index);
            // If the removed series was the x source, the mode falls back to time order. Removing
            // an earlier index shifts the mode series, and XMode follows it.
            if (index == XMode)
            {
                // SetXMode re-sorts the remaining series by x, and does nothing when the
                // collection is imprinted.
                SetXMode(TIME_AS_X);
            }
            else if (index < XMode)
            {
                XMode--;
            }

    }

    public void ReadFromFileStream(LReaderWriter breader)
        throws Exception
    {
            try
            {
                    // Reads in the order SaveToFileStream writes: Name, series count, each series,
                    // XMode, Imprinted. Read series are appended after any already present,
                    // without trimming.
                    Name=(String)breader.ReadValue().Value;
                    int Series=(Integer)breader.ReadValue().Value;
                    DataSeries ns;
                    ArrayList dseries=new ArrayList();
                    for(int i=0;i<Series;i++)
                    {
                            ns= new DataSeries();
                            ns.ReadFromFileStream(breader);
                            dseries.add(ns);
                            AddSeriesNoTrim(ns);
                    }
                    XMode=(Integer)breader.ReadValue().Value;
                    Imprinted=(Boolean)breader.ReadValue().Value;
            }
            catch(Exception e)
            {
                    throw e;
            }
    }

    public void SaveToFile(String Filename)
        throws Exception
    {
        // The stream is closed whether writing succeeds or throws.
        try(FileOutputStream f= new FileOutputStream(Filename))
        {
            LReaderWriter bw= new LReaderWriter(f);
            SaveToFileStream(bw);
            f.flush();
            f.close();
        }
        catch(Exception exc)
        {
                throw exc;
        }

    }

    public void SaveToFileStream(LReaderWriter bwriter)
        throws Exception
    {
            try
            {
                    // This order must match ReadFromFileStream. HistoryLog is not written, so a
                    // reloaded collection starts with an empty log.
                    bwriter.WriteString(Name);
                    bwriter.WriteInt(SeriesArr.size());
                    for(int i=0;i<SeriesArr.size();i++)
                    {
                            Series(i).SaveToFileStream(bwriter);
                    }
                    bwriter.WriteInt(XMode);
                    bwriter.WriteBool(Imprinted);
            }
            catch(Exception e)
            {
                    throw e;
            }
    }

    public int SeriesCount()
    {
            return SeriesArr.size();
    }

    /**
     * Return series of specified index. If index out of range return null.
     * @param index
     * @return
     */
    public DataSeries Series(int index)
    {
        DataSeries ret = null;
        if (index < 0 || SeriesArr.size() <= index)
        {
            ret = null;
        }
        else
        {
            ret = (DataSeries) SeriesArr.get(index);
        }
        return ret;
    }

}
