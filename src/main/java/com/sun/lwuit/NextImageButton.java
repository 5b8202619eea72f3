package com.sun.lwuit;

/**
 * The next-picture button of a ScrollImages; the ScrollImages handles its presses.
 */
class NextImageButton extends Button {
	NextImageButton(ScrollImages images, Image icon) {
		super(icon);
	}
}
