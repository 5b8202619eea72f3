/*
 * Checks three menu commands of the home form. Each test starts on the home form and ends on it
 * again, so they can run in any order on one boot.
 */
package f003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Emu;

/** 003_part, Slice: no favourites yet, help, about. */
public class MenusTest {

    @BeforeClass
    public static void boot() throws Exception {
        Reader.boot();
    }

    @Test
    public void favoritesSaysNoneAreSaved() throws Exception {
        Reader.await(Reader.HOME);
        Emu.command("Favorites");
        // With no saved headlines, Favorites opens only a dialog, so closing it leaves the home
        // form current.
        assertTrue(Reader.dismiss("Ooops!").contains("No saved headlines"));
        assertEquals(Reader.HOME, Emu.form().getTitle());
    }

    @Test
    public void helpShowsTheTextsAndThePhone() throws Exception {
        Reader.await(Reader.HOME);
        Emu.command("Help");
        Reader.await("Help");
        assertTrue(Emu.shows("Weather\nTo view weather information for another location go to 'Settings'"));
        // The phone line shows the microedition.platform property as the emulator reports it.
        assertTrue(Emu.shows("Phone: " + System.getProperty("microedition.platform")));
        Emu.command("Back");
        Reader.await(Reader.HOME);
    }

    @Test
    public void aboutShowsTheVersionAndContacts() throws Exception {
        Reader.await(Reader.HOME);
        Emu.command("About");
        Reader.await("About");
        assertTrue(Emu.texts(), Emu.shows("  2.0.1\nAcme Software Co.\ncontact@acme.example\n(+000) 5550100, 5550101"));
        Emu.command("Back");
        Reader.await(Reader.HOME);
    }
}
