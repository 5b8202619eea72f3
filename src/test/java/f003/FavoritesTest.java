/*
 * Boots the program, then writes three headline records straight into the headlines record store,
 * two of them with the same title. The test then checks that Favorites lists one row per title,
 * shows a saved headline, and deletes it. A second Delete on the same headline hits the record
 * that is already gone.
 */
package f003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Emu;

/**
 * 003_part, Slice: favourites with saved headlines (the program saves none while the gate is shut, so the
 * test stores them as HeadlineDetail does): each title once, readable and deletable.
 */
public class FavoritesTest {

    @BeforeClass
    public static void boot() throws Exception {
        Reader.boot();
        RecordStore rs = RecordStore.openRecordStore("headlines", true);
        // Ferry trips is stored twice to check that the list shows each title only once.
        for (String title : new String[] {"Ferry trips", "Ferry trips", "Market reopens"}) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(title);
            out.writeUTF("Boats run until 10 pm.<p>more</p>");
            out.writeUTF("Bakery advert");
            // The record's own id is taken before adding, so the stored int equals the id the
            // record receives.
            out.writeInt(rs.getNextRecordID());
            rs.addRecord(bytes.toByteArray(), 0, bytes.size());
        }
    }

    @Test
    public void savedHeadlinesAreListedReadAndDeleted() throws Exception {
        Reader.await(Reader.HOME);
        Emu.command("Favorites");
        Reader.await("Favorites");
        // Each title once, in the store's enumeration order turned round.
        assertEquals(new HashSet<String>(Arrays.asList("Market reopens", "Ferry trips")), new HashSet<String>(Reader.rows()));
        assertEquals(2, Reader.rows().size());
        // DOWN is pressed only when Ferry trips is not already the first row.
        if (!Reader.rows().get(0).equals("Ferry trips")) Emu.key(Emu.DOWN);
        Emu.command("Read");
        Reader.await("Favorite");
        // The body is shown without its <p>more</p> part.
        assertTrue(Emu.texts(), Emu.shows("\nFerry trips\n\nBoats run until 10 pm.\n\n"));
        Emu.command("Delete");
        assertTrue(Reader.dismiss("Info").contains("Headline deleted"));
        RecordStore rs = RecordStore.openRecordStore("headlines", false);
        // Three records minus the deleted one leaves two, one of them the other Ferry trips copy.
        assertEquals(2, rs.getNumRecords());
        Emu.command("Delete");
        // A second Delete on the same shown headline finds its record gone.
        assertTrue(Reader.dismiss("Info").contains("Headline might have been deleted"));
    }
}
