package com.sun.lwuit;

/**
 * A one-line text field for free text, such as the search keyword.
 */
public class TextInput extends TextField {
	public TextInput() {
		super();
	}
}
