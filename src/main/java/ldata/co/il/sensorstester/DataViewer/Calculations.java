/*
 * Applies series operations, chosen by an integer ID, to a collection of data series and returns a
 * new collection. A list of SeriesViewOptions, given at construction and matched to series by
 * position, decides which series take part. Hidden series are either skipped or copied through
 * unchanged, and a null list means every series is shown. The IDs defined here are worked out in
 * DoCalc itself: point-wise averages with standard deviations, vertical combinations across
 * series, and horizontal folds along each series. Any other ID goes to Calculation, one series at
 * a time. Most overloads also set the result's name and history log from the input and the
 * operation name.
 */
package ldata.co.il.sensorstester.DataViewer;

import java.util.ArrayList;

public class Calculations {

    /**
     * IDs that DoCalc handles itself. The single-collection DoCalc sends any other ID to
     * Calculation series by series, and the other overloads send every ID except
     * ID_COMBINE_COLLECTIONS to Calculation.
     */
    public static final int ID_AVERAGE_AND_STDDEV=1236;
    public static final int ID_AVERAGE_AND_STDDEV_BCHART=1338;
    public static final int ID_COMBINE_COLLECTIONS=1445;

    /**
     * Vertical ops combine the y values of the shown series at each point index into one result
     * series.
     */
    public static final int ID_CASCADE_ADD=3400;
    public static final int ID_CASCADE_MUL=3500;
    public static final int ID_CASCADE_DIV=3600;
    public static final int ID_CASCADE_SUB=3700;
    public static final int ID_CASCADE_AVERAGE =3800;


    /**
     * Horizontal ops fold all y values of each shown series into one number, drawn as a flat
     * two-point series across that series' x range.
     */
    public static final int ID_TANDEM_ADD=4400;
    public static final int ID_TANDEM_MUL=4500;
    public static final int ID_TANDEM_DIV=4600;
    public static final int ID_TANDEM_SUB=4700;
    public static final int ID_TANDEM_AVERAGE_BYPT=4800;
    public static final int ID_TANDEM_AVERAGE_BYRANGE=4900;



    /**
     * One SeriesViewOptions per series, by position; _Show false hides that series. Null means all
     * series are shown.
     */
    ArrayList sviewoptions=null;


    /**
     * Without options, every series counts as shown in every DoCalc call.
     */
    public Calculations()
    {

    }
    /**
     * Stores the given list as the view options read by every later DoCalc call.
     */
    public Calculations( ArrayList opt)
    {
        sviewoptions=opt;
    }



