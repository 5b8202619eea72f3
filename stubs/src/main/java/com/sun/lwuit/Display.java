/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * Shows the current form on a full-screen lcdui Canvas and runs one event thread for keys,
 * callSerially and blocking dialogs. UI calls from other threads are allowed; painting catches what
 * a concurrent change breaks and paints again.
 */
public final class Display {
    public static final int GAME_UP = Canvas.UP;
    public static final int GAME_DOWN = Canvas.DOWN;
    public static final int GAME_LEFT = Canvas.LEFT;
    public static final int GAME_RIGHT = Canvas.RIGHT;
    public static final int GAME_FIRE = Canvas.FIRE;

    private static Display instance;

    private MIDlet midlet;
    private Screen canvas;
    private volatile Form current;
    private final Vector queue = new Vector();
    private Thread edt;
    /** The native editor while a text is edited. */
    TextBox editBox;
    javax.microedition.lcdui.Command editOk;
    CommandListener editListener;

    private Display() { }

    /** Starts the toolkit for the MIDlet and shows its canvas. Call it before building forms; any other object is ignored. */
    public static void init(Object midlet) {
        // Callers also hand in a form or a container once the toolkit runs: nothing to start then.
        if (!(midlet instanceof MIDlet)) return;
        if (instance == null) instance = new Display();
        // Each start gets a new event thread: the emulator ends the one of the program that ran before
        // (the old one, if still waiting, leaves its loop)
        instance.edt = new Thread(new Runnable() {
            public void run() { instance.loop(null); }
        }, "EDT");
        instance.midlet = (MIDlet) midlet;
        instance.current = null;
        instance.canvas = null;
        instance.showCanvas();
        instance.edt.start();
        synchronized (instance.queue) {
            instance.queue.notifyAll();
        }
    }

    public static Display getInstance() { return instance; }

    public int getDisplayWidth() { return canvas.getWidth(); }

    public int getDisplayHeight() { return canvas.getHeight(); }

    public Form getCurrent() { return current; }

    public boolean isEdt() { return Thread.currentThread() == edt; }

    public boolean isTouchScreenDevice() { return canvas.hasPointerEvents(); }

    public boolean isTablet() { return false; }

    /** Whether a third soft key is used; the stand-in has two, so nothing changes. */
    public void setThirdSoftButton(boolean b) { }

    /** The MIDlet's application property, or the default when it has none. */
    public String getProperty(String key, String defaultValue) {
        String v = midlet.getAppProperty(key);
        return v == null ? defaultValue : v;
    }

