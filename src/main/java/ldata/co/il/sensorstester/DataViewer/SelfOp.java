/*
 * Applies one transform to a single DataSeries, chosen by an integer code. The constructor stores
 * the input series and the code, then calls DoOp at once. DoOp dispatches to one transform method,
 * which builds a new DataSeries into _Result for Result to return. Each transform reads points
 * from _Series1 by index. FilterSpikes reuses source points and Duplicate clones them; the others
 * create new DataPoint objects. Diff and PtDelta assign nothing when the series has fewer than two
 * points, and a code with no branch in DoOp assigns nothing either.
 */
package ldata.co.il.sensorstester.DataViewer;

import java.util.ArrayList;

public class SelfOp extends Op {
	/**
	 * Codes passed to the constructor to choose the transform that DoOp runs.
	 */
	public static final int DIFF = 10;
	public static final int INT = 20;
	public static final int POW = 30;
	public static final int PTDEV = 31;

	public static final int FILTER_SPIKES = 200;
	public static final int REGRESSION_LINE = 220;
	public static final int DUPLICATE = 230;
	public static final int TOBARCHART = 240;
	public static final int BARTODATACHART = 250;
	public static final int COMPENSATIONPT = 260;
	public static final int PTDELTA = 270;
	public static final int SQRT = 280;
	public static final int ABS = 290;

	public static final int TOFREQUENCY = 300;
	public static final int FROMFREQUENCY = 400;

	/**
	 * Because DoOp runs here, the result is ready as soon as construction returns, so _Series1 and
	 * _OpId must be set before that call.
	 */
	public SelfOp(int OpID, DataSeries d) {
		_Series1 = d;
		this._OpId = OpID;
		DoOp();
	}

	@Override
	public void DoOp() {
		// Codes are compared one by one; a code with no branch here, such as POW, runs no
		// transform.
		if (_OpId == DIFF) {
			Diff();
		} else if (_OpId == PTDEV) {
			PTDev();
		} else if (_OpId == INT) {
			Integrate();
		} else if (_OpId == FILTER_SPIKES) {
			FilterSpikes();
		} else if (_OpId == REGRESSION_LINE) {
			RLine();
		} else if (_OpId == DUPLICATE) {
			Duplicate();
		} else if (_OpId == TOBARCHART) {
			ToBarChart();
		} else if (_OpId == BARTODATACHART) {
			BarToDataChart();
		} else if (_OpId == COMPENSATIONPT) {
			CompensationPt();
		} else if (_OpId == PTDELTA) {
			PtDelta();
		} else if (_OpId == SQRT) {
			Sqrt();
		} else if (_OpId == ABS) {
			Abs();
		} else if (_OpId == TOFREQUENCY) {
			ToFrequency();
		}  else if (_OpId == FROMFREQUENCY) {
			FromFrequency();
		}
	}

	public void ToFrequency() {

	}

	public void FromFrequency() {

	}

	public void  Abs() {
		DataPoint[] pts = new DataPoint[_Series1.PointsCount()];
		for (int i = 0; i < _Series1.PointsCount(); i++) {
			double v = Math.abs(_Series1.DataPoint(i).y);
			pts[i] = new DataPoint(_Series1.DataPoint(i).x, v);
		}
		_Result = new DataSeries(pts);
	}

	public void  Sqrt() {
		DataPoint[] pts = new DataPoint[_Series1.PointsCount()];
		for (int i = 0; i < _Series1.PointsCount(); i++) {
			// Zero and negative y values both map to 0 and are never passed to Math.sqrt.
			double v = 0;
			if (_Series1.DataPoint(i).y > 0)
				v = Math.sqrt(_Series1.DataPoint(i).y);
			pts[i] = new DataPoint(_Series1.DataPoint(i).x, v);
		}
		_Result = new DataSeries(pts);
	}

	public void  PtDelta() {
		// With fewer than two points nothing is assigned to _Result.
		if (_Series1.PointsCount() >= 2) {
			DataPoint[] pts = new DataPoint[_Series1.PointsCount()];
			for (int i = 0; i < _Series1.PointsCount() - 1; i++) {
				double v = _Series1.DataPoint(i + 1).y - _Series1.DataPoint(i).y;
				// The first point copies the first delta so the output has as many points as the
				// input. For y = 1, 4, 6 the result y values are 3, 3, 2.
				if (i == 0)
					pts[0] = new DataPoint(_Series1.DataPoint(0).x, v);
				pts[i + 1] = new DataPoint(_Series1.DataPoint(i + 1).x, v);
			}
			_Result = new DataSeries(pts);
		}
	}

