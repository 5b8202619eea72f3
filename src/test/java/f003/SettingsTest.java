/*
 * Drives the settings screen through the emulator. The first test saves a theme and a city and
 * expects them to take effect at once: the home form restyles, the "settings" store holds both as
 * UTF strings, and a slice's date label names the city. Reopening the screen must then show the
 * same combo selections. The second test opens the subscription screen, sends the subscribe text
 * by SMS and expects the PIN refusal with nothing stored. Both tests share one program started in
 * the class setup, and each leaves with Back.
 */
package f003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.ComboBox;
import com.sun.lwuit.Component;
import com.sun.lwuit.Label;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import support.Emu;

/** 003_part, Slice: settings (and the weather of another city), a refused subscription. */
public class SettingsTest {

    /**
     * One boot serves the whole class, so both tests run against the same program state.
     */
    @BeforeClass
    public static void boot() throws Exception {
        Reader.boot();
    }

    /**
     * Goes from the home form to Settings and returns its combo boxes in component order. Callers
     * treat index 0 as the theme and index 1 as the city, as the first test's assertions show.
     */
    private static List<ComboBox> openSettings() throws Exception {
        Reader.await(Reader.HOME);
        Emu.command("Settings");
        Reader.await("Settings");
        List<ComboBox> boxes = new ArrayList<ComboBox>();
        for (Component c : Emu.components()) if (c instanceof ComboBox) boxes.add((ComboBox) c);
        return boxes;
    }

    private static void save(int theme, int city) throws Exception {
        List<ComboBox> boxes = openSettings();
        Emu.focus(boxes.get(0));
        boxes.get(0).setSelectedIndex(theme);
        boxes.get(1).setSelectedIndex(city);
        Emu.command("Save");
        // The helper waits for the confirmation and then the home form, so the caller sees the new
        // settings already applied.
        Reader.await("Settings saved");
        Reader.await(Reader.HOME);
    }

    @Test
    public void savedThemeAndCityApplyAtOnceAndComeBack() throws Exception {
        // Theme index 3 and city index 4 are the entries read back below as "green" and "Kano".
        save(3, 4);
        assertEquals("green", 0xdff3df, Reader.home().getStyle().getBgColor());
        RecordStore rs = RecordStore.openRecordStore("settings", false);
        // Reads the first record id of an unfiltered enumeration; the two readUTF calls below
        // expect the theme first, then the city.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(rs.enumerateRecords(null, null, false).nextRecordId())));
        assertEquals("green", in.readUTF());
        assertEquals("Kano", in.readUTF());
        Reader.pick(0, "Soccer");
        Label date = (Label) Emu.field(Reader.slice, "dateLabel");
        // The city must reach the weather text of the slice, not just the store.
        Emu.waitFor(() -> date.getText().contains("City: Kano"), "the weather of the new city");
        Reader.await("Soccer");
        Emu.command("Home");
        Emu.command("Yes");

        List<ComboBox> boxes = openSettings();
        assertEquals("green", boxes.get(0).getSelectedItem());
        assertEquals("Kano", boxes.get(1).getSelectedItem());
        Emu.command("Back");
        // Theme index 4 with city index 0 puts the theme back to "default", which the reopened
        // screen must show.
        save(4, 0);
        assertEquals("default", openSettings().get(0).getSelectedItem());
        Emu.command("Back");
    }

    @Test
    public void subscribeSendsTheTextAndIsRefused() throws Exception {
        openSettings();
        // Component 3 of the content is the expiry label; a null text means no subscription is
        // recorded yet.
        assertNull("no expiry date is stored", ((Label) Reader.content().getComponentAt(3)).getText());
        Emu.command("Subscribe");
        Reader.await("Subscription");
        Emu.command("Subscribe");
        assertTrue(Reader.dismiss("Invalid PIN").contains("The PIN you entered is invalid"));
        // The first sent message holds the SMS address, port and body produced by the subscribe
        // command.
        assertEquals("sms://+10000000000:5000: SUBSCRIBE ME PLS", Connection.SENT.get(0));
        assertEquals(0, RecordStore.openRecordStore("subscriptionInfo", true).getNumRecords());
        // After the refusal, the store has no record and the slice's expiryTime equals 100.
        assertEquals(100L, Emu.field(Reader.slice, "expiryTime"));
        Emu.command("Back");
        Emu.command("Back");
    }
}
