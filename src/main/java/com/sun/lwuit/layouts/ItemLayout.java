package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

/**
 * The layout of one entry of a list: the first component (the icon) on the left, the others as
 * rows of text one under the other on its right.
 */
public class ItemLayout extends Layout {
	public ItemLayout() {
	}

	public void layoutContainer(Container parent) {
		place(parent, true);
	}

	public Dimension getPreferredSize(Container parent) {
		return place(parent, false);
	}

	private Dimension place(Container parent, boolean set) {
		Style s = parent.getStyle();
		int left = s.getPadding(Component.LEFT), top = s.getPadding(Component.TOP);
		int right = parent.getLayoutWidth() - s.getPadding(Component.RIGHT);
		int iconW = 0, iconH = 0, y = top, w = 0;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponentAt(i);
			if (i == 0) {
				iconW = c.getPreferredW();
				iconH = c.getPreferredH();
				if (set) {
					c.setX(left);
					c.setY(top);
					c.setWidth(iconW);
					c.setHeight(iconH);
				}
				continue;
			}
			int cw = Math.min(c.getPreferredW(), Math.max(1, right - left - iconW));
			c.setWidth(cw);
			int ch = c.getPreferredH();
			if (set) {
				c.setX(left + iconW);
				c.setY(y);
				c.setHeight(ch);
			}
			y += ch;
			w = Math.max(w, cw);
		}
		return new Dimension(left + iconW + w + s.getPadding(Component.RIGHT), Math.max(top + iconH, y) + s.getPadding(Component.BOTTOM));
	}
}