	/**
	 * Finds the first step where y goes from <=0 to >=0 and interpolates the x of the zero
	 * crossing. For (2,-1) to (4,3), a = 1/3, so x = 2 + 2*(a/(1+a)) = 2.5. The result is one point
	 * with x=1 and y set to that crossing x.
	 */
	public void CompensationPt() {
		DataPoint[] res = new DataPoint[1];
		boolean bfound = false;

		// The loop stops at count - 1 so that i + 1 stays in range, and the break keeps only the
		// first crossing.
		for (int i = 0; i < _Series1.PointsCount() - 1; i++) {
			if ((_Series1.DataPoint(i).y <= 0)
					&& (_Series1.DataPoint(i + 1).y >= 0)) {
				DataPoint seg1 = _Series1.DataPoint(i);
				DataPoint seg2 = _Series1.DataPoint(i + 1);
				double totalx = seg2.x - seg1.x;
				// a is the ratio of the two distances from zero, so the crossing splits the step
				// in the ratio a : 1.
				double a = Math.abs(seg1.y / seg2.y);
				// When a >= 1 the crossing lies nearer seg2, so it is measured back from seg2. For
				// (2,-3) to (4,1): 4 - 2*(1/(1+3)) = 3.5.
				if (a < 1) {
					res[0] = new DataPoint(1, seg1.x + Math.abs(totalx) * Math.abs(a / (1 + a)));
				} else {
					res[0] = new DataPoint(1, seg2.x
							- Math.abs(totalx)
							* Math.abs(1 / (1 + a)));
				}
				bfound = true;
				break;
			}
		}
		// When no crossing is found, the result is the point (0, -1).
		if (!bfound)
			res[0] = new DataPoint(0, -1);

		_Result = new DataSeries(res, _Series1.Name + " "
				+ "Rubisco Compensation Pt");
	}

	/**
	 * Each point except the last becomes two points, one at its own x and one at the next point's
	 * x, both with its own y, which gives a step shape. For (0,5),(1,7),(2,9) the output is
	 * (0,5),(1,5),(1,7),(2,7), and the last y does not appear.
	 */
	public void ToBarChart() {
		ArrayList<DataPoint> barchart = new ArrayList<DataPoint>();
		for (int i = 0; i < _Series1.PointsCount() - 1; i++) {
			barchart.add(new DataPoint(_Series1.DataPoint(i).x, _Series1
					.DataPoint(i).y));
			barchart.add(new DataPoint(_Series1.DataPoint(i + 1).x, _Series1
					.DataPoint(i).y));
		}
		_Result = new DataSeries(barchart);
	}

	/**
	 * Keeps only the even-indexed points, which undoes ToBarChart's pairing:
	 * (0,5),(1,5),(1,7),(2,7) gives (0,5),(1,7).
	 */
	public void BarToDataChart() {
		ArrayList<DataPoint> barchart = new ArrayList<DataPoint>();
		for (int i = 0; i < _Series1.PointsCount(); i += 2) {
			barchart.add(new DataPoint(_Series1.DataPoint(i).x, _Series1
					.DataPoint(i).y));
		}
		_Result = new DataSeries(barchart);
	}

	public void Duplicate() {
		// Each point appears twice in a row, from two Clone calls, so the output is twice as long
		// as the input.
		DataPoint[] _DP = new DataPoint[_Series1.PointsCount() * 2];
		for (int i = 0; i < _Series1.PointsCount(); i++) {
			_DP[i * 2] = _Series1.DataPoint(i).Clone();
			_DP[i * 2 + 1] = _Series1.DataPoint(i).Clone();
		}
		_Result = new DataSeries(_DP);
	}

	/**
	 * Fits a least-squares line with slope b1 = sum((x - xmean)(y - ymean)) / sum((x - xmean)^2)
	 * and intercept ymean - b1*xmean, and outputs the fitted y at each input x.
	 */
	public void RLine() {
		DataPoint[] ch = _Series1.GetAllPoints();
		double xmean = 0;
		double ymean = 0;
		for (int i = 0; i < ch.length; i++) {
			xmean += ch[i].x;
			ymean += ch[i].y;
		}
		xmean /= ch.length;
		ymean /= ch.length;

		double b1 = 0, up = 0, down = 0;
		for (int i = 0; i < ch.length; i++) {
			up += (ch[i].x - xmean) * (ch[i].y - ymean);
			down += Math.pow((ch[i].x - xmean), 2);
		}
		b1 = up / down;
		DataPoint[] s1 = new DataPoint[ch.length];
		for (int i = 0; i < s1.length; i++) {
			s1[i] = new DataPoint(ch[i].x, ymean
					- (b1 * xmean) + ch[i].x * b1);
		}
		// calculate r^2
		double rsq;
		double ssxx = 0;
		double ssyy = 0;
		double ssxy = 0;
		for (int i = 0; i < ch.length; i++) {
			ssxx += Math.pow(ch[i].x - xmean, 2);
			ssyy += Math.pow(ch[i].y - ymean, 2);
			ssxy += (ch[i].x - xmean) * (ch[i].y - ymean);
		}
		rsq = (ssxy * ssxy / (ssxx * ssyy));
		// Rounds r^2 to two decimals for the series name; for example, 0.8765 becomes 0.88.
		rsq = Math.round(rsq * 100) / 100.0;
		_Result = new DataSeries(s1, _Series1.Name + " " + "r^2 = " + rsq);
	}

