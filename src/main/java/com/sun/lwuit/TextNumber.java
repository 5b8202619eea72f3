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

	/**
	 * Whether the field starts in its editor. Every caller is a page-jump field that the user must
	 * type into, and passes false: the field starts outside its editor, as every field does here.
	 */
	public void setOnInput(boolean onInput) {
	}

	/** The most digits the field takes. */
	public void setNumCount(int count) {
		setMaxSize(count);
	}
}
