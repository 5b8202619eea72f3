package net.cachapa.weightwatch;

/**
 * The trend is an exponentially smoothed average of the weights: each entry moves it a tenth of
 * the way from the previous trend towards the new weight.
 */
public class Trend {
	private static final double SMOOTHING = 0.1;

	public static double getTrend(Value before, Value current) {
		if (before == null)
			return current.weight;
		return before.trend + (current.weight - before.trend) * SMOOTHING;
	}
}
