package f007;

import static org.junit.Assert.assertEquals;

import com.sun.lwuit.Button;
import com.sun.lwuit.Form;

import org.junit.Test;

import support.Emu;

/** 007_mpustak: EXIT on a question goes back to the main screen. */
public class LeaveRoundTest {

    @Test
    public void exitGoesToTheMainScreen() throws Exception {
        Form play = Quiz.startRound();
        Emu.click((Button) Emu.field(play, "exitButton"));
        assertEquals("Addition quiz", Emu.form().getTitle());
    }
}
