package support;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import stubs.server.StubServers;

/**
 * Boots a MIDlet in MicroEmulator's headless mode inside the test JVM and drives it as a user does:
 * keys on the LWUIT stand-in's canvas, soft keys and the command menu, the native editor for
 * text fields. Surefire gives each test class its own JVM, so each boots once.
 */
public final class Emu {
    /** MIDP key codes of the emulated device. */
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, CLEAR = -8;

    /** The URLs the program handed to platformRequest, in order. */
    public static final List<String> platformRequests = java.util.Collections.synchronizedList(new ArrayList<String>());

    private static MIDlet midlet;

    private Emu() { }

    /** Starts the stand-in servers and the MIDlet; returns when its first form is shown. */
    public static MIDlet boot(String midletClass) throws Exception {
        StubServers.start();
        Message.addListener((level, title, text, error) -> {
            String prefix = "MIDlet requests that the device handle the following URL: ";
            if (text != null && text.startsWith(prefix)) {
                platformRequests.add(text.substring(prefix.length()));
            }
        });
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", midletClass});
        waitFor(() -> Display.getInstance() != null && Display.getInstance().getCurrent() != null, "the first form");
        midlet = MIDletBridge.getCurrentMIDlet();
        idle();
        return midlet;
    }

    /** Whether the MIDlet booted last has ended. */
    public static boolean ended() { return MIDletBridge.getCurrentMIDlet() != midlet; }

    /** Waits until the event thread has handled everything queued so far. */
    public static void idle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Display.getInstance().callSerially(done::countDown);
        if (!done.await(20, TimeUnit.SECONDS)) throw new AssertionError("the event thread is stuck");
    }

    public static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** The form (or dialog) on the screen now. */
    public static Form form() throws InterruptedException {
        idle();
        return Display.getInstance().getCurrent();
    }

    /** Presses and releases a key. */
    public static void key(int keyCode) throws Exception {
        Object canvas = field(Display.getInstance(), "canvas");
        invoke(canvas, "keyPressed", keyCode);
        invoke(canvas, "keyReleased", keyCode);
        idle();
    }

    /** Chooses the command with that (untranslated) name, through its soft key or the menu. */
    public static void command(String name) throws Exception { command(name, SOFT_LEFT); }

    /** The same, choosing a row of the menu with that key (the left soft key or FIRE). */
    public static void command(String name, int choose) throws Exception {
        Form f = form();
        Object[] soft = (Object[]) invoke(f, "softCommands");
        for (int i = 0; i < 2; i++) {
            if (soft[i] != null && name.equals(soft[i].toString())) {
                key(i == 0 ? SOFT_LEFT : SOFT_RIGHT);
                return;
            }
        }
        if (soft[0] == null || !"Menu".equals(soft[0].toString())) throw new AssertionError("no command " + name + " on " + f.getTitle());
        List<?> items = (List<?>) invoke(f, "menuItems");
        int index = -1;
        for (int i = 0; i < items.size(); i++) if (name.equals(items.get(i).toString())) index = i;
        if (index < 0) throw new AssertionError("no command " + name + " in the menu of " + f.getTitle());
        key(SOFT_LEFT);
        for (int i = 0; i < index; i++) key(DOWN);
        key(choose);
    }

    /** Moves the focus to the component and presses FIRE on it. */
    public static void click(Component c) throws Exception {
        focus(c);
        key(FIRE);
    }

    public static void focus(Component c) throws Exception {
        Display.getInstance().callSerially(() -> c.getComponentForm().setFocused(c));
        idle();
    }

    /** Types the text into the field through the native editor, as a user does. */
    public static void type(TextArea field, String text) throws Exception {
        click(field);
        Display d = Display.getInstance();
        waitFor(() -> field(d, "editBox") != null, "the native editor");
        javax.microedition.lcdui.TextBox box = (javax.microedition.lcdui.TextBox) field(d, "editBox");
        box.setString(text);
        ((javax.microedition.lcdui.CommandListener) field(d, "editListener"))
                .commandAction((javax.microedition.lcdui.Command) field(d, "editOk"), box);
        idle();
    }

    /** All components of the current form, depth first. */
    public static List<Component> components() throws InterruptedException {
        List<Component> all = new ArrayList<Component>();
        collect(form().getContentPane(), all);
        return all;
    }

    private static void collect(Container c, List<Component> into) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponentAt(i);
            into.add(child);
            if (child instanceof Container) collect((Container) child, into);
        }
    }

    /** The first component of the type whose text contains the given text. */
    public static <T extends Component> T find(Class<T> type, String text) throws InterruptedException {
        for (Component c : components()) {
            if (type.isInstance(c) && text(c).contains(text)) return type.cast(c);
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing '" + text + "' on " + form().getTitle());
    }

    /** The text a label or text area holds, else "". */
    public static String text(Component c) {
        if (c instanceof Label) return String.valueOf(((Label) c).getText());
        if (c instanceof TextArea) return ((TextArea) c).getText();
        return "";
    }

    /** The title and every text on the current form, one per line. */
    public static String texts() throws InterruptedException {
        StringBuilder b = new StringBuilder(String.valueOf(form().getTitle()));
        for (Component c : components()) if (text(c).length() > 0) b.append('\n').append(text(c));
        return b.toString();
    }

    /** Whether the current form shows the text (for waiting on it as well as asserting it). */
    public static boolean shows(String text) {
        try {
            return texts().contains(text);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object field(Object o, String name) {
        try {
            for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getName().equals(name)) {
                        f.setAccessible(true);
                        return f.get(o);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        throw new IllegalArgumentException("no field " + name);
    }

    public static Object invoke(Object o, String name, Object... args) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(o, args);
                }
            }
        }
        throw new IllegalArgumentException("no method " + name);
    }
}
