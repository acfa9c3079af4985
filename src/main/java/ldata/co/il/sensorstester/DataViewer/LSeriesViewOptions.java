/*
 * Holds one series' drawing settings (color, dot radius, line width, line drawing, visibility and
 * Y ladder) with defaults, and writes or reads five of them through LReaderWriter.
 */
package ldata.co.il.sensorstester.DataViewer;

import android.graphics.Color;

import ldata.co.il.sensorstester.LDB.LReaderWriter;

public class LSeriesViewOptions
{
	/**
	 * Each instance gets its own random color, so a new chart's colors differ from run to run.
	 */
	public int ViewColor = RandomColor();
	public boolean DrawLines = true;
	public boolean Show = true;
	public int CircleSize = 7;
	public int LineWidth = 2;
	/**
	 * Draw only checks whether this equals Y_LADDER_1; any other value uses the second ladder.
	 */
	public int Y_Ladder = Y_LADDER_1;
	public static final int Y_LADDER_1 = 1;
	public static final int Y_LADDER_2 = 2;
	
	
	public int RandomColor()
	{
		// Each channel is rounded to a whole number from 0 to 255.
		double R = Math.round(Math.random()*255);
		double G = Math.round(Math.random()*255);
		double B = Math.round(Math.random()*255);
		return Color.rgb((int)R,(int)G,(int)B);
	}
	
	/**
	 * Writes five fields; Y_Ladder is not among them. ReadFromStr must read the same fields in the
	 * same order.
	 */
	public void SaveToStr(LReaderWriter writer)
	{
		writer.WriteInt(ViewColor);
		writer.WriteBool(DrawLines);
		writer.WriteBool(Show);
		writer.WriteInt(CircleSize);
		writer.WriteInt(LineWidth);
	}
	
	public void ReadFromStr(LReaderWriter reader)
	{
		ViewColor = (Integer)reader.ReadValue().Value;
		DrawLines = (Boolean)reader.ReadValue().Value;
		Show = (Boolean)reader.ReadValue().Value;
		CircleSize = (Integer)reader.ReadValue().Value;
		LineWidth = (Integer)reader.ReadValue().Value;
	}
}
