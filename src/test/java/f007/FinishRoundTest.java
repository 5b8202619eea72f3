/*
 * Plays a full round of ten questions, answering each with Quiz.sum except question 4, which gets
 * the sum plus one, so the expected score is 9 out of 10. It checks that the pairs are in range
 * and never repeated, then checks the result dialog, the single record in the scores store, and
 * Continue back to the main screen.
 */
package f007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Form;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import support.Emu;

/** 007_mpustak: ten different pairs; after question 10 the score and time are stored in RMS and shown; Continue goes to the main screen. */
public class FinishRoundTest {

    @Test
    public void tenAnswersGiveAStoredScore() throws Exception {
        Form play = Quiz.startRound();
        Set<String> pairs = new HashSet<String>();
        for (int n = 1; n <= 10; n++) {
            Quiz.waitForQuestion(n);
            int a = (Integer) Emu.field(play, "firstNumber"), b = (Integer) Emu.field(play, "secondNumber");
            assertTrue(a >= 1 && a <= 99 && b >= 1 && b <= 99);
            // Each pair is keyed with the smaller number first, so 3+7 and 7+3 count as the same
            // pair.
            assertTrue("asked twice: " + a + "+" + b, pairs.add(Math.min(a, b) + "+" + Math.max(a, b)));
            int answer = n == 4 ? Quiz.sum(play) + 1 : Quiz.sum(play);
            // The answer is typed with the phone's digit keys, one key per digit, so 157 becomes
            // 1, 5, 7.
            for (char d : String.valueOf(answer).toCharArray()) Emu.key(d);
            Emu.click((Button) Emu.field(play, "goButton"));
        }
        Quiz.waitForDialog("Finished!");
        String texts = Emu.texts();
        assertTrue(texts, texts.contains("SCORE\n9 / 10\nTime: 0 min "));

        RecordStore rs = RecordStore.openRecordStore("scores", false);
        // A single record means the store held no earlier score. getNextRecordID minus one is the
        // id of the record just added.
        assertEquals(1, rs.getNumRecords());
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(rs.getNextRecordID() - 1)));
        assertEquals(9, in.readInt());
        long elapsed = in.readLong();
        // The elapsed time follows the score in the record as a long and must exceed 10000.
        assertTrue(elapsed > 10000);

        Emu.command("Continue");
        Emu.waitFor(() -> "Addition quiz".equals(com.sun.lwuit.Display.getInstance().getCurrent().getTitle()), "the main screen");
    }
}
