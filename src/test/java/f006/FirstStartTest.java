/*
 * Runs the first start, registration, a restart and Exit against one program booted once. The
 * methods therefore depend on each other, and NAME_ASCENDING fixes their order: j01_a leaves the
 * profile half filled, j01_b completes it, j02 restarts from the menu, and j14 expects the menu on
 * screen. Sent SMS are read through App.sentAfter, counted before an action so only the messages
 * that action caused are compared.
 */
package f006;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Form;
import com.valmefen.db.DB;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import support.Emu;

/** 006_valmefen, com.valmefen.gh.MainMIDlet: first start and registration, a later start, Exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirstStartTest {

    @BeforeClass
    public static void boot() throws Exception {
        App.boot();
    }

    @Test
    public void j01_a_firstStartOffersOnlyTheProfileAndRefusesAnEmptyStarredField() throws Exception {
        // The form's soft commands are read by reflection. Before registration only Exit and
        // Update are offered.
        Object[] soft = (Object[]) Emu.invoke(Emu.form(), "softCommands");
        assertEquals("[Exit, Update]", Arrays.toString(soft));
        // Four values fill only the first four starred fields and leave the location empty. Update
        // is then refused with a dialog naming that field, and nothing is sent.
        App.update("Ama", "Mensah", "Adonai Church", "C100104");
        assertEquals("No [Location] added.", App.answer("OK"));
        App.waitFor("First Name *");
        assertEquals(0, App.sentAfter(0).size());
    }

    @Test
    public void j01_b_registrationSendsItsSmsAndOpensTheMenu() throws Exception {
        // The fifth field, the location, is the one the previous test left empty; the other four
        // keep their values.
        Emu.type(App.fields().get(4), "Tema");
        Emu.command("Update");
        assertEquals("Do you want to continue?", App.answer("Yes"));
        assertEquals("Profile updated.", App.answer("OK"));
        App.waitMenu();
        // The registration text carries each field after a key and before an asterisk, and the
        // phone appears here as null.
        assertEquals(Arrays.asList("sms://7000: AEP  ## +fn=Ama* +sn=Mensah* +ps=Adonai Church* +pc=C100104* +lo=Tema* +ph=null* ##"), App.sentAfter(0));
        String[] labels = {"Report", "Feedback", "Results", "Share", "Feeds", "Emergency", "Schedule", "FAQs", "What's New", "Profile", "Help", "Poll Stations"};
        // A height above zero shows that each menu button has been laid out, not merely created.
        for (String l : labels) assertTrue(l, Emu.find(Button.class, l).getHeight() > 0);
        assertEquals("[Exit, About]", Arrays.toString((Object[]) Emu.invoke(Emu.form(), "softCommands")));
    }

    @Test
    public void j02_aLaterStartResendsPendingRegistrationsAndOpensTheMenu() throws Exception {
        DB regsms = new DB("regsms");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A pending record is an int flag of 0 followed by the SMS text. The assertions after the
        // restart show the flag becomes 1 once the text is sent.
        out.writeInt(0);
        out.writeUTF("AEP  ## pending ##");
        int id = regsms.add(bytes.toByteArray());
        regsms.close();
        // This count is taken before the restart, so only the messages sent by the new start are
        // compared.
        int sent = App.sentAfter(0).size();

        Emu.command("Exit");
        assertEquals("Are you sure?", App.answer("Yes"));
        Emu.waitFor(Emu::ended, "the program to end");
        // The ended instance is kept so the restarted MIDlet can be told apart from it.
        Object first = MIDletBridge.getCurrentMIDlet();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        Emu.waitFor(() -> MIDletBridge.getCurrentMIDlet() != first, "the program to start again");
        App.waitMenu();

        // The pending text is sent exactly once, to the same number as the first registration.
        assertEquals(Arrays.asList("sms://7000: AEP  ## pending ##"), App.sentAfter(sent));
        regsms = new DB("regsms");
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(regsms.getRecord(id)));
        assertEquals(1, in.readInt());
        assertEquals("AEP  ## pending ##", in.readUTF());
        regsms.close();
    }

    @Test
    public void j14_exitAsksFirstAndNoKeepsTheProgram() throws Exception {
        // Finding the same form and the same MIDlet after No shows the dialog closed without
        // ending or rebuilding anything.
        Form menu = Emu.form();
        Object running = MIDletBridge.getCurrentMIDlet();
        Emu.command("Exit");
        App.answer("No");
        assertTrue(MIDletBridge.getCurrentMIDlet() == running);
        assertTrue(Emu.form() == menu);
    }
}
