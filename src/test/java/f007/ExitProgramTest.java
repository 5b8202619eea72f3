package f007;

import org.junit.Test;

import support.Emu;

/** 007_mpustak: Exit on the main screen ends the program. */
public class ExitProgramTest {

    @Test
    public void exitEndsTheProgram() throws Exception {
        Emu.boot("in.norrelio.mpustak.mPustak");
        Emu.command("Exit");
        Emu.waitFor(Emu::ended, "the program to end");
    }
}
