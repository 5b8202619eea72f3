package com.sun.lwuit;

/**
 * A one-line field for a number, such as a page or a price. It is not a TextInput: the query
 * builder checks numbers apart from free text.
 */
public class TextNumber extends TextField {
	public TextNumber() {
		super();
		setConstraint(NUMERIC);
	}

	/** Whether the field takes input. */
	public void setOnInput(boolean onInput) {
		setEditable(onInput);
	}

	/** The most digits the field takes. */
	public void setNumCount(int count) {
		setMaxSize(count);
	}
}
