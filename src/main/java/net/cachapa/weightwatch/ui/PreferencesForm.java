/*
 * Builds the preferences form: the localization section with its heading, a height row, and
 * commands for the plan form, the update form and the way back to the main form. Every height edit
 * is written straight to Preferences, with no separate save step. show() refreshes the
 * localization section before the form appears, so each display shows current values.
 */
package net.cachapa.weightwatch.ui;

import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.DataChangedListener;
import com.sun.lwuit.layouts.BoxLayout;

import net.cachapa.weightwatch.Preferences;
import net.cachapa.weightwatch.ui.components.NumericField;

/**
 * Screen 4: the language section, the height in metres, and the ways into the plan and the update
 * check.
 */
public class PreferencesForm extends Form implements ActionListener {
	private Application application;
	private PreferencesContainer localization;
	private Command planCommand, updateCommand, backCommand;

	public PreferencesForm(Application application) {
		this.application = application;
		setTitle("preferences");
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));

		// One object serves twice: as the component added to the form and as the
		// PreferencesContainer that supplies the name, icon and show().
		LocalizationPreferencesContainer container = new LocalizationPreferencesContainer(application);
		localization = container;
		Label heading = new Label(localization.getName());
		heading.setIcon(localization.getIcon());
		addComponent(heading);
		addComponent(container);

		final Preferences preferences = application.weightWatch.getPreferences();
		Container heightRow = new Container(new BoxLayout(BoxLayout.X_AXIS));
		heightRow.addComponent(new Label("pref_height"));
		final NumericField height = new NumericField(6);
		// A step of 0.01 gives two decimals, so a height of 1.8 is shown as 1.80 (scaled 180,
		// fraction "80").
		height.setUpDownValueChange(0.01);
		height.setValue(preferences.getUserHeight());
		// Each change of the field's data stores the parsed number at once.
		height.addDataChangeListener(new DataChangedListener() {
			public void dataChanged(int type, int index) {
				preferences.setUserHeight(height.getValue());
			}
		});
		heightRow.addComponent(height);
		addComponent(heightRow);

		planCommand = new Command("plan_title");
		updateCommand = new Command("update_title");
		backCommand = new Command("back");
		addCommand(planCommand);
		addCommand(updateCommand);
		addCommand(backCommand);
		setBackCommand(backCommand);
		setCommandListener(this);
	}

	public void show() {
		localization.show();
		super.show();
	}

	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		if (source == planCommand) {
			// The plan and update forms are built anew on each choice rather than kept.
			new PlanForm(application).show();
		} else if (source == updateCommand) {
			new UpdateForm(application).show();
		} else if (source == backCommand) {
			application.showScreen(1);
		}
	}
}
