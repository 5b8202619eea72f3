package com.sun.lwuit.layouts;

/**
 * Places the components left to right at their preferred sizes, starting a new row when the
 * width is used up.
 */
public class FlowAutoLayout extends FlowLayout {
	public FlowAutoLayout() {
		super();
	}
}
