/*
 * Signs Hal up once, then works the label screens in name order: j5_a posts an update and a
 * comment in Everyone, j5_b cancels a post in Family, and j6 checks that Activities lists what
 * j5_a did. openFeed and input wrap the navigation and the input dialog that each test repeats.
 */
package f001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import support.Emu;

/** 001_core, core.AppMIDlet: labels with a status and a comment, then the activities. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LabelsTest {

    @BeforeClass
    public static void signUp() throws Exception {
        Core.boot();
        Core.signUpToHome("hal@mail.example", "Hal");
    }

    /** Opens a label's feed from Home. */
    private static void openFeed(String label) throws Exception {
        Core.open("My Labels");
        Core.waitTitle("My Labels");
        Core.select(label);
        Emu.command("Open");
        Core.waitTitle("Label Feed");
    }

    /** Writes the text into the input dialog of the command and chooses OK or Cancel. */
    private static void input(String command, String text, String close) throws Exception {
        Emu.command(command);
        Emu.type(Core.fields().get(0), text);
        Emu.command(close);
    }

    @Test
    public void j5_a_postAStatusAndACommentInALabel() throws Exception {
        // The first feed is left straight away; the post goes to the feed reopened through the
        // Open command of My Labels.
        openFeed("Everyone");
        Emu.command("Back");
        Core.waitTitle("My Labels");
        Emu.command("Open");
        Core.waitTitle("Label Feed");
        input("Share Update", "Hello & welcome", "OK");
        assertEquals("Update is posted, refresh the screen to view", Core.ok());
        // Goes back to Home and opens the feed again, since the dialog says a refresh is needed to
        // see the post.
        Emu.command("Back");
        Core.waitHome();
        openFeed("Everyone");
        // Core.items shows the update as its text, a slash and the poster's name.
        assertEquals("[Hello & welcome / Hal]", Core.items().toString());
        Emu.command("View");
        Core.waitTitle("Comment");
        input("Comment", "Nice & one", "OK");
        assertEquals("Comment posted, refresh the screen to view", Core.ok());
        Emu.command("Back");
        Core.waitHome();
        openFeed("Everyone");
        Emu.command("View");
        Core.waitTitle("Comment");
        assertEquals("[Nice & one]", Core.items().toString());
        Emu.command("Back");
        Core.waitTitle("My Labels");
        Emu.command("Back");
        Core.waitHome();
    }

    @Test
    public void j5_b_cancelInTheInputDialogPostsNothing() throws Exception {
        openFeed("Family");
        input("Share Update", "Not this", "Cancel");
        Emu.command("Back");
        Core.waitTitle("My Labels");
        Emu.command("Open");
        Core.waitTitle("Label Feed");
        // The cancelled text must not appear, so the Family feed stays empty.
        assertEquals("[]", Core.items().toString());
        Emu.command("Back");
        Emu.command("Back");
        Core.waitHome();
    }

    @Test
    public void j6_activitiesListWhatTheUserDid() throws Exception {
        Core.open("Activities");
        Core.waitTitle("Activities");
        String items = Core.items().toString();
        // The list must start with the comment from j5_a, the latest action; the update and the
        // joining may follow anywhere.
        assertTrue(items, items.startsWith("[You commented on an update in Everyone / "));
        assertTrue(items, items.contains("You shared an update in Everyone / ") && items.contains("You joined / "));
    }
}
