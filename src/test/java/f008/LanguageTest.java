/*
 * Switches the language in the preferences and checks the texts change at once, then quits and
 * starts the MIDlet again in the same emulator to see the stored choice applied at the new start.
 */
package f008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.ComboBox;
import com.sun.lwuit.Display;
import com.sun.lwuit.plaf.UIManager;

import net.cachapa.weightwatch.ui.Application;
import net.cachapa.weightwatch.ui.MainForm;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import support.Emu;

/** 008_weightwatch, net.cachapa.weightwatch.ui.Application: choosing the language, kept for the next start. */
public class LanguageTest {

    @Test
    public void chosenLanguageShowsAndIsAppliedAtTheNextStart() throws Exception {
        Application app = (Application) Emu.boot("net.cachapa.weightwatch.ui.Application");
        Emu.command("preferences");
        assertEquals("Height (m)", shown("pref_height"));
        // An empty search text matches any component, so this opens the first ComboBox on the
        // form; DOWN and FIRE then pick the row after the current one.
        Emu.click(Emu.find(ComboBox.class, ""));
        Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        assertTrue(Emu.texts(), Emu.texts().contains("El idioma nuevo se aplica del todo al reiniciar."));
        Emu.command("ok");
        assertEquals("es-es", app.weightWatch.getPreferences().getLanguage());
        assertEquals("Altura (m)", shown("pref_height"));

        Emu.command("back");
        Emu.command("quit");
        Emu.waitFor(Emu::ended, "the program to end");
        // Started again in the same emulator, which keeps its record stores; the toolkit forgets the bundle
        UIManager.getInstance().setResourceBundle(null);
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // The new start is told apart from the old one by instance, since both are Application
        // objects.
        Emu.waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Application && MIDletBridge.getCurrentMIDlet() != app, "the new start");
        Emu.waitFor(() -> Display.getInstance().getCurrent() != null, "the main form");
        assertTrue(Emu.form() instanceof MainForm);
        // 'quit' showing as 'Salir' means the language was read back from storage, because the
        // resource bundle was cleared before the restart.
        assertEquals("Salir", shown("quit"));
    }

    /** A key as the screen shows it. */
    private static String shown(String key) { return UIManager.getInstance().localize(key, key); }
}
