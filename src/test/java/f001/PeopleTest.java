/*
 * Sets up two Peer accounts whose names both contain "Bob", with Bob Stone given a city, then
 * signs Ivy up in the app and runs ordered tests on Find People and My Profile. The search helper
 * types a query and waits for a new result component; bob, kept static, checks from the server
 * side that a friend request and a profile edit arrived.
 */
package f001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import support.Emu;

/** 001_core, core.AppMIDlet: finding a person, viewing and befriending them; editing one's own profile. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PeopleTest {
    static Peer bob;

    @BeforeClass
    public static void signUp() throws Exception {
        bob = new Peer("Bob Stone", "bob@mail.example", "pb");
        bob.call("m_editprofile.php", "city=Oslo");
        new Peer("Bob Lake", "lake@mail.example", "pl");
        Core.boot();
        Core.signUpToHome("ivy@mail.example", "Ivy");
    }

    private static void search(String name) throws Exception {
        // Remembers the fourth component, the results, if it is shown, so the wait below needs a
        // new one and not the previous search's.
        Object before = Emu.form().getComponentCount() == 4 ? Emu.form().getComponentAt(3) : null;
        Emu.type(Core.fields().get(0), name);
        Emu.click(Emu.find(Button.class, "Search"));
        // Four components means results were added; a different object at index 3 means that this
        // search produced them.
        Core.until(() -> Emu.form().getComponentCount() == 4 && Emu.form().getComponentAt(3) != before, "the results");
    }

    @Test
    public void j7_a_findAPersonViewTheProfileAndAddAsFriend() throws Exception {
        Core.open("Find People");
        Core.waitTitle("Find People");
        // Searching "nobody" first makes the second search replace a result; "bob st" must match
        // Bob Stone only, not Bob Lake.
        search("nobody");
        search("bob st");
        assertEquals("[Bob Stone / Oslo]", Core.items().toString());
        Emu.command("View Profile");
        Core.waitTitle("Bob Stone Profile");
        assertTrue(Emu.texts(), Emu.texts().contains("\nOslo") && Emu.texts().contains("\nMale"));
        Emu.click(Emu.find(Button.class, "Add as Friend"));
        assertEquals("Approval Pending", Core.ok());
        Core.until(() -> bob.call("m_activities.php", "").contains("Ivy sent you a friend request"), "the request");
        Emu.command("Back");
        Core.waitHome();
    }

    @Test
    public void j7_b_withoutResultsNothingCanBeChosen() throws Exception {
        Core.open("Find People");
        Core.waitTitle("Find People");
        search("nobody");
        // With no result to act on, Add as Friend gives an error and View Profile leaves the form
        // as it was.
        Emu.command("Add as Friend");
        assertEquals("Unable to send invitation, try again", Core.ok());
        Emu.command("View Profile");
        assertEquals("Find People", Emu.form().getTitle());
        Emu.command("Back");
        Core.waitHome();
    }

    @Test
    public void j7_c_twoPeopleShownAlikeOpenTheirOwnProfiles() throws Exception {
        // Two accounts with the same name and birth year differ only in bio, so opening the first
        // item must show the first bio.
        new Peer("Cy Moss", "cy1@mail.example", "c1").call("m_editprofile.php", "bio=first");
        new Peer("Cy Moss", "cy2@mail.example", "c2").call("m_editprofile.php", "bio=second");
        Core.open("Find People");
        Core.waitTitle("Find People");
        search("cy moss");
        assertEquals("[Cy Moss / Born 1980, Cy Moss / Born 1980]", Core.items().toString());
        Emu.command("View Profile");
        Core.waitTitle("Cy Moss Profile");
        assertTrue(Emu.texts(), Emu.texts().contains("\nfirst"));
        Emu.command("Back");
        Core.waitHome();
    }

    @Test
    public void j8_editTheOwnProfile() throws Exception {
        Core.open("My Profile");
        Core.waitTitle("Ivy Profile");
        Emu.command("Edit");
        Core.waitTitle("Edit Profile");
        Emu.type(Core.fields().get(0), "Ivy Holm");
        Emu.type(Core.fields().get(1), "Bergen");
        Emu.type(Core.fields().get(2), "1991");
        // The last component on the form is taken as the multi-line text area.
        Emu.type((com.sun.lwuit.TextArea) Emu.components().get(Emu.components().size() - 1), "Tea & trains");
        Emu.command("Update");
        assertEquals("Profile Updated", Core.ok());
        Emu.command("Back");
        Core.waitHome();
        // Waits until the server's search for holm returns Bergen before the profile is reopened.
        Core.until(() -> bob.call("m_results.php", "query=holm").contains("Bergen"), "the update");
        Core.open("My Profile");
        Core.waitTitle("Ivy Holm Profile");
        assertTrue(Emu.texts(), Emu.texts().contains("\nBergen") && Emu.texts().contains("\nTea & trains"));
    }
}
