/*
 * Opens the Plus! tab for two list views and three property searches. The search helper fills the
 * form by the position of its inputs among the text fields and combo boxes: location, purpose,
 * type, then budget. Each test ends back at the home form, through Home and Yes or through Cancel.
 */
package f003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.ComboBox;
import com.sun.lwuit.Component;
import com.sun.lwuit.TextField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Emu;

/** 003_part, Slice: the Plus! lists and the property search, Read and Details behind the gate. */
public class PlusTest {

    @BeforeClass
    public static void boot() throws Exception {
        Reader.boot();
    }

    @Test
    public void latestAndFashionListTheirItemsAndReadIsRefused() throws Exception {
        Reader.await(Reader.HOME);
        Reader.pick(1, "Latest!");
        Reader.await("Latest!");
        // Each list starts with its own title as the first row, so DOWN moves onto the first real
        // item before Read.
        assertEquals(Arrays.asList("Latest!", "New bridge opens to traffic", "Film festival announces winners"), Reader.rows());
        Emu.key(Emu.DOWN);
        Emu.command("Read");
        assertTrue(Reader.dismiss("Ooops!").contains(Reader.EXPIRED));
        Emu.command("Home");
        Emu.command("Yes");
        Reader.await(Reader.HOME);
        Reader.pick(1, "Fashion Tips");
        Reader.await("Fashion Tips");
        assertEquals(Arrays.asList("Fashion Tips", "Bright prints for the holidays", "Keep white shoes white"), Reader.rows());
        Emu.command("Home");
        Emu.command("Yes");
    }

    /** Fills the search form and searches; the wait notice stays until Hide. */
    private static void search(String location, int purpose, int type, String budget) throws Exception {
        Reader.await(Reader.HOME);
        Reader.pick(1, "Property Search");
        Reader.await("Property Search");
        List<Component> fields = new ArrayList<Component>();
        // Inputs are collected in component order, and that order fixes the indices used below.
        for (Component c : Emu.components()) if (c instanceof TextField || c instanceof ComboBox) fields.add(c);
        // An empty location is left untyped, so the form's missing-location check can be reached.
        if (location.length() > 0) Emu.type((TextField) fields.get(0), location);
        choose((ComboBox) fields.get(1), purpose);
        choose((ComboBox) fields.get(2), type);
        Emu.type((TextField) fields.get(3), budget);
        Emu.command("Search");
    }

    private static void choose(ComboBox box, int index) throws Exception {
        Emu.click(box);
        // Pressing DOWN index times counts from the first entry; the assertion catches a list that
        // opened anywhere else.
        for (int i = 0; i < index; i++) Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        assertEquals(index, box.getSelectedIndex());
    }

    @Test
    public void searchListsTheMatchesAndDetailsIsRefused() throws Exception {
        search("victoria island", 0, 2, "3000000");
        // The Please Wait notice stays up until Hide is pressed.
        Reader.await("Please Wait");
        Emu.command("Hide");
        Reader.await("victoria island");
        // The first row is the match count, followed by one row per match.
        assertEquals(Arrays.asList("1 found", "Office floor, Victoria Island"), Reader.rows());
        Emu.key(Emu.DOWN);
        Emu.command("Details");
        assertTrue(Reader.dismiss("Ooops!").contains(Reader.EXPIRED));
        Emu.command("Back");
        Reader.await("Property Search");
        Emu.command("Cancel");
    }

    @Test
    public void searchWithoutMatchSaysSo() throws Exception {
        // The whole location goes to the server: Lekki alone would match a house within the budget.
        search("Lekki & Ajah", 1, 0, "50000000");
        Emu.command("Hide");
        // The No result dialog appears only after Hide.
        assertTrue(Reader.dismiss("No result").contains("No property matches"));
        Reader.await("Lekki & Ajah");
        assertEquals(Arrays.asList("0 found"), Reader.rows());
        Emu.command("Back");
        Emu.command("Cancel");
    }

    @Test
    public void searchWithoutLocationAsksForIt() throws Exception {
        search("", 0, 0, "500000");
        // Informtion is the dialog title exactly as the program shows it.
        assertTrue(Reader.dismiss("Informtion").contains("specify a location"));
        assertEquals("Property Search", Emu.form().getTitle());
        Emu.command("Cancel");
    }
}
