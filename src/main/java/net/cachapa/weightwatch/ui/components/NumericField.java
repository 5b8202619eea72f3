package net.cachapa.weightwatch.ui.components;

import com.sun.lwuit.TextField;

/**
 * A text field holding a decimal number, typed in the native editor as plain text (the emulator's
 * DECIMAL editor refuses the decimal point); a text that is not a decimal number is not taken, so
 * the field keeps the number it had. The value is shown with as many decimals as the step
 * given to setUpDownValueChange has. The up and down keys move the focus between the fields, as on
 * every form, so they do not step the value.
 */
public class NumericField extends TextField {
	private int decimals = 0;

	public NumericField(int maxSize) {
		setMaxSize(maxSize);
	}

	public void setUpDownValueChange(double step) {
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

	/** Takes the text only when it is a decimal number: an optional minus, digits, at most one point. */
	public void setText(String t) {
		int digits = 0, points = 0;
		for (int i = t.startsWith("-") ? 1 : 0; i < t.length(); i++) {
			char c = t.charAt(i);
			if (c == '.') points++;
			else if (c >= '0' && c <= '9') digits++;
			else return;
		}
		if (digits > 0 && points < 2) super.setText(t);
	}

	/** The field's number, or 0 before it has one. */
	public double getValue() {
		try {
			return Double.parseDouble(getText().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
