package com.sun.lwuit;

/**
 * The next-picture button of a ScrollImages; the ScrollImages handles its presses.
 */
class g extends Button {
	g(ScrollImages images, Image icon) {
		super(icon);
	}
}
