/*
 * Boots the lock screen program once for the class; each test returns to the home page through
 * home() and then checks the menu, the text screens or the help screen.
 */
package f009;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Form;
import com.sun.lwuit.TextArea;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Emu;
import unnamed.HomePage;

/** 009_unnamed, unnamed.LockScreen: the menu, the five texts and Help. */
public class MenuAndTextsTest {

    @BeforeClass
    public static void boot() throws Exception {
        Emu.boot("unnamed.LockScreen");
    }

    private static Form home() throws Exception {
        Form f = Emu.form();
        // One Back is sent, which these tests rely on to reach the home page from the screen the
        // previous test left.
        if (!(f instanceof HomePage)) Emu.command("Back");
        return Emu.form();
    }

    @Test
    public void menuShowsTheFiveButtonsInOrderAndTheCommands() throws Exception {
        home();
        String texts = Emu.texts();
        String[] order = {"Emotional", "Hello", "Compliment", "Independence", "Girls And Boys"};
        // Each label must appear after the one before it in the joined texts, so the order on
        // screen is checked, not only that they are there.
        int at = -1;
        for (String s : order) {
            int i = texts.indexOf(s);
            assertTrue(s + " after the one before", i > at);
            at = i;
        }
        // A positive height means the ad label was laid out, not only added.
        assertTrue(Emu.find(com.sun.lwuit.Label.class, "Ad").getHeight() > 0);
    }

    @Test
    public void eachButtonOpensItsWholeReadOnlyTextAndBackReturns() throws Exception {
        // The second entry is the part of the title expected, since the last button's screen title
        // is only checked for 'Girls'.
        String[][] cases = {
            {"Emotional", "Emotional"}, {"Hello", "Hello"},
            {"Compliment", "Compliment"}, {"Independence", "Independence"}, {"Girls And Boys", "Girls"},
        };
        for (String[] c : cases) {
            home();
            Emu.click(Emu.find(Button.class, c[0]));
            Form f = Emu.form();
            assertTrue(f.getTitle(), f.getTitle().contains(c[1]));
            TextArea text = (TextArea) Emu.components().stream().filter(x -> x instanceof TextArea).findFirst().get();
            Emu.click(text);
            // A read-only text area opens no native editor when clicked, so the display's editBox
            // stays null.
            assertEquals("read-only: no editor opens", null, Emu.field(com.sun.lwuit.Display.getInstance(), "editBox"));
            assertTrue("whole text laid out", text.getHeight() >= text.getPreferredH());
            // Eight DOWN presses are taken as enough to scroll the text until its bottom edge is
            // inside the display.
            for (int i = 0; i < 8; i++) Emu.key(Emu.DOWN);
            assertTrue("scrolled to the end of the text",
                    text.getAbsoluteY() + text.getHeight() <= com.sun.lwuit.Display.getInstance().getDisplayHeight());
            Emu.command("Back");
            assertTrue(Emu.form() instanceof HomePage);
        }
    }

    @Test
    public void helpHandsItsLinksToThePlatformAndKeepsRunning() throws Exception {
        home();
        Emu.command("Help");
        assertEquals("Help/ About Us", Emu.form().getTitle());
        Emu.click(Emu.find(Button.class, "Support WebSite"));
        Emu.waitFor(() -> !Emu.platformRequests.isEmpty(), "the platform request");
        // The request must be the value of the help form's own SupportUrl field.
        assertEquals(Emu.field(Emu.form(), "SupportUrl"), Emu.platformRequests.get(0));
        // The host serves the request without asking the program to exit first, so it stays.
        assertFalse(Emu.ended());
        assertEquals("Help/ About Us", Emu.form().getTitle());
        Emu.command("Back");
        assertTrue(Emu.form() instanceof HomePage);
    }
}
