/*
 * Splits a series into consecutive blocks of numPoints points, replaces each block with the values
 * of its RegLine fit, and joins the fitted blocks into Result. A null series leaves Result null.
 */
package ldata.co.il.sensorstester.DataViewer;

import java.util.ArrayList;

public class Regressize
{
	public DataSeries Result;
	public char s = 'e';
	DataSeries series;
	public Regressize(DataSeries pServiesin, int numPoints)
	{
		if (pServiesin!=null)
		{
			series = pServiesin;
			
			// Integer division drops leftover points: 25 points with numPoints 10 give 2 blocks,
			// and the last 5 points are left out.
			int bulks = series.PointsCount()/numPoints;
			ArrayList newpts = new ArrayList();
			for (int i=0;i<bulks;i++)
			{
				ArrayList points = new ArrayList();
				for (int c=0;c<numPoints;c++)
				{
					points.add(series.DataPoint((i)*numPoints+c));
				}
				// RegLine fits y against each point's position in the block (0 to numPoints-1) but
				// keeps the original x values.
				RegLine rline = new RegLine(points);
				for (int k=0;k<rline.Result.size();k++)
				{
					newpts.add(rline.Result.get(k));
				}
				
			}
			Result = new DataSeries(newpts);
		}
	}
}
