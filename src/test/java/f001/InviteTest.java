/*
 * Signs Kim up once for the class, then runs two ordered invite tests through the shared signIn
 * helper, which enters address book credentials on the gmail form. The right password leads to the
 * contact list; a wrong one must leave the user on the login form.
 */
package f001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.CheckBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import support.Emu;

/** 001_core, core.AppMIDlet: inviting people from an outside address book. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InviteTest {

    @BeforeClass
    public static void signUp() throws Exception {
        Core.boot();
        Core.signUpToHome("kim@mail.example", "Kim");
    }

    private static void signIn(String password) throws Exception {
        Core.open("Invite People");
        Core.waitTitle("Invite People");
        Emu.click(Emu.find(Button.class, "GMail"));
        Core.waitTitle("Login to gmail");
        Emu.type(Core.fields().get(0), "me@mail.example");
        Emu.type(Core.fields().get(1), password);
        Emu.command("Get My People");
    }

    @Test
    public void j11_a_inviteTwoOfThreeContacts() throws Exception {
        signIn("secret");
        Core.waitTitle("Choose People to Invite");
        // anna is expected to be preselected; the click toggles carl, leaving two of the three
        // contacts for the count checked below.
        assertTrue(Emu.find(CheckBox.class, "anna.berg@mail.example").isSelected());
        Emu.click(Emu.find(CheckBox.class, "carl.dunn@mail.example"));
        Emu.command("Finish");
        assertEquals("Invite sent to 2 people", Core.message());
        Core.waitHome();
        Core.open("Activities");
        Core.waitTitle("Activities");
        // Only the start of the first activity is compared, leaving open the extra line after the
        // slash.
        assertTrue(Core.items().toString(), Core.items().get(0).startsWith("You invited 2 people from gmail / "));
        Emu.command("Back");
        Core.waitHome();
    }

    @Test
    public void j11_b_aWrongAddressBookPasswordFetchesNothing() throws Exception {
        signIn("guess");
        assertEquals("Unable to fetch contacts, try again", Core.ok());
        assertEquals("Login to gmail", Emu.form().getTitle());
    }
}
