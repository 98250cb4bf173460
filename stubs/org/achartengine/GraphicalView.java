// Stand-in for AChartEngine (a chart library that can't be had here):
// a view drawing a line chart. Inside the margins (top, left, bottom, right) it draws the
// background colour if applied, the axes, a light grid if asked, and each series as a polyline
// with a dot per point, mapped linearly from the renderer's axis ranges (y grows upward) and
// clipped to the plot area. Below the plot come the labels at the axis min and max and the X
// title; the legend (series titles) fills the bottom legend height.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Touch is ignored here; AChartEngine's GraphicalView pans and zooms on touch when its renderer
 * enables that.
 */
public class GraphicalView extends View {
	private static final int AXES_COLOR = Color.GRAY;
	private static final int GRID_COLOR = Color.argb(60, 128, 128, 128);
	private static final int GRID_LINES = 4;
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint();
	private final Path path = new Path();
	private float left, top, right, bottom;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() { return dataset; }
	public XYMultipleSeriesRenderer getRenderer() { return renderer; }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int[] m = renderer.getMargins();
		int legendHeight = Math.max(0, renderer.getLegendHeight());
		left = m[1];
		top = m[0];
		right = getWidth() - m[3];
		bottom = getHeight() - m[2] - legendHeight;
		paint.reset();
		paint.setAntiAlias(renderer.isAntialiasing());
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getMarginsColor());
		}
		if (right > left && bottom > top) {
			drawPlot(canvas);
			drawLabels(canvas);
		}
		if (legendHeight > 0) {
			drawLegend(canvas, getHeight() - legendHeight, legendHeight);
		}
	}

	private void drawPlot(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		paint.setStrokeWidth(1);
		if (renderer.isShowGrid()) {
			paint.setColor(GRID_COLOR);
			for (int i = 1; i <= GRID_LINES; i++) {
				float gx = left + (right - left) * i / GRID_LINES;
				float gy = bottom - (bottom - top) * i / GRID_LINES;
				canvas.drawLine(gx, top, gx, bottom, paint);
				canvas.drawLine(left, gy, right, gy, paint);
			}
		}
		paint.setColor(AXES_COLOR);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		for (int s = 0; s < count; s++) {
			drawSeries(canvas, dataset.getSeriesAt(s), renderer.getSeriesRendererAt(s));
		}
		canvas.restore();
	}

	private void drawSeries(Canvas canvas, TimeSeries series, XYSeriesRenderer seriesRenderer) {
		paint.setColor(seriesRenderer.getColor());
		paint.setStrokeWidth(seriesRenderer.getLineWidth());
		paint.setStyle(Paint.Style.STROKE);
		path.reset();
		for (int i = 0; i < series.getItemCount(); i++) {
			float x = toX(series.getX(i));
			float y = toY(series.getY(i));
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		canvas.drawPath(path, paint);
		float radius = Math.max(3, seriesRenderer.getLineWidth() * 2);
		paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
		for (int i = 0; i < series.getItemCount(); i++) {
			float x = toX(series.getX(i));
			float y = toY(series.getY(i));
			if (seriesRenderer.getPointStyle() == PointStyle.SQUARE) {
				canvas.drawRect(x - radius, y - radius, x + radius, y + radius, paint);
			} else if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
				canvas.drawCircle(x, y, radius, paint);
			} else {
				canvas.drawPoint(x, y, paint);
			}
		}
	}

	private void drawLabels(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(AXES_COLOR);
		float size = renderer.getLabelsTextSize();
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(format(renderer.getXAxisMin()), left, bottom + size, paint);
		canvas.drawText(format(renderer.getXAxisMax()), right, bottom + size, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(format(renderer.getYAxisMin()), left - 4, bottom, paint);
		canvas.drawText(format(renderer.getYAxisMax()), left - 4, top + size, paint);
		String title = renderer.getXTitle();
		if (title != null && title.length() > 0) {
			float titleSize = renderer.getAxisTitleTextSize();
			paint.setTextSize(titleSize);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title, (left + right) / 2, bottom + size + titleSize + 4, paint);
		}
	}

	private void drawLegend(Canvas canvas, float legendTop, int legendHeight) {
		float size = renderer.getLegendTextSize();
		float middle = legendTop + legendHeight / 2f;
		float x = left;
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.LEFT);
		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		for (int s = 0; s < count; s++) {
			XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			String title = dataset.getSeriesAt(s).getTitle();
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(seriesRenderer.getLineWidth());
			canvas.drawLine(x, middle, x + size * 1.5f, middle, paint);
			x += size * 2;
			if (title != null) {
				canvas.drawText(title, x, middle + size / 3, paint);
				x += paint.measureText(title) + size;
			}
		}
	}

	// A zero range puts every value in the middle, so nothing divides by zero.
	private float toX(double x) {
		double range = renderer.getXAxisMax() - renderer.getXAxisMin();
		if (range == 0) {
			return (left + right) / 2;
		}
		return left + (float) ((x - renderer.getXAxisMin()) / range * (right - left));
	}

	private float toY(double y) {
		double range = renderer.getYAxisMax() - renderer.getYAxisMin();
		if (range == 0) {
			return (top + bottom) / 2;
		}
		return bottom - (float) ((y - renderer.getYAxisMin()) / range * (bottom - top));
	}

	private static String format(double value) {
		if (value == Math.rint(value) && Math.abs(value) < 1e15) {
			return String.valueOf((long) value);
		}
		return String.valueOf(Math.round(value * 100) / 100.0);
	}
}
