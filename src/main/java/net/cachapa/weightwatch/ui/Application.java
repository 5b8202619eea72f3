package net.cachapa.weightwatch.ui;

import com.sun.lwuit.Display;
import com.sun.lwuit.plaf.UIManager;
import com.sun.lwuit.util.Resources;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import net.cachapa.weightwatch.WeightWatch;

/**
 * The MIDlet. Screens by number: 1 the main form, 2 weight entry, 3 quit, 4 preferences.
 */
public class Application extends MIDlet {
	public WeightWatch weightWatch;

	private MainForm mainForm;

	public void startApp() {
		if (mainForm != null)
			return;
		// First, since the chart classes build their font when they load
		Display.init(this);
		weightWatch = new WeightWatch();
		setLocale(weightWatch.getPreferences().getLanguage());
		mainForm = new MainForm(this);
		mainForm.show();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public void showScreen(int screen) {
		switch (screen) {
		case 1:
			mainForm.show();
			break;
		case 2:
			new InsertForm(this).show();
			break;
		case 3:
			notifyDestroyed();
			break;
		case 4:
			new PreferencesForm(this).show();
			break;
		}
	}

	/** The locale codes that /weightwatch.res holds a bundle for. */
	public Vector getAvailableLanguages() {
		Vector languages = new Vector();
		languages.addElement("en-uk");
		languages.addElement("es-es");
		return languages;
	}

	/** Installs the bundle of that locale, which every key shown or passed to L is looked up in. */
	public static void setLocale(String locale) {
		try {
			UIManager.getInstance().setResourceBundle(Resources.open("/weightwatch.res").getL10N("weightwatch", locale));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
