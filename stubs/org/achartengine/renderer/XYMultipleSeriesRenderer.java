// Stand-in for AChartEngine (a chart library that can't be had here):
// chart-wide drawing settings plus one XYSeriesRenderer per series (matched by index).
// Margins are in pixels, in the order top, left, bottom, right.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private boolean showGrid;
	/**
	 * Axis limits start at 0 and are never fitted to the data, unlike AChartEngine, which works
	 * out any limit left unset from the series; an unset pair here gives a zero range.
	 */
	private double xAxisMin, xAxisMax, yAxisMin, yAxisMax;
	private String xTitle = "";
	private boolean antialiasing = true;
	private int[] margins = { 20, 30, 10, 20 };
	private boolean applyBackgroundColor;
	private int marginsColor = Color.TRANSPARENT;
	private int backgroundColor = Color.BLACK;
	private float labelsTextSize = 10;
	private int legendHeight = 30;
	private float legendTextSize = 12;
	private float axisTitleTextSize = 12;

	public void addSeriesRenderer(XYSeriesRenderer renderer) { renderers.add(renderer); }
	public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }
	public int getSeriesRendererCount() { return renderers.size(); }
	public void setShowGrid(boolean showGrid) { this.showGrid = showGrid; }
	public boolean isShowGrid() { return showGrid; }
	public void setXAxisMin(double min) { xAxisMin = min; }
	public double getXAxisMin() { return xAxisMin; }
	public void setXAxisMax(double max) { xAxisMax = max; }
	public double getXAxisMax() { return xAxisMax; }
	public void setYAxisMin(double min) { yAxisMin = min; }
	public double getYAxisMin() { return yAxisMin; }
	public void setYAxisMax(double max) { yAxisMax = max; }
	public double getYAxisMax() { return yAxisMax; }
	public void setXTitle(String title) { xTitle = title; }
	public String getXTitle() { return xTitle; }
	public void setAntialiasing(boolean antialiasing) { this.antialiasing = antialiasing; }
	public boolean isAntialiasing() { return antialiasing; }
	/**
	 * The margins are copied on the way in and on the way out, so later edits to either array
	 * change nothing; AChartEngine keeps and returns the caller's own array.
	 */
	public void setMargins(int[] topLeftBottomRight) { margins = topLeftBottomRight.clone(); }
	public int[] getMargins() { return margins.clone(); }
	public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
	public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
	public void setMarginsColor(int color) { marginsColor = color; }
	public int getMarginsColor() { return marginsColor; }
	public void setBackgroundColor(int color) { backgroundColor = color; }
	public int getBackgroundColor() { return backgroundColor; }
	public void setLabelsTextSize(float size) { labelsTextSize = size; }
	public float getLabelsTextSize() { return labelsTextSize; }
	public void setLegendHeight(int height) { legendHeight = height; }
	public int getLegendHeight() { return legendHeight; }
	public void setLegendTextSize(float size) { legendTextSize = size; }
	public float getLegendTextSize() { return legendTextSize; }
	public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
	public float getAxisTitleTextSize() { return axisTitleTextSize; }
}
