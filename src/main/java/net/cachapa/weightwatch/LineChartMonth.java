/*
 * Draws one month of weights and trend values on an LWUIT Graphics, with weight gridlines, day
 * ticks, BMI level lines and the plan line. drawChart fetches the month's Values, derives the plan
 * weights for the month and calls computeScale to set minValue and maxValue. It then derives
 * pixelsPerUnit and pixelsPerDay, which drawGrid, drawBmiLevel, drawPlan and drawValues all read,
 * so both must be set before any drawing. A weight maps to y = topPad + pixelsPerUnit * (maxValue
 * - weight), and day d maps to x = chartLeft + pixelsPerDay * d.
 */
package net.cachapa.weightwatch;

import com.sun.lwuit.Font;
import com.sun.lwuit.Graphics;

import java.util.Vector;

import net.cachapa.weightwatch.util.MyDate;

public class LineChartMonth {
	
	/**
	 * Shared by every instance; its metrics set the paddings in the constructor.
	 */
	private static final Font font = Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private int chartLeft, rightPad, topPad, bottomPad;
	private int labelWidth, labelHeight;
	private double maxValue, pixelsPerUnit, pixelsPerDay;
	private int minValue;
	
	public LineChartMonth() {
		
		// The width of a two-character label reserves room for the weight labels left of the axis
		// and for the day labels.
		labelWidth = font.stringWidth("88");
		labelHeight = font.getHeight();
		
		chartLeft = labelWidth +4;
		// rightPad only reserves a right-hand margin in the pixelsPerDay calculation.
		rightPad = 2 +labelWidth/2;
		topPad = labelHeight/2;
		// Leaves room under the axis for the day labels, which are drawn 2 pixels below it.
		bottomPad = labelHeight +4;
	}
	
	public void drawChart(Graphics g, int width, int height, MyDate date, Database db, Preferences prefs) {
		// Compute scale
		
		int month = date.getMonth();
		int year = date.getYear();
		Vector vec = db.getValuesInMonth(month, year);
		
		// Compute start and end weights
		double startWeight, endWeight;
		Plan plan = prefs.getPlan();
		MyDate firstDay = new MyDate(1, month, year);
		MyDate lastDay = new MyDate(MyDate.getDaysInMonth(month, year), month, year);
		
		// Setting both weights to -1 tells computeScale to ignore the plan, either because the
		// plan starts after this month ends or because it has no start weight.
		if (lastDay.isBefore(plan.getStartDate()) || plan.getStartWeight() == 0) {
			startWeight = -1;
			endWeight = -1;
		} else {
			// If the plan starts within this month, the starting point is the plan's start weight
			if (firstDay.isBefore(plan.getStartDate()))
				startWeight = plan.getStartWeight();
			else
				startWeight = plan.getValueAt(firstDay);
			
			endWeight = plan.getValueAt(lastDay);
		}
		
		computeScale(vec, startWeight, endWeight);
		// For example, 200 px tall with topPad 7 and bottomPad 18 leaves 175 px; over a 72 to 77
		// range that is 35 px per unit.
		pixelsPerUnit = (height -bottomPad -topPad) / (maxValue - minValue);
		pixelsPerDay = (double) (width - rightPad - chartLeft) / MyDate.getDaysInMonth(month, year);
		
		// Clear background
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);
		
		drawGrid(g, width, height, date, prefs);
		
		// Clip drawing to the chart area
		g.setClip(chartLeft+1, 0, width, height -bottomPad);
		if (prefs.getPlan() != null)
			drawPlan(g, month, year, prefs.getPlan());

		// Draw all the values
		Value valueBefore = null, valueAfter = null;
		// The nearest values outside the month let drawValues carry the trend line off both edges.
		valueBefore = db.getValueBefore(new MyDate(1, month, year));
		valueAfter = db.getValueAfter(new MyDate(MyDate.getDaysInMonth(month, year), month, year));
		
