package f002;

import java.io.DataOutputStream;
import java.net.Socket;

import org.junit.Test;

import stubs.server.StubServers;
import support.Emu;

/**
 * 002_part, wdpremotestart, J13: news the server sends unprompted (power switched by another client)
 * show, and the server's disconnect shows its message and ends the program.
 */
public class ServerEventsTest {

    @Test
    public void otherClientsPowerShowsAndDisconnectEnds() throws Exception {
        Remote.bootAndAccept();
        Remote.connected();
        try (Socket other = new Socket("127.0.0.1", StubServers.control().port())) {
            DataOutputStream out = new DataOutputStream(other.getOutputStream());
            out.writeUTF("[Command Go]\r\n");
            out.flush();
            Emu.waitFor(() -> Remote.field("StopGoState").equals(true), "power on from the other client");
        }
        StubServers.control().stop();
        Emu.waitFor(() -> Emu.shows("terminated by the server"), "the disconnect message");
        Emu.command("OK");
        Emu.waitFor(Emu::ended, "the program to end");
    }
}
