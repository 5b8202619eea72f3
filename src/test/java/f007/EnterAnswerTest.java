package f007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sun.lwuit.Form;

import org.junit.Test;

import support.Emu;

/** 007_mpustak: keypad buttons and phone digit keys type the answer, at most 3 digits; C and the clear key delete one. */
public class EnterAnswerTest {

    @Test
    public void keypadAndPhoneKeysTypeAtMostThreeDigits() throws Exception {
        Form play = Quiz.startRound();
        Emu.click(Quiz.key("1"));
        Emu.key('5');
        assertEquals("15", Quiz.answer(play));
        Emu.waitFor(() -> play.getFocused() == Emu.field(play, "goButton"), "the focus back on GO");
        Emu.key('7');
        Emu.key('8');
        assertEquals("157", Quiz.answer(play));
        Emu.click(Quiz.key("C"));
        Emu.click(Quiz.key("2"));
        Emu.click(Quiz.key("9"));
        assertEquals("152", Quiz.answer(play));
        Emu.key(Emu.CLEAR);
        assertEquals("15", Quiz.answer(play));
        assertSame(play, Emu.form());
    }
}
