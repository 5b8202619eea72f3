/*
 * Runs every test against one booted and connected program, set up once for the class, so each
 * test inherits whatever loco, tab, speed and power state earlier tests left. The helpers choose,
 * power and waitIstG put that shared state into a known shape before a test relies on it. Values
 * the program sets itself, such as SollG, are asserted at once after a key or tap. Values that
 * follow the server's replies, such as IstG, StopGoState or the function strings, are polled with
 * Emu.waitFor.
 */
package f002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Component;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.TextField;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Emu;

/**
 * 002_part, wdpremotestart, driving on one connection to the control-server stand-in: the handshake,
 * choosing locos, speed by keys, slider and speedometer, reverse, stop, functions of both decoders,
 * track power and the feedback modules.
 */
public class DriveTest {

    /**
     * Runs once for the whole class, so all tests share this boot and connection; Remote.connected
     * returns only after the loco list is loaded and a current loco is set.
     */
    @BeforeClass
    public static void connect() throws Exception {
        Remote.bootAndAccept();
        Remote.connected();
    }

    /** Shows the loco tab with the loco of that id, stepping with the DOWN key. */
    private static void choose(int id) throws Exception {
        // Switches to tab 0 only when another tab is current, since an earlier test may have left
        // the feedback tab open.
        if ((Integer) Remote.field("CurrentTab") != 0) Remote.tap("LokCmd");
        // The loop is capped at three DOWN presses, matching the three locos of the handshake, so
        // an id that is never reached ends in the assertion below instead of looping forever.
        for (int i = 0; !Remote.loco("ID").equals(id) && i < 3; i++) Emu.key(Emu.DOWN);
        assertEquals(id, Remote.loco("ID"));
    }

    private static void power(boolean on) throws Exception {
        // StopGo toggles the power, so it is tapped only when the state differs from the wanted
        // one; the wait then covers the round trip to the server.
        if (!Remote.field("StopGoState").equals(on)) Remote.tap("StopGo");
        Emu.waitFor(() -> Remote.field("StopGoState").equals(on), "the power state");
    }

    /** Waits until the server reports the actual speed step of the current loco. */
    private static void waitIstG(int g) throws Exception {
        // The message string is built once, before waiting starts, so on a timeout it reports IstG
        // as it was at the start, not its last value.
        Emu.waitFor(() -> Remote.loco("IstG").equals(g), "actual speed " + g + ", is " + Remote.loco("IstG"));
    }

    @Test
    public void handshakeLoadsTheLocosTheirDataAndThePowerState() throws Exception {
        Vector<?> locos = (Vector<?>) Remote.field("LokList");
        assertEquals(3, locos.size());
        // The descriptions arrive after the list itself, hence the wait on the first element
        // instead of an assertion.
        Emu.waitFor(() -> "Steam loco".equals(Emu.field(locos.elementAt(0), "Beschreibung")), "the descriptions");
        choose(3);
        assertTrue(Emu.texts(), Emu.shows("BR 50 (3)"));
        // Checked with loco 3 chosen; this dial maximum of 100 is what the speedometer test's 50
        // km/h tap is measured against.
        assertEquals(100, Emu.field(Remote.field("tacho"), "TachoMax"));
    }

    @Test
    public void menuKeysMoveNoLocoAndOpenNoPicker() throws Exception {
        choose(3);
        // Kept to compare by identity after the menu closes: the same form object means FIRE went
        // to the menu and did not open the loco picker.
        com.sun.lwuit.Form main = Emu.form();
        Emu.command("Settings", Emu.FIRE);
        assertEquals("DOWN in the menu changed the loco", 3, Remote.loco("ID"));
        Emu.command("Ok");
        assertTrue("FIRE in the menu opened the picker", Emu.form() == main);
    }

    @Test
    public void locoChosenByPickerKeysAndSearch() throws Exception {
        choose(3);
        Remote.tap("LokAuswahl");
        assertTrue(Emu.form() instanceof Dialog);
        // In the picker, one DOWN moves from loco 3 to loco 7, and Ok applies the choice.
        Emu.key(Emu.DOWN);
        Emu.command("Ok");
        assertEquals(7, Remote.loco("ID"));
        // Loco 7 shows the FDF buttons of its second decoder, while loco 12 hides them.
        assertTrue("second decoder's buttons", ((Component[]) Remote.field("FDF"))[0].isVisible());
        Emu.key(Emu.UP);
        Emu.key(Emu.UP);
        // From 7, the first UP goes to 3 and the second wraps round to 12, the last entry.
        assertEquals("UP wraps to the last loco", 12, Remote.loco("ID"));
        assertFalse(((Component[]) Remote.field("FDF"))[0].isVisible());
        Emu.command("Search");
        // The search field is the first TextField on the dialog; typing V 1 narrows the list so
        // that V 100 (7) shows.
        Emu.type((TextField) Emu.components().stream().filter(c -> c instanceof TextField).findFirst().get(), "V 1");
        assertTrue(Emu.texts(), Emu.shows("V 100 (7)"));
        Emu.command("Ok");
        assertEquals(7, Remote.loco("ID"));
        Remote.tap("LokAuswahl");
        Emu.command("Ok");
        assertEquals("Ok without a move keeps the loco", 7, Remote.loco("ID"));
    }

