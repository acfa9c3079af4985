/*
 * A timed chart event with a y position, description text and a flag, written to and read from an
 * LReaderWriter in the fixed order AtTime, YPos, Desc, IsNorth.
 */
package ldata.co.il.sensorstester.DataViewer;

import java.io.IOException;

import ldata.co.il.sensorstester.LDB.LDTime;
import ldata.co.il.sensorstester.LDB.LReaderWriter;

public class ExpEvent
{
	public ExpEvent(double AtTime, int YPos, String Desc, boolean IsNorth)
	{
		this.AtTime = AtTime;
		this.YPos = YPos;
		this.Desc = Desc;
		this.IsNorth = IsNorth;
	}

	public ExpEvent(LReaderWriter breader)
	{
		ReadFromStream(breader);
	}
	
	public double AtTime = 0;
	public int YPos = 0;
	public String Desc = "";
	public boolean IsNorth = true;
	
	
	/**
	 * Appends the time formatted by LDTime.GetDateTimeString to the description.
	 */
	public String FullDesc()
	{
		LDTime time = new LDTime();
		return Desc + " " + time.GetDateTimeString(AtTime);
	}
	
	public void SaveToStream(LReaderWriter bwriter)
	{
		bwriter.WriteDouble(AtTime);
		bwriter.WriteInt(YPos);
		bwriter.WriteString(Desc);
		bwriter.WriteBool(IsNorth);
		// Flushes the underlying writer so the event reaches the stream; an IOException here is
		// ignored.
		try {
			bwriter.Writer.flush();
		} catch (IOException e) {
		}
	}

	/**
	 * Must read in the order SaveToStream writes, and each cast assumes the stored type matches.
	 */
	public void ReadFromStream(LReaderWriter breader)
	{
		AtTime = (Double) breader.ReadValue().Value;
		YPos = (Integer) breader.ReadValue().Value;
		Desc = (String) breader.ReadValue().Value;
		IsNorth = (Boolean) breader.ReadValue().Value;
	}
	
	public ExpEvent Clone()
	{
		return new ExpEvent(AtTime, YPos, Desc.toString(), IsNorth);
	}
}
