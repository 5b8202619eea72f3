package f007;

import static org.junit.Assert.assertEquals;

import com.sun.lwuit.Button;
import com.sun.lwuit.Form;

import java.util.Arrays;

import org.junit.Test;

import support.Emu;

/** 007_mpustak: selecting the banner hands its click URL to the platform and stays on the question. */
public class AdClickTest {

    @Test
    public void bannerOpensTheClickUrl() throws Exception {
        Form play = Quiz.startRound();
        Emu.click((Button) Emu.field(play, "adButton"));
        Emu.waitFor(() -> !Emu.platformRequests.isEmpty(), "the platform request");
        assertEquals(Arrays.asList("http://shop.example/books"), Emu.platformRequests);
        assertEquals(play, Emu.form());
    }
}
