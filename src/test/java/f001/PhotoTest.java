/*
 * Ordered photo tests in one program run: j12_a boots and signs Lou up, then the j12 tests open
 * the camera from Home, drive its commands directly, and check upload, cancel and the player's
 * release; j13 expects both uploads in My Photos. The camera is an lcdui Displayable, not a LWUIT
 * form, so camera reaches its commands through Emu.invoke.
 */
package f001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Label;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import support.Emu;

/** 001_core, core.AppMIDlet: taking and uploading a photo, then finding it in My Photos. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhotoTest {

    @Test
    public void j12_a_takeAndUploadAPhoto() throws Exception {
        Core.boot();
        Core.signUpToHome("lou@mail.example", "Lou");
        capture();
        Emu.command("Upload");
        assertEquals("Photo uploaded", Core.ok());
        Core.waitHome();
    }

    /** Opens the camera from Home and presses its Capture command. */
    private static void capture() throws Exception {
        camera("Capture");
        Core.waitTitle("Upload Photo");
    }

    /** Opens the camera from Home and presses its command with this label. */
    private static void camera(String label) throws Exception {
        Core.open("Take Photo");
        javax.microedition.lcdui.Display lcd = javax.microedition.lcdui.Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // Take Photo switches to the lcdui display, so this waits on that display's current screen
        // rather than on LWUIT's.
        Core.until(() -> lcd.getCurrent() instanceof core.VideoCanvas, "the camera");
        Displayable camera = lcd.getCurrent();
        // Calls the screen's own listener with each command whose label matches.
        for (Object c : (Vector<?>) Emu.invoke(camera, "getCommands")) {
            if (((Command) c).getLabel().equals(label)) ((CommandListener) Emu.invoke(camera, "getCommandListener")).commandAction((Command) c, camera);
        }
    }

    @Test
    public void j12_b_cancelDropsThePhoto() throws Exception {
        capture();
        Emu.command("Cancel");
        Core.waitHome();
    }

    @Test
    public void j12_c_backFromTheCameraReleasesIt() throws Exception {
        camera("Back");
        Core.waitHome();
        // Back must release the camera, which shows as the app's player field in the CLOSED state.
        Object player = Emu.field(Emu.field(MIDletBridge.getCurrentMIDlet(), "app"), "mPlayer");
        assertEquals(Player.CLOSED, ((Player) player).getState());
    }

    @Test
    public void j12_d_aPhotoTakenAfterAMessageWasClosedUploadsToo() throws Exception {
        capture();
        Emu.command("Upload");
        assertEquals("Photo uploaded", Core.ok());
        Core.waitHome();
    }

    @Test
    public void j13_theUploadedPhotoShowsInMyPhotos() throws Exception {
        Core.open("My Photos");
        Core.waitTitle("My Photos");
        // Two items, from j12_a and j12_d, with Photo 2 listed first.
        assertTrue(Core.items().toString(), Core.items().size() == 2 && Core.items().get(0).startsWith("Photo 2 / "));
        Emu.command("Open");
        Core.waitTitle("Photo");
        // The opened photo's label icon is expected to be 96 pixels wide.
        assertEquals(96, ((Label) Emu.components().get(0)).getIcon().getWidth());
        Emu.command("Back");
        Core.waitTitle("My Photos");
    }
}
