/*
 * Stand-in for the JSR-135 VideoControl, which the MicroEmulator host does not provide: only the
 * members 001_core calls. Its one implementation is the camera stand-in of CapturePlayer.
 * It lives on the host's class path (target/suite-host.jar), not in the suite.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {

    /** Display mode: the video is shown on the Canvas handed to initDisplayMode. */
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setVisible(boolean visible);

    /** A picture of what the camera sees, encoded in the given type (null: PNG). */
    byte[] getSnapshot(String imageType) throws MediaException;
}
