package core;

import com.sun.lwuit.Display;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet of this program: starts LWUIT and MainApp on the first startApp only, and hands the
 * other life-cycle calls on to MainApp.
 */
public class AppMIDlet extends MIDlet {

	MainApp app;

	protected void startApp() {
		if (app != null) {
			return;
		}
		Display.init(this);
		app = new MainApp();
		app.startApp(this);
	}

	protected void pauseApp() {
		if (app != null) {
			app.pauseApp();
		}
	}

	protected void destroyApp(boolean unconditional) {
		if (app != null) {
			app.destroyApp(unconditional);
		}
	}
}
