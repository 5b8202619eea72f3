package unnamed;

import com.sun.lwuit.Display;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: starts LWUIT and shows the menu.
 */
public class LockScreen extends MIDlet {

    protected void startApp() {
        Display.init(this);
        new HomePage(this).show();
    }

    protected void pauseApp() {
    }

    /** Ends the program; Help calls it after handing a link to the platform. */
    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
