// Stand-in for AChartEngine (a chart library that can't be had here):
// makes the line chart view for a dataset and its renderer.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
	private ChartFactory() {
	}

	/**
	 * Nothing checks that the dataset and renderer are non-null and have equal series counts,
	 * unlike AChartEngine, which throws IllegalArgumentException; GraphicalView here draws only
	 * the smaller count.
	 */
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}
}
