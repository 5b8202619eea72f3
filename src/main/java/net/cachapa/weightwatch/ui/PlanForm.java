/*
 * Lets the user edit a weight plan through six linked fields and saves it when they accept. show()
 * loads a fresh Plan from the stored one into the fields. Each field's change listener writes its
 * value into that working Plan and rewrites the fields derived from it. The shared updating flag
 * makes any listener fired by those rewrites return at once. Accept builds a new Plan from four
 * field values and stores it in the preferences. Suggest fills the fields from the latest recorded
 * weight and the user's height.
 */
package net.cachapa.weightwatch.ui;

import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.DataChangedListener;
import com.sun.lwuit.layouts.BoxLayout;

import net.cachapa.weightwatch.Bmi;
import net.cachapa.weightwatch.Plan;
import net.cachapa.weightwatch.Value;
import net.cachapa.weightwatch.ui.components.DateField;
import net.cachapa.weightwatch.ui.components.NumericField;
import net.cachapa.weightwatch.util.MyDate;

public class PlanForm extends Form implements ActionListener {
	private Application application;	
	
	// Form components
	private DateField startDate;
	private NumericField initialWeight, goalWeight, weeklyChange,
		dailyBalance;
	private DateField endDate;
	
	private Command acceptCommand, suggestCommand, backCommand;
	
	/**
	 * Working plan that the field listeners edit; show() replaces it, and the accept branch does
	 * not read it.
	 */
	private Plan plan;
	/**
	 * Re-entry guard: true while code is writing into the fields, so a data-changed event caused
	 * by that write does not feed the value back into the plan.
	 */
	private boolean updating = false;
	
