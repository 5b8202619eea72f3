/*
 * Ties the weight database, the month and year charts and the preferences together. Each new
 * weight gets a trend value that Trend.getTrend derives from the entry before it. When a weight is
 * added before the latest entry or deleted, the trends of the entries from that date on are
 * recomputed in list order and written back. BMI and chart images are derived from the latest
 * stored trend and the preferences.
 */
package net.cachapa.weightwatch;

import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;

import java.util.Vector;

import net.cachapa.weightwatch.util.MyDate;

public class WeightWatch {
	private Database database;
	private LineChartMonth monthChart;
	private LineChartYear yearChart;
	private Preferences preferences;

	public WeightWatch() {
		database = new Database();
		monthChart = new LineChartMonth();
		yearChart = new LineChartYear();
		preferences = new Preferences();
	}

	public boolean addValue(long date, double weight) {
		MyDate myDate = new MyDate(date);
		Value value = new Value(myDate, weight);

		Value before = database.getValueBefore(myDate);
		if (before == null) {
			// With no earlier entry, the trend starts at the weight itself.
			value.trend = weight;
		} else {
			// Calculate the trend from the value before
			value.trend = Trend.getTrend(before, value);
		}

		boolean result = database.addValue(value);

		// If the date added was not the latest date, we must correct all the following trend values
		if (database.getLatestValue() != value) {
			regenerateTrendValuesAfter(myDate);
		}
		return result;
	}

	public Vector getFullDatabase() {
		return database.getValues();
	}

	public Preferences getPreferences() {
		return preferences;
	}

	public void regenerateTrendValues() {
		Vector db = database.getValues();
		Value before = null;
		for (int i = 0, count = db.size(); i < count; i++) {
			Value value = (Value)db.elementAt(i);
			value.trend = Trend.getTrend(before, value);
			database.updateValue(value);
			before = value;
		}
	}

	public void regenerateTrendValuesAfter(MyDate date) {
		Vector db = database.getValues();
		Value before = null;
		for (int i = 0, count = db.size(); i < count; i++) {
			Value value = (Value)db.elementAt(i);
			// The variable before advances over every entry, so the first recomputed entry uses
			// the stored trend of its predecessor; if date is on or before the first entry, that
			// entry gets null, as in regenerateTrendValues.
			if (!value.date.isBefore(date)) {
				value.trend = Trend.getTrend(before, value);
				database.updateValue(value);
			}
			before = value;
		}
	}

	public Plan getPlan() {
		return preferences.getPlan();
	}

	public Database getDatabase() {
		return database;
	}

	public double getCurrentBmi() {
		double userHeight = preferences.getUserHeight();
		Value currentValue = database.getLatestValue();
		double bmi = 0;

		// The result stays 0 when no height is set or the latest trend is 0.
		if (userHeight != 0 && currentValue.trend != 0) {
			bmi = Bmi.calculateBMI(currentValue.trend, userHeight);
			// Truncates to one decimal rather than rounding: 23.47 becomes 234, then 23.4.
			bmi = ((int)(bmi * 10)) / 10.0;
		}

		return bmi;
	}

	public Image drawMonthChart(MyDate date, int chartWidth, int chartHeight) {
		Image image = Image.createImage(chartWidth, chartHeight);
		Graphics g = image.getGraphics();
		monthChart.drawChart(g, chartWidth, chartHeight, date, database, preferences);
		return image;
	}

	public Image drawYearChart(MyDate date, int chartWidth, int chartHeight) {
		Image image = Image.createImage(chartWidth, chartHeight);
		Graphics g = image.getGraphics();
		yearChart.drawChart(g, chartWidth, chartHeight, date, database, preferences);
		return image;
	}

	public void deleteValue(Value value) {
		database.deleteValue(value);
		// The deleted entry's date is used so that entries from that date on are recomputed
		// against the entry that now precedes them.
		regenerateTrendValuesAfter(value.date);
	}

	public void deleteDatabase() {
		database.deleteDatabase();
	}
}
