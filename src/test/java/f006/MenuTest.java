/*
 * Checks each main-menu job of a program booted and registered once for the whole class.
 * NAME_ASCENDING fixes the order because state carries from test to test: j03_a changes the code
 * that later reports carry, and j03_b leaves a pending record. backToTheMenu presses Back only
 * when the menu is not showing, then waits for it. The helpers collect combo boxes in component
 * order, choose options with key presses on an open popup, and send typed text through a screen
 * and its result dialog. Sent SMS and platform requests are counted before each action, so only
 * that action's own are compared.
 */
package f006;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.ComboBox;
import com.sun.lwuit.Component;
import com.sun.lwuit.TextArea;
import com.valmefen.db.DB;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.rms.RecordEnumeration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import support.Emu;

/** 006_valmefen, com.valmefen.gh.MainMIDlet: the jobs of the main menu of a registered user. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void registerFirst() throws Exception {
        App.boot();
        // All five fields are filled, so every test starts as a registered user on the menu.
        App.register("Kofi", "Boateng", "Market Square", "C200201", "Accra");
    }

    @Before
    public void backToTheMenu() throws Exception {
        // Only a single Back is pressed, so each test is expected to end at most one screen below
        // the menu.
        if (!Emu.shows("Poll Stations")) Emu.command("Back");
        App.waitMenu();
    }

    private static List<ComboBox> boxes() throws Exception {
        List<ComboBox> r = new ArrayList<ComboBox>();
        // The boxes keep the order Emu.components yields, which the tests rely on when they take a
        // box by index.
        for (Component c : Emu.components()) if (c instanceof ComboBox) r.add((ComboBox) c);
        return r;
    }

    /** Opens the combo box's popup and chooses the option at the index. */
    private static void choose(ComboBox box, int index) throws Exception {
        // The click opens the popup, each DOWN moves one option and FIRE chooses. For example,
        // index 3 gives three DOWN presses and FIRE, and the assert then checks that the selection
        // is 3.
        Emu.click(box);
        for (int i = 0; i < index; i++) Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        assertEquals(index, box.getSelectedIndex());
    }

    private static String send(String button, String text) throws Exception {
        App.open(button);
        TextArea area = null;
        // The last text area whose text is still empty is taken as the input, skipping areas that
        // show fixed text. If none matches, area stays null.
        for (Component c : Emu.components()) if (c instanceof TextArea && ((TextArea) c).getText().length() == 0) area = (TextArea) c;
        Emu.type(area, text);
        Emu.command("Send");
        // The result dialog's text is returned after the dialog is closed with OK.
        return App.answer("OK");
    }

    @Test
    public void j03_a_profileChangeGoesToTheNewNetworkAndReportsCarryTheNewCode() throws Exception {
        App.open("Profile");
        assertEquals("Profile", Emu.form().getTitle());
        // The profile form opens filled with the registered values.
        assertEquals("Kofi", App.fields().get(0).getText());
        Emu.type(App.fields().get(3), "C300301");
        // Choosing the second option of the first box changes the number the registration goes to,
        // as the assertion after Update shows.
        choose(boxes().get(0), 1);
        int sent = App.sentAfter(0).size();
        Emu.command("Update");
        App.answer("Yes");
        assertEquals("Profile updated.", App.answer("OK"));
        App.waitMenu();
        // The new registration goes to the new number and carries the new code.
        assertEquals(Arrays.asList("sms://1902: AEP  ## +fn=Kofi* +sn=Boateng* +ps=Market Square* +pc=C300301* +lo=Accra* +ph=null* ##"), App.sentAfter(sent));
        App.open("Report");
        sent = App.sentAfter(0).size();
        // Sending an unanswered report still produces an SMS to the new number, ending in +pu= and
        // the new code.
        Emu.command("Send");
        App.answer("OK");
        assertTrue(App.sentAfter(sent).get(0), App.sentAfter(sent).get(0).startsWith("sms://1902: ") && App.sentAfter(sent).get(0).endsWith(" ## +pu=C300301"));
    }

    @Test
    public void j04_reportSendsTheLetterOfEachAnswer() throws Exception {
        App.open("Report");
        List<ComboBox> boxes = boxes();
        // There are thirteen boxes, one per question. Boxes 0, 1, 2 and 12 get options 1, 3, 2 and
        // 1, and all the others stay at index 0.
        assertEquals(13, boxes.size());
        choose(boxes.get(0), 1);
        choose(boxes.get(1), 3);
        choose(boxes.get(2), 2);
        choose(boxes.get(12), 1);
        int sent = App.sentAfter(0).size();
        Emu.command("Send");
        assertEquals("SMS Report Generated Successfully.", App.answer("OK"));
        App.waitMenu();
        String report = App.sentAfter(sent).get(0);
        // Each answer becomes one letter. Option 1 gives Y in the first and last boxes, option 3
        // gives L, option 2 gives N, and every untouched box gives X.
        assertTrue(report, report.matches("sms://\\d+: AEP  ## \\+pop=Y \\+pap=L \\+fvm=N \\+mia=X \\+lg=X \\+div=X \\+bb=X \\+sec=X \\+stl=X \\+jmp=X \\+vio=X \\+sht=X \\+crd=Y ## \\+pu=C\\d+"));
    }

    @Test
    public void j05_feedbackIsSentWholeAndAnEmptyOneIsRefused() throws Exception {
        App.open("Feedback");
        // Send on the empty form is refused with a dialog.
        Emu.command("Send");
        assertEquals("No information entered", App.answer("OK"));
        Emu.command("Back");
        App.waitMenu();
        int sent = App.sentAfter(0).size();
        // The feedback must arrive as one SMS between +fb= and the closing marker.
        assertEquals("Feedback sent Successfully.", send("Feedback", "All calm at the station "));
        App.waitMenu();
        assertEquals(1, App.sentAfter(sent).size());
        assertTrue(App.sentAfter(sent).get(0), App.sentAfter(sent).get(0).endsWith(": AEP  ## +fb=All calm at the station ##"));
    }

    @Test
    public void j06_resultsAreSentAsResultsInPiecesThatLoseNothing() throws Exception {
        App.open("Results");
        Emu.command("Send");
        assertEquals("No result entered", App.answer("OK"));
        Emu.command("Back");
        App.waitMenu();
        StringBuilder text = new StringBuilder();
        while (text.length() < 150) text.append("NPP 120 NDC 118 ");
        // The 16-character group is repeated past 150 characters and then cut: nine whole groups
        // make 144, and six more characters make exactly 150, ending in a partial group with no
        // trailing space.
        text.setLength(150);
        int sent = App.sentAfter(0).size();
        assertEquals("Result sent Successfully.", send("Results", text.toString()));
        List<String> pieces = App.sentAfter(sent);
        assertEquals(2, pieces.size());
        // The prefix is the recipient plus the colon and space that sentAfter puts before each
        // text. It is cut off so the SMS bodies alone are measured.
        String prefix = pieces.get(0).substring(0, pieces.get(0).indexOf(": ") + 2);
        // The whole body is 13 characters of header, 150 of text and 3 of closing marker, 166 in
        // all. The first piece holds 155, so the second holds the last 11.
        assertEquals(155, pieces.get(0).length() - prefix.length());
        // Joining the two bodies must rebuild the whole message, so the split neither drops nor
        // repeats a character.
        assertEquals("AEP  ## +res=" + text.toString().trim() + " ##", pieces.get(0).substring(prefix.length()) + pieces.get(1).substring(prefix.length()));
    }

    @Test
    public void j07_inviteGoesToTheTypedNumber() throws Exception {
        App.open("Share");
        App.open("via SMS");
        int sent = App.sentAfter(0).size();
        // The typed number becomes the invite SMS's address.
        Emu.type(App.fields().get(0), "0244123456");
        Emu.command("Send");
        assertEquals("SMS sent.", App.answer("OK"));
        List<String> invite = App.sentAfter(sent);
        assertEquals(1, invite.size());
        assertTrue(invite.get(0), invite.get(0).startsWith("sms://0244123456: I just downloaded ") && invite.get(0).endsWith(" from my phone."));
        // The number field is cleared after sending.
        assertEquals("", App.fields().get(0).getText());
        Emu.command("Back");
        // Back returns to the share screen, recognised by one of its options, not to the menu.
        App.waitFor("via Facebook");
    }

    @Test
    public void j08_shareFollowAndMailLinksReachThePlatform() throws Exception {
        String[][] links = {
            {"via Facebook", "http://m.facebook.com/sharer.php?u=http%3A%2F%2Fcivic-reports.example%2F&t="},
            {"via Twitter", "http://twitter.com/share?url=http://civic-reports.example&via=GhanaElections&text=I+have+downloaded+"},
            {"via Email", "mailto:contact@civic-reports.example"},
            {"Follow", "https://twitter.com/#!/ghanaelections"},
        };
        // Each link runs from the menu: open Share, choose the link, wait for a new platform
        // request, compare only its start, then wait for the menu again.
        for (String[] link : links) {
            // before is fixed anew in each round so the lambda can capture it.
            int before = Emu.platformRequests.size();
            App.open("Share");
            App.open(link[0]);
            Emu.waitFor(() -> Emu.platformRequests.size() > before, "the platform request");
            String url = Emu.platformRequests.get(before);
            assertTrue(url, url.startsWith(link[1]));
            App.waitMenu();
        }
    }

    @Test
    public void j09_feedShowsTheTimelineThenTheTermSearch() throws Exception {
        App.open("Feeds");
        // The list grows as the feed fills, so the test waits for item counts rather than reading
        // the list at once.
        com.sun.lwuit.List feed = Emu.find(com.sun.lwuit.List.class, "");
        Emu.waitFor(() -> feed.size() == 3, "the timeline");
        assertEquals("ghanaelections: Polls have closed. Counting starts at each polling station.", feed.getModel().getItemAt(0));
        // The reader thread drops a request made before it has marked the last one done.
        Object app = Emu.field(org.microemu.MIDletBridge.getCurrentMIDlet(), "app");
        // The test polls the app object's fetchRequested flag until it is false, and only then
        // asks for the term search.
        Emu.waitFor(() -> Boolean.FALSE.equals(Emu.field(app, "fetchRequested")), "the timeline fetch to end");
        Emu.command("#GhanaElections");
        // The search replaces the timeline with four items, and the first and last items pin their
        // order.
        Emu.waitFor(() -> feed.size() == 4, "the search results");
        assertEquals("Results are being posted outside the stations. #GhanaElections", feed.getModel().getItemAt(0));
        assertEquals("Polls are open across the country. #GhanaElections", feed.getModel().getItemAt(3));
    }

    @Test
    public void j10_hotlinesDialAndMailFromTheirForm() throws Exception {
        App.open("Emergency");
        int before = Emu.platformRequests.size();
        App.open("Police I");
        // Each request is awaited before the next button is pressed, so the two are recorded in a
        // known order.
        Emu.waitFor(() -> Emu.platformRequests.size() == before + 1, "the first platform request");
        App.open("African Election Email");
        Emu.waitFor(() -> Emu.platformRequests.size() == before + 2, "the platform requests");
        assertEquals(Arrays.asList("tel:+233302765970", "mailto:contact@civic-reports.example"), Emu.platformRequests.subList(before, before + 2));
        // Both requests leave the hotline form on screen.
        assertEquals("Emergency Hotlines", Emu.form().getTitle());
    }

    @Test
    public void j11_aboutShowsTheBundledPage() throws Exception {
        // About is a soft command, not one of the menu buttons.
        Emu.command("About");
        assertEquals("About", Emu.form().getTitle());
        assertTrue(Emu.texts(), Emu.shows("A citizen election-monitoring program"));
        // The absence of a raw paragraph tag shows the bundled markup was rendered rather than
        // shown as text.
        assertTrue(Emu.texts(), !Emu.shows("<p>"));
    }

    @Test
    public void j12_helpShowsItsTextAndBackReturns() throws Exception {
        App.open("Help");
        App.waitFor("Report: choose an answer");
        Emu.command("Back");
        App.waitMenu();
    }

    @Test
    public void j13_infoPagesShowTheirText() throws Exception {
        // Each pair holds a menu button and a text that its page shows.
        String[][] pages = {
            {"Schedule", "election schedule"}, {"FAQs", "Frequently asked"},
            {"What's New", "This version"}, {"Poll Stations", "list of polling stations"},
        };
        for (String[] page : pages) {
            App.open(page[0]);
            App.waitFor(page[1]);
            Emu.command("Back");
            App.waitMenu();
        }
    }

    @Test
    public void j03_b_aRegistrationTooLongForOneSmsIsKeptPending() throws Exception {
        App.open("Profile");
        StringBuilder name = new StringBuilder();
        while (name.length() < 100) name.append("Kwame ");
        // The 6-character word is repeated until the name reaches 100 characters: 17 times give
        // 102, and 101 remain after the trim. That pushes the registration past one SMS.
        Emu.type(App.fields().get(0), name.toString().trim());
        int sent = App.sentAfter(0).size();
        Emu.command("Update");
        App.answer("Yes");
        // Two dialogs follow, the length refusal and then the update failure, each closed with OK.
        assertEquals("SMS message is more than 160 characters.", App.answer("OK"));
        assertEquals("Profile not updated. Try again later", App.answer("OK"));
        App.waitMenu();
        assertEquals(0, App.sentAfter(sent).size());
        DB regsms = new DB("regsms");
        RecordEnumeration e = regsms.enumerate();
        int pending = 0;
        while (e.hasNextElement()) if (new DataInputStream(new ByteArrayInputStream(e.nextRecord())).readInt() == 0) pending++;
        regsms.close();
        // Exactly one record must carry the 0 flag: the refused registration, kept for a later
        // start to resend.
        assertEquals(1, pending);
    }
}