	public PlanForm(final Application application) {
		this.application = application;
		
		// Plan Form setup
		setTitle("plan_title");
		
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));

		// Start Date
		Container startDateRow = new Container(new BoxLayout(BoxLayout.X_AXIS));
		startDateRow.addComponent(new Label("plan_start"));
		startDate = new DateField(this);
		startDate.addDataChangeListener(new DataChangedListener() {
			public void dataChanged(int type, int index) {
				updateStartDate();
			}
		});
		startDateRow.addComponent(startDate);
		addComponent(startDateRow);

		// Initial Weight
		Container startWeightRow = new Container(new BoxLayout(BoxLayout.X_AXIS));
		startWeightRow.addComponent(new Label("plan_initialweight"));
		initialWeight = new NumericField(6);
		// Up/down key step: 0.1 for both weights, 0.01 for the weekly change and 1 for the daily
		// balance.
		initialWeight.setUpDownValueChange(0.1);
		initialWeight.addDataChangeListener(new DataChangedListener() {
			public void dataChanged(int type, int index) {
				updateStartWeight();
			}
		});
		startWeightRow.addComponent(initialWeight);
		addComponent(startWeightRow);
		
		// Goal Weight
		Container goalWeightRow = new Container(new BoxLayout(BoxLayout.X_AXIS));
		goalWeightRow.addComponent(new Label("plan_goalweight"));
		goalWeight = new NumericField(6);
		goalWeight.setUpDownValueChange(0.1);
		goalWeight.addDataChangeListener(new DataChangedListener() {
			public void dataChanged(int type, int index) {
				updateGoalWeight();
			}
		});
		goalWeightRow.addComponent(goalWeight);
		addComponent(goalWeightRow);
		
		// Weekly Change
		Container weeklyChangeRow = new Container(new BoxLayout(BoxLayout.X_AXIS));
		weeklyChangeRow.addComponent(new Label("plan_change"));
		weeklyChange = new NumericField(6);
		weeklyChange.setUpDownValueChange(0.01);
		weeklyChange.addDataChangeListener(new DataChangedListener() {
			public void dataChanged(int type, int index) {
				updateWeeklyChange();
			}
		});
		weeklyChangeRow.addComponent(weeklyChange);
		addComponent(weeklyChangeRow);
		
		// Daily Balance
		Container dailyBalanceRow = new Container(new BoxLayout(BoxLayout.X_AXIS));
		dailyBalanceRow.addComponent(new Label("plan_dailybalance"));
		dailyBalance = new NumericField(6);
		dailyBalance.setUpDownValueChange(1);
		dailyBalance.addDataChangeListener(new DataChangedListener() {
			public void dataChanged(int type, int index) {
				updateDailyBalance();
			}
		});
		dailyBalanceRow.addComponent(dailyBalance);
		addComponent(dailyBalanceRow);
		
		// End Date
		Container endDateRow = new Container(new BoxLayout(BoxLayout.X_AXIS));
		endDateRow.addComponent(new Label("plan_enddate"));
		endDate = new DateField(this);
		endDate.addDataChangeListener(new DataChangedListener() {
			public void dataChanged(int type, int index) {
				updateEndDate();
			}
		});
		endDateRow.addComponent(endDate);
		addComponent(endDateRow);
		
		// Buttons
		acceptCommand = new Command("accept");
		suggestCommand = new Command("suggestvalues");
		backCommand = new Command("back");
		addCommand(acceptCommand);
		addCommand(suggestCommand);
		addCommand(backCommand);
		setBackCommand(backCommand);
		setCommandListener(this);
	}

	public void show() {
		// Edits go to this new Plan rather than the object getPlan() returned; the stored plan is
		// only replaced by setPlan on accept.
		plan = new Plan(application.weightWatch.getPlan());
		// Set while loading so listeners do not write a half-loaded set of fields back into the
		// plan.
		updating = true;
		startDate.setTime(plan.getStartDate().getTime());
		initialWeight.setValue(plan.getStartWeight());
		goalWeight.setValue(plan.getGoalWeight());
		weeklyChange.setValue(plan.getWeeklyChange());
		dailyBalance.setValue(plan.getDailyBalance());
		endDate.setTime(plan.getEndDate().getTime());
		updating = false;
		super.show();
	}

	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		
		if (source == acceptCommand) {
			// Get the starting date
			MyDate startDate = new MyDate(this.startDate.getTime());
			
			// Get initial weight
			double startWeight = initialWeight.getValue();
			
			// Get the final weight
			double goalWeight = this.goalWeight.getValue();
			// The cast drops any fraction toward zero, e.g. -700.6 becomes -700.
			int balance = (int) dailyBalance.getValue();

			// Plan
			Plan p = new Plan(startDate, startWeight, goalWeight, balance);
			application.weightWatch.getPreferences().setPlan(p);
			
			application.showScreen(4);
		} else if (source == suggestCommand) {
			suggestValues();
		} else if (source == backCommand) {
			application.showScreen(4);
		}
	}
	
	/**
	 * Every update method follows this shape: return if already updating, raise the flag, copy one
	 * field into the plan, refresh the fields the plan derives from it, then lower the flag.
	 */
	private void updateStartDate() {
		if (updating) return;
		
		updating = true;
		plan.setStartDate(new MyDate(startDate.getTime()));
		// A new start date moves the end date, which the plan recomputes; weight edits below do
		// the same.
		endDate.setTime(plan.getEndDate().getTime());
		updating = false;
	}
	
	private void updateStartWeight() {
		if (updating) return;
		
		updating = true;
		plan.setStartWeight(initialWeight.getValue());
		endDate.setTime(plan.getEndDate().getTime());
		updating = false;
	}
	
	private void updateGoalWeight() {
		if (updating) return;
		
		updating = true;
		plan.setGoalWeight(goalWeight.getValue());
		endDate.setTime(plan.getEndDate().getTime());
		updating = false;
	}
	
	private void updateWeeklyChange() {
		if (updating) return;
		
		updating = true;
		plan.setWeeklyChange(weeklyChange.getValue());
		// Weekly change and daily balance are refreshed from each other through the plan, and the
		// end date follows from the new rate.
		dailyBalance.setValue(plan.getDailyBalance());
		endDate.setTime(plan.getEndDate().getTime());
		updating = false;
	}
	private void updateDailyBalance() {
		if (updating) return;
		
		updating = true;
		plan.setDailyBalance((int) dailyBalance.getValue());
		weeklyChange.setValue(plan.getWeeklyChange());
		endDate.setTime(plan.getEndDate().getTime());
		updating = false;
	}
	
	private void updateEndDate() {
		if (updating) return;
		
		updating = true;
		// Here the direction reverses: the chosen end date fixes the rate, so both rate fields are
		// read back from the plan.
		plan.setEndDate(new MyDate(endDate.getTime()));
		weeklyChange.setValue(plan.getWeeklyChange());
		dailyBalance.setValue(plan.getDailyBalance());
		updating = false;
	}

	private void suggestValues() {
		Value value = application.weightWatch.getDatabase().getLatestValue();
		double userHeight = application.weightWatch.getPreferences().getUserHeight();
		
		// A zero weight or height is taken to mean the value was never entered, and no field is
		// changed.
		if (value.weight == 0 || userHeight == 0) {
			Dialog.show("error", "plan_heightweightmissing", new Command[] {new Command("ok")}, Dialog.TYPE_ERROR, null, 0);
			return;
		}
		
		// We have all the data we need. Let's get started
		startDate.setTime(value.date.getTime());
		initialWeight.setValue(value.weight);
		
		double ideal = Bmi.getAverageWeight(userHeight);
		
		// Round to one decimal place
		ideal = ((int) (ideal * 10)) / 10.0;
		
		goalWeight.setValue(ideal);
		
		// Below the ideal weight gives +700, otherwise -700, including when the weight equals the
		// ideal.
		if (value.weight < ideal) {
			// Gain weight
			dailyBalance.setValue(700);
		} else {
			// Lose weight
			dailyBalance.setValue(-700);
		}
	}
}
