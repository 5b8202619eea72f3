/*
 * Runs the update check from the preferences against the stub download server, confirms the offer,
 * and reads the URL the program hands to the platform as it ends.
 */
package f008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.jar.Manifest;

import org.junit.Test;
import org.microemu.MIDletBridge;

import support.Emu;

/** 008_weightwatch, net.cachapa.weightwatch.ui.Application: the update check against the download server. */
public class UpdateCheckTest {

    @Test
    public void updateCheckOffersTheServersNewerVersion() throws Exception {
        Emu.boot("net.cachapa.weightwatch.ui.Application");
        // Booted by class name, the emulator has not read the suite manifest's MIDlet-Version (see pom.xml)
        ((Manifest) Emu.field(MIDletBridge.getMicroEmulator(), "jad")).getMainAttributes().putValue("MIDlet-Version", "1.0.0");
        Emu.command("preferences");
        Emu.command("update_title");
        assertTrue(Emu.texts(), Emu.shows("Current version v1.0.0"));
        // The server's answer arrives after the screen is shown, so the test polls for its text
        // instead of asserting at once.
        Emu.waitFor(() -> Emu.shows("A new version is available"), "the answer of the download server");
        assertTrue(Emu.shows("Latest version v1.1.0") && Emu.shows("Size: 146.5 KB"));
        Emu.command("update");
        assertTrue(Emu.shows("The program closes to download the new version. Continue?"));
        Emu.command("ok");
        Emu.waitFor(Emu::ended, "the program to end");
        // The platform request is recorded from the emulator's messages, so the test waits on it
        // separately from the program's end.
        Emu.waitFor(() -> !Emu.platformRequests.isEmpty(), "the platform request");
        assertEquals("http://downloads.example/app/WeightWatch.jad", Emu.platformRequests.get(0));
    }
}
