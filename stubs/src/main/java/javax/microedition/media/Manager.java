/*
 * Stand-in for the media Manager of the MicroEmulator host, placed before the host's own on the
 * class path (target/suite-host.jar). It adds the camera stand-in: createPlayer("capture://...")
 * gives a CapturePlayer. Sound from a stream is handed to the host's players as before, and the
 * other members the programs call are kept.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {

    public static String[] getSupportedContentTypes(String protocol) {
        return new String[0];
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) throw new IllegalArgumentException("locator is null");
        if (locator.startsWith("capture://video")) return new CapturePlayer(locator);
        return null;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if ("audio/x-wav".equals(type) || "audio/basic".equals(type) || "audio/mpeg".equals(type)) {
            SampledAudioPlayer p = new SampledAudioPlayer();
            p.open(stream, type);
            MIDletBridge.addMediaPlayer(p);
            return p;
        }
        if ("audio/midi".equals(type)) {
            MidiAudioPlayer p = new MidiAudioPlayer();
            p.open(stream, type);
            MIDletBridge.addMediaPlayer(p);
            return p;
        }
        return null;
    }
}
