package f006;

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

import org.microemu.cldc.sms.Connection;

import support.Emu;

/** Drives 006_valmefen (com.valmefen.gh.MainMIDlet) as a user does. */
final class App {
    private App() { }

    static void boot() throws Exception {
        Emu.boot("com.valmefen.gh.MainMIDlet");
        waitFor("First Name *");
    }

    /** Waits until a form (not a dialog) showing the text is on the screen. */
    static void waitFor(String text) throws InterruptedException {
        Emu.waitFor(() -> !(Display.getInstance().getCurrent() instanceof Dialog) && Emu.shows(text), "a form showing " + text);
    }

    static void waitMenu() throws InterruptedException {
        Emu.waitFor(() -> {
            Form f = Display.getInstance().getCurrent();
            return f != null && !(f instanceof Dialog) && f.getComponentCount() == 1 && Emu.shows("Poll Stations");
        }, "the main menu");
    }

    /** Waits for a dialog, closes it with the command and returns its text. */
    static String answer(String command) throws Exception {
        Emu.waitFor(() -> Display.getInstance().getCurrent() instanceof Dialog, "a dialog");
        Container c = Emu.form().getContentPane();
        String text = ((TextArea) c.getComponentAt(0)).getText();
        Emu.command(command);
        return text;
    }

    static List<TextField> fields() throws Exception {
        List<TextField> r = new ArrayList<TextField>();
        for (Component c : Emu.components()) if (c instanceof TextField) r.add((TextField) c);
        return r;
    }

    /** Fills the profile's five starred fields (first, last, station, code, location) and chooses Update. */
    static void update(String... values) throws Exception {
        List<TextField> f = fields();
        for (int i = 0; i < values.length; i++) Emu.type(f.get(i), values[i]);
        Emu.command("Update");
    }

    /** Registers, confirming, and returns to the menu. */
    static void register(String... values) throws Exception {
        update(values);
        answer("Yes");
        answer("OK");
        waitMenu();
    }

    static void open(String button) throws Exception {
        Emu.click(Emu.find(Button.class, button));
    }

    /** The SMS sent after the first n, as "recipient: text". */
    static List<String> sentAfter(int n) {
        synchronized (Connection.SENT) {
            return new ArrayList<String>(Connection.SENT.subList(n, Connection.SENT.size()));
        }
    }
}
