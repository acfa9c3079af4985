package ldata.co.il.sensorstester.DataViewer;

import java.util.ArrayList;

/**
 * Fits a line y = alpha + beta*x to the points, taking the point index as x, and stores the fitted
 * values in Result.
 */
public class RegLine
{
	ArrayList pts;
	public char[] st = {'a','b','g','d','h','w','x','c','t','y'};
	public ArrayList Result;
	double alpha;
	double beta;
	public RegLine(ArrayList points)
	{
		// A null list leaves pts and Result null.
		if (points!=null)
		{
			pts=points;
			
		CalcAB();
		Result = new ArrayList();
		for (int i=0;i<points.size();i++)
		{
			// Keeps each point's x and replaces y with the fitted value at index i.
			Result.add(new DataPoint(((DataPoint)points.get(i)).x,GetScaledValue(i)));
		}
		}
		
	}
	void CalcAB()
	{
		// ConstantOp.AVERAGE yields a mean and SingleOp.STDDEV_OF a derived series whose mean is taken as SDX and SDW;
		// neither standard value is used afterwards.
		DataSeries Voltages = new DataSeries(pts);
		ConstantOp meanx = new ConstantOp(ConstantOp.AVERAGE,Voltages);
		double MeanX=0;
		
		MeanX=(Double)meanx.Result();
		SingleOp stddevx = new SingleOp(SingleOp.STDDEV_OF,Voltages,Voltages.PointsCount());
		
		ConstantOp sdx = new ConstantOp(ConstantOp.AVERAGE,(DataSeries)stddevx.Result());
		double SDX = (Double)sdx.Result();
		
		
		
		double[] Values = new double[pts.size()];
		for (int i=0;i<Values.length;i++)
		{
			Values[i]=(double)i;
		}
		DataSeries weight = new DataSeries(Values);
		ConstantOp meanw = new ConstantOp(ConstantOp.AVERAGE,weight);
		double MeanW=0;
		MeanW=(Double)meanw.Result();
		SingleOp stddevw = new SingleOp(SingleOp.STDDEV_OF,weight,weight.PointsCount());
		ConstantOp sdw = new ConstantOp(ConstantOp.AVERAGE,(DataSeries)stddevw.Result());
		double SDW = (Double)sdw.Result();
		
		double U=0;
		double D1=0;
		for (int i=0;i<Voltages.PointsCount();i++)
		{
			U=U+(Voltages.DataPoint(i).y-MeanX)*(Values[i]-MeanW);
			D1=D1+Math.pow(Values[i]-MeanW,2);
			
		}
		// D1 is the spread of the index; it is zero for a single point, giving a NaN beta.
		beta=U/D1;

		alpha=MeanX-beta*MeanW;
	}
	
	
	public double GetScaledValue(double Value)
	{
		return alpha+beta*Value;
	}
}
