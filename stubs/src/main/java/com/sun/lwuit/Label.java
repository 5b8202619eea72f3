/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

/** A text and/or an icon. The text is shown through the localisation bundle when it holds it as a key. */
public class Label extends Component {
    private static final int GAP = 2;

    private String text = "";
    private Image icon;
    private int alignment = LEFT;

    public Label() { this(""); }

    public Label(String text) {
        setUIID("Label");
        this.text = text;
    }

    public Label(Image icon) {
        this("");
        this.icon = icon;
    }

    public String getText() { return text; }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    public Image getIcon() { return icon; }

    public void setIcon(Image icon) {
        this.icon = icon;
        repaint();
    }

    public void setAlignment(int align) { alignment = align; }

    private int verticalAlignment = CENTER, maxWidth;

    /** TOP, CENTER or BOTTOM: where the content sits in the height. */
    public void setVerticalAlignment(int align) { verticalAlignment = align; }

    /** The widest the label grows, 0 for no limit. */
    public void setMaxWidth(int w) { maxWidth = w; }

    private boolean tickerEnabled = true;
    private java.util.Timer ticker;
    private int tickerShift;
    private boolean tickerLeft;

    /** Whether startTicker may scroll the text. */
    public void setTickerEnabled(boolean b) { tickerEnabled = b; }

    /**
     * Scrolls a text wider than the label by two pixels every delay milliseconds, to the left when
     * rightToLeft, the text starting again behind its end. A new start replaces the running one.
     */
    public void startTicker(long delay, boolean rightToLeft) {
        if (!tickerEnabled) return;
        stopTicker();
        tickerLeft = rightToLeft;
        tickerShift = 0;
        // CLDC's Timer(): the emulator's launcher replaces java.util.Timer with its own, which has no other.
        ticker = new java.util.Timer();
        ticker.schedule(new java.util.TimerTask() {
            public void run() {
                tickerShift += 2;
                repaint();
            }
        }, delay, delay);
    }

    public void stopTicker() {
        if (ticker != null) ticker.cancel();
        ticker = null;
        tickerShift = 0;
    }

    public boolean isTickerRunning() { return ticker != null; }

    /** The text as shown. */
    String shownText() { return text == null ? "" : UIManager.getInstance().localize(text, text); }

    protected Dimension calcPreferredSize() {
        Style s = getStyle();
        Font f = s.getFont();
        String t = shownText();
        int w = t.length() > 0 ? f.stringWidth(t) : 0, h = t.length() > 0 ? f.getHeight() : 0;
        if (icon != null && (textPosition == TOP || textPosition == BOTTOM)) {
            w = Math.max(w, icon.getWidth());
            h += icon.getHeight() + (h > 0 ? GAP : 0);
        } else if (icon != null) {
            w += icon.getWidth() + (w > 0 ? GAP : 0);
            h = Math.max(h, icon.getHeight());
        }
        if (maxWidth > 0) w = Math.min(w, maxWidth);
        return new Dimension(w + s.getPadding(LEFT) + s.getPadding(RIGHT), h + s.getPadding(TOP) + s.getPadding(BOTTOM));
    }

    public void paint(Graphics g) {
        Style s = paintStyle();
        Font f = s.getFont();
        String t = shownText();
        int left = getX() + s.getMargin(LEFT) + s.getPadding(LEFT);
        int right = getX() + getWidth() - s.getMargin(RIGHT) - s.getPadding(RIGHT);
        int top = getY() + s.getMargin(TOP) + s.getPadding(TOP);
        int bottom = getY() + getHeight() - s.getMargin(BOTTOM) - s.getPadding(BOTTOM);
        if (icon != null && (textPosition == TOP || textPosition == BOTTOM)) {
            paintStacked(g, s, t, left, right, top, bottom);
            return;
        }
        int w = (t.length() > 0 ? f.stringWidth(t) : 0) + (icon != null ? icon.getWidth() + (t.length() > 0 ? GAP : 0) : 0);
        int x = place(left, right, w);
        if (ticker != null && icon == null && w > right - left) {
            int period = w + f.stringWidth("   "), shift = tickerShift % period;
            x = tickerLeft ? left - shift : left + shift - period;
            g.setColor(s.getFgColor());
            g.setFont(f);
            g.drawString(t, x + period, top + (bottom - top - f.getHeight()) / 2);
        }
        if (icon != null) {
            g.drawImage(icon, x, vplace(top, bottom, icon.getHeight()));
            x += icon.getWidth() + GAP;
        }
        if (t.length() > 0) {
            g.setColor(s.getFgColor());
            g.setFont(f);
            g.drawString(t, x, vplace(top, bottom, f.getHeight()));
        }
    }

    private int textPosition = RIGHT;

    /** Where the text goes beside the icon: LEFT, RIGHT (the default), TOP or BOTTOM. */
    public void setTextPosition(int position) { textPosition = position; }

    public int getGap() { return GAP; }

    /** Whether a ticker should start by itself; the stand-in starts one only when asked. */
    public boolean shouldTickerStart() { return false; }

    /** Paints the text above or below the icon, each placed by the alignment, the pair centred in height. */
    private void paintStacked(Graphics g, Style s, String t, int left, int right, int top, int bottom) {
        Font f = s.getFont();
        int textH = t.length() > 0 ? f.getHeight() + GAP : 0;
        top += Math.max(0, (bottom - top - textH - icon.getHeight()) / 2);
        int iconY = textPosition == TOP ? top + textH : top;
        int textY = textPosition == TOP ? top : top + icon.getHeight() + GAP;
        g.drawImage(icon, place(left, right, icon.getWidth()), iconY);
        if (t.length() > 0) {
            g.setColor(s.getFgColor());
            g.setFont(f);
            g.drawString(t, place(left, right, f.stringWidth(t)), textY);
        }
    }

    private int vplace(int top, int bottom, int h) {
        return verticalAlignment == TOP ? top : verticalAlignment == BOTTOM ? bottom - h : top + (bottom - top - h) / 2;
    }

    private int place(int left, int right, int w) {
        return alignment == CENTER ? left + (right - left - w) / 2 : alignment == RIGHT ? right - w : left;
    }
}
