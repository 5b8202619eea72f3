package com.sun.lwuit;

/**
 * A text that wraps to the given width, shown over as many lines as it needs (at least the lines
 * given).
 */
public class TextLabel extends TextArea {
	public TextLabel(String text, int width) {
		this(text, width, 1);
	}

	public TextLabel(String text, int width, int lines) {
		super(text);
		setUIID("Label");
		setEditable(false);
		setFocusable(false);
		setRows(lines);
		setPreferredW(width);
	}
}
