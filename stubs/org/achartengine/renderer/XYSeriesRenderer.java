// Stand-in for AChartEngine (a chart library that can't be had here):
// how one series is drawn: colour, point style, filled points and line width.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	private int color = Color.BLUE;
	private PointStyle pointStyle = PointStyle.POINT;
	private boolean fillPoints;
	private float lineWidth = 1;

	public void setColor(int color) { this.color = color; }
	public int getColor() { return color; }
	public void setPointStyle(PointStyle pointStyle) { this.pointStyle = pointStyle; }
	public PointStyle getPointStyle() { return pointStyle; }
	public void setFillPoints(boolean fillPoints) { this.fillPoints = fillPoints; }
	public boolean isFillPoints() { return fillPoints; }
	public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
	public float getLineWidth() { return lineWidth; }
}
