/*
 * Shows a month or year weight chart with the current BMI below it and moves between periods with
 * the game keys. show() redraws the chart for the current date and chart type and sets the BMI
 * text before the form appears. Left and right move the shared date back or forward by a month or
 * a year. Up and down switch between the two chart types. Each key draws the new chart into the
 * off-screen label, slides it in with replace, and then swaps the two label references. Commands
 * hand control to other application screens by number.
 */
package net.cachapa.weightwatch.ui;

import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.animations.Transition;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Style;

import net.cachapa.weightwatch.Bmi;
import net.cachapa.weightwatch.ui.components.FileChooser;
import net.cachapa.weightwatch.util.L;
import net.cachapa.weightwatch.util.MyDate;

public class MainForm extends Form implements ActionListener {
	private Application application;

	private Label chartLabel;
	private Label nextChartLabel;
	private Transition backwardTransition;
	private Transition forwardTransition;
	private Transition toYearTransition;
	private Transition toMonthTransition;

	/**
	 * Changed in place by the arrow keys and kept between calls to show, so coming back to this
	 * form shows the period last viewed.
	 */
	private MyDate date;
	private int chartWidth;
	private int chartHeight;

	private Label bmiLabel;

	// 1: month
	// 2: year
	private int chartType = 1;

	private Command insertCommand;
	private Command preferencesCommand;
	private Command importCommand;
	private Command quitCommand;

	public MainForm(Application application) {
		setTitle("WeightWatch");
		this.application = application;

		setLayout(new BoxLayout(BoxLayout.Y_AXIS));

		setMenuTransitions(CommonTransitions.createSlide(CommonTransitions.SLIDE_VERTICAL, true, 200), CommonTransitions.createEmpty());

		date = new MyDate();
		chartLabel = new Label();

		Style style = chartLabel.getStyle();
		// The chart image has to fit inside the label, so its horizontal margins, padding and both
		// gaps are subtracted from the form width.
		int chartLeftRightMargin = style.getMargin(Component.LEFT) + style.getMargin(Component.RIGHT) + style.getPadding(Component.LEFT) + style.getPadding(Component.RIGHT) + chartLabel.getGap() * 2;
		// For example, a 240-pixel layout width with 2-pixel left and right margins, 2-pixel left
		// and right padding and a 2-pixel gap loses 4 + 4 + 4 = 12 pixels, so the chart is 228
		// pixels wide.
		chartWidth = getLayoutWidth() - chartLeftRightMargin;
		// The height is taken in the constructor, so the chart size is set once and is not
		// recomputed when the form is later resized.
		chartHeight = getHeight();

		// Make room for other elements
		chartHeight -= getStyle().getFont().getHeight() * 4;
		// After four font lines, a further fixed 36 pixels is taken off the chart height.
		chartHeight -= 36;

		chartLabel.setAlignment(Component.CENTER);
		chartLabel.setTextPosition(Component.TOP);

		addComponent(chartLabel);

		bmiLabel = new Label();
		bmiLabel.setAlignment(Component.CENTER);
		addComponent(bmiLabel);

		// Two labels take turns: the next chart is drawn off-screen into this one and then
		// replaces the visible label through a transition.
		nextChartLabel = new Label();
		nextChartLabel.setAlignment(Component.CENTER);
		nextChartLabel.setTextPosition(Component.TOP);

		backwardTransition = CommonTransitions.createSlide(CommonTransitions.SLIDE_HORIZONTAL, true, 250);
		forwardTransition = CommonTransitions.createSlide(CommonTransitions.SLIDE_HORIZONTAL, false, 250);
		toYearTransition = CommonTransitions.createSlide(CommonTransitions.SLIDE_VERTICAL, false, 250);
		toMonthTransition = CommonTransitions.createSlide(CommonTransitions.SLIDE_VERTICAL, true, 250);

		// The form itself is the listener for these keys, so actionPerformed sees them with the
		// form as the event source.
		addGameKeyListener(Display.GAME_UP, this);
		addGameKeyListener(Display.GAME_DOWN, this);
		addGameKeyListener(Display.GAME_LEFT, this);
		addGameKeyListener(Display.GAME_RIGHT, this);

		insertCommand = new Command("insert");
		preferencesCommand = new Command("preferences");
		quitCommand = new Command("quit");
		addCommand(insertCommand);
		addCommand(preferencesCommand);
		addCommand(quitCommand);
		// Registering quit as the back command makes the back key lead to the same screen as
		// choosing quit.
		setBackCommand(quitCommand);

		setCommandListener(this);
	}

