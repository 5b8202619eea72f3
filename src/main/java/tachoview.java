import com.sun.lwuit.Font;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Label;

/**
 * Speedometer over its background image: a 264 degree dial from 0 (42 degrees below the left
 * horizontal) clockwise to TachoMax (42 degrees below the right one), with needles for the actual
 * and the target speed in km/h. A tap or drag on it sets the target speed, which is sent when the
 * pointer is released.
 */
public class tachoview extends Label {

    wdpremotestart parent = null;
    int TachoMax = 20;
    double scale = 1;
    long IstKmh = 0;
    long SollKmh = 0;
    Font f;

    public tachoview(wdpremotestart parent) {
        this.parent = parent;
        getUnselectedStyle().setBgTransparency(0);
        f = Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public void setScale(double s) {
        scale = s;
    }

    public void SetTacho(long istKmh, long sollKmh, int sollG) {
        IstKmh = istKmh;
        SollKmh = sollKmh;
        if (parent.getCurrentTab() == 0) {
            repaint();
        }
    }

    /**
     * Sets the top of the scale, e.g. 120 labels the dial 0, 30, 60, 90 and 120.
     */
    public void SetText(int tachoMax) {
        TachoMax = tachoMax;
        if (parent.getCurrentTab() == 0) {
            repaint();
        }
    }

    /**
     * The point at radius r for speed v: in maths angles (0 to the right, counter-clockwise) v sits
     * at 222 - 264 * v / TachoMax degrees.
     */
    private int[] point(double v, double r) {
        double a = Math.toRadians(222 - 264 * v / TachoMax);
        return new int[]{getX() + getWidth() / 2 + (int) (r * Math.cos(a)), getY() + getHeight() / 2 - (int) (r * Math.sin(a))};
    }

    private void needle(Graphics g, long v, int color) {
        int[] p = point(Math.max(0, Math.min(v, TachoMax)), Math.min(getWidth(), getHeight()) * 0.42);
        g.setColor(color);
        g.drawLine(getX() + getWidth() / 2, getY() + getHeight() / 2, p[0], p[1]);
    }

    public void paint(Graphics g) {
        int r = Math.min(getWidth(), getHeight()) / 2;
        g.setFont(f);
        g.setColor(0xffffff);
        for (int i = 0; i <= 4; i++) {
            String s = String.valueOf(TachoMax * i / 4);
            int[] p = point(TachoMax * i / 4, r * 0.72);
            g.drawString(s, p[0] - f.stringWidth(s) / 2, p[1] - f.getHeight() / 2);
        }
        String kmh = IstKmh + " km/h";
        g.drawString(kmh, getX() + getWidth() / 2 - f.stringWidth(kmh) / 2, getY() + getHeight() - f.getHeight() - (int) (4 * scale));
        needle(g, SollKmh, 0xff0000);
        needle(g, IstKmh, 0xffffff);
        int hub = (int) (3 * scale) + 1;
        g.fillRoundRect(getX() + getWidth() / 2 - hub, getY() + getHeight() / 2 - hub, 2 * hub, 2 * hub, 2 * hub, 2 * hub);
    }

    public void pointerPressed(int x, int y) {
        parent.TachoKlick(x - getAbsoluteX(), y - getAbsoluteY());
    }

    public void pointerDragged(int x, int y) {
        parent.TachoKlick(x - getAbsoluteX(), y - getAbsoluteY());
    }

    public void pointerReleased(int x, int y) {
        // Press and drag only show the new target; release also sends it.
        parent.TachoKlick(x - getAbsoluteX(), y - getAbsoluteY());
        parent.TrackerNewSpeed();
    }
}