    /**
     * Runs an op on a single collection. The ID picks one of five branches, and the last branch
     * handles every ID not named in the others.
     */
    public SeriesCollection DoCalc(int OpID,  SeriesCollection Data)
    {   SeriesCollection ret;
        if(OpID==ID_AVERAGE_AND_STDDEV)
        {int ind,s;
          double vx,vy;
            ArrayList valuesX;
            ArrayList valuesY;
            ArrayList pts= new ArrayList();
        // Each shown option adds the point count of the series at the same position; with no
        // options every series is shown.
        for(int i=1;i<(sviewoptions==null?Data.SeriesCount():sviewoptions.size())+1;i++)
         {
             if(sviewoptions==null||((SeriesViewOptions) sviewoptions.get(i-1))._Show)
                pts.add((double)Data.Series(i-1).PointsCount());

         }

          // minpt is the smallest point count among the shown series, so the averaging below reads
          // only indexes that every shown series has; for example, counts 5, 3 and 4 give indexes
          // 0 to 2.
          DataSeries ds= new DataSeries(pts,1,0);
          int minpt=(int)ds.SmallestValue();
          ArrayList  Points=new  ArrayList();
          ArrayList StddevX=new ArrayList(),StddevY=new ArrayList();

          // For each index, num counts the shown series, and valuesX and valuesY keep their values
          // for the stddev step.
          for(ind=0;ind<minpt;ind++)
          {
              vx=0;vy=0;int num=0;
              valuesX=new ArrayList(); valuesY=new ArrayList();
              for( s=0;s<Data.SeriesCount();s++)
              {
                  // Hiding is looked up by position with get(s) and no bounds check, so this
                  // branch needs an options entry for every series.
                  if(sviewoptions==null||((SeriesViewOptions) sviewoptions.get(s))._Show)
                  {
                      valuesY.add(Data.Series(s).DataPoint(ind).y);
                      valuesX.add(Data.Series(s).DataPoint(ind).x);
                      vy+=Data.Series(s).DataPoint(ind).y;
                      vx+=Data.Series(s).DataPoint(ind).x;
                      num++;
                  }
              }
              // Means are taken over the num shown series at this index; for example, y values 2,
              // 4 and 9 give 5.
              vy=vy/(double)num;vx=vx/(double)num;
              Points.add(new DataPoint(vx,vy));
              DataSeries xstd=new DataSeries(valuesX,1,0),
                         ystd=new DataSeries(valuesY,1,0);
              Calculation Ca;
              // Calculation.ID_STDDEV_OF is run on the collected values of one index, and only the first
              // point of its result is kept.
              Ca=new Calculation(Calculation.ID_STDDEV_OF,xstd,xstd.PointsCount());
              xstd=(DataSeries)Ca.Result();
              StddevX.add(xstd.DataPoint(0));
              Ca=new Calculation(Calculation.ID_STDDEV_OF,ystd,ystd.PointsCount());
              ystd=(DataSeries)Ca.Result();
              StddevY.add(ystd.DataPoint(0));


          }
          // The result keeps all original series and appends the average, then the two stddev
          // series.
          ret=Data.Clone();
          DataSeries Values=new DataSeries(Points);
          Values.Name="Average Of";
          ret.AddSeriesNoTrim(Values);
          // Each stddev point takes the mean x of its index, so both stddev series line up with
          // the average series on the x axis.
          for(ind=0;ind<StddevX.size();ind++)
          {
              ((DataPoint) StddevX.get(ind)).x=Values.DataPoint(ind).x;
              ((DataPoint) StddevY.get(ind)).x=Values.DataPoint(ind).x;

          }
            DataSeries sdX=new DataSeries(StddevX,"Stddev X") ,
                       sdY=new DataSeries(StddevY,"Stddev Y");
            ret.AddSeriesNoTrim(sdX);ret.AddSeriesNoTrim(sdY);
        }//----> ID_AVERAGE_AND_STDDEV
        else

        if(OpID==ID_AVERAGE_AND_STDDEV_BCHART)
        {int ind,s;
            // Same steps as ID_AVERAGE_AND_STDDEV; the only difference comes at the end, where the
            // new series are added with AddSeries instead of AddSeriesNoTrim.
            double vx,vy;
            ArrayList valuesX;
            ArrayList valuesY;
        ArrayList pts= new ArrayList();
        for(int i=1;i<(sviewoptions==null?Data.SeriesCount():sviewoptions.size())+1;i++)
        {
            if(sviewoptions==null||((SeriesViewOptions) sviewoptions.get(i-1))._Show)
                pts.add((double)Data.Series(i-1).PointsCount());

        }

        DataSeries ds= new DataSeries(pts,1,0);
        int minpt=(int)ds.SmallestValue();
        ArrayList  Points=new  ArrayList();
        ArrayList StddevX=new ArrayList(),StddevY=new ArrayList();

        for(ind=0;ind<minpt;ind++)
        {
            vx=0;vy=0;int num=0;
            valuesX=new ArrayList(); valuesY=new ArrayList();
            for( s=0;s<Data.SeriesCount();s++)
            {
                 if(sviewoptions==null||((SeriesViewOptions) sviewoptions.get(s))._Show)
                {
                    valuesY.add(Data.Series(s).DataPoint(ind).y);
                    valuesX.add(Data.Series(s).DataPoint(ind).x);
                    vy+=Data.Series(s).DataPoint(ind).y;
                    vx+=Data.Series(s).DataPoint(ind).x;
                    num++;
                }
            }
            vy=vy/(double)num;vx=vx/(double)num;
            Points.add(new DataPoint(vx,vy));
            DataSeries xstd=new DataSeries(valuesX,1,0),
                    ystd=new DataSeries(valuesY,1,0);
            Calculation Ca;
            Ca=new Calculation(Calculation.ID_STDDEV_OF,xstd,xstd.PointsCount());
            xstd=(DataSeries)Ca.Result();
            StddevX.add(xstd.DataPoint(0));
            Ca=new Calculation(Calculation.ID_STDDEV_OF,ystd,ystd.PointsCount());
            ystd=(DataSeries)Ca.Result();
            StddevY.add(ystd.DataPoint(0));


        }
        ret=Data.Clone();
        DataSeries Values=new DataSeries(Points);
        Values.Name="Average Of";
        ret.AddSeries(Values);
            for(ind=0;ind<StddevX.size();ind++)
            {
            ((DataPoint) StddevX.get(ind)).x=Values.DataPoint(ind).x;
            ((DataPoint) StddevY.get(ind)).x=Values.DataPoint(ind).x;

         }
        DataSeries sdX=new DataSeries(StddevX,"Stddev X") ,
                sdY=new DataSeries(StddevY,"Stddev Y");
        ret.AddSeries(sdX);ret.AddSeries(sdY);


        }// ----> AVERAGE_AND_STDDEV_BCHART
        else
            if(OpID==ID_CASCADE_ADD ||OpID==ID_CASCADE_SUB ||OpID==ID_CASCADE_DIV ||OpID==ID_CASCADE_MUL ||OpID==ID_CASCADE_AVERAGE )
            {
                // The result holds only the one combined series, not the inputs.
                ret=new SeriesCollection();
                ret.Imprinted=Data.Imprinted;
                // Tr is read throughout. Its first series sets how many indexes are combined and
                // supplies the x of each result point, even when that series is hidden.
                SeriesCollection Tr= Data.TrimByPointsNumber();
                ArrayList  retpts= new ArrayList();
                double value;
                for(int i=0;i< Tr.Series(0).PointsCount();i++){
                    // When options are given, the starting value is the y of the first shown
                    // series at this index (a series with no option entry counts as shown); the
                    // series after it are combined with it.
                    int first=0;
                    // The loop runs from the last series down, so first ends as the lowest shown
                    // index; if no series is shown, first stays 0.
                    if(sviewoptions!=null)
                    for(int ind=Tr.SeriesCount()-1; ind>=0;ind--)
                        if(ind>=sviewoptions.size() || ((SeriesViewOptions)sviewoptions.get(ind))._Show)
                            first=ind;
                    value=Tr.Series(first).DataPoint(i).y;
                    double divider=1;
                    for(int c=first+1;c< Tr.SeriesCount();c++){
                        if(sviewoptions==null ||(c>=sviewoptions.size() ) || (((SeriesViewOptions)sviewoptions.get(c))._Show))
                        {
                            // Example with shown y values 8, 2 and 4 at one index: ADD gives 14,
                            // AVERAGE gives 14/3, SUB gives 2, MUL gives 64 and DIV gives 1. For
                            // DIV, a zero divisor is skipped and value stays as it was.
                            if( OpID==ID_CASCADE_ADD || OpID==ID_CASCADE_AVERAGE  )value+=Tr.Series(c).DataPoint(i).y;
                            else if( OpID==ID_CASCADE_SUB  )value-=Tr.Series(c).DataPoint(i).y;
                            else if(  OpID==ID_CASCADE_DIV ){if(Tr.Series(c).DataPoint(i).y!=0)value/=Tr.Series(c).DataPoint(i).y;}
                            else if( OpID==ID_CASCADE_MUL) value*=Tr.Series(c).DataPoint(i).y;
                            // The divider starts at 1 for the first series and counts each series that
                            // joins in. For example, 3 values added give a sum divided by 3.
                            divider++;
                        }
                    }

                    if (OpID==ID_CASCADE_AVERAGE  ){
                        if(divider!=0)value/=divider;
                    }
                   retpts.add(new DataPoint(Tr.Series(0).DataPoint(i).x,value));


                } //of i
                // The new series is labelled with this class's OpName, not Calculation.OpName.
                ret.AddSeries(new DataSeries(retpts,OpName(OpID)));
                ret.Name=Data.Name +" "+OpName(OpID);
                // The input's history comes first, then this op's name.
                ret.AppendToLog(Data.HistoryLog);
                ret.AppendToLog(OpName(OpID));
            }
        else
            if(OpID==ID_TANDEM_ADD ||OpID==ID_TANDEM_SUB ||OpID==ID_TANDEM_DIV ||OpID==ID_TANDEM_MUL||OpID==ID_TANDEM_AVERAGE_BYRANGE||OpID==ID_TANDEM_AVERAGE_BYPT )
            {
                ret=new SeriesCollection();
                ret.Imprinted=Data.Imprinted;
                double value;
                DataPoint[] pts;
                for(int i=0;i< Data.SeriesCount();i++)
                {
                    // Hidden series are left out of the result; a series with no option entry is
                    // kept.
                    if(sviewoptions!=null && i<sviewoptions.size() && (!((SeriesViewOptions)sviewoptions.get(i))._Show))
                     continue;


                    // Point 0 is read without a check, so each kept series needs at least one
                    // point.
                    value= Data.Series(i).DataPoint(0).y;
                    pts=new DataPoint[2];
                    // the first point is already in value
                    for(int c=1;c< Data.Series(i).PointsCount();c++)
                    {
                        if(OpID==ID_TANDEM_ADD || OpID==ID_TANDEM_AVERAGE_BYPT || OpID==ID_TANDEM_AVERAGE_BYRANGE)value+=Data.Series(i).DataPoint(c).y;
                        else
                        if(OpID==ID_TANDEM_SUB)value-=Data.Series(i).DataPoint(c).y;
                        else
                        if(OpID==ID_TANDEM_DIV)
                        {
                            if(Data.Series(i).DataPoint(c).y!=0)value/= Data.Series(i).DataPoint(c).y;
                        }
                        else
                        if(OpID==ID_TANDEM_MUL)value*=Data.Series(i).DataPoint(c).y;

                   }

                    // Example: y values 1, 2 and 3 at x 0, 1 and 4 give ADD 6, BYPT 6/3 = 2,
                    // BYRANGE 6/(4-0) = 1.5 and SUB -4.
                    if(OpID==ID_TANDEM_AVERAGE_BYPT)value/=(double)Data.Series(i).PointsCount();else
                    if(OpID==ID_TANDEM_AVERAGE_BYRANGE)
                               value/=(Data.Series(i).DataPoint(Data.Series(i).PointsCount()-1).x-Data.Series(i).DataPoint(0).x);

                    // The output is a flat two-point line at height value, from the series' first
                    // x to its last x, named like the source series.
                    pts[0]=new DataPoint(Data.Series(i).DataPoint(0).x,value);
                    pts[1]=new DataPoint(Data.Series(i).DataPoint(Data.Series(i).PointsCount()-1).x,value );
                    ret.AddSeriesNoTrim(new DataSeries(pts,Data.Series(i).Name) );


                }
                ret.Name=Data.Name +" "+OpName(OpID);
                ret.AppendToLog(Data.HistoryLog);
                ret.AppendToLog(OpName(OpID));
           }

          else

        {
            ret=new SeriesCollection();
            ret.Imprinted=Data.Imprinted;
            for(int i=0;i<Data.SeriesCount();i++)
            {  try{
                Calculation  Ca=new Calculation(OpID,Data.Series(i));
                DataSeries series=(DataSeries)Ca.Result();
                // The calculation runs even for hidden series, but hidden series are copied
                // through unchanged; a series whose calculation throws leaves an empty series in
                // its place, so the later ones keep their positions.
                if((sviewoptions!=null) && i<sviewoptions.size() && !((SeriesViewOptions)sviewoptions.get(i))._Show)
                ret.AddSeriesNoTrim(Data.Series(i));
                else
                ret.AddSeriesNoTrim(series);
            }
            catch(Exception e){ret.AddSeriesNoTrim(new DataSeries());}
            }

            // The name and log use Calculation.OpName rather than this class's OpName.
            ret.Name=Data.Name +" "+Calculation.OpName(OpID);
            ret.AppendToLog(Data.HistoryLog);
            ret.AppendToLog(Calculation.OpName(OpID));
        }

        return ret;
    }

