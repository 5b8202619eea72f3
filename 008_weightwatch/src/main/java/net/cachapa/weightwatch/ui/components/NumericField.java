package net.cachapa.weightwatch.ui.components;

import com.sun.lwuit.Display;
import com.sun.lwuit.TextField;

/**
 * A text field holding a decimal number. The up and down keys add or take away the step given to
 * setUpDownValueChange, and the value is shown with as many decimals as that step has.
 */
public class NumericField extends TextField {
	private double step = 1;
	private int decimals = 0;

	public NumericField(int maxSize) {
		setMaxSize(maxSize);
	}

	public void setUpDownValueChange(double step) {
		this.step = step;
		decimals = 0;
		for (double s = step; decimals < 4 && Math.abs(s - Math.floor(s + 0.5)) > 1e-9; s *= 10)
			decimals++;
	}

	public void setValue(double value) {
		long scale = 1;
		for (int i = 0; i < decimals; i++)
			scale *= 10;
		long scaled = (long) Math.floor(Math.abs(value) * scale + 0.5);
		String fraction = String.valueOf(scale + scaled % scale).substring(1);
		setText((value < 0 && scaled != 0 ? "-" : "") + scaled / scale + (decimals > 0 ? "." + fraction : ""));
	}

	/** The typed number, or 0 when the text is not one. */
	public double getValue() {
		try {
			return Double.parseDouble(getText().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void keyPressed(int keyCode) {
		int action = Display.getInstance().getGameAction(keyCode);
		if (action == Display.GAME_UP) {
			setValue(getValue() + step);
		} else if (action == Display.GAME_DOWN) {
			setValue(getValue() - step);
		} else {
			super.keyPressed(keyCode);
		}
	}
}
