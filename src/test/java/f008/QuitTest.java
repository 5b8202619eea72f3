package f008;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import support.Emu;

/** 008_weightwatch, net.cachapa.weightwatch.ui.Application: the back key (the quit command) ends the program. */
public class QuitTest {

    @Test
    public void backKeyQuits() throws Exception {
        Emu.boot("net.cachapa.weightwatch.ui.Application");
        Emu.key(Emu.CLEAR);
        Emu.waitFor(Emu::ended, "the program to end");
        assertTrue(Emu.ended());
    }
}
