package f002;

import com.sun.lwuit.Component;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.TextField;

import org.microemu.MIDletBridge;

import stubs.server.StubServers;
import support.Emu;

/**
 * Drives 002_part's wdpremotestart: boots it behind its licence dialog, connects it to the
 * control-server stand-in (127.0.0.1 and the stand-in's port typed into the connect form) and taps
 * its components as a finger does.
 */
final class Remote {
    static final String MIDLET = "wdpremotestart";

    private Remote() { }

    /** Boots the program and waits for the licence dialog of the first start. */
    static Dialog bootToLicence() throws Exception {
        // The system class loader reads the JVM's own properties, which have no device locale.
        System.setProperty("microedition.locale", "en-US");
        Emu.boot(MIDLET);
        Emu.waitFor(() -> Display.getInstance().getCurrent() instanceof Dialog, "the licence dialog");
        return (Dialog) Emu.form();
    }

    /** Boots, accepts the licence and returns the connect form. */
    static Form bootAndAccept() throws Exception {
        bootToLicence();
        Emu.key(Emu.SOFT_LEFT);
        return Emu.form();
    }

    static Object app() { return MIDletBridge.getCurrentMIDlet(); }

    static Object field(String name) { return Emu.field(app(), name); }

    /** Types 127.0.0.1 and the port into the connect form and presses Connect. */
    static void connect(int port) throws Exception {
        Emu.type((TextField) field("txtip"), "127.0.0.1");
        Emu.type((TextField) field("txtport"), String.valueOf(port));
        Emu.click((Component) field("connect"));
    }

    /** Connects to the stand-in and waits until the loco list is loaded and the first loco chosen. */
    static Form connected() throws Exception {
        connect(StubServers.control().port());
        Emu.waitFor(() -> field("CurrentLoco") != null && field("myStartUp") == null, "the loco list");
        return Emu.form();
    }

    /** Presses and releases the pointer at x, y of the component (its own coordinates). */
    static void tap(Component c, int x, int y) throws Exception {
        Object canvas = Emu.field(Display.getInstance(), "canvas");
        Emu.invoke(canvas, "pointerPressed", c.getAbsoluteX() + x, c.getAbsoluteY() + y);
        Emu.invoke(canvas, "pointerReleased", c.getAbsoluteX() + x, c.getAbsoluteY() + y);
        Emu.idle();
    }

    /** Taps the middle of the component. */
    static void tap(Component c) throws Exception {
        tap(c, c.getWidth() / 2, c.getHeight() / 2);
    }

    /** Taps the program's field of that name. */
    static void tap(String name) throws Exception {
        tap((Component) field(name));
    }

    /** The current loco's field of that name. */
    static Object loco(String name) {
        return Emu.field(field("CurrentLoco"), name);
    }
}
