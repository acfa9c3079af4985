/*
 * Holds the display settings of a chart view, such as colors, margins, title, units, tag counts
 * and the x-tag mode, with defaults set on the fields. The reading constructor and SaveToStr
 * handle the same thirteen values in the same order. Any added setting must go into both, at the
 * same position.
 */
package ldata.co.il.sensorstester.DataViewer;

import android.graphics.Color;

import ldata.co.il.sensorstester.LDB.LReaderWriter;

public class LChartViewOptions
{
	public static final int THEME_COLD_FLOUROSCENT = 1;	
	public static final int THEME_COLD_NOCTURNAL = 2;	
	
	/**
	 * Values for TagsMode, which selects how x-axis tags are labeled.
	 */
	public static final int X_TAGS_TIME = 1;	
	public static final int X_TAGS_VALUE = 2;	
	public static final int X_TAGS_DATE_TIME = 3;	
	public static final int X_TAGS_DATE = 4;	
	
	/**
	 * Colors are packed ARGB ints from Color.rgb, fully opaque.
	 */
	public int BackgorundColor = Color.rgb(1, 1, 1);
	public int LaddersColor = Color.rgb(250, 250, 250);
	public int YOffset = 50;
	public int XOffset = 75;
	public int FontS = 18;
	public String Title = "";
	public int RoundToDecimals = 3;
	public String XUnits = "";
	public String YUnits = "";
	/**
	 * Not part of the stored values, so a loaded instance keeps the empty default.
	 */
	public String Y2Units = "";
	public int TagsMode = X_TAGS_TIME;
	public int BoxColor = Color.rgb(130, 130, 130);
	public int NumXTags = 4;
	public int NumYTags = 4;
	
	public LChartViewOptions()
	{}
	
	/**
	 * Reads in SaveToStr's order, in which XOffset comes before YOffset although the fields are
	 * declared the other way round.
	 */
	public LChartViewOptions(LReaderWriter reader)
	{
		BackgorundColor = (Integer) reader.ReadValue().Value;
		LaddersColor = (Integer) reader.ReadValue().Value;
		XOffset = (Integer) reader.ReadValue().Value;
		YOffset = (Integer) reader.ReadValue().Value;
		Title = (String) reader.ReadValue().Value;
		RoundToDecimals = (Integer) reader.ReadValue().Value;
		XUnits = (String) reader.ReadValue().Value;
		YUnits = (String) reader.ReadValue().Value;
		TagsMode = (Integer) reader.ReadValue().Value;
		NumXTags = (Integer) reader.ReadValue().Value;
		NumYTags = (Integer) reader.ReadValue().Value;
		BoxColor = (Integer) reader.ReadValue().Value;
		FontS = (Integer) reader.ReadValue().Value;
	}
	
	public void SaveToStr(LReaderWriter writer)
	{
		writer.WriteInt(BackgorundColor);
		writer.WriteInt(LaddersColor);
		writer.WriteInt(XOffset);
		writer.WriteInt(YOffset);
		writer.WriteString(Title);
		writer.WriteInt(RoundToDecimals);
		writer.WriteString(XUnits);
		writer.WriteString(YUnits);
		writer.WriteInt(TagsMode);
		writer.WriteInt(NumXTags);
		writer.WriteInt(NumYTags);
		writer.WriteInt(BoxColor);
		writer.WriteInt(FontS);
	}
}
