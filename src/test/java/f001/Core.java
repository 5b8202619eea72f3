package f001;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;

import java.util.ArrayList;
import java.util.List;

import support.Emu;

/** Drives 001_core (core.AppMIDlet) through support.Emu: waits for its screens and dialogs, fills its forms. */
final class Core {
    private Core() { }

    static void boot() throws Exception {
        System.setProperty("supports.video.capture", "true");
        Emu.boot("core.AppMIDlet");
        waitTitle("Join");
    }

    /** Fills the sign-up form (the first screen) and sends it. */
    static void signUp(String email, String password, String name, String year) throws Exception {
        List<TextField> f = fields();
        Emu.type(f.get(0), email);
        Emu.type(f.get(1), password);
        Emu.type(f.get(2), name);
        Emu.type(f.get(3), year);
        Emu.command("Signup");
    }

    /** Signs up through the first screen and waits for Home. */
    static void signUpToHome(String email, String name) throws Exception {
        signUp(email, "pw1", name, "1990");
        waitHome();
    }

    static List<TextField> fields() throws Exception {
        List<TextField> r = new ArrayList<TextField>();
        for (Component c : Emu.components()) if (c instanceof TextField) r.add((TextField) c);
        return r;
    }

    /** Waits until a form (not a dialog) whose title starts with the text is on the screen. */
    static void waitTitle(String title) throws Exception {
        until(() -> {
            Form f = Display.getInstance().getCurrent();
            return f != null && !(f instanceof Dialog) && String.valueOf(f.getTitle()).startsWith(title);
        }, "the screen " + title);
    }

    static void waitHome() throws Exception {
        until(() -> {
            Form f = Display.getInstance().getCurrent();
            return f != null && !(f instanceof Dialog) && f.getComponentCount() == 9;
        }, "Home");
    }

    /**
     * Waits for Home after a start with stored credentials and for the automatic login's reply:
     * Home shows before the login is sent, and a request sent before its reply has no session.
     */
    static void waitLoggedIn() throws Exception {
        waitHome();
        Object auth = Emu.field(Emu.field(org.microemu.MIDletBridge.getCurrentMIDlet(), "app"), "_authManager");
        until(() -> Boolean.TRUE.equals(Emu.field(auth, "_loggedIn")), "the automatic login");
    }

    /** Waits for the message dialog and returns its text. */
    static String message() throws Exception { return message(20); }

    static String message(int seconds) throws Exception {
        until(() -> Display.getInstance().getCurrent() instanceof Dialog && messageArea() != null, "a message", seconds);
        return messageArea().getText();
    }

    private static TextArea messageArea() {
        Container c = Display.getInstance().getCurrent().getContentPane();
        for (int i = 0; i < c.getComponentCount(); i++) if (c.getComponentAt(i) instanceof TextArea) return (TextArea) c.getComponentAt(i);
        return null;
    }

    /** Closes the message dialog with its OK button and returns its text. */
    static String ok() throws Exception {
        String text = message();
        Emu.click(Emu.find(Button.class, "OK"));
        return text;
    }

    /**
     * Leaves through Home's Exit and starts the program again in the same emulator, as a user does
     * from the launcher; a new process would not keep the old session, so its cookie is dropped.
     */
    static void restart() throws Exception {
        Emu.command("Exit");
        Emu.waitFor(Emu::ended, "the program to end");
        java.lang.reflect.Field cookie = framework.Network.class.getDeclaredField("cookie");
        cookie.setAccessible(true);
        cookie.set(null, null);
        Object first = org.microemu.MIDletBridge.getCurrentMIDlet();
        ((org.microemu.app.Common) org.microemu.MIDletBridge.getMicroEmulator()).initMIDlet(true);
        Emu.waitFor(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != first
                && Display.getInstance().getCurrent() != null, "the program to start again");
    }

    /** The items of the list on the current form, as shown (name, then any extra line). */
    static List<String> items() throws Exception {
        List<String> r = new ArrayList<String>();
        for (Component c : Emu.components()) {
            if (c instanceof com.sun.lwuit.List) {
                com.sun.lwuit.List l = (com.sun.lwuit.List) c;
                for (int i = 0; i < l.size(); i++) r.add(String.valueOf(l.getModel().getItemAt(i)).replace(";extra;", " / "));
            }
        }
        return r;
    }

    /** Moves the selection of the list on the current form to the first item starting with the text. */
    static void select(String item) throws Exception {
        com.sun.lwuit.List list = null;
        for (Component c : Emu.components()) if (c instanceof com.sun.lwuit.List) list = (com.sun.lwuit.List) c;
        Emu.focus(list);
        for (int i = 0; i < list.size() && !String.valueOf(list.getSelectedItem()).startsWith(item); i++) Emu.key(Emu.DOWN);
        if (!String.valueOf(list.getSelectedItem()).startsWith(item)) throw new AssertionError("no item " + item + " in " + items());
    }

    interface Check { boolean ok() throws Exception; }

    /** Waits until the check holds. */
    static void until(Check check, String what) throws Exception { until(check, what, 20); }

    static void until(Check check, String what, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            try {
                if (check.ok()) break;
            } catch (Exception e) {
                // not yet
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + ", showing: " + Emu.texts());
            Thread.sleep(50);
        }
        Emu.idle();
    }

    /** Presses the Home button with this text. */
    static void open(String button) throws Exception {
        Emu.click(Emu.find(Button.class, button));
    }
}
