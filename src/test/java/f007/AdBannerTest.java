package f007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;

import org.junit.Test;

import support.Emu;

/** 007_mpustak: the question screen shows the ad server's image ad as a banner, scaled to fit. */
public class AdBannerTest {

    @Test
    public void questionShowsTheImageAd() throws Exception {
        Form play = Quiz.startRound();
        Button ad = (Button) Emu.field(play, "adButton");
        assertEquals(play, ad.getComponentForm());
        Image banner = ad.getIcon();
        assertNotNull(banner);
        assertEquals(200, banner.getWidth());
        assertTrue(banner.getHeight() <= 40);
    }
}
