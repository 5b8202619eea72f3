package f009;


import org.junit.Test;

import support.Emu;

/** 009_unnamed, unnamed.LockScreen: Exit on the menu runs the end ad, which ends the program. */
public class LeaveThroughEndAdTest {

    @Test
    public void exitOnTheMenuEndsTheProgram() throws Exception {
        Emu.boot("unnamed.LockScreen");
        Emu.command("Exit");
        Emu.waitFor(Emu::ended, "the program to end");
    }
}