    /**
     * Gives the label for the vertical and horizontal IDs. Any other ID, including the
     * average-and-stddev and combine IDs, gets "Op".
     */
    public String  OpName(int OpID)
    {    String s="Op";
            switch (OpID )             {  //    Vertical
                case  ID_CASCADE_ADD:     s="Vertical ADD";break;
                case  ID_CASCADE_SUB:     s="Vertical SUB";break;
                case  ID_CASCADE_DIV:     s="Vertical DIV";break;
                case  ID_CASCADE_MUL:     s="Vertical MUL";break;
                case  ID_CASCADE_AVERAGE: s="Vertical AVERAGE";break;
                    //   Horyzontal
                case  ID_TANDEM_ADD:            s="Horyzontal ADD";break;
                case  ID_TANDEM_SUB:            s="Horyzontal SUB";break;
                case  ID_TANDEM_DIV:            s="Horyzontal DIV";break;
                case  ID_TANDEM_MUL:            s="Horyzontal MUL";break;
                case  ID_TANDEM_AVERAGE_BYRANGE:          s="Horyzontal AVERAGE X and Y";break;
                case  ID_TANDEM_AVERAGE_BYPT:   s="Horyzontal AVERAGE Y";break;
            }
        return s;
    }

    /**
     * Pairs series i with Values[i], up to the smaller of the two lengths; for example, 4 series
     * and 2 values give 2 result series. View options are not consulted, and the result takes no
     * name, log or Imprinted from Data.
     */
    public SeriesCollection  DoCalc(int OpID, SeriesCollection  Data, double[] Values) {
        int countto;
        SeriesCollection ret=new SeriesCollection();
        if( Data.SeriesCount() <   Values.length) countto=Data.SeriesCount();
         else countto=Values.length;
        for(int i=0;i<countto;i++)

        {   Calculation  Ca=new Calculation(OpID,Data.Series(i),Values[i]);
            ret.AddSeriesNoTrim((DataSeries)Ca.Result());
        }
        return ret;
    }

