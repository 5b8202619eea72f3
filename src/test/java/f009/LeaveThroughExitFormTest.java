/*
 * Walks the Exit form's two ways out: Back returns to the home page, and Exit ends the program.
 */
package f009;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;

import org.junit.Test;

import support.Emu;
import unnamed.HomePage;

/** 009_unnamed, unnamed.LockScreen: Exit on a text screen opens the Exit form, whose Exit ends the program. */
public class LeaveThroughExitFormTest {

    @Test
    public void exitFormGoesBackOrEndsTheProgram() throws Exception {
        Emu.boot("unnamed.LockScreen");
        Emu.click(Emu.find(Button.class, "Hello"));
        Emu.command("Exit");
        assertEquals("Exit", Emu.form().getTitle());
        Emu.command("Back");
        assertTrue(Emu.form() instanceof HomePage);
        Emu.click(Emu.find(Button.class, "Compliment"));
        // The first Exit, on the text screen, only opens the Exit form, so the program still runs;
        // the second is that form's own Exit.
        Emu.command("Exit");
        assertFalse(Emu.ended());
        Emu.command("Exit");
        Emu.waitFor(Emu::ended, "the program to end");
    }
}
