/*
 * A preferences tab holding one language combo box. It preselects the saved language from the
 * application's list. When the user picks another, it applies the choice through
 * Application.setLocale, stores it in Preferences and shows a notice dialog.
 */
package net.cachapa.weightwatch.ui;

import com.sun.lwuit.ComboBox;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;

import java.util.Vector;

import net.cachapa.weightwatch.util.L;

public class LocalizationPreferencesContainer extends Container implements PreferencesContainer, ActionListener {
	private Application application;
	private String title;
	private Image icon;
	private ComboBox languageComboBox;

	public LocalizationPreferencesContainer(Application application) {
		this.application = application;

		setLayout(new BoxLayout(BoxLayout.Y_AXIS));

		title = L.l("pref_tab_localization");

		try {
			icon = Image.createImage("/localization.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String locale = application.weightWatch.getPreferences().getLanguage();

		addComponent(new Label("localization_language"));
		Vector availableLanguages = application.getAvailableLanguages();
		int index = availableLanguages.indexOf(locale);
		// A saved language missing from the list gives -1 from indexOf, so the first language is
		// shown instead.
		if (index < 0 || index >= availableLanguages.size()) {
			index = 0;
		}
		languageComboBox = new ComboBox(availableLanguages);
		languageComboBox.setSelectedIndex(index);
		languageComboBox.addActionListener(this);
		addComponent(languageComboBox);
	}

	public void show() {
	}
	
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		
		if (source == languageComboBox) {
			String locale = (String)languageComboBox.getSelectedItem();
			// The choice takes effect at once and is also saved to the preferences store, so the
			// next start loads it.
			Application.setLocale(locale);
			application.weightWatch.getPreferences().setLanguage(locale);
			Dialog.show("localization_changetitle", "localization_changemessage", "ok", "");
		}
	}

	public String getName() {
		return title;
	}

	public Image getIcon() {
		return icon;
	}
}
