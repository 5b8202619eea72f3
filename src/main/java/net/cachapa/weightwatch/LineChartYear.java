/*
 * Draws a year of weights and trend values on an LWUIT Graphics, with weight gridlines, month
 * ticks and BMI level lines. drawChart fetches the year's Values and calls computeScale to set
 * minValue and maxValue, then derives pixelsPerUnit and pixelsPerDay, which every drawing method
 * reads. The x axis starts at 1 December of the year before, so the first 31 day-widths sit before
 * January. drawChart passes null for the values before and after the year, so the trend line
 * starts at the first value and stops at the last.
 */
package net.cachapa.weightwatch;

import com.sun.lwuit.Font;
import com.sun.lwuit.Graphics;

import java.util.Vector;

import net.cachapa.weightwatch.util.L;
import net.cachapa.weightwatch.util.MyDate;

public class LineChartYear {
	
	private static final Font font = Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private int chartLeft, rightPad, topPad, bottomPad;
	private int labelWidth, labelHeight;
	private double maxValue, pixelsPerUnit, pixelsPerDay;
	private int minValue;
	
	public LineChartYear() {
		
		labelWidth = font.stringWidth("88");
		labelHeight = font.getHeight();
		
		chartLeft = labelWidth +4;
		rightPad = 2 +labelWidth/2;
		topPad = labelHeight/2;
		bottomPad = labelHeight +4;
	}
	
	public void drawChart(Graphics g, int width, int height, MyDate date, Database db, Preferences prefs) {
		// Compute scale
		
		int year = date.getYear();
		Vector vec = db.getValuesInYear(year);

		computeScale(vec);
		pixelsPerUnit = (height -bottomPad -topPad) / (maxValue - minValue);
		// x counts from 1 December of the year before, so for example 300 px of usable width over
		// 365 + 31 days gives about 0.76 px per day.
		pixelsPerDay = (double) (width - rightPad - chartLeft) / (MyDate.getDaysInYear(year) + 31);
		
		// Clear background
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);
		
		drawGrid(g, width, height, date, prefs);
		
		// Clip drawing to the chart area
		g.setClip(chartLeft+1, topPad, width, height -topPad -bottomPad);

		// Draw all the values
		Value valueBefore = null, valueAfter = null;
		