    /**
     * Applies one constant to every shown series. Hidden series are copied through, though their
     * Calculation is still built.
     */
    public SeriesCollection  DoCalc(int OpID, SeriesCollection  Data, double Value) {
        SeriesCollection ret=new SeriesCollection();
        ret.Imprinted=Data.Imprinted;
        String OpName="";
        for(int i=0;i<Data.SeriesCount();i++)
        {
            Calculation  calcu=new Calculation(OpID,Data.Series(i),Value);
            // An index past the end of the options list counts as shown.
            if(sviewoptions==null || ( (i>sviewoptions.size()-1) ||  ((SeriesViewOptions)sviewoptions.get(i))._Show) )
            {ret.AddSeriesNoTrim((DataSeries)calcu.Result());}
            else
            {ret.AddSeriesNoTrim(Data.Series(i));}
            // The log records the op's text of the last calculation only.
            OpName=calcu.ToString();
        }
        // The name records the constant after the op name, so the same op with a different value
        // gives a different name.
        ret.Name=Data.Name+" "+Calculation.OpName(OpID) +" "+Value;
        ret.HistoryLog=Data.HistoryLog;
        ret.AppendToLog(OpName);

        return ret;
    }

    /**
     * Applies the op between each shown series and the one given series. Unlike the two-collection
     * overload, Data's history log is not appended; only the op and the series name are logged.
     */
    public SeriesCollection  DoCalc(int OpID, SeriesCollection  Data, DataSeries Series)
    {   SeriesCollection ret=new SeriesCollection();
        ret.Imprinted=Data.Imprinted;
        for(int i=0;i<Data.SeriesCount();i++)
        { if(sviewoptions==null || i>sviewoptions.size()-1 || ( ((SeriesViewOptions)sviewoptions.get(i))._Show) )
            ret.AddSeriesNoTrim((DataSeries)new Calculation(OpID,Data.Series(i),Series).Result());
          else
           ret.AddSeriesNoTrim(Data.Series(i));
        }

        ret.Name=Data.Name+" "+Calculation.OpName(OpID) +" "+Series.Name;
        ret.AppendToLog(Calculation.OpName(OpID) +" "+Series.Name);

        return ret;
    }


