/*
 * Two ordered tests in one program run: j14 boots, signs Gil up and visits Help and About, and j4
 * then reads the Home form that j14 returned to and exits. By name, j14 sorts before j4, so this
 * order holds.
 */
package f001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Component;
import com.sun.lwuit.Form;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import support.Emu;

/** 001_core, core.AppMIDlet: help and about, then the home grid and leaving through Exit, which stops the chat check. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeTest {

    @Test
    public void j14_helpThenAboutWithTheVersion() throws Exception {
        Core.boot();
        Core.signUpToHome("gil@mail.example", "Gil");
        Core.open("Help");
        Core.waitTitle("Help");
        assertTrue(Emu.texts(), Emu.texts().contains("social network"));
        Emu.command("About");
        Core.waitTitle("About");
        assertTrue(Emu.texts(), Emu.texts().contains("Version: 5.0"));
        Emu.command("Back");
        Core.waitHome();
    }

    @Test
    public void j4_homeShowsNineButtonsInAGridAndExitLeaves() throws Exception {
        Form home = Emu.form();
        int y = -1, rows = 0;
        // Counts a new row each time a button's y differs from the one before; nine visible
        // buttons in three rows is the grid being checked.
        for (int i = 0; i < 9; i++) {
            Component b = home.getComponentAt(i);
            assertTrue(b.getWidth() > 0 && b.getHeight() > 0);
            if (b.getY() != y) rows++;
            y = b.getY();
        }
        assertEquals(3, rows);
        Emu.command("Exit");
        Emu.waitFor(Emu::ended, "the program to end");
        // The 35 s limit leaves 5 s beyond that pause; the check scans every live thread's stack
        // for any core.ChatManager class.
        Core.until(() -> Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
                .noneMatch(f -> f.getClassName().startsWith("core.ChatManager")), "the chat check to stop", 35); // it ends after its current 30 s pause
    }
}