		drawValues(g, vec, valueBefore, valueAfter);
	}
	
	private void drawGrid(Graphics g, int width, int height, MyDate date, Preferences prefs) {
		// Draw the grid
		
		g.setFont(font);
		// Labels and lines
		int right = width, bottom = height-bottomPad;
		// Uses the same step rule as the month chart: the smallest step whose spacing is at least
		// one label high.
		int yLabelStep = 1;
		while (labelHeight > yLabelStep * pixelsPerUnit) yLabelStep++;
		
		// Horizontal lines
		g.setColor(0);
		for (int i=0; i<=maxValue-minValue; i++) {
			
			double currY = bottom-pixelsPerUnit*i;
			
			// Labels
			if (i % yLabelStep == 0)
				g.drawString(String.valueOf(minValue+i), 2, (int) (currY-labelHeight/2));
				
			// Line
			g.setColor(0xEEEEEE);
			g.drawLine(chartLeft, (int) currY, right, (int) currY);

			// Separator
			g.setColor(0);
			g.drawLine(chartLeft, (int) currY, chartLeft+3, (int) currY);
		}
		
		// Vertical lines
		double currX = chartLeft + 31*pixelsPerDay;
		int lastWritten = 0;
		
		for (int i=1; i<=12; i++) {
			
			String monthName = MyDate.getShortMonthName(i);
			int monthNameWidth = font.stringWidth(monthName);
			// lastWritten is the right edge of the last label plus 5 px, so a month name is
			// skipped when it would overlap the previous one, as happens when months are narrow.
			if (currX > lastWritten) {
				g.drawString(monthName, (int) (currX-monthNameWidth/2), bottom+2);
				lastWritten = (int)currX + monthNameWidth + 5;
			}

			// Line
			g.setColor(0xEEEEEE);
			g.drawLine((int) currX, 0, (int) currX, bottom);
			
			g.setColor(0);
			g.drawLine((int) currX, bottom, (int) currX, bottom-3);
			
			// Moves to the next month's start by that month's length in this year.
			currX += pixelsPerDay * MyDate.getDaysInMonth(i, date.getYear());
		}
		
		// BMI lines
		g.setColor(0xAAAAAA);
		g.setClip(chartLeft, 0, width, height-bottomPad);
		drawBmiLevel(g, width, Bmi.SEVERELY_UNDERWEIGHT, prefs.getUserHeight());
		drawBmiLevel(g, width, Bmi.UNDERWEIGHT, prefs.getUserHeight());
		drawBmiLevel(g, width, Bmi.NORMAL, prefs.getUserHeight());
		drawBmiLevel(g, width, Bmi.OVERWEIGHT, prefs.getUserHeight());
		drawBmiLevel(g, width, Bmi.OBESE_I, prefs.getUserHeight());
		drawBmiLevel(g, width, Bmi.OBESE_II, prefs.getUserHeight());
		drawBmiLevel(g, width, Bmi.OBESE_III, prefs.getUserHeight());

		// Frame left and bottom lines
		g.setColor(0);
		g.setClip(0, 0, width, height);
		g.drawLine(chartLeft, 0, chartLeft, bottom);
		g.drawLine(chartLeft, bottom, right, bottom);
	}

	private void drawBmiLevel(Graphics g, int width, double level, double userHeight) {
		
		g.setFont(font);
		// Calculate y pos for this graph height
		double weight = Bmi.getWeight(level, userHeight);
		int yPos =  (int) (pixelsPerUnit * (maxValue - weight)) + topPad;
		
		// Level name
		String levelName = L.l(Bmi.getLevelName(level));
		g.drawString(levelName, width-font.stringWidth(levelName) -2, yPos-font.getHeight());
		
		// Line
		g.drawLine(chartLeft, yPos, width, yPos);
		
		// Level name below
		levelName = L.l(Bmi.getLevelName(level-1));
		g.drawString(levelName, width-font.stringWidth(levelName) -2, yPos+1);
	}

	private void drawValues(Graphics g, Vector vec, Value valueBefore, Value valueAfter) {
		
		int currX = 0, currY = 0, lastTrendX = 0, lastTrendY = 0;
		int size = vec.size();
		if (size == 0)
			return;
		// The origin is 1 December before the first value's year, which matches the 31-day offset
		// used in drawGrid.
		MyDate firstDate = ((Value) vec.firstElement()).date;
		MyDate date = new MyDate(1, 12, firstDate.getYear()-1);
		Value v = null;
		for (int i=0; i<size; i++) {
			
			v = (Value) vec.elementAt(i);
			// x is the day offset from that origin.
			currX = (int) (pixelsPerDay * date.differenceInDays(v.date)) + chartLeft;
			currY = (int) (pixelsPerUnit * (maxValue - v.weight)) + topPad;
			int currTrendY = (int) (pixelsPerUnit * (maxValue - v.trend)) + topPad;
			
			// Weight line
			g.setColor(0x00FF00);
			g.drawLine(currX, currY, currX, currTrendY);
			
			// Marker
			g.setColor(0x555555);
			// A zero-size rectangle marks a single pixel, smaller than the month chart's marker.
			g.drawRect(currX, currY, 0, 0);
			
			// Trend line
			g.setColor(0xFF0000);
			// With valueBefore null, as drawChart passes it, the trend line starts at the first
			// value itself.
			if (i == 0) {
				
				if (valueBefore == null) {
					lastTrendX = currX;
					lastTrendY = currTrendY;
				} else {
					lastTrendX = (int) (pixelsPerDay * v.date.differenceInDays(valueBefore.date)) + chartLeft;
					lastTrendY = (int) (pixelsPerUnit * (maxValue - valueBefore.trend)) + topPad;
				}
			}
			g.drawLine(lastTrendX, lastTrendY, currX, currTrendY);
			
			lastTrendX = currX;
			lastTrendY = currTrendY;
		}
		
		// valueAfter arrives as null from drawChart, so no trailing segment is drawn.
		if (valueAfter != null) {
			int x = (int) (pixelsPerDay * v.date.differenceInDays(valueAfter.date)) + chartLeft;
			int y = (int) (pixelsPerUnit * (maxValue - valueAfter.trend)) + topPad;
			
			g.drawLine(lastTrendX, lastTrendY, lastTrendX + x, y);
		}
	}
	
	private void computeScale(Vector vec) {
		
		int size = vec.size();

		// The early return leaves the 80 to 85 range unpadded.
		if (size == 0) {
			// Default range when there are no values
			minValue = 80;
			maxValue = 85;
			return;
		}

		// Determine minimum and maximum values (weight and trend)
		double minV = 1000;
		double maxV = -1;
		for (int i=0; i<size; i++) {
			
			Value v = (Value) vec.elementAt(i);
			
			if (v.weight < minV)
				minV = v.weight;
			if (v.trend < minV)
				minV = v.trend;
			if (v.weight > maxV)
				maxV = v.weight;
			if (v.trend > maxV)
				maxV = v.trend;
		}
		
		// Applies the same 0.2 padding and whole-unit floor as the month chart; the one-unit
		// minimum keeps pixelsPerUnit finite.
		minValue = (int) Math.floor(minV-0.2);
		maxValue = maxV + 0.2;
		if (maxValue - minValue < 1)
			maxValue = minValue + 1;
	}
}
