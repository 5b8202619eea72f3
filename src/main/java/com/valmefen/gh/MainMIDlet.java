package com.valmefen.gh;

import com.sun.lwuit.Display;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that starts the program. Jangbeeshi builds every screen; its startApp sleeps behind
 * the splash screen and waits in dialogs, so it runs on a thread of its own, once.
 */
public class MainMIDlet extends MIDlet {
  private Jangbeeshi app;

  public void startApp() {
    // startApp is called again after a pause.
    if (app != null)
      return;
    Display.init(this);
    app = new Jangbeeshi();
    new Thread(new Runnable() {
        public void run() {
          app.startApp();
        }
      }).start();
  }

  public void pauseApp() {
    app.pauseApp();
  }

  public void destroyApp(boolean unconditional) {
    if (app != null)
      app.destroyApp(unconditional);
  }
}
