package f007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Form;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;

import stubs.server.StubServers;
import support.Emu;

/** 007_mpustak: an ad image whose URL ends in .gif goes through the GIF decoder to the banner. */
public class GifAdTest {

    @Test
    public void gifAdIsDecoded() throws Exception {
        StubServers.start();
        for (int i = 0; i < 2; i++) {
            // The ad server hands out the ads of its ads.txt in turn: image, text, then the GIF image.
            InputStream in = new URL("http://ads.example/ad").openStream();
            while (in.read() != -1) { }
            in.close();
        }
        Form play = Quiz.startRound();
        Button ad = (Button) Emu.field(play, "adButton");
        assertEquals(play, ad.getComponentForm());
        assertEquals(200, ad.getIcon().getWidth());
        assertTrue((Boolean) Emu.field(play, "adIsGif"));
    }
}
