package f002;

import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

import support.Emu;

/** 002_part, wdpremotestart, connecting: a port where nothing listens shows the program's error, and OK ends it. */
public class ConnectFailureTest {

    @Test
    public void noServerShowsTheErrorAndEnds() throws Exception {
        Remote.bootAndAccept();
        int free;
        try (ServerSocket s = new ServerSocket(0)) {
            free = s.getLocalPort();
        }
        Remote.connect(free);
        Emu.waitFor(() -> Emu.shows("No connection!"), "the error");
        Emu.command("OK");
        Emu.waitFor(Emu::ended, "the program to end");
    }
}