	/**
	 * Negative y values are treated as spikes. A spike at either end is set to 0 on the source
	 * point itself. An interior spike is replaced by the average of the previous output y and the
	 * next positive y after it, or by 0 if there is none.
	 */
	public void FilterSpikes() {
		DataPoint[] pts = new DataPoint[_Series1.PointsCount()];
		for (int i = 0; i < _Series1.PointsCount(); i++) {
			DataPoint dp = _Series1.DataPoint(i);
			if (dp.y < 0) {
				if ((i != 0) && (i != _Series1.PointsCount() - 1)) {
					// dplast is the already filtered previous output, so a run of negative values
					// builds on the replacement just written. For y = 4, -1, -2, 6 the second
					// point becomes 5 and the third becomes 5.5.
					DataPoint dplast = pts[i - 1];
					for (int j = i + 1; j < _Series1.PointsCount(); j++) {
						DataPoint dpafter = _Series1.DataPoint(j);
						if (dpafter.y > 0) {
							pts[i] = new DataPoint(dp.x, (dplast.y + dpafter.y) / 2);
							break;
						}
					}
					if (pts[i] == null)
						pts[i] = new DataPoint(dp.x, 0);
				} else {
					dp.y = 0;
					pts[i] = dp;
				}
			} else
				pts[i] = dp;
		}
		_Result = new DataSeries(pts);
	}

	public void Integrate() {
		DataPoint[] _I = new DataPoint[_Series1.PointsCount()];
		// Each point except the last gets (y_i + y_{i+1}) times the x step to the next point. For
		// (0,1),(2,3) the first value is (1+3)*2 = 8.
		for (int i = 0; i < _Series1.PointsCount() - 1; i++) {
			_I[i] = new DataPoint(_Series1.DataPoint(i).x, (_Series1.DataPoint(
					i).y + _Series1.DataPoint(i + 1).y)	* (_Series1.DataPoint(i + 1).x - _Series1.DataPoint(i).x));
		}
		// The last slot has no following step, so its y is filled with 0.
		_I[_I.length - 1] = new DataPoint(
				_Series1.DataPoint(_I.length - 1).x, 0);
		_Result = new DataSeries(_I);
	}

	/**
	 * Replaces each y with its squared deviation from the mean y of the whole series. For y = 1, 3
	 * the mean is 2 and both outputs are 1.
	 */
	public void PTDev() {
		DataPoint[] pts = new DataPoint[_Series1.PointsCount()];
		double m = 0;
		for (int i = 0; i < _Series1.PointsCount(); i++)
			m += _Series1.DataPoint(i).y;
		m /= (double) _Series1.PointsCount();
		for (int i = 0; i < _Series1.PointsCount(); i++) {
			pts[i] = new DataPoint(_Series1.DataPoint(i).x, Math.pow(
					_Series1.DataPoint(i).y - m, 2));
		}
		_Result = new DataSeries(pts);
	}

	/**
	 * Computes the slope between neighbouring points, and the first point shares the first slope,
	 * as in PtDelta. For (0,0),(2,4),(3,5) the output y values are 2, 2, 1.
	 */
	void Diff() {
		if (_Series1.PointsCount() >= 2) {
			DataPoint[] _D = new DataPoint[_Series1.PointsCount()];
			for (int i = 0; i < _Series1.PointsCount() - 1; i++) {
				double v = (_Series1.DataPoint(i + 1).y - _Series1.DataPoint(i).y)
						/ (_Series1.DataPoint(i + 1).x - _Series1.DataPoint(i).x);
				if (i == 0)
					_D[0] = new DataPoint(_Series1.DataPoint(0).x, v);
				_D[i + 1] = new DataPoint(_Series1.DataPoint(i + 1).x, v);
			}
			_Result = new DataSeries(_D);
		}
	}

	@Override
	public Object Result() {
		return _Result;
	}
}
