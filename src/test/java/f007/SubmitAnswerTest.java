/*
 * Plays one round three ways in turn, each step waiting first on the dialog it expects and then on
 * the next question before reading the play form's fields.
 */
package f007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Form;

import org.junit.Test;

import support.Emu;

/** 007_mpustak: GO with no answer keeps the question; a wrong answer shows the sum; a right one scores. */
public class SubmitAnswerTest {

    @Test
    public void goJudgesTheAnswer() throws Exception {
        Form play = Quiz.startRound();
        Button go = (Button) Emu.field(play, "goButton");
        int sum = Quiz.sum(play);
        Emu.click(go);
        Quiz.waitForDialog("Oops!");
        assertTrue(Emu.texts().contains("Please type an answer!"));
        // Waits for the dialog to close and the same form to come back with the same GO button,
        // showing that an empty answer left the question unchanged.
        Emu.waitFor(() -> Emu.field(play, "goButton") == go && com.sun.lwuit.Display.getInstance().getCurrent() == play, "the same question");
        assertEquals(sum, Quiz.sum(play));

        Emu.click(Quiz.key("0"));
        Emu.click(go);
        Quiz.waitForDialog("Incorrect Answer");
        assertTrue(Emu.texts().contains("The correct answer is\n" + sum));
        Quiz.waitForQuestion(2);
        assertEquals(0, Emu.field(play, "score"));

        // Types the new sum's digits as key events, each char widening to its character code,
        // which MIDP uses as a digit key's code; a sum of 12 sends '1' then '2'.
        for (char d : String.valueOf(Quiz.sum(play)).toCharArray()) Emu.key(d);
        Emu.click((Button) Emu.field(play, "goButton"));
        Quiz.waitForDialog("Correct Answer!");
        Quiz.waitForQuestion(3);
        assertEquals(1, Emu.field(play, "score"));
        assertSame(play, Emu.form());
    }
}
