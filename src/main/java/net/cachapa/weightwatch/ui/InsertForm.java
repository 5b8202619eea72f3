/*
 * Builds a vertical form with a date row and a weight row. On accept it passes the typed day's
 * midnight and the weight to weightWatch.addValue and returns to the main form; back returns
 * without saving.
 */
package net.cachapa.weightwatch.ui;

import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;

import net.cachapa.weightwatch.ui.components.DateField;
import net.cachapa.weightwatch.ui.components.NumericField;

/**
 * Screen 2: records one weight for a day, today and the latest weight to start with.
 */
public class InsertForm extends Form implements ActionListener {
	private Application application;
	private DateField date;
	private NumericField weight;
	private Command acceptCommand, backCommand;

	public InsertForm(Application application) {
		this.application = application;
		setTitle("insert");
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));

		Container dateRow = new Container(new BoxLayout(BoxLayout.X_AXIS));
		dateRow.addComponent(new Label("insert_date"));
		date = new DateField(this);
		dateRow.addComponent(date);
		addComponent(dateRow);

		Container weightRow = new Container(new BoxLayout(BoxLayout.X_AXIS));
		weightRow.addComponent(new Label("insert_weight"));
		weight = new NumericField(6);
		// A step of 0.1 gives the field one decimal, so a latest weight of 72.46 shows as 72.5.
		weight.setUpDownValueChange(0.1);
		// The latest value's weight is read directly, so getLatestValue() must not return null
		// here, even before any entry has been stored.
		weight.setValue(application.weightWatch.getDatabase().getLatestValue().weight);
		weightRow.addComponent(weight);
		addComponent(weightRow);

		acceptCommand = new Command("accept");
		backCommand = new Command("back");
		addCommand(acceptCommand);
		addCommand(backCommand);
		// Setting it as the back command lets the device's back key fire the same branch as the
		// back menu entry.
		setBackCommand(backCommand);
		setCommandListener(this);
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == acceptCommand) {
			// A false result is reported as the day already holding an entry, and the main form is
			// shown afterwards either way.
			if (!application.weightWatch.addValue(date.getTime(), weight.getValue()))
				Dialog.show("error", "insert_dayexists", "ok", "");
			application.showScreen(1);
		} else if (evt.getSource() == backCommand) {
			application.showScreen(1);
		}
	}
}
