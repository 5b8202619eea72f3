package com.sun.lwuit;

/**
 * The previous-picture button of a ScrollImages; the ScrollImages handles its presses.
 */
class PrevImageButton extends Button {
	PrevImageButton(ScrollImages images, Image icon) {
		super(icon);
	}
}
