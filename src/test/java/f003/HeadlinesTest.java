/*
 * Boots once and runs three flows against the same home form. The last two flows return to it
 * through Home and a Yes confirmation, so the next test finds the home form again. Read is checked
 * only up to the expired-subscription refusal.
 */
package f003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Label;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Emu;

/** 003_part, Slice: start, headlines, the weather ticker, Read behind the gate. */
public class HeadlinesTest {

    @BeforeClass
    public static void boot() throws Exception {
        Reader.boot();
    }

    @Test
    public void splashThenHomeFormWithDateTabsAndCommands() throws Exception {
        // The logo label is the first component of the splash's content pane; its height of 150
        // includes the reflection.
        Label logo = (Label) Reader.splash.getContentPane().getComponentAt(0);
        assertEquals("Copyright Acme Software Co., 2010.", logo.getText());
        assertEquals("the logo and its reflection below", 150, logo.getIcon().getHeight());
        String date = (String) Emu.field(Reader.slice, "dateText");
        // Expects a day name, a day number, a three-letter month and a four-digit year.
        assertTrue(date, date.matches("(Sun|Mon|Tue|Wed|Thu|Fri|Sat), \\d+ [A-Z][a-z]{2} \\d{4}"));
        assertTrue(((Label) Emu.field(Reader.slice, "dateLabel")).getText().contains(date));
        // menuCommands is invoked by reflection, and its list fixes the order of the menu.
        assertEquals("[Exit, About, Help, Settings, Favorites]", Emu.invoke(Reader.home(), "menuCommands").toString());
        Reader.await(Reader.HOME);
        assertEquals(Arrays.asList("Local news", "World news", "Business", "Soccer"), Reader.rows());
    }

    @Test
    public void localAndWorldNewsListTheirHeadlinesAndReadIsRefused() throws Exception {
        Reader.pick(0, "Local news");
        Reader.await("Local news");
        assertEquals(Arrays.asList("Lagos ferry service adds evening trips", "Kano market reopens after repairs"), Reader.rows());
        Emu.command("Read");
        // Read is refused with the expired-subscription dialog, which is closed by its single soft
        // key.
        assertTrue(Reader.dismiss("Ooops!").contains(Reader.EXPIRED));
        Emu.command("Home");
        // Home asks for confirmation, and Yes returns to the home form.
        Emu.command("Yes");
        Reader.await(Reader.HOME);

        Reader.pick(0, "World news");
        Reader.await("World news");
        // The channel title and the image's title are dropped; each item keeps its own title.
        assertEquals(Arrays.asList("Climate talks close with new pledge", "Rail link opens between two capitals"), Reader.rows());
        Emu.command("Home");
        Emu.command("Yes");
    }

    @Test
    public void weatherTickerShowsTheDefaultCity() throws Exception {
        Reader.await(Reader.HOME);
        Reader.pick(0, "Business");
        Label date = (Label) Emu.field(Reader.slice, "dateLabel");
        // Waits for both the city text and the running ticker, since the label first shows only
        // the date.
        Emu.waitFor(() -> date.getText().contains("City: Lagos") && date.isTickerRunning(), "the weather ticker");
        // replace inserts the comma and two spaces between the temperature and the conditions, as
        // the label shows them.
        assertTrue(date.getText(), date.getText().contains("Sunrise: 6:52 am, Sunset: 6:49 pm  Weather - 31\u00b0CPartly".replace("CPartly", "C,  Partly")));
        assertTrue(date.getText(), date.getText().endsWith("Tommorrow: Fri 18 Dec 2026: 32\u00b0C,  Sunny-- -- --"));
        Reader.await("Business");
        Emu.command("Home");
        Emu.command("Yes");
    }
}
