/*
 * Draws a label-sized bar for a value on a 0 to 1000 scale, with white filling only the part right
 * of the value, and repaints on setValue only while the parent's current tab is 0.
 */
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Label;

/**
 * Einfache Anzeige des Lokgeschwindigkeit mittels Balken
 */
public class myindicator extends Label {

    int value = 0;
    wdpremotestart parent = null;

    public myindicator(wdpremotestart parent) {
        this.parent = parent;
    }

    public void setValue(int value) {

        this.value = value;
        if (parent.getCurrentTab() == 0) {
            repaint();
        }

    }

    public void paint(Graphics g) {
        super.paint(g);

        g.setColor(0x3f3f3f);

        g.drawRect(getX(), getY(), getWidth(), getHeight());

        g.setColor(0xffffff);

        // Example: width 101 and value 500 give c 50, so white fills from x+51.
        int c = (value) * (getWidth() - 1) / 1000;
        if (c < getWidth() - 1) {
            g.fillRect(getX() + 1 + c, getY() + 1, getWidth() - 1 - c, getHeight() - 1);
        }

    }
}
