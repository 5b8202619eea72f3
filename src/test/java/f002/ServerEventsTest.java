/*
 * Opens a second client socket on the same server port to send the news, so it reaches the program
 * only as unprompted server messages. The test then stops the server to trigger the disconnect
 * path.
 */
package f002;

import static org.junit.Assert.assertEquals;

import com.sun.lwuit.Component;
import com.sun.lwuit.Image;
import com.sun.lwuit.util.Resources;

import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

import stubs.server.StubServers;
import support.Emu;

/**
 * 002_part, wdpremotestart: news the server sends unprompted (power switched and another loco
 * reversed by another client) show, and the server's disconnect shows its message and ends the program.
 */
public class ServerEventsTest {

    @Test
    public void otherClientsPowerAndLocoShowAndDisconnectEnds() throws Exception {
        Remote.bootAndAccept();
        Remote.connected();
        try (Socket other = new Socket("127.0.0.1", StubServers.control().port())) {
            DataOutputStream out = new DataOutputStream(other.getOutputStream());
            // writeUTF prefixes each command with a two-byte length.
            out.writeUTF("[Command Go]\r\n");
            out.flush();
            Emu.waitFor(() -> Remote.field("StopGoState").equals(true), "power on from the other client");
            // Loco 7 is looked up in LokList so the test can watch a loco other than the one
            // shown.
            Object v100 = ((Vector<?>) Remote.field("LokList")).stream().filter(l -> Emu.field(l, "ID").equals(7)).findFirst().get();
            out.writeUTF("[Command LokDirection 7;r]\r\n");
            out.writeUTF("[Command LokFunction 7;1;1]\r\n");
            out.flush();
            Emu.waitFor(() -> "1".equals(((String[]) Emu.field(v100, "LokFunktionen"))[1]), "the other loco reversed and its f1 on");
            Image forward = ((Resources) Remote.field("r")).getImage("Vor");
            // The top-left pixel of the Richtung background must still match the Vor image: the
            // shown loco stays forward while loco 7 is reversed.
            assertEquals("the shown loco's direction", corner(forward), corner(((Component) Remote.field("Richtung")).getStyle().getBgImage()));
        }
        // Stopping the server closes the program's connection, which brings the termination
        // message.
        StubServers.control().stop();
        Emu.waitFor(() -> Emu.shows("terminated by the server"), "the disconnect message");
        Emu.command("OK");
        Emu.waitFor(Emu::ended, "the program to end");
    }

    private static int corner(Image image) {
        int[] rgb = new int[1];
        ((javax.microedition.lcdui.Image) Emu.field(image, "image")).getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0];
    }
}