	/**
	 * The chart and BMI are rebuilt on every show, so values added or deleted on other screens are
	 * reflected on return.
	 */
	public void show() {
		if (chartType == 1) {
			chartLabel.setIcon(application.weightWatch.drawMonthChart(date, chartWidth, chartHeight));
		} else {
			chartLabel.setIcon(application.weightWatch.drawYearChart(date, chartWidth, chartHeight));
		}
		chartLabel.setText(chartType == 1 ? date.getMonthName() + " " + date.getYear() : date.getYear() + "");

		double bmi = application.weightWatch.getCurrentBmi();
		// getCurrentBmi returns 0 when there is no BMI to show, so a single space is displayed
		// instead of a number.
		if (bmi == 0) {
			bmiLabel.setText(" ");
		} else {
			bmiLabel.setText(L.l("bmi") + ": " + bmi + " (" + Bmi.getLevelName(bmi) + ")");
		}
		super.show();
	}

	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		if (source == this) {
			// Loading months and years
			switch (evt.getKeyEvent()) {
			case Display.GAME_LEFT:
				if (chartType == 2) {
					// In year view, left steps a whole year, and the month part of the date is
					// kept for when the view switches back to months.
					date.retreatYear();
					nextChartLabel.setIcon(application.weightWatch.drawYearChart(date, chartWidth, chartHeight));
					nextChartLabel.setText(date.getYear() + "");
					replace(chartLabel, nextChartLabel, backwardTransition);
				} else {
					date.retreatMonth();
					nextChartLabel.setIcon(application.weightWatch.drawMonthChart(date, chartWidth, chartHeight));
					nextChartLabel.setText(date.getMonthName() + " " + date.getYear());
					replace(chartLabel, nextChartLabel, backwardTransition);
				}
				break;
			case Display.GAME_RIGHT:
				if (chartType == 2) {
					date.advanceYear();
					nextChartLabel.setIcon(application.weightWatch.drawYearChart(date, chartWidth, chartHeight));
					nextChartLabel.setText(date.getYear() + "");
					replace(chartLabel, nextChartLabel, forwardTransition);
				} else {
					date.advanceMonth();
					nextChartLabel.setIcon(application.weightWatch.drawMonthChart(date, chartWidth, chartHeight));
					nextChartLabel.setText(date.getMonthName() + " " + date.getYear());
					replace(chartLabel, nextChartLabel, forwardTransition);
				}
				break;
			// Up only acts in year view. In month view it returns early, so the label swap below
			// is skipped because no replace took place.
			case Display.GAME_UP:
				if (chartType == 2) {
					nextChartLabel.setIcon(application.weightWatch.drawMonthChart(date, chartWidth, chartHeight));
					nextChartLabel.setText(date.getMonthName() + " " + date.getYear());
					replace(chartLabel, nextChartLabel, toMonthTransition);
					// chartType changes only after the new chart is drawn, so later left and right
					// presses step by the newly shown period.
					chartType = 1;
				} else {
					// Do nothing
					return;
				}
				break;
			// Down mirrors up: it only acts from month view and returns early otherwise.
			case Display.GAME_DOWN:
				if (chartType == 1) {
					nextChartLabel.setIcon(application.weightWatch.drawYearChart(date, chartWidth, chartHeight));
					nextChartLabel.setText(date.getYear() + "");
					replace(chartLabel, nextChartLabel, toYearTransition);
					chartType = 2;
				} else {
					// Do nothing
					return;
				}
			}
			
			// After replace, the label now on screen becomes chartLabel, so the next swap and show
			// update the visible one.
			Label tempLabel = chartLabel;
			// Both labels are reused on every switch; only the references change.
			chartLabel = nextChartLabel;
			nextChartLabel = tempLabel;
		} else if (source == insertCommand) {
			application.showScreen(2);
		} else if (source == preferencesCommand) {
			application.showScreen(4);
		} else if (source == importCommand) {
			FileChooser chooser = new FileChooser();
			chooser.show();
		} else if (source == quitCommand) {
			application.showScreen(3);
		}
	}
}
