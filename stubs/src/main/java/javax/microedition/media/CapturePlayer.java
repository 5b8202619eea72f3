/*
 * Camera stand-in: the Player that Manager.createPlayer("capture://video") returns on the host,
 * with a VideoControl whose snapshot is a real PNG (96x72, one colour). It lives on the host's
 * class path (target/suite-host.jar).
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

class CapturePlayer implements Player, VideoControl {


    private final String locator;
    private int state = UNREALIZED;
    private boolean visible;

    CapturePlayer(String locator) { this.locator = locator; }

    public void realize() throws MediaException {
        check();
        if (state < REALIZED) state = REALIZED;
    }

    public void prefetch() throws MediaException {
        realize();
        if (state < PREFETCHED) state = PREFETCHED;
    }

    public void start() throws MediaException {
        prefetch();
        state = STARTED;
    }

    public void stop() throws MediaException {
        check();
        if (state == STARTED) state = PREFETCHED;
    }

    public void deallocate() {
        if (state > REALIZED && state != CLOSED) state = REALIZED;
    }

    public void close() {
        if (state == CLOSED) return;
        state = CLOSED;
        visible = false;
    }

    public long setMediaTime(long now) throws MediaException { check(); return 0; }

    public long getMediaTime() { return TIME_UNKNOWN; }

    public int getState() { return state; }

    public long getDuration() { return TIME_UNKNOWN; }

    public String getContentType() { return "video/x-capture"; }

    public void setLoopCount(int count) { }

    /**
     * Listeners are dropped in this stub, so no player events such as STARTED, STOPPED or CLOSED
     * ever reach them, unlike JSR-135, which delivers them.
     */
    public void addPlayerListener(PlayerListener l) { }

    public void removePlayerListener(PlayerListener l) { }

    public Control[] getControls() { return state == UNREALIZED || state == CLOSED ? new Control[0] : new Control[] { this }; }

    public Control getControl(String type) {
        if (state == UNREALIZED || state == CLOSED) throw new IllegalStateException("player not realized");
        return "VideoControl".equals(type) || "javax.microedition.media.control.VideoControl".equals(type) ? this : null;
    }

    /**
     * The arg is ignored here, although JSR-135 requires a Canvas for USE_DIRECT_VIDEO;
     * USE_GUI_PRIMITIVE, which JSR-135 also offers, is rejected.
     */
    public Object initDisplayMode(int mode, Object arg) {
        if (mode != USE_DIRECT_VIDEO) throw new IllegalArgumentException("unsupported display mode " + mode);
        return null;
    }

    public void setVisible(boolean visible) { this.visible = visible; }

    /**
     * This stub always returns a fixed 96x72 single-colour PNG rather than a camera picture.
     */
    public byte[] getSnapshot(String imageType) throws MediaException {
        check();
        if (state == UNREALIZED) throw new IllegalStateException("player not realized");
        if (imageType != null && !imageType.toLowerCase().endsWith("png")) throw new MediaException("unsupported type " + imageType);
        BufferedImage img = new BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x5fa8e8));
        g.fillRect(0, 0, 96, 72);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new MediaException("camera: " + e.getMessage());
        }
        return out.toByteArray();
    }

    private void check() {
        if (state == CLOSED) throw new IllegalStateException("player closed: " + locator);
    }
}
