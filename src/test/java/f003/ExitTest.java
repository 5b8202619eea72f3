package f003;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import support.Emu;

/** 003_part, Slice: exit asks first; No stays, Yes ends the program. */
public class ExitTest {

    @Test
    public void exitAsksThenEnds() throws Exception {
        Reader.boot();
        Emu.command("Exit");
        Reader.await("Exit");
        Emu.command("No");
        Reader.await(Reader.HOME);
        assertFalse(Emu.ended());
        Emu.command("Exit");
        Emu.command("Yes");
        Emu.waitFor(Emu::ended, "the program to end");
    }
}
