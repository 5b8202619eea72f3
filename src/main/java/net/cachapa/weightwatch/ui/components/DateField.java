package net.cachapa.weightwatch.ui.components;

import com.sun.lwuit.Form;
import com.sun.lwuit.TextField;

import net.cachapa.weightwatch.util.MyDate;

/**
 * A date typed as day/month/year. Its owner is the form it sits on.
 */
public class DateField extends TextField {
	private long time;

	public DateField(Form owner) {
		setTime(System.currentTimeMillis());
	}

	public void setTime(long time) {
		MyDate date = new MyDate(time);
		this.time = date.getTime();
		setText(date.getDay() + "/" + date.getMonth() + "/" + date.getYear());
	}

	/** The typed day's midnight; the last valid date while the text is not one. */
	public long getTime() {
		try {
			String text = getText().trim();
			int first = text.indexOf('/'), second = text.indexOf('/', first + 1);
			MyDate date = new MyDate(Integer.parseInt(text.substring(0, first)),
					Integer.parseInt(text.substring(first + 1, second)), Integer.parseInt(text.substring(second + 1)));
			time = date.getTime();
		} catch (Exception e) {
		}
		return time;
	}
}
