package com.sun.lwuit;

/**
 * The previous-picture button of a ScrollImages; the ScrollImages handles its presses.
 */
class h extends Button {
	h(ScrollImages images, Image icon) {
		super(icon);
	}
}