    /**
     * Each shown series is taken through Data.GetModeXSeries rather than Data.Series before being
     * calculated with the DiX array; hidden ones are copied from Data.Series.
     */
    public SeriesCollection  DoCalc(int OpID, SeriesCollection  Data, DiX[] Dixes) {
        SeriesCollection ret=new SeriesCollection();
        ret.Imprinted=Data.Imprinted;
        for(int i=0;i<Data.SeriesCount();i++)
        {  if(sviewoptions==null || i>sviewoptions.size()-1 || ( ((SeriesViewOptions)sviewoptions.get(i))._Show) )
            ret.AddSeriesNoTrim((DataSeries)new Calculation(OpID,Data.GetModeXSeries(i),Dixes).Result());
           else
            ret.AddSeriesNoTrim(Data.Series(i));
        }
           // The name is chosen only by whether the ID is ID_DIX_DELTA; any other ID gets the sum-of-deltas
           // name.
           if(OpID==Calculation.ID_DIX_DELTA)ret.Name=" Delta / hour ";
           else     ret.Name=" Sum Of the Deltas in the Specified time Period";
            ret.AppendToLog(Calculation.OpName(OpID));
            return ret;

    }

    /**
     * ID_COMBINE_COLLECTIONS returns at once with the combined collection of Data1 and Data2.
     * Every other ID pairs series i of Data1 with series i of Data2, so Data2 needs a series at
     * each shown index of Data1.
     */
    public SeriesCollection  DoCalc(int OpID, SeriesCollection  Data1, SeriesCollection  Data2)
    {
        if(OpID==ID_COMBINE_COLLECTIONS) return SeriesCollection.CombineCollections(new ArrayList(java.util.Arrays.asList(Data1,Data2)));
        SeriesCollection ret=new SeriesCollection();
        // Imprinted, the name and the history all come from Data1; Data2 contributes only its
        // name.
        ret.Imprinted=Data1.Imprinted;
        for(int i=0;i<Data1.SeriesCount();i++)
        { if(sviewoptions==null || i>sviewoptions.size()-1 || ( ((SeriesViewOptions)sviewoptions.get(i))._Show) )
            ret.AddSeriesNoTrim((DataSeries)new Calculation(OpID,Data1.Series(i),Data2.Series(i)).Result());
          else
            ret.AddSeriesNoTrim(Data1.Series(i));
        }
        ret.Name=Data1.Name+" "+ Calculation.OpName(OpID) +" "+Data2.Name;
        ret.AppendToLog(Data1.HistoryLog);
       
        ret.AppendToLog(Calculation.OpName(OpID) +" "+Data2.Name);
        return ret;
    }

}