		drawValues(g, vec, valueBefore, valueAfter);
	}
	
	private void drawGrid(Graphics g, int width, int height, MyDate date, Preferences prefs) {
		// Draw the grid
		
		g.setFont(font);
		// Labels and lines
		int right = width, bottom = height-bottomPad;
		int daysInMonth = MyDate.getDaysInMonth(date.getMonth(), date.getYear());
		int yLabelStep = 1;
		while (labelHeight > yLabelStep * pixelsPerUnit) yLabelStep++;
		int xLabelStep = 1;
		while (labelWidth > xLabelStep * pixelsPerDay) xLabelStep++;
		// The extra step leaves a gap between day labels. It also keeps xLabelStep at least 2, so
		// "% xLabelStep == 1" below can match.
		xLabelStep++;
		
		// Horizontal lines
		g.setColor(0);
		for (int i=0; i<=maxValue-minValue; i++) {
			
			// Line i marks weight minValue + i.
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
		for (int i=1; i<=daysInMonth; i++) {
			
			// Day i sits i day-widths right of the axis, matching the x used in drawValues.
			double currX = chartLeft + i*pixelsPerDay;
			
			// Labels
			if (i % xLabelStep == 1)
				g.drawString(String.valueOf(i), (int) (currX-font.stringWidth(String.valueOf(i))/2), bottom+2);

			// Line at the start of each week
			if (MyDate.getWeekday(i, date.getMonth(), date.getYear()) == 1) {
				g.setColor(0xEEEEEE);
				g.drawLine((int) currX, 0, (int) currX, bottom);
				g.setColor(0);
			}
			g.drawLine((int) currX, bottom, (int) currX, bottom-3);
		}
		
		// BMI lines
		g.setColor(0xAAAAAA);
		g.setClip(chartLeft, 0, width, height-bottomPad);
		// BMI lines are drawn only when a user height above zero is set.
		if (prefs.getUserHeight() > 0) {
			drawBmiLevel(g, width, Bmi.SEVERELY_UNDERWEIGHT, prefs.getUserHeight());
			drawBmiLevel(g, width, Bmi.UNDERWEIGHT, prefs.getUserHeight());
			drawBmiLevel(g, width, Bmi.NORMAL, prefs.getUserHeight());
			drawBmiLevel(g, width, Bmi.OVERWEIGHT, prefs.getUserHeight());
			drawBmiLevel(g, width, Bmi.OBESE_I, prefs.getUserHeight());
			drawBmiLevel(g, width, Bmi.OBESE_II, prefs.getUserHeight());
			drawBmiLevel(g, width, Bmi.OBESE_III, prefs.getUserHeight());
		}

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
		String levelName = Bmi.getLevelName(level);
		// The label above the line names the band that starts at this level.
		g.drawString(levelName, width-font.stringWidth(levelName) -2, yPos-font.getHeight());
		
		// Line
		g.drawLine(chartLeft, yPos, width, yPos);
		
		// Level name below
		levelName = Bmi.getLevelName(level-1);
		g.drawString(levelName, width-font.stringWidth(levelName) -2, yPos+1);
	}
		
	private void drawPlan(Graphics g, int month, int year, Plan plan) {
		// Draws a plan line in the month chart

		MyDate date = new MyDate(1, month, year);
		MyDate startDate = plan.getStartDate();
		MyDate endDate = plan.getEndDate();
		double startWeight = plan.getStartWeight();
		double finalWeight = plan.getGoalWeight();
		
		// Adding one to the offset from the 1st lines the plan up with the grid, where day i sits
		// at i * pixelsPerDay. Points outside the month fall outside the clip.
		int xStart = (int)(pixelsPerDay * (date.differenceInDays(startDate) + 1)) + chartLeft;
		int yStart = (int) (pixelsPerUnit * (maxValue - startWeight)) + topPad;
		int xEnd = (int)(pixelsPerDay * (date.differenceInDays(endDate) + 1)) + chartLeft;
		int yEnd = (int) (pixelsPerUnit * (maxValue - finalWeight)) + topPad;
		
		g.setColor(0xFF9900);
		
		// Line
		g.drawLine(xStart, yStart, xEnd, yEnd);
		
		if (finalWeight == plan.getGoalWeight()) {
			// Horizontal line until end of the month
			xStart = xEnd;
			xEnd = (int) (pixelsPerDay * (MyDate.getDaysInMonth(month, year))) +chartLeft;
			g.drawLine(xStart, yEnd, xEnd, yEnd);
		}
	}

	private void drawValues(Graphics g, Vector vec, Value valueBefore, Value valueAfter) {
		
		int currX = 0, currY = 0, lastTrendX = 0, lastTrendY = 0;
		int size = vec.size();
		Value v = null;
		for (int i=0; i<size; i++) {
			
			v = (Value) vec.elementAt(i);
			currX = (int) (pixelsPerDay * v.date.getDay()) + chartLeft;
			currY = (int) (pixelsPerUnit * (maxValue - v.weight)) + topPad;
			int currTrendY = (int) (pixelsPerUnit * (maxValue - v.trend)) + topPad;
			
			// Weight line
			g.setColor(0x00FF00);
			// A green segment joins each weight to its trend value on the same day.
			g.drawLine(currX, currY, currX, currTrendY);
			
			// Marker
			g.setColor(0x555555);
			g.drawRect(currX -1, currY -1, 2, 2);
			
			// Trend line
			g.setColor(0xFF0000);
			// The first value starts the trend line at the last value before this month, or at
			// itself when there is none.
			if (i == 0) {
				
				if (valueBefore == null) {
					lastTrendX = currX;
					lastTrendY = currTrendY;
				} else {
					lastTrendX = (int) (pixelsPerDay * (v.date.getDay() + v.date.differenceInDays(valueBefore.date))) + chartLeft;
					lastTrendY = (int) (pixelsPerUnit * (maxValue - valueBefore.trend)) + topPad;
				}
			}
			g.drawLine(lastTrendX, lastTrendY, currX, currTrendY);
			
			lastTrendX = currX;
			lastTrendY = currTrendY;
		}
		
		if (valueAfter != null && v != null) {
			// This x is a pixel offset that is added to the last point's x to reach the first
			// value after the month; v is null when the month has no values.
			int x = (int) (pixelsPerDay * v.date.differenceInDays(valueAfter.date));
			int y = (int) (pixelsPerUnit * (maxValue - valueAfter.trend)) + topPad;
			
			g.drawLine(lastTrendX, lastTrendY, lastTrendX + x, y);
		}
	}
	
	private void computeScale(Vector vec, double startWeight, double endWeight) {
		
		int size = vec.size();

		double minV, maxV;
		if (size == 0) {
			// With no values, the range spans the plan's start and end weights for the month, or
			// 80 to 85 when there is no plan range.
			if (startWeight != -1) {
				minV = Math.min(startWeight, endWeight);
				maxV = Math.max(startWeight, endWeight);
			} else {
				minV = 80;
				maxV = 85;
			}
		} else {
			// Determine minimum and maximum values (weight and trend)
			minV = 1000;
			maxV = -1;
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
		}
		
		// Pads by 0.2 and floors the bottom to a whole unit; minV 72.3 and maxV 74.9 give minValue
		// 72 and maxValue 75.1.
		minValue = (int) Math.floor(minV-0.2);
		maxValue = maxV + 0.2;
		// Keeps at least one unit of range, so pixelsPerUnit never divides by zero; minV = maxV =
		// 70.5 gives 70 to 70.7, which is raised to 71.
		if (maxValue - minValue < 1)
			maxValue = minValue + 1;
	}
}
