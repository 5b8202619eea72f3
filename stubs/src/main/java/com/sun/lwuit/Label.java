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

    public int getAlignment() { return alignment; }

    /** The text as shown. */
    String shownText() { return text == null ? "" : UIManager.getInstance().localize(text, text); }

    protected Dimension calcPreferredSize() {
        if (textPosition == BOTTOM && icon != null) return bottomSize();
        Style s = getStyle();
        Font f = s.getFont();
        String t = shownText();
        int w = t.length() > 0 ? f.stringWidth(t) : 0, h = t.length() > 0 ? f.getHeight() : 0;
        if (icon != null) {
            w += icon.getWidth() + (w > 0 ? GAP : 0);
            h = Math.max(h, icon.getHeight());
        }
        return new Dimension(w + s.getPadding(LEFT) + s.getPadding(RIGHT), h + s.getPadding(TOP) + s.getPadding(BOTTOM));
    }

    public void paint(Graphics g) {
        if (textPosition == BOTTOM && icon != null) {
            paintBottom(g);
            return;
        }
        Style s = paintStyle();
        Font f = s.getFont();
        String t = shownText();
        int left = getX() + s.getMargin(LEFT) + s.getPadding(LEFT);
        int right = getX() + getWidth() - s.getMargin(RIGHT) - s.getPadding(RIGHT);
        int top = getY() + s.getMargin(TOP) + s.getPadding(TOP);
        int bottom = getY() + getHeight() - s.getMargin(BOTTOM) - s.getPadding(BOTTOM);
        int w = (t.length() > 0 ? f.stringWidth(t) : 0) + (icon != null ? icon.getWidth() + (t.length() > 0 ? GAP : 0) : 0);
        int x = alignment == CENTER ? left + (right - left - w) / 2 : alignment == RIGHT ? right - w : left;
        if (icon != null) {
            g.drawImage(icon, x, top + (bottom - top - icon.getHeight()) / 2);
            x += icon.getWidth() + GAP;
        }
        if (t.length() > 0) {
            g.setColor(s.getFgColor());
            g.setFont(f);
            g.drawString(t, x, top + (bottom - top - f.getHeight()) / 2);
        }
    }

    private int textPosition = RIGHT;

    /** Where the text goes beside the icon: RIGHT (the default) or BOTTOM. */
    public void setTextPosition(int position) { textPosition = position; }

    private Dimension bottomSize() {
        Style s = getStyle();
        String t = shownText();
        int w = Math.max(icon.getWidth(), t.length() > 0 ? s.getFont().stringWidth(t) : 0);
        int h = icon.getHeight() + (t.length() > 0 ? GAP + s.getFont().getHeight() : 0);
        return new Dimension(w + s.getPadding(LEFT) + s.getPadding(RIGHT), h + s.getPadding(TOP) + s.getPadding(BOTTOM));
    }

    /** Paints the icon with the text centred below it, the pair centred in the label. */
    private void paintBottom(Graphics g) {
        Style s = paintStyle();
        Font f = s.getFont();
        String t = shownText();
        int h = icon.getHeight() + (t.length() > 0 ? GAP + f.getHeight() : 0);
        int top = getY() + (getHeight() - h) / 2, middle = getX() + getWidth() / 2;
        g.drawImage(icon, middle - icon.getWidth() / 2, top);
        if (t.length() > 0) {
            g.setColor(s.getFgColor());
            g.setFont(f);
            g.drawString(t, middle - f.stringWidth(t) / 2, top + icon.getHeight() + GAP);
        }
    }
}
