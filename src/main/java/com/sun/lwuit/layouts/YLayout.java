/*
 * Stacks a container's children top to bottom inside its padding, each at its preferred width
 * capped to the inner width and at its preferred height; layoutContainer places them and
 * getPreferredSize measures them with the same walk.
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

/**
 * Places the components one under the other, each at its preferred width (at most the width
 * there is) and height.
 */
public class YLayout extends Layout {
	public YLayout() {
	}

	public void layoutContainer(Container parent) {
		place(parent, true);
	}

	public Dimension getPreferredSize(Container parent) {
		return place(parent, false);
	}

	private Dimension place(Container parent, boolean set) {
		Style s = parent.getStyle();
		int x = s.getPadding(Component.LEFT), y = s.getPadding(Component.TOP);
		int inner = parent.getLayoutWidth() - x - s.getPadding(Component.RIGHT);
		int w = 0;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponentAt(i);
			// Width is set even when only measuring, before the preferred sizes are read, so
			// measuring and laying out see the same widths.
			c.setWidth(inner);
			int cw = Math.min(c.getPreferredW(), inner);
			c.setWidth(cw);
			int ch = c.getPreferredH();
			if (set) {
				c.setX(x);
				c.setY(y);
				c.setHeight(ch);
			}
			y += ch;
			w = Math.max(w, cw);
		}
		return new Dimension(x + w + s.getPadding(Component.RIGHT), y + s.getPadding(Component.BOTTOM));
	}
}
