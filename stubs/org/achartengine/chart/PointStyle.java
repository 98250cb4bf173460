// Stand-in for AChartEngine (a chart library that can't be had here):
// how GraphicalView marks each data point.
package org.achartengine.chart;

/**
 * AChartEngine's PointStyle also has X, TRIANGLE and DIAMOND; this stub offers only these three.
 */
public enum PointStyle {
	POINT,
	CIRCLE,
	SQUARE
}
