package f002;

import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;

import org.junit.Test;

import support.Emu;

/** 002_part, wdpremotestart, start: the splash ends in the licence dialog of the first start; Reject ends the program. */
public class StartTest {

    @Test
    public void firstStartAsksForTheLicenceAndRejectEnds() throws Exception {
        Dialog licence = Remote.bootToLicence();
        assertTrue(licence.getTitle(), licence.getTitle().contains("License"));
        assertTrue(Emu.texts(), Emu.shows("without any warranty"));
        Emu.command("Reject");
        Emu.waitFor(Emu::ended, "the program to end");
    }
}