    @Test
    public void speedSetByKeysSliderAndSpeedometer() throws Exception {
        choose(3);
        power(true);
        Emu.key(Emu.RIGHT);
        Emu.key(Emu.RIGHT);
        // 50 after two RIGHT presses means 25 per press, starting from a standstill.
        assertEquals(50, Remote.loco("SollG"));
        waitIstG(50);
        Component slider = (Component) Remote.field("Tracker");
        // The middle of the slider gives SollG 500, so the slider spans about 0 to 1000.
        Remote.tap(slider, slider.getWidth() / 2, slider.getHeight() / 2);
        assertEquals(500, Remote.loco("SollG"));
        waitIstG(500);
        Component tacho = (Component) Remote.field("tacho");
        // A tap 2 pixels below the top centre of the dial hits the middle of its scale; the 1.0
        // tolerance absorbs pixel rounding.
        Remote.tap(tacho, tacho.getWidth() / 2, 2);
        assertEquals("half of the 100 km/h dial", 50.0, (Double) Remote.loco("SollV"), 1.0);
        // The expected step is read back after the tap, because the dial sets SollV and the
        // program derives SollG from it.
        waitIstG((Integer) Remote.loco("SollG"));
    }

    @Test
    public void reverseStopsAndTurnsTheLoco() throws Exception {
        choose(3);
        power(true);
        Emu.key(Emu.RIGHT);
        waitIstG(25);
        Remote.tap("Richtung");
        // The tap sets SollG to 0 and LokRichtung to false at once, before the server has reported
        // the stop.
        assertEquals(0, Remote.loco("SollG"));
        assertEquals(false, Remote.loco("LokRichtung"));
        waitIstG(0);
        // The star key turns the loco back; unlike the tap, its effect is polled.
        Emu.key('*');
        Emu.waitFor(() -> Remote.loco("LokRichtung").equals(true), "forward again");
    }

    @Test
    public void stopHaltsTheLoco() throws Exception {
        choose(3);
        power(true);
        Emu.key(Emu.RIGHT);
        waitIstG(25);
        Remote.tap("Halt");
        assertEquals(0, Remote.loco("SollG"));
        waitIstG(0);
    }

    @Test
    public void functionsOfBothDecodersToggle() throws Exception {
        choose(7);
        Component[] lokF = (Component[]) Remote.field("LokF"), fdF = (Component[]) Remote.field("FDF");
        // Waits until the first function button has its imgOn icon before tapping any of them.
        Emu.waitFor(() -> Emu.field(lokF[0], "imgOn") != null, "the function icons");
        Remote.tap(lokF[1]);
        // Each function state is a string, "1" for on and "0" for off, at the function's index.
        Emu.waitFor(() -> "1".equals(((String[]) Remote.loco("LokFunktionen"))[1]), "f1 on");
        // Digit key 2 toggles function 2, like tapping its button.
        Emu.key('2');
        Emu.waitFor(() -> "1".equals(((String[]) Remote.loco("LokFunktionen"))[2]), "f2 on");
        Remote.tap(fdF[0]);
        Emu.waitFor(() -> "1".equals(((String[]) Remote.loco("FDFunktionen"))[0]), "second decoder's f0 on");
        Remote.tap(lokF[1]);
        Emu.waitFor(() -> "0".equals(((String[]) Remote.loco("LokFunktionen"))[1]), "f1 off");
        // Toggling f1 of the first decoder leaves the second decoder's f0 button on.
        assertEquals(true, Emu.field(fdF[0], "onOff"));
    }

    @Test
    public void trackPowerSwitchesOnTheServersWord() throws Exception {
        // Starting from power off means the StopGo tap must switch it on; key code -10 then
        // switches it off, and each state is checked only once it changes.
        power(false);
        Remote.tap("StopGo");
        Emu.waitFor(() -> Remote.field("StopGoState").equals(true), "power on");
        Emu.key(-10);
        Emu.waitFor(() -> Remote.field("StopGoState").equals(false), "power off");
    }

    @Test
    public void feedbackModulesPaged() throws Exception {
        choose(3);
        Object rmk = Remote.field("RMKs");
        Remote.tap("RMKCmd");
        assertEquals(2, Remote.field("CurrentTab"));
        // The first slot of page 1 must show RMKReal 5 and RMKWDP 4 before paging starts.
        Emu.waitFor(() -> ((int[]) Emu.field(rmk, "RMKReal"))[0] == 5 && ((int[]) Emu.field(rmk, "RMKWDP"))[0] == 4, "module 1");
        // RMKVor pages forward by eight modules, from 1 to 9, and LEFT pages back to 1.
        Remote.tap("RMKVor");
        assertEquals(9, Emu.field(rmk, "StartModul"));
        Emu.key(Emu.LEFT);
        assertEquals(1, Emu.field(rmk, "StartModul"));
        Emu.command("Search");
        Emu.type((TextField) Emu.components().stream().filter(c -> c instanceof TextField).findFirst().get(), "17");
        Emu.command("Ok");
        // A search for contact 17 starts the page at the module that holds it.
        assertEquals("contact 17 is on module 3", 3, Emu.field(rmk, "StartModul"));
        Emu.waitFor(() -> ((int[]) Emu.field(rmk, "RMKWDP"))[0] == 1, "module 3");
        // The hash key returns to the loco tab, and a loco is still current there.
        Emu.key('#');
        assertEquals(0, Remote.field("CurrentTab"));
        assertNotNull(Remote.field("CurrentLoco"));
    }
}
