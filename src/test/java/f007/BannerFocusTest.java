/*
 * Paints the round's screen into an off-screen 240 by 320 image with the banner focused. It then
 * reads one pixel on the banner's left edge, halfway down, which must have the outline colour the
 * selected style sets.
 */
package f007;

import static org.junit.Assert.assertEquals;

import com.sun.lwuit.Button;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;

import org.junit.Test;

import support.Emu;

/** 007_mpustak: the focused banner shows the dark outline its selected style sets. */
public class BannerFocusTest {

    @Test
    public void focusedBannerIsOutlined() throws Exception {
        Form play = Quiz.startRound();
        Button ad = (Button) Emu.field(play, "adButton");
        Emu.focus(ad);
        javax.microedition.lcdui.Image shot = javax.microedition.lcdui.Image.createImage(240, 320);
        // Painting runs on the display thread through callSerially, and the test calls Emu.idle
        // before reading the pixel. The reflective paint call cannot throw checked exceptions from
        // the Runnable, hence the wrap.
        Display.getInstance().callSerially(() -> {
            try {
                Emu.invoke(Emu.field(Display.getInstance(), "canvas"), "paint", shot.getGraphics());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Emu.idle();
        int[] edge = new int[1];
        shot.getRGB(edge, 0, 1, ad.getAbsoluteX(), ad.getAbsoluteY() + ad.getHeight() / 2, 1, 1);
        // The alpha byte is masked off so only the RGB value is compared.
        assertEquals(0x2b0000, edge[0] & 0xffffff);
    }
}
