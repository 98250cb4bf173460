// Stand-in for AChartEngine (a chart library that can't be had here):
// the series a chart draws, in the order they were added.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
	private final List<TimeSeries> series = new ArrayList<TimeSeries>();

	public void addSeries(TimeSeries newSeries) { series.add(newSeries); }
	public int getSeriesCount() { return series.size(); }
	public TimeSeries getSeriesAt(int index) { return series.get(index); }
}
