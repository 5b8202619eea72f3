package net.cachapa.weightwatch.ui;

import com.sun.lwuit.Image;

/**
 * A section of the preferences screen.
 */
public interface PreferencesContainer {
	/** Called each time the preferences screen shows. */
	void show();

	String getName();

	Image getIcon();
}
