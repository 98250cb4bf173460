// Stand-in for AChartEngine (a chart library that can't be had here):
// a titled list of (x, y) points in the order they were added. The min/max getters cover the
// points added so far and answer 0 while the series is empty.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class TimeSeries {
	private final String title;
	private final List<double[]> points = new ArrayList<double[]>();

	public TimeSeries(String title) { this.title = title; }
	public void add(double x, double y) { points.add(new double[] { x, y }); }
	public String getTitle() { return title; }
	public int getItemCount() { return points.size(); }
	public double getX(int index) { return points.get(index)[0]; }
	public double getY(int index) { return points.get(index)[1]; }
	public double getMinX() { return extreme(0, true); }
	public double getMaxX() { return extreme(0, false); }
	public double getMinY() { return extreme(1, true); }
	public double getMaxY() { return extreme(1, false); }

	private double extreme(int axis, boolean min) {
		if (points.isEmpty()) {
			return 0;
		}
		double result = points.get(0)[axis];
		for (double[] point : points) {
			result = min ? Math.min(result, point[axis]) : Math.max(result, point[axis]);
		}
		return result;
	}
}
