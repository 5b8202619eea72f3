/*
 * Changes three settings, quits, and relaunches the program in the same emulator, all once in the
 * class setup. Both tests then check the relaunched instance. The relaunch keeps the emulator's
 * in-memory record stores, so a value survives only if the program stored it before ending. The
 * second test reconnects and uses the solenoid tab that the SD mode setting brings.
 */
package f002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.TextField;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Emu;

/**
 * 002_part, wdpremotestart: settings changed, kept by quitting and back after the
 * restart; the solenoid tab that "SD mode" brings after that restart, an accessory switched and
 * a locked one refused.
 */
public class RestartTest {

    @BeforeClass
    public static void changeSettingsQuitAndRestart() throws Exception {
        Remote.bootAndAccept();
        Remote.connected();
        Emu.command("Settings");
        // Each button toggles one setting; after the restart they read back as LokSort 3, vibraOn
        // true and MaEnabled true.
        Emu.click(Emu.find(Button.class, "By address"));
        Emu.click(Emu.find(Button.class, "Vibration"));
        Emu.click(Emu.find(Button.class, "SD mode"));
        Emu.command("Ok");
        Emu.command("Quit");
        // The relaunch starts only after the first instance has ended.
        Emu.waitFor(Emu::ended, "the program to end");
        // The emulator starts the MIDlet again, with the record stores it kept in memory.
        java.lang.reflect.Field instance = org.microemu.app.Common.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((org.microemu.app.Common) instance.get(null)).initMIDlet(true);
        // connectform is checked for null first, since the new instance may not have built it when
        // polling starts.
        Emu.waitFor(() -> Remote.field("connectform") != null && com.sun.lwuit.Display.getInstance().getCurrent() == Remote.field("connectform"), "the connect form");
    }

    @Test
    public void settingsAreKeptAfterQuitting() throws Exception {
        // The address typed before quitting is shown again in the connect form.
        assertEquals("127.0.0.1", ((TextField) Remote.field("txtip")).getText());
        assertEquals(3, Remote.field("LokSort"));
        assertEquals(true, Remote.field("vibraOn"));
        assertEquals(true, Remote.field("MaEnabled"));
    }

    @Test
    public void solenoidSwitchedAndLockedOneRefused() throws Exception {
        Remote.connected();
        Remote.tap("MaCmd");
        Vector<?> items = (Vector<?>) Remote.field("KeyBList");
        assertEquals("sorted by name", "Turnout 1", Emu.invoke(items.elementAt(1), "getZeile1"));
        Emu.focus((Component) Remote.field("keybListView"));
        // With the list focused, DOWN selects the second row, Turnout 1, which MaSwitch then
        // switches to state 1.
        Emu.key(Emu.DOWN);
        Remote.tap("MaSwitch");
        Emu.waitFor(() -> Emu.field(items.elementAt(1), "StAkt").equals(1), "the new state");
        // The next row is locked by an active route, so the switch is refused with a dialog and
        // its StAkt stays 0.
        Emu.key(Emu.DOWN);
        Remote.tap("MaSwitch");
        Emu.waitFor(() -> Emu.shows("Solenoid within active route"), "the lock warning");
        assertTrue(Emu.form() instanceof Dialog);
        Emu.command("OK");
        assertEquals(0, Emu.field(items.elementAt(2), "StAkt"));
    }
}
