/*
 * Opens each league from the LiveScores tab and returns its score text. scores goes back to the
 * home form before returning, so the two calls in the test start from the same form.
 */
package f003;

import static org.junit.Assert.assertEquals;

import com.sun.lwuit.TextArea;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Emu;

/** 003_part, Slice: the live scores of two leagues. */
public class LiveScoresTest {

    @BeforeClass
    public static void boot() throws Exception {
        Reader.boot();
    }

    private static String scores(String league) throws Exception {
        Reader.await(Reader.HOME);
        Reader.pick(2, league);
        Reader.await(league + " LiveScores");
        // The score text is read before Home leaves the form.
        String text = Emu.find(TextArea.class, "").getText();
        Emu.command("Home");
        Reader.await(Reader.HOME);
        return text;
    }

    @Test
    public void twoLeaguesShowTheirScoresAfterTheHostName() throws Exception {
        assertEquals("Arsenal 2 - 1 Chelsea\nFull time\n\nLiverpool 0 - 0 Everton\nHalf time\n\n", scores("Premier League!"));
        assertEquals("Porto 2 - 2 Celtic\nFull time\n\n", scores("Champions League!"));
    }
}
