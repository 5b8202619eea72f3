/*
 * Runs two ordered chat tests in one program run against the Peer account dora. j9_a signs Jay up
 * and checks a message each way, using dora's direct server calls; j9_b reopens a chat right after
 * leaving one and checks that the new message shows once.
 */
package f001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import support.Emu;

/** 001_core, core.AppMIDlet: a chat with a person online, whose messages show on both sides; a chat started again right after leaving one. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest {
    /**
     * Static so that j9_b can reuse the account that j9_a signed up.
     */
    static Peer dora;

    @Test
    public void j9_a_chatMessagesAppearOnBothSides() throws Exception {
        dora = new Peer("Dora", "dora@mail.example", "pd");
        Core.boot();
        Core.signUpToHome("jay@mail.example", "Jay");
        Core.open("Chat");
        Core.waitTitle("Online People");
        Core.select("Dora");
        Emu.command("Start Chat");
        Core.waitTitle("Chatting");
        Emu.type(Core.fields().get(0), "Hi Dora & co");
        Emu.command("Send");
        // Dora looks up Jay's uid and asks for the chat with him; the returned cgid is the group
        // that both sides post to.
        String jay = Peer.tag(dora.call("m_results.php", "query=jay"), "uid");
        String group = Peer.tag(dora.call("m_chat.php", "chatwith=1&targetuid=" + jay), "cgid");
        // The server reply carries the text XML-escaped, hence &amp;, while the app shows the
        // plain text.
        Core.until(() -> dora.call("m_chat.php", "getchatmsgs=1&cgid=" + group).contains("<msg>Hi Dora &amp; co</msg>"), "Dora to get it");
        dora.call("m_chat.php", "cgid=" + group + "&msg=Hello+Jay");
        Core.until(() -> Emu.texts().contains("\nDora: Hello Jay"), "Jay to get the answer");
        assertTrue(Emu.texts(), Emu.texts().contains("\nJay: Hi Dora & co"));
        Emu.command("Leave Chat");
        Core.waitHome();
    }

    @Test
    public void j9_b_aChatStartedRightAfterLeavingOneShowsEachMessageOnce() throws Exception {
        Core.open("Chat");
        Core.waitTitle("Online People");
        Core.select("Dora");
        Emu.command("Start Chat");
        Core.waitTitle("Chatting");
        // Waits up to 25 s until exactly one thread runs core.ChatManager$1 code, so the left
        // chat's poller has ended and only the new one polls.
        Core.until(() -> Thread.getAllStackTraces().values().stream().filter(s -> Arrays.stream(s)
                .anyMatch(f -> f.getClassName().equals("core.ChatManager$1"))).count() == 1, "the left chat's polling to stop", 25);
        String jay = Peer.tag(dora.call("m_results.php", "query=jay"), "uid");
        String group = Peer.tag(dora.call("m_chat.php", "chatwith=1&targetuid=" + jay), "cgid");
        dora.call("m_chat.php", "cgid=" + group + "&msg=Again");
        Core.until(() -> Emu.texts().contains("\nDora: Again"), "the new message");
        String texts = Emu.texts();
        // Equal first and last indexes prove that the message shows only once.
        assertEquals(texts, texts.indexOf("\nDora: Again"), texts.lastIndexOf("\nDora: Again"));
        Emu.command("Leave Chat");
        Core.waitHome();
    }
}