    /** Hands the URL to the platform (browser, dialler, mail) through the MIDlet. */
    public void execute(String url) {
        try {
            midlet.platformRequest(url);
        } catch (javax.microedition.io.ConnectionNotFoundException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /** Ends the MIDlet. */
    public void exitApplication() { midlet.notifyDestroyed(); }

    /** Runs the code on the event thread after the events before it. */
    public void callSerially(Runnable r) {
        synchronized (queue) {
            queue.addElement(r);
            queue.notifyAll();
        }
    }

    /** The key code of the device for the game action. */
    int getKeyCode(int gameAction) { return canvas.getKeyCode(gameAction); }

    public int getGameAction(int keyCode) {
        try {
            return canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    void repaint() {
        // MicroEmulator 2.0.4's event dispatcher can throw here while it dispatches a paint from
        // another thread; the request is then made again.
        for (int i = 0; i < 3 && canvas != null; i++) {
            try {
                canvas.repaint();
                return;
            } catch (NullPointerException e) {
                Thread.yield();
            }
        }
    }

    void setCurrent(Form f) {
        if (editBox == null && javax.microedition.lcdui.Display.getDisplay(midlet).getCurrent() != canvas) showCanvas();
        current = f;
        f.shown();
        repaint();
    }

    /** Milliseconds between animation steps. */
    private static final int ANIMATION_STEP = 40;

    public void vibrate(int duration) { javax.microedition.lcdui.Display.getDisplay(midlet).vibrate(duration); }

    /** Runs events until the dialog is closed, or for ever when it is null. */
    private void loop(Dialog until) {
        while (true) {
            Runnable r = null;
            synchronized (queue) {
                if (queue.isEmpty() && (until == null ? Thread.currentThread() == edt : !until.disposed)) {
                    try {
                        queue.wait(ANIMATION_STEP);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (until != null ? until.disposed : Thread.currentThread() != edt) return;
                if (!queue.isEmpty()) {
                    r = (Runnable) queue.elementAt(0);
                    queue.removeElementAt(0);
                }
            }
            try {
                // With nothing queued, the form on the screen takes an animation step once it was painted.
                Form f = current;
                if (r != null) r.run();
                else if (f != null && f.painted) f.animateAll();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    Command showDialog(final Dialog d) {
        d.below = current;
        d.disposed = false;
        d.lastCommand = null;
        setCurrent(d);
        // CLDC's Timer(): the emulator's launcher replaces java.util.Timer with its own, which has no other.
        final java.util.Timer timer = d.timeout > 0 ? new java.util.Timer() : null;
        if (timer != null) {
            timer.schedule(new java.util.TimerTask() {
                public void run() {
                    d.dispose();
                }
            }, d.timeout);
        }
        if (isEdt()) {
            loop(d);
        } else {
            synchronized (queue) {
                while (!d.disposed) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }
        if (timer != null) timer.cancel();
        return d.lastCommand;
    }

    void disposeDialog(Dialog d) {
        synchronized (queue) {
            if (d.disposed) return;
            d.disposed = true;
            if (current == d) current = d.below;
            queue.notifyAll();
        }
        repaint();
    }

    /** Edits the text area's text in the native TextBox, then comes back to the form. */
    void editNatively(final TextArea area) {
        final TextBox box = new TextBox(null, area.getText(), Math.max(area.getMaxSize(), area.getText().length()), area.getConstraint());
        final javax.microedition.lcdui.Command ok = new javax.microedition.lcdui.Command("OK", javax.microedition.lcdui.Command.OK, 1);
        box.addCommand(ok);
        box.addCommand(new javax.microedition.lcdui.Command("Cancel", javax.microedition.lcdui.Command.CANCEL, 1));
        editListener = new CommandListener() {
            public void commandAction(final javax.microedition.lcdui.Command c, Displayable d) {
                editBox = null;
                showCanvas();
                callSerially(new Runnable() {
                    public void run() {
                        if (c == ok) area.edited(box.getString());
                    }
                });
            }
        };
        box.setCommandListener(editListener);
        editOk = ok;
        editBox = box;
        javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(box);
    }

    private void showCanvas() {
        if (canvas == null) canvas = new Screen();
        javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(canvas);
        repaint();
    }

    /** The lcdui canvas that shows the current form and hands the keys to the event thread. */
    private class Screen extends Canvas {
        Screen() { setFullScreenMode(true); }

        private boolean paintFailed;

        protected void paint(javax.microedition.lcdui.Graphics lg) {
            Graphics g = new Graphics(lg);
            g.setColor(0xffffff);
            g.fillRect(0, 0, getWidth(), getHeight());
            Form f = current;
            try {
                if (f instanceof Dialog && ((Dialog) f).below != null) {
                    ((Dialog) f).below.paintForm(g);
                    g.setClip(0, 0, getWidth(), getHeight());
                }
                if (f != null) f.paintForm(g);
                paintFailed = false;
            } catch (RuntimeException e) {
                // A change made meanwhile by another thread: paint once more; a second failure is a fault.
                if (paintFailed) e.printStackTrace();
                else repaint();
                paintFailed = !paintFailed;
            }
        }

        /** The form a key was pressed on: its release goes to no other, such as the one the press opened. */
        private Form pressedOn;
        /** Whether the key was pressed on an open command menu: all of it, to the release, is the menu's. */
        private boolean onMenu;

        protected void keyPressed(final int keyCode) {
            callSerially(new Runnable() {
                public void run() {
                    pressedOn = current;
                    onMenu = current != null && current.menuShowing;
                    if (onMenu) current.menuKey(keyCode);
                    else if (current != null) current.keyPressed(keyCode);
                }
            });
        }

        protected void keyReleased(final int keyCode) {
            callSerially(new Runnable() {
                public void run() {
                    if (current != null && current == pressedOn && !onMenu && !current.menuShowing) current.keyReleased(keyCode);
                }
            });
        }

        protected void keyRepeated(final int keyCode) {
            callSerially(new Runnable() {
                public void run() {
                    if (current == null || current.menuShowing != onMenu) return;
                    if (onMenu) current.menuKey(keyCode);
                    else current.keyRepeated(keyCode);
                }
            });
        }

        protected void sizeChanged(final int w, final int h) {
            callSerially(new Runnable() {
                public void run() {
                    if (current != null) current.sizeChanged(w, h);
                }
            });
            repaint();
        }

        protected void pointerPressed(final int x, final int y) {
            callSerially(new Runnable() {
                public void run() {
                    if (current != null) current.pointerPressed(x, y);
                }
            });
        }

        protected void pointerReleased(final int x, final int y) {
            callSerially(new Runnable() {
                public void run() {
                    if (current != null) current.pointerReleased(x, y);
                }
            });
        }

        protected void pointerDragged(final int x, final int y) {
            callSerially(new Runnable() {
                public void run() {
                    if (current != null) current.pointerDragged(x, y);
                }
            });
        }

    }
}
