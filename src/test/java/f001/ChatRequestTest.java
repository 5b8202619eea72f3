package f001;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import support.Emu;

/** 001_core, core.AppMIDlet: after login a waiting chat shows as a request; answering it joins the same chat. */
public class ChatRequestTest {

    @Test
    public void j10_chatRequestNoticeThenTheSameChat() throws Exception {
        new Peer("Eve", "eve@mail.example", "pe");
        Peer finn = new Peer("Finn", "finn@mail.example", "pf");
        String eve = Peer.tag(finn.call("m_results.php", "query=eve"), "uid");
        String group = Peer.tag(finn.call("m_chat.php", "chatwith=1&targetuid=" + eve), "cgid");
        finn.call("m_chat.php", "cgid=" + group + "&msg=Are+you+there");
        Core.boot();
        Emu.command("Login");
        Core.waitTitle("Login");
        Emu.type(Core.fields().get(0), "eve@mail.example");
        Emu.type(Core.fields().get(1), "pe");
        Emu.command("Login");
        Core.message(40); // the first check runs at login; when Home covers its notice, the next one comes 30 s later
        assertEquals("Chat request from Finn", Core.ok());
        Core.waitHome();
        Core.open("Chat");
        Core.waitTitle("Online People");
        Core.select("Finn");
        Emu.command("Start Chat");
        Core.until(() -> Emu.texts().contains("\nFinn: Are you there"), "the waiting message");
    }
}
