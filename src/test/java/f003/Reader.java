package f003;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.TabbedPane;

import javax.microedition.midlet.MIDlet;

import support.Emu;

/** Drives 003_part (Slice, default package) as a reader does: the home form's tabs and lists. */
final class Reader {
    static final String HOME = " Slice Mobile ";
    static final String EXPIRED = "Your subscription has expired";

    static MIDlet slice;
    /** The first form the program showed. */
    static Form splash;

    private Reader() { }

    /** Boots the MIDlet and waits past the splash for the home form. */
    static Form boot() throws Exception {
        slice = Emu.boot("Slice");
        splash = Display.getInstance().getCurrent();
        Emu.waitFor(() -> HOME.equals(Display.getInstance().getCurrent().getTitle()), "the home form");
        return Emu.form();
    }

    static Form home() { return (Form) Emu.field(slice, "mainForm"); }

    /** Opens the tab (0 Headlines, 1 Plus!, 2 LiveScores) and picks the item of its list. */
    static void pick(int tab, String item) throws Exception {
        TabbedPane tabs = null;
        for (Component c : Emu.components()) if (c instanceof TabbedPane) tabs = (TabbedPane) c;
        Emu.focus(tabs.getComponentAt(0));
        while (tabs.getSelectedIndex() < tab) Emu.key(Emu.RIGHT);
        while (tabs.getSelectedIndex() > tab) Emu.key(Emu.LEFT);
        Emu.key(Emu.DOWN);
        List list = (List) Emu.form().getFocused();
        int at = list.size() - 1;
        while (at > 0 && !item.equals(list.getModel().getItemAt(at))) at--;
        while (list.getSelectedIndex() < at) Emu.key(Emu.DOWN);
        while (list.getSelectedIndex() > at) Emu.key(Emu.UP);
        Emu.key(Emu.FIRE);
    }

    /** Waits until a form or dialog with that title is on the screen, and returns it. */
    static Form await(String title) throws InterruptedException {
        Emu.waitFor(() -> title.equals(Display.getInstance().getCurrent().getTitle()), "'" + title + "'");
        return Emu.form();
    }

    /** The texts of the first list on the current form. */
    static java.util.List<String> rows() throws InterruptedException {
        for (Component c : Emu.components()) {
            if (c instanceof List) {
                java.util.List<String> rows = new java.util.ArrayList<String>();
                for (int i = 0; i < ((List) c).size(); i++) rows.add(String.valueOf(((List) c).getModel().getItemAt(i)));
                return rows;
            }
        }
        throw new AssertionError("no list on " + Emu.form().getTitle());
    }

    /** The text of the dialog on the screen; closes it with its one command. */
    static String dismiss(String title) throws Exception {
        Dialog d = (Dialog) await(title);
        String text = Emu.texts();
        Emu.key(Emu.SOFT_LEFT);
        return text;
    }

    static Container content() throws InterruptedException { return Emu.form().getContentPane(); }
}
