package f002;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import support.Emu;

/** 002_part, wdpremotestart: a record the reader cannot parse (a loco id that is no number) shows the error and ends the program. */
public class BadMessageTest {

    @Test
    public void unreadableLocoListShowsTheErrorAndEnds() throws Exception {
        Remote.bootAndAccept();
        try (ServerSocket server = new ServerSocket(0)) {
            Remote.connect(server.getLocalPort());
            try (Socket s = server.accept()) {
                OutputStream out = s.getOutputStream();
                out.write("[Event Connect]\r\n[Reply LokList x;BR 50;0;3;0;0;0]\r\n".getBytes("ISO-8859-1"));
                out.flush();
                Emu.waitFor(() -> Emu.shows("NumberFormatException"), "the error");
                Emu.command("OK");
                Emu.waitFor(Emu::ended, "the program to end");
            }
        }
    }
}
