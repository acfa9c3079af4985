/*
 * Keeps the display settings of one series (visibility, color, y offset and scale, units, name and
 * several integer settings) and copies, saves and restores them. SaveToStream and ReadFromStream
 * use one fixed field order, so a field added to one must go in the same place in the other.
 */
package ldata.co.il.sensorstester.DataViewer;

import android.graphics.Color;

import java.io.IOException;
import java.util.Random;

import ldata.co.il.sensorstester.LDB.LReaderWriter;

public class SeriesViewOptions
{
    /**
     * One generator shared by all instances for RandomColor.
     */
    static Random rnd=new Random();
    boolean _Show=true;
    public double _Increment=1.2;
    public int _YOffset=0;
    public double _YScale=0.8;
    String _YUnits="Units";
    String _Name="";
    public int _XStdevOfSeries=-1;
    public int _YStdevOfSeries=-1;
    /**
     * Neither copied by Clone nor saved, so a copy or a loaded object keeps its own value, which
     * is false on a new object.
     */
    boolean _AlwaysSoleScaled=false;
    public int NumberInSeriesAverage=0;

    int ViewColor;
    /**
     * ViewColor stays 0 until it is set or read from a stream.
     */
    public SeriesViewOptions()
    {

    }
    public SeriesViewOptions(int color)
    {
            ViewColor=color;
    }

    public static int RandomColor()
    {
        // nextInt(125) gives 0 to 124, so each channel falls between 130 and 254 and colors stay
        // light; Color.rgb makes them opaque.
        int r=rnd.nextInt(125)+130;
        int g=rnd.nextInt(125)+130;
        int b=rnd.nextInt(125)+130;
        return Color.rgb(r,g,b);
    }

    public SeriesViewOptions Clone()
    {
            SeriesViewOptions ret=new SeriesViewOptions();
            ret.ViewColor=ViewColor;
            ret._Increment=_Increment;
            ret._Show=_Show;
            ret._YOffset=_YOffset;
            ret._YScale=_YScale;
            ret._YUnits=_YUnits;
            ret._Name=_Name;
            ret._XStdevOfSeries=_XStdevOfSeries;
            ret._YStdevOfSeries=_YStdevOfSeries;
            ret.NumberInSeriesAverage=NumberInSeriesAverage;
            return ret;
    }

    public void SaveToStream(LReaderWriter bwriter)
    throws Exception
    {
            try
            {
                    // Written in exactly the order ReadFromStream casts them back, so the two
                    // lists must stay in step.
                    bwriter.WriteBool(_Show);
                    bwriter.WriteInt(ViewColor);
                    bwriter.WriteDouble(_Increment);
                    bwriter.WriteInt(_YOffset);
                    bwriter.WriteDouble(_YScale);
                    bwriter.WriteString(_YUnits);
                    bwriter.WriteString(_Name);
                    bwriter.WriteInt(_XStdevOfSeries);
                    bwriter.WriteInt(_YStdevOfSeries);
                    bwriter.WriteInt(NumberInSeriesAverage);
                    try {
                            bwriter.Writer.flush();
                    } catch (IOException ex) {

                    }
            }
            catch(Exception exc)
            {
                    throw exc;
            }
    }

    public void ReadFromStream(LReaderWriter breader)
    {
            _Show=(Boolean)breader.ReadValue().Value;
            ViewColor=(Integer)breader.ReadValue().Value;
            _Increment=(Double)breader.ReadValue().Value;
            _YOffset=(Integer)breader.ReadValue().Value;
            _YScale=(Double)breader.ReadValue().Value;
            _YUnits=(String)breader.ReadValue().Value;
            _Name=(String)breader.ReadValue().Value;
            _XStdevOfSeries=(Integer)breader.ReadValue().Value;
            _YStdevOfSeries=(Integer)breader.ReadValue().Value;
            NumberInSeriesAverage=(Integer)breader.ReadValue().Value;
    }

}
