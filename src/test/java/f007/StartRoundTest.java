/*
 * Starts a round through Quiz and checks the first question screen by its shown texts, its keys
 * and its fields read by reflection.
 */
package f007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;

import org.junit.Test;

import support.Emu;

/** 007_mpustak, in.norrelio.mpustak.mPustak: Play shows the instructions, then question 1 of 10 with GO focused. */
public class StartRoundTest {

    @Test
    public void playStartsARoundAtQuestionOne() throws Exception {
        Form play = Quiz.startRound();
        String texts = Emu.texts();
        assertTrue(texts, texts.contains("Question 1 of 10"));
        assertTrue(texts, texts.contains("Time: 0 min 0 sec"));
        // Quiz.key fails with an AssertionError when no button shows the text, so each lookup is
        // itself the check.
        for (String k : new String[] {"C", "0", "1", "5", "9"}) Quiz.key(k);
        assertEquals("", Quiz.answer(play));
        assertSame(Emu.field(play, "goButton"), play.getFocused());
    }
}
